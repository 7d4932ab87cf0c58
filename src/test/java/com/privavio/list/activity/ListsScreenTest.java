/*
 * Checks the lists screen's behaviour beyond gestures. This covers row icons and strike-through,
 * the add and rename editor, the icon picker, opening a list's tasks, the action bar title, hiding
 * checked lists, menu navigation and launch from a notification. Small helpers reach into the
 * current activity's views: editor takes the first child of edit_layout, row finds a view inside a
 * laid-out list row, and menu clicks an options item and then returns the next started activity.
 * Each test seeds the store through TestData before launchMain so the screen loads the seeded
 * rows.
 */
package com.privavio.list.activity;

import static android.view.KeyEvent.*;
import static com.privavio.list.TestData.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.privavio.list.R;
import com.privavio.list.data.AppBootstrap;
import com.privavio.list.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ListsScreenTest {

    static ListsFragment frag(Activity a) {
        return (ListsFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static View child(Activity a, int id, int i) {
        return ((ViewGroup) a.findViewById(id)).getChildAt(i);
    }

    static EditText editor(Activity a) {
        // The editor is found by position, as the first child of edit_layout, not by id.
        return (EditText) child(a, R.id.edit_layout, 0);
    }

    static void submit(Activity a, String text) {
        editor(a).setText(text);
        // Submits the way the keyboard's done action would, then idles so the list reloads.
        editor(a).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    static void set(long id, String column, int value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        // Changes one column of an existing list row through the store's update, for values that
        // list cannot set.
        AppBootstrap.getInstance(app()).update(v, id);
    }

    static Intent menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        idle();
        // Returns the activity intent the click started, if any, so callers can build that
        // activity themselves.
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static AppPreferences prefs() {
        return AppPreferences.getInstance(app());
    }

    static <T extends View> T row(Activity a, int i, int id) {
        return child(a, android.R.id.list, i).findViewById(id);
    }

    static int iconId(Activity a) {
        ImageView icon = row(a, 0, R.id.ic_folder);
        // Reads back the resource id the row-0 icon drawable was loaded from, for comparison with
        // Constants.LIST_ICONS.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowTintedIconsAndCheckedStruck() throws Exception {
        set(list("Open", 2), "icon_index", 3);
        set(list("Done", 1), "checked", 1);
        // Open has display_order 2, so it is row 0 and Done is row 1.
        var a = launchMain();
        assertEquals(Constants.LIST_ICONS[3], iconId(a));
        int color = a.getResources().getIntArray(R.array.list_icon_colors)[3];
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY),
                row(a, 0, R.id.ic_folder).getBackground().getColorFilter());
        TextView open = row(a, 0, R.id.text), done = row(a, 1, R.id.text);
        assertEquals(0, open.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertNotEquals(0, done.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(a.getColor(R.color.light_gray_text_color), done.getCurrentTextColor());
        assertEquals("List", a.getActionBar().getTitle().toString());
    }

    @Test
    public void editorAddsIgnoresEmptyCancelsAndRenames() throws Exception {
        list("Old", 1);
        var a = launchMain();
        a.findViewById(R.id.btn_add).performClick();
        // An empty submit must leave the editor open and add no list.
        submit(a, "");
        assertTrue(editor(a).isShown());
        submit(a, "New");
        assertFalse(editor(a).isShown());
        a.findViewById(R.id.btn_add).performClick();
        editor(a).setText("Gone");
        // Back, sent as a down and up pair, closes the editor and must discard "Gone".
        editor(a).dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
        editor(a).dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK));
        idle();
        assertFalse(editor(a).isShown());
        assertEquals(asList("New 0 / 0", "Old 0 / 0"), rows(a));
        // Double tap on row 1 opens the editor filled with that list's title, and submitting then
        // renames instead of adding.
        frag(a).itemTapListener.onDoubleTap(1);
        assertEquals("Old", text(editor(a)));
        submit(a, "Renamed");
        assertEquals(asList("New 0 / 0", "Renamed 0 / 0"), rows(a));
    }

    @Test
    public void iconTapOpensGridAndPickStoresIcon() throws Exception {
        list("A", 1);
        var a = launchMain();
        row(a, 0, R.id.ic_folder).performClick();
        var d = ShadowDialog.getLatestDialog();
        ((GridView) d.findViewById(R.id.grid_view)).performItemClick(null, 4, 0);
        idle();
        assertEquals(Constants.LIST_ICONS[4], iconId(a));
        assertFalse(d.isShowing());
    }

    @Test
    public void openShowsTasksAndSelectsList() throws Exception {
        list("A", 2);
        long b = list("B", 1);
        // Later is inserted first, so the expected order proves the tasks screen sorts by due date
        // rather than by insertion.
        task(b, "Later", "2030-02-01 10:00:00", 0);
        task(b, "Sooner", "2030-01-01 10:00:00", 0);
        var a = launchMain();
        frag(a).itemTapListener.onSingleTap(1);
        idle();
        // The intent the single tap started is used to build the real TasksActivity, whose
        // content's first child is the task list.
        var t = Robolectric.buildActivity(TasksActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) child(t, android.R.id.content, 0);
        assertEquals("Sooner", text(lv.getChildAt(0)));
        assertEquals("Later", text(lv.getChildAt(1)));
        assertEquals(b, prefs().getSelectedListId());
    }

    @Test
    public void barShowsStoredTitleAndMenuEditsIt() throws Exception {
        prefs().setTitle("Old");
        var a = launchMain();
        var bar = (Spanned) a.getActionBar().getTitle();
        assertEquals("Old", bar.toString());
        // The stored title is shown as spanned text carrying one CustomTypefaceSpan over its three
        // characters.
        assertEquals(1, bar.getSpans(0, 3, CustomTypefaceSpan.class).length);
        menu(a, R.id.action_edit_action_title);
        var d = ShadowAlertDialog.getLatestAlertDialog();
        EditText e = (EditText) shadowOf(d).getView();
        assertEquals("Old", text(e));
        e.setText("New");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("New", a.getActionBar().getTitle().toString());
        assertEquals("New", prefs().getTitle());
    }

    @Test
    public void hideCheckedIsStoredAndSurvivesRestart() throws Exception {
        list("Open", 2);
        set(list("Done", 1), "checked", 1);
        // Hiding is chosen on one launch and checked on a fresh one, so it must come from the
        // stored preference.
        menu(launchMain(), R.id.action_hide_checked_list);
        var a = launchMain();
        assertEquals(asList("Open 0 / 0"), rows(a));
        MenuItem item = frag(a).optionsMenu.findItem(R.id.action_hide_checked_list);
        // The menu item's title flips between show and hide with the setting.
        assertEquals("Show checked lists", item.getTitle());
        menu(a, R.id.action_hide_checked_list);
        assertEquals(2, rows(a).size());
        assertEquals("Hide checked lists", item.getTitle());
    }

    @Test
    public void menuOpensHelpTextAndSettings() throws Exception {
        var a = launchMain();
        var h = Robolectric.buildActivity(HelpActivity.class, menu(a, R.id.action_help))
                .setup().get();
        assertEquals(a.getString(R.string.help_text), text(child(h, android.R.id.content, 0)));
        assertEquals(SettingActivity.class.getName(),
                menu(a, R.id.action_settings).getComponent().getClassName());
    }

    @Test
    public void notificationArgsAddButtonBarColour() {
        // Extras as a notification would send them; the fragment must get list_id both in its
        // arguments and in launchListId.
        Intent i = new Intent(app(), MainActivity.class)
                .putExtra("launch_from_notification", true).putExtra("list_id", 7L);
        var c = Robolectric.buildActivity(MainActivity.class, i);
        var a = c.setup().get();
        var f = frag(a);
        assertEquals(7, f.getArguments().getLong("list_id"));
        assertEquals(7, f.launchListId);
        // Reads the action bar's private background by reflection to compare it with the theme
        // colour.
        ColorDrawable bg = getField(getField(a.getActionBar(), "mContainerView"), "mBackground");
        assertEquals(prefs().getThemeColor(), bg.getColor());
        // After pause and 300 ms the add button must be invisible. On resume it must be visible
        // again, with launchListId reset to -1.
        c.pause();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertEquals(View.INVISIBLE, f.addButton.getVisibility());
        c.resume();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertEquals(View.VISIBLE, f.addButton.getVisibility());
        assertEquals(-1, f.launchListId);
    }
}
