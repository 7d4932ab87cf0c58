/*
 * Settings screen built as a list without drag support, where each row position maps to an action
 * or a stored preference. onActivityCreated copies hide-checked, vibrate and color index from
 * preferences into fields, attaches SettingsItemClickListener and builds SettingsListAdapter from
 * the settings_item string array; the adapter reads these fields and preferences when it draws
 * rows. Picker dialogs and switch listeners call back into the apply and save methods, which write
 * preferences and, where they redraw, call notifyDataSetChanged. On Android M and later, backup
 * export and import first pass through a runtime storage permission, and request codes 1003 and
 * 1004 resume the right action either at once or in onRequestPermissionsResult.
 */
package com.privavio.list.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.privavio.list.AppLinks;
import com.privavio.list.R;
import com.privavio.list.backup.BackupHelper;
import com.privavio.list.util.AppPreferences;

public class SettingsFragment extends BaseFragment {

    /**
     * Row titles; their positions are the positions on which SettingsItemClickListener,
     * SettingSwitchListener and SettingsListAdapter branch.
     */
    String[] settingItems;
    /**
     * Written by the adapter each time it draws the ringtone row.
     */
    String ringtoneTitle;

    // Preference values
    boolean hideChecked = true;
    /**
     * These defaults are replaced from preferences in onActivityCreated; saveHideChecked and
     * saveVibrateEnabled write only the preference and leave these fields unchanged.
     */
    boolean vibrateEnabled = true;
    int colorIndex = 0;

    // List and adapter
    private DragSortListView listView;
    private SettingsListAdapter settingsAdapter;
    private DragSortController dragController;
    /**
     * Built at field initialization around this fragment and attached to the list in
     * onActivityCreated.
     */
    private AdapterView.OnItemClickListener itemClickListener = new SettingsItemClickListener(this);

    public void setupListAdapter() {
        // Loaded before the adapter is created, because the adapter's getView indexes settingItems
        // by position.
        settingItems = getResources().getStringArray(R.array.settings_item);
        settingsAdapter = new SettingsListAdapter(this,
                getActivity(),
                R.layout.list_item_settings,
                R.id.text,
                settingItems);
        setListAdapter(settingsAdapter);
    }

    public DragSortController createDragController(DragSortListView listView) {
        // DragSortListView is used here as a plain list: removal and sorting are off, and
        // onCreateView also turns dragging off.
        DragSortController controller = new DragSortController(listView);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(false);
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        listView = (DragSortListView) view.findViewById(android.R.id.list);
        dragController = createDragController(listView);
        // The same controller serves as both the float-view manager and the touch listener.
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        listView.setDragEnabled(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super must run first, because it creates the preferenceHelper that the next lines read.
        super.onActivityCreated(savedInstanceState);
        hideChecked = preferenceHelper.isHideChecked();
        vibrateEnabled = preferenceHelper.isVibrateEnabled();
        colorIndex = preferenceHelper.getColorIndex();
        // listView was set in onCreateView, which runs before onActivityCreated.
        listView.setOnItemClickListener(itemClickListener);
        setupListAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the typeface is already reloaded when the title span is
        // built.
        setActionBarTitle(getString(R.string.title_settings));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used by showRingtonePicker; the picked URI is passed to
        // setRingtoneUri unchanged, including when it is null.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 1000) {
            Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            Log.d("SettingsFragment", "Ringtone URI = " + uri);
            saveRingtone(uri);
        }
    }

    private void saveRingtone(Uri uri) {
        preferenceHelper.setRingtoneUri(uri);
        // Redraws the rows so the ringtone row picks up the new title.
        settingsAdapter.notifyDataSetChanged();
    }

