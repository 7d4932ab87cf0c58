/*
 * Receives the text the user confirms in the title dialog.
 */
package com.privavio.list.widget;

public interface TitleCallback {

    void onTitleChosen(String title);
}
