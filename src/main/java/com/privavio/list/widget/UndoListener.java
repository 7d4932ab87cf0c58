/*
 * Told which token's action to reverse when undo is tapped.
 */
package com.privavio.list.widget;

import android.os.Parcelable;

public interface UndoListener {

    void onUndo(Parcelable token);
}
