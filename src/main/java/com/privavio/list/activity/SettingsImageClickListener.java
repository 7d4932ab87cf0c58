/*
 * Opens the settings fragment's color picker when the image button of a settings row is tapped.
 */
package com.privavio.list.activity;

import android.view.View;

class SettingsImageClickListener implements View.OnClickListener {

    final SettingsListAdapter adapter;

    SettingsImageClickListener(SettingsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.showColorPicker();
    }
}
