/*
 * Maps a tap on a settings row to its action by position: 0 color, 1 font, 3 ringtone, 6 export, 7
 * import, 8 store page, 9 share and 10 feedback email. Positions 2, 4 and 5 are handled by their
 * switches, and any other position does nothing.
 */
package com.privavio.list.activity;

import android.view.View;
import android.widget.AdapterView;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    final SettingsFragment fragment;

    SettingsItemClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, final View view, int position, long l) {
        // These cases must match the order of the settings_item array that SettingsFragment loads.
        switch (position) {
            case 0:
                fragment.showColorPicker();
                break;
            case 1:
                fragment.showFontPicker();
                break;
            case 3:
                fragment.showRingtonePicker();
                break;
            case 6:
                fragment.exportBackup();
                break;
            case 7:
                fragment.importBackup();
                break;
            case 8:
                fragment.openMarketPage();
                break;
            case 9:
                fragment.shareApp();
                break;
            case 10:
                fragment.sendFeedbackEmail();
                break;
        }
    }
}
