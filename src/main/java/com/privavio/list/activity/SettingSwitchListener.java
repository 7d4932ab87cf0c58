/*
 * Sends a settings-row switch toggle to the save method for the row position it was created with:
 * 2 saves hide-checked, 4 saves vibration and 5 saves the sort order (checked means ascending),
 * while any other position does nothing.
 */
package com.privavio.list.activity;

import android.widget.CompoundButton;

class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener{

    final SettingsListAdapter adapter;
    final int position;

    SettingSwitchListener(SettingsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (position == 2) {
            adapter.fragment.saveHideChecked(isChecked);
        } else if (position == 4) {
            adapter.fragment.saveVibrateEnabled(isChecked);
        } else if (position == 5) {
            adapter.fragment.saveSortOrder(isChecked);
        }
    }
}
