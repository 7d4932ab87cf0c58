package com.privavio.list.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.privavio.list.R;

/**
 * Marks the current font's row with the theme colour once the dialog shows.
 */
class FontPickerShowListener implements DialogInterface.OnShowListener {

    final SettingsFragment fragment;
    final ListView listView;
    final FontPickerAdapter adapter;

    FontPickerShowListener(SettingsFragment fragment, ListView listView, FontPickerAdapter adapter) {
        this.fragment = fragment;
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Posted, because the rows may not be laid out yet when the dialog shows.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int position = adapter.getPosition(fragment.preferenceHelper.getFontName());
                View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
                // The row is null when it is not on screen.
                if (row != null) {
                    row.findViewById(R.id.text).setBackgroundColor(fragment.themeColor);
                }
            }
        });
    }
}
