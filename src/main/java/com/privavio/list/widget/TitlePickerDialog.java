/*
 * A dialog fragment that edits a title in a single-line field; setup must be called before the
 * dialog is created so the field has its text and typeface and OK has a callback.
 */
package com.privavio.list.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Asks for a new title; OK hands it to the callback.
 */
public class TitlePickerDialog extends DialogFragment {

    Typeface typeface;
    String title;
    TitleCallback callback;

    public TitlePickerDialog() {
    }

    /**
     * The values are kept only in fields, not in the fragment's arguments, so a fragment the
     * system recreates has none of them.
     */
    public void setup(Typeface typeface, String title, TitleCallback callback, boolean unused) {
        this.typeface = typeface;
        this.title = title;
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setSingleLine(true);
        editText.setText(title);
        editText.setTypeface(typeface);
        return new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as typed, empty included; cancel closes without a
                        // call.
                        callback.onTitleChosen(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
