/*
 * Holds the text view of one font picker row, with its adapter.
 */
package com.privavio.list.activity;

import android.widget.TextView;

class FontViewHolder {

    final FontPickerAdapter adapter;
    TextView text;

    FontViewHolder(FontPickerAdapter adapter) {
        this.adapter = adapter;
    }
}
