/*
 * Handles a tap in the font picker list: the tapped row's position goes to the settings fragment
 * as the new font index, then the dialog closes.
 */
package com.privavio.list.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class FontPickerItemClickListener implements AdapterView.OnItemClickListener {

    final SettingsFragment fragment;
    final AlertDialog dialog;

    FontPickerItemClickListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        fragment.applyFontIndex(position);
        dialog.dismiss();
    }
}
