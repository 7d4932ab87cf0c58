/*
 * Callback pair for the one-line editor: text submitted, or editing cancelled.
 */
package com.privavio.list.widget;

public interface EditListener {

    void onEditCancelled();

    void onEditSubmitted(String text);
}
