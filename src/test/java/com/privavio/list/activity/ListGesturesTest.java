/*
 * Drives swipes, long-press drags and drops on the lists screen with synthetic MotionEvents. It
 * checks the rows shown, the store, and side effects such as the undo bar, alarms and widget
 * broadcasts. Each test starts from lists A, B and C with display orders 3, 2 and 1 and one
 * unchecked task in B. show must run before fling or drag, since both read fragment's listView. ev
 * records the gesture's down time and last x and y in fields, so later events of one gesture reuse
 * them, and store flattens every list row plus B's task count into one string for the assertions.
 */
package com.privavio.list.activity;

import static android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE;
import static android.content.Context.ALARM_SERVICE;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.privavio.list.util.Constants.UNDO_DURATION;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privavio.list.R;
import com.privavio.list.TestData;
import com.privavio.list.data.AppBootstrap;
import com.privavio.list.util.AlarmScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListGesturesTest {

    /**
     * Rows appear highest display_order first; A_LAST is that order after A has moved below the
     * others.
     */
    static final List<String> ROWS = asList("A 0 / 0", "B 1 / 1", "C 0 / 0"),
            A_LAST = asList("B 1 / 1", "C 0 / 0", "A 0 / 0");
    /**
     * Expected store for the three untouched lists: A300 is title A, display_order 3, checked 0,
     * deleted 0. Tests append B's task count.
     */
    static final String STORE = "A300 B200 C100";
    Activity activity;
    ListsFragment fragment;
    /**
     * down is the ACTION_DOWN time reused by every later event of the same gesture, and x and y
     * hold the last touch point so a drop lands where the move ended.
     */
    long a, b, c, task, down;
    int x, y;

    @Before
    public void lists() {
        a = TestData.list("A", 3);
        b = TestData.list("B", 2);
        c = TestData.list("C", 1);
        task = TestData.task(b, "t", null, 0);
    }

    @Test
    public void flingRightDeletesListAndUndoBringsItBack() throws Exception {
        show(TestData.launchMain());
        // A rightward fling on row 1 (B) removes it from view at once while the undo bar offers it
        // back.
        fling(1, 1);
        assertEquals(asList("A 0 / 0", "C 0 / 0"), TestData.rows(activity));
        assertUndoBar(View.VISIBLE);
        activity.findViewById(R.id.undobar_button).performClick();
        // Waits past the undo timeout so a deletion still pending would have run by now; the rows
        // must still include B.
        idle(UNDO_DURATION + 2000);
        assertEquals(ROWS, TestData.rows(activity));
        assertEquals(STORE + " 1", store());
    }

    @Test
    public void deletedListAndTasksLeaveStoreAfterUndoBarHides() throws Exception {
        AlarmScheduler.getInstance(TestData.app()).schedule(task, new Date(9999999999999L), 0);
        show(TestData.launchMain());
        fling(1, 1);
        // Right after UNDO_DURATION the bar is gone, and 2000 ms more lets the deletion reach the
        // store, removing B's row and its task.
        idle(UNDO_DURATION);
        assertUndoBar(View.GONE);
        idle(2000);
        assertEquals("A300 C100 0", store());
        // The alarm scheduled for B's task must be gone with the list, and the first broadcast
        // must be a widget update.
        assertNull(shadowOf((AlarmManager) activity.getSystemService(ALARM_SERVICE)).peekNextScheduledAlarm());
        assertEquals(ACTION_APPWIDGET_UPDATE,
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void pendingUndoSurvivesRecreatedActivity() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        show(controller.get());
        fling(1, 1);
        // recreate rebuilds the activity and fragment, so the pending deletion and its undo bar
        // have to outlive the old fragment.
        show(controller.recreate().get());
        assertUndoBar(View.VISIBLE);
        activity.findViewById(R.id.undobar_button).performClick();
        idle(UNDO_DURATION + 2000);
        assertEquals(ROWS, TestData.rows(activity));
    }

    @Test
    public void flingLeftChecksListToBottomAndAgainUnchecksToTop() throws Exception {
        show(TestData.launchMain());
        fling(0, -1);
        assertEquals(A_LAST, TestData.rows(activity));
        // A110 means A is checked and moved to display_order 1, while B and C move up to 3 and 2.
        assertEquals("A110 B300 C200 1", store());
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, struck(2));
        // A now sits at position 2; flinging it left again unchecks it and restores the original
        // orders.
        fling(2, -1);
        assertEquals(ROWS, TestData.rows(activity));
        assertEquals(STORE + " 1", store());
        assertEquals(0, struck(0));
    }

    @Test
    public void dragReordersListsAndOrderSurvivesRelaunch() throws Exception {
        show(TestData.launchMain());
        // Long-presses A and holds it at 7/8 of row 2's height, below C's middle, so the drop
        // reorders rather than merges.
        drag(0, 2, 7, true);
        assertEquals(A_LAST, TestData.rows(activity));
        assertEquals("A100 B300 C200 1", store());
        // A second launch reloads from the store, proving the new order was saved.
        assertEquals(A_LAST, TestData.rows(TestData.launchMain()));
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void dropOntoRowMiddleMergesLists() throws Exception {
        TestData.task(c, "x", null, 1);
        show(TestData.launchMain());
        fragment.listView.setSelection(1);
        idle(0);
        // Holding B over the middle of C without releasing must switch the action bar title to the
        // merge hint.
        drag(1, 2, 4, false);
        assertEquals(activity.getString(R.string.actionbar_title_release_to_merge), title());
        ev(ACTION_UP, x, y, 500);
        // B's unchecked task joins C, whose own task is checked, giving 1 remaining of 2; B's row
        // and tasks leave the store.
        assertEquals(asList("A 0 / 0", "C 1 / 2"), TestData.rows(activity));
        assertEquals("A300 C100 0", store());
        assertEquals(activity.getString(R.string.toast_lists_merged), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.app_name), title());
    }

    @Test
    public void flingsAndDragsDoNothingWhileAnEditorIsOpen() throws Exception {
        show(TestData.launchMain());
        // Opens the rename editor for row 0. The add button below opens the new-list editor, and
        // both editors must block gestures.
        fragment.itemTapListener.onDoubleTap(0);
        assertGesturesIgnored();
        fragment.hideEditor();
        activity.findViewById(R.id.btn_add).performClick();
        assertGesturesIgnored();
    }

    private void assertGesturesIgnored() {
        fling(1, 1);
        fling(1, -1);
        // The second drag moves B up onto A's 4/8 point, the merge spot, so neither a reorder nor
        // a merge may happen.
        drag(0, 2, 7, true);
        drag(1, 0, 4, true);
        assertEquals(ROWS, TestData.rows(activity));
        assertEquals(STORE + " 1", store());
    }

    private void show(Activity shown) {
        activity = shown;
        fragment = (ListsFragment) shown.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void assertUndoBar(int visibility) {
        assertEquals(visibility, activity.findViewById(R.id.undobar).getVisibility());
        assertEquals(activity.getString(R.string.undo_deleted_list),
                ((TextView) activity.findViewById(R.id.undobar_message)).getText().toString());
    }

    private String title() {
        return activity.getActionBar().getTitle().toString();
    }

    private int struck(int position) {
        TextView text = fragment.listView.getChildAt(position).findViewById(R.id.text);
        return text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG;
    }

    // lists as title display_order checked deleted, then b's task count
    private String store() {
        return DatabaseUtils.stringForQuery(AppBootstrap.getInstance(TestData.app()).getReadableDatabase(),
                "SELECT group_concat(title || display_order || checked || deleted, ' ') || ' '"
                + " || (SELECT COUNT(*) FROM tasks WHERE list_id=" + b + ") FROM lists", null);
    }

    /**
     * Converts an adapter position into the laid-out child by subtracting the first visible
     * position. eighths picks a height: 4 is the middle and 7 is near the bottom.
     */
    private int y(int position, int eighths) {
        View row = fragment.listView.getChildAt(position - fragment.listView.getFirstVisiblePosition());
        return row.getTop() + row.getHeight() * eighths / 8;
    }

    private void ev(int action, int x, int y, long idleMs) {
        this.x = x;
        this.y = y;
        long now = SystemClock.uptimeMillis();
        // Every event after ACTION_DOWN keeps the same down time, so the list view treats them as
        // one gesture.
        down = action == ACTION_DOWN ? now : down;
        fragment.listView.dispatchTouchEvent(MotionEvent.obtain(down, now, action, x, y, 0));
        idle(idleMs);
    }

    // dir 1: right, x 80 to 299; -1: left, 300 to 81
    private void fling(int position, int dir) {
        // Sends four events: down, two moves and up, with 10 ms idle between them and 500 ms after
        // the up. For dir 1, i = 0 to 3 gives x = 80, 153, 226, 299.
        for (int i = 0; i < 4; i++) {
            ev(i == 0 ? ACTION_DOWN : i < 3 ? ACTION_MOVE : ACTION_UP, 190 + dir * (73 * i - 110),
                    y(position, 4), i < 3 ? 10 : 500);
        }
    }

    // long press, hold at eighths/8 of row to, drop there
    private void drag(int position, int to, int eighths, boolean drop) {
        // Holding for 1000 ms at the row's middle turns the touch into a long press before the
        // move.
        ev(ACTION_DOWN, fragment.listView.getWidth() / 2, y(position, 4), 1000);
        ev(ACTION_MOVE, x, y(to, eighths), 100);
        if (drop) {
            ev(ACTION_UP, x, y, 500);
        }
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }
}
