/*
 * Drives the settings screen's rows and checks what each one stores in AppPreferences and shows.
 * Rows are addressed by position: 0 colour, 1 font, 2 hide checked, 3 ringtone, 4 vibrate, 5 sort
 * order, 6 export, 7 import, and 8 to 10 rate, share and feedback. Each test gets a fresh
 * SettingActivity from the field initialiser. click idles one second after each item tap so
 * dialogs and results settle, and answer feeds a permission result back to the screen after a row
 * has asked for one.
 */
package com.privavio.list.activity;

import static android.content.Intent.*;
import static android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS;
import static android.media.RingtoneManager.*;
import static com.privavio.list.TestData.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privavio.list.R;
import com.privavio.list.util.AppPreferences;
import com.privavio.list.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The tall screen makes the list lay out every settings row, since row reads children by position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsScreenTest {

    SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
    AppPreferences p = AppPreferences.getInstance(app());

    View row(int i) {
        return ((ListView) a.findViewById(android.R.id.list)).getChildAt(i);
    }

    /**
     * The row's position also serves as its item id.
     */
    static void click(AbsListView l, int i) {
        l.performItemClick(l.getChildAt(i), i, i);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    void click(int i) {
        click(a.findViewById(android.R.id.list), i);
    }

    TextView text(int i, int id) {
        return row(i).findViewById(id);
    }

    Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the action bar's private background colour by reflection; used on both the settings
     * and main screens.
     */
    static int bar(Activity b) {
        return ((ColorDrawable) getField(getField(b.getActionBar(), "mContainerView"), "mBackground")).getColor();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void swatchAndRowOpenColourGridWhoseTapStoresAndShowsColour() throws Exception {
        // The swatch image and the row itself must each open a colour dialog; assertNotSame shows
        // the second tap built a new one.
        row(0).findViewById(R.id.image).performClick();
        AlertDialog first = dialog();
        first.dismiss();
        click(0);
        AlertDialog d = dialog();
        assertNotSame(first, d);
        // Picking colour 2 must store index 2, recolour the bar and swatch, broadcast a widget
        // update and close the dialog.
        click(d.findViewById(R.id.grid_view), 2);
        int c = p.getThemeColors()[2];
        assertEquals(2, p.getColorIndex());
        assertEquals(c, bar(a));
        assertEquals(new PorterDuffColorFilter(c, PorterDuff.Mode.MULTIPLY),
                row(0).findViewById(R.id.image).getBackground().getColorFilter());
        assertEquals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE,
                shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
        assertFalse(d.isShowing());
        // A newly launched main screen shows the same bar colour, so the colour comes from the
        // stored preference.
        assertEquals(c, bar(launchMain()));
    }

    @Test
    public void fontDialogMarksCurrentFontAndTapStoresIt() {
        click(1);
        ListView f = dialog().findViewById(R.id.font_list);
        assertEquals(AppPreferences.FONT_NAMES.length, f.getCount());
        // The current font's row is backed by the theme colour and the others by colour 0.
        assertEquals(p.getThemeColor(), ((ColorDrawable) f.getChildAt(0).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) f.getChildAt(1).getBackground()).getColor());
        click(f, 2);
        assertEquals("monospace", p.getFontName());
        assertEquals("monospace", text(1, R.id.text2).getText());
        // The chosen typeface must differ from font 0's and be applied to the row text and to the
        // action bar title's span.
        assertNotEquals(p.getFontTypeface(a, 0), p.getTypeface());
        assertEquals(p.getTypeface(), text(1, R.id.text).getTypeface());
        assertEquals(p.getTypeface(), ((Spanned) a.getActionBar().getTitle())
                .getSpans(0, 1, CustomTypefaceSpan.class)[0].typeface);
        assertFalse(dialog().isShowing());
    }

    void toggle(int i) {
        row(i).findViewById(R.id.toggle).performClick();
    }

    String tasks(long l) {
        // Builds a tasks screen for list l and joins the titles of its first two rows.
        ListView v = (ListView) ((ViewGroup) Robolectric.buildActivity(TasksActivity.class,
                new Intent().putExtra("task_group_id", l)).setup().get().findViewById(android.R.id.content)).getChildAt(0);
        return "" + ((TextView) v.getChildAt(0)).getText() + ((TextView) v.getChildAt(1)).getText();
    }

    @Test
    public void switchesStoreHideVibrateAndSortOrderThatTasksFollow() {
        long l = list("L", 1);
        task(l, "late", "2024-05-02 10:00:00", 0);
        task(l, "early", "2024-05-01 10:00:00", 0);
        // From the defaults, these taps turn hide checked on, vibrate off and the sort order to
        // desc, so late comes before early.
        toggle(2);
        toggle(4);
        toggle(5);
        assertTrue(p.isHideChecked());
        assertFalse(p.isVibrateEnabled());
        assertEquals("desc", p.getSortOrder());
        assertEquals("lateearly", tasks(l));
        // A second tap on row 5 flips the order back to asc.
        toggle(5);
        assertEquals("asc", p.getSortOrder());
        assertEquals("earlylate", tasks(l));
    }

    @Test
    public void ringtoneRowOpensPickerWithStoredChoiceAndShowsPickedTitle() {
        // With no ringtone stored, the row reads none.
        assertEquals("none", text(3, R.id.text2).getText());
        click(3);
        Intent i = next();
        assertEquals(ACTION_RINGTONE_PICKER, i.getAction());
        Uri u = Uri.parse("content://sounds/Chime");
        // Registers the URI with ShadowMediaPlayer so the picked sound can be opened and its title
        // shown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, u), new ShadowMediaPlayer.MediaInfo());
        // Result code -1 is Activity.RESULT_OK, carrying the picked URI as the picker would.
        shadowOf(a).receiveResult(i, -1, new Intent().putExtra(EXTRA_RINGTONE_PICKED_URI, u));
        idle();
        assertEquals(u.toString(), p.getRingtoneUri());
        assertEquals("Chime", text(3, R.id.text2).getText());
        click(3);
        // Reopening the picker must pass the stored URI as the existing choice.
        assertEquals(u, next().getParcelableExtra(EXTRA_RINGTONE_EXISTING_URI));
        ShadowMediaPlayer.resetStaticState(); // the sound is deleted
        // A fresh screen must fall back to none once the stored sound can no longer be opened.
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("none", text(3, R.id.text2).getText());
    }

    // The system prompt's answer, sent back to whoever asked
    void answer(int result) {
        // Result -1 is PackageManager.PERMISSION_DENIED and 0 is PERMISSION_GRANTED; the answer
        // goes back against the request intent the row started.
        shadowOf(a).receiveResult(next(), -1, new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
        idle();
    }

    @Test
    public void exportAsksPermissionThenWritesListDbAndShowsItsTime() {
        click(6);
        // A denied permission must show the storage toast.
        answer(-1);
        assertEquals(a.getString(R.string.toast_fail_to_access_to_sdcard), toast());
        File f = new File(Environment.getExternalStorageDirectory(), "List.db");
        // Row 7 shows the backup's time, and before any export it is empty.
        assertEquals("", text(7, R.id.text2).getText());
        list("A", 1);
        click(6);
        answer(0);
        // Once granted, the export writes List.db to external storage, and row 7 must end with the
        // file's modified time in MMM d h:mm a form.
        assertTrue(f.length() > 0);
        assertTrue(text(7, R.id.text2).getText().toString()
                .endsWith(DateFormatter.format(new Date(f.lastModified()), "MMM d h:mm a")));
    }

    @Test
    public void importWithoutFileToastsElseReplacesStore() throws Exception {
        click(7);
        answer(-1);
        assertEquals(a.getString(R.string.toast_fail_to_access_to_sdcard), toast());
        // With the permission already granted no prompt is started, so the toast comes straight
        // from the missing file.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(7);
        assertEquals(a.getString(R.string.toast_no_backup_file), toast());
        list("Kept", 1);
        // Exporting after Kept and importing after Dropped must replace the store with the
        // exported copy, so only Kept is shown.
        click(6);
        list("Dropped", 2);
        click(7);
        assertEquals(asList("Kept 0 / 0"), rows(launchMain()));
    }

    @Test
    public void rateShareFeedbackRowsStartTheirIntents() {
        click(8);
        Intent r = next();
        click(9);
        Intent s = next();
        click(10);
        Intent m = next();
        // Rate must open a view intent on the market address, share must wrap a text intent in a
        // chooser, and feedback carries its mail intent in EXTRA_INTENT, compared after
        // Uri.decode.
        assertEquals(ACTION_VIEW, r.getAction());
        assertEquals("market://details?id=com.privavio.list", r.getDataString());
        assertEquals(ACTION_CHOOSER, s.getAction());
        String t = ((Intent) s.getParcelableExtra(EXTRA_INTENT)).getStringExtra(EXTRA_TEXT);
        assertTrue(t.contains(a.getString(R.string.share_message)));
        assertTrue(t.contains("https://play.google.com/store/apps/details?id=com.privavio.list"));
        assertEquals("mailto:feedback@mail.example",
                Uri.decode(((Intent) m.getParcelableExtra(EXTRA_INTENT)).getDataString()));
    }
}