    final void showColorPicker() {
        AlertDialog.Builder colorPickerDialogBuilder = new AlertDialog.Builder(
                getActivity());
        View colorPickerView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_settings_color_picker, null);
        GridView gridView = (GridView)colorPickerView.findViewById(R.id.grid_view);
        gridView.setAdapter(new ColorGridAdapter(this, getActivity()));
        colorPickerDialogBuilder.setView(colorPickerView);
        // The dialog is created before the grid's click listener so that the listener can be given
        // it.
        AlertDialog colorPickerDialog = colorPickerDialogBuilder.create();
        gridView.setOnItemClickListener(
                new ColorPickerItemClickListener(this, colorPickerDialog));
        colorPickerDialog.show();
    }

    final void showFontPicker() {
        AlertDialog.Builder fontPickerDialogBuilder = new AlertDialog.Builder(
                getActivity());
        View fontPickerView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_settings_font_picker, null);
        ListView listView = (ListView)fontPickerView.findViewById(R.id.font_list);
        FontPickerAdapter fontPickerAdapter = new FontPickerAdapter(this,
                getActivity(),
                R.layout.list_item_dialog_picker,
                R.id.text,
                AppPreferences.FONT_NAMES);
        listView.setAdapter(fontPickerAdapter);
        fontPickerDialogBuilder.setView(fontPickerView);
        AlertDialog fontPickerDialog = fontPickerDialogBuilder.create();
        listView.setOnItemClickListener(new FontPickerItemClickListener(this, fontPickerDialog));
        // The show listener gets the list and its adapter so that it can act on the list once the
        // dialog is visible.
        fontPickerDialog.setOnShowListener(
                new FontPickerShowListener(this, listView, fontPickerAdapter));
        fontPickerDialog.show();
    }

    final void showRingtonePicker() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // The picker offers a silent choice, leaves out the default-ringtone entry and lists
        // notification sounds.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        Log.d("SettingsFragment", " mPreferenceHelper.getRingtoneUri() = "
                + preferenceHelper.getRingtoneUri());
        // The current choice is pre-selected only when a URI is stored; with an empty value the
        // picker opens with nothing marked.
        if (!TextUtils.isEmpty(preferenceHelper.getRingtoneUri())) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    Uri.parse(preferenceHelper.getRingtoneUri()));
        }
        // The result arrives in onActivityResult under request code 1000.
        startActivityForResult(intent, 1000);
    }

    void applyColorIndex(int position) {
        // The grid position becomes the stored color index, and themeColor is then read back from
        // preferences; it must be set before the action-bar repaint and the adapter redraw, since
        // both read it.
        preferenceHelper.setColorIndex(position);
        themeColor = preferenceHelper.getThemeColor();
        updateActionBarBackground();
        settingsAdapter.notifyDataSetChanged();
        setActionBarTitle(getString(R.string.title_settings));
        ((BaseActivity)getActivity()).applyBackgroundColor();
    }

    void applyFontIndex(int position) {
        preferenceHelper.setFontIndex(position);
        // Read after the index is saved, so the redraw and the rebuilt title below use the new
        // font.
        typeface = AppPreferences.getInstance(getActivity()).getTypeface();
        settingsAdapter.notifyDataSetChanged();
        // Setting the title again rebuilds its span with the new typeface.
        setActionBarTitle(getString(R.string.title_settings));
    }

    void saveHideChecked(boolean isChecked) {
        preferenceHelper.setHideChecked(isChecked);
    }

    void saveVibrateEnabled(boolean isChecked) {
        preferenceHelper.setVibrateEnabled(isChecked);
    }

    void saveSortOrder(boolean ascending) {
        // true stores the sort_by_ascending string and false stores sort_by_decending.
        preferenceHelper.setSortOrder(ascending
                ? getActivity().getString(R.string.sort_by_ascending)
                : getActivity().getString(R.string.sort_by_decending));
    }

    // Settings export import file
    final void exportBackup() {
        // From M onward, external storage access needs a runtime grant; on earlier versions the
        // backup is written directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission(1003);
        } else {
            writeBackup();
        }
    }

    private void writeBackup() {
        new BackupHelper().writeBackup(getActivity());
        // Redraws the rows so the backup rows reflect the new file, such as the last-backup
        // timestamp.
        settingsAdapter.notifyDataSetChanged();
    }

    final void importBackup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission(1004);
        } else {
            readBackup();
        }
    }

    private void readBackup() {
        long lastBackupTimeMillis = new BackupHelper().getBackupFileTimestamp();
        // A negative timestamp is treated as having no backup file; zero or more goes on to read.
        if (lastBackupTimeMillis < 0) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.toast_no_backup_file),
                    Toast.LENGTH_SHORT).show();
        } else {
            new BackupHelper().readBackup(getActivity());
        }
    }

    /**
     * Only called on M and later, where checkSelfPermission exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission(int requestId) {
        // If the permission is already granted, the matching action runs at once; ids other than
        // 1003 and 1004 do nothing.
        if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (requestId == 1003) {
                writeBackup();
            } else if (requestId == 1004) {
                readBackup();
            }
        } else {
            // The user's answer comes back in onRequestPermissionsResult with the same request id.
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestId
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1003:
                // An empty grantResults array is handled the same as a denial.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    writeBackup();
                } else {
                    Toast.makeText(
                            getActivity().getApplicationContext(),
                            getActivity().getString(R.string.toast_fail_to_access_to_sdcard),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1004:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    readBackup();
                } else {
                    Toast.makeText(
                            getActivity().getApplicationContext(),
                            getActivity().getString(R.string.toast_fail_to_access_to_sdcard),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Any other request code is ignored.
            default:
        }
    }

    final void openMarketPage() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // Opens the store page built for this package name; with NO_HISTORY the opened activity is
        // not kept on the back stack.
        marketIntent.setData(Uri.parse(AppLinks.getMarketUri(getActivity().getPackageName())));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(marketIntent);
    }

    final void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.app_name));
        // The message reads: a blank line, the share text, a blank line, the share URL, then a
        // space and a blank line.
        String shareMessage = "\n" + getString(R.string.share_message) + "\n\n";
        shareMessage = shareMessage
                + AppLinks.getShareUrl(getActivity().getPackageName())
                + " \n\n";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));
    }

    final void sendFeedbackEmail() {
        // SENDTO with a mailto URI limits the handlers to email apps; only the subject is filled
        // in.
        Intent emailIntent = new Intent(
                Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@mail.example", null));
        emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                getString(R.string.app_name));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email_chooser)));
    }
}
