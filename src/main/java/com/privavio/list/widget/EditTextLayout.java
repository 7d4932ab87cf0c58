/*
 * A linear layout that builds its own single-line editor in init, which must run before the
 * listener is set or show is called, since both use that editor. show fills the text, hint and
 * typeface, focuses the editor and asks for the keyboard. The listener turns the done action into
 * a submit and the back key into a cancel.
 */
package com.privavio.list.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The one-line editor of the lists screen: "done" submits the text, back cancels.
 */
public class EditTextLayout extends LinearLayout {

    EditText editText;

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        editText = new EditText(getContext());
        editText.setSingleLine(true);
        // Single line plus the done action makes the keyboard's enter key send IME_ACTION_DONE,
        // which the listener checks for.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnEditorActionListener(final EditListener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    // Other actions are left to the default handling.
                    return false;
                }
                // The whole current text is passed, an empty string included.
                listener.onEditSubmitted(textView.getText().toString());
                return true;
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // The press is taken too, so the activity does not finish on its release.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onEditCancelled();
                }
                return true;
            }
        });
    }

    public void show(String text, String hint, Typeface typeface) {
        editText.setText(text);
        // Puts the cursor after the prefilled text, e.g. after the fifth character for "Hello".
        editText.setSelection(editText.length());
        editText.setHint(hint);
        editText.setTypeface(typeface);
        // Focus comes first, since the keyboard is shown only for a focused view.
        editText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
