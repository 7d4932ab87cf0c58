/*
 * Shows the help text in a plain text view as the whole screen; the base class tints the action
 * bar on resume.
 */
package com.privavio.list.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.privavio.list.R;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.help_text);
        setContentView(textView);
    }
}
