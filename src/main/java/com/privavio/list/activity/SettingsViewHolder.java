/*
 * Caches the views of one settings row, title, subtitle, switch and image button, with the adapter
 * that made it.
 */
package com.privavio.list.activity;

import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

class SettingsViewHolder {

    final SettingsListAdapter adapter;
    TextView title;
    TextView subtitle;
    Switch toggle;
    ImageButton image;

    SettingsViewHolder(SettingsListAdapter adapter) {
        this.adapter = adapter;
    }
}
