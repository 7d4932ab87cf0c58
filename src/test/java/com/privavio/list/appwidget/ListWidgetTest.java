/*
 * Places home-screen widgets through ShadowAppWidgetManager and checks what ListAppWidgetProvider
 * and ListWidgetService draw and do. Header views are read back from the host. Task rows come from
 * the service's RemoteViewsFactory and are inflated with apply. Custom actions reach the provider
 * as broadcasts whose action names send prefixes. Tests seed the store through TestData before
 * placing widgets, so the first draw already sees the lists.
 */
package com.privavio.list.appwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.*;

import com.privavio.list.*;
import com.privavio.list.activity.*;
import com.privavio.list.data.AppBootstrap;
import com.privavio.list.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ListWidgetTest {
    final Context app = TestData.app();
    /**
     * Shadow of the real AppWidgetManager, acting as the home screen that hosts and redraws the
     * widgets.
     */
    final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
    final AppPreferences prefs = AppPreferences.getInstance(app);

    int[] place(int count) {
        // Creates count widgets of the given layout and returns their ids; tests read their views
        // right after, so placing draws them.
        return host.createWidgets(ListAppWidgetProvider.class, R.layout.appwidget_layout, count);
    }

    View header(int id) {
        return host.getViewFor(id).findViewById(R.id.widget_title_layout);
    }

    int colour(int id) {
        return ((ColorDrawable) header(id).getBackground()).getColor();
    }

    String name(int id) {
        return "" + ((TextView) header(id).findViewById(R.id.tv_list_name)).getText();
    }

    void send(String action, Intent extras) {
        app.sendBroadcast(new Intent(app, ListAppWidgetProvider.class)
                .setAction("com.privavio.task.appwidget." + action).putExtras(extras));
        TestData.idle();
    }

    String due(long days) {
        // 86400000 ms is one day, so due(-3) is three days ago and due(3) three days ahead, in the
        // store's date format.
        return DateFormatter.format(new Date(System.currentTimeMillis() + days * 86400000), "yyyy-MM-dd HH:mm:ss");
    }

    // title, its colour, struck, check image visibility, date colour ("-": no date)
    String row(RemoteViewsService.RemoteViewsFactory f, int i) {
        // RemoteViews only describe a row; apply inflates them into real views inside a throwaway
        // parent.
        View r = f.getViewAt(i).apply(app, new FrameLayout(app));
        TextView t = r.findViewById(R.id.widget_text_title), d = r.findViewById(R.id.widget_text_date);
        return t.getText() + " " + Integer.toHexString(t.getCurrentTextColor())
                + " " + ((t.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0)
                + " " + r.findViewById(R.id.widget_checked_image).getVisibility()
                + " " + (d.length() > 0 ? Integer.toHexString(d.getCurrentTextColor()) : "-");
    }

    Intent started() {
        Intent i = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void updateShowsSelectedListInThemeColourWithItsTasks() {
        TestData.list("Work", 2);
        long home = TestData.list("Home", 1);
        TestData.task(home, "Done", null, 1);
        TestData.task(home, "Late", due(-3), 0);
        TestData.task(home, "Soon", due(3), 0);
        ContentValues icon = new ContentValues();
        icon.put("icon_index", 2);
        AppBootstrap.getInstance(app).update(icon, home);
        prefs.setSelectedListId(home);
        prefs.setColorIndex(3);
        int id = place(1)[0];
        assertEquals("Home", name(id));
        // The header must use getTitleBackgroundColor once colour index 3 is set.
        assertEquals(prefs.getTitleBackgroundColor(), colour(id));
        assertEquals(R.drawable.ic_list_2, shadowOf(((ImageView) header(id).findViewById(R.id.img_list_icon))
                .getDrawable()).getCreatedFromResId());

        RemoteViewsService.RemoteViewsFactory f = Robolectric.setupService(ListWidgetService.class)
                .onGetViewFactory(new Intent().putExtra("list_id", home));
        // onCreate is called before getViewAt, as a widget host would.
        f.onCreate();
        // Done must be struck with the check image shown (0 is View.VISIBLE) and no date. Late and
        // Soon hide the check (8 is View.GONE) and differ only in the date colour, past versus
        // future.
        assertEquals("Done ff9e9e9e true 0 -", row(f, 0));
        assertEquals("Late ff212121 false 8 ffd32f2f", row(f, 1));
        assertEquals("Soon ff212121 false 8 ff9e9e9e", row(f, 2));
    }

    @Test
    public void nextButtonCyclesEachWidgetOnItsOwn() {
        TestData.list("Work", 2);
        TestData.list("Home", 1);
        int[] ids = place(2);
        String shown = "";
        // Clicks alternate between the two widgets, and each must flip only its own list.
        for (int id : new int[] {ids[0], ids[1], ids[0], ids[1]}) {
            send("NEXT_BTN_CLICK", new Intent().putExtra("appWidgetId", id));
            shown += name(ids[0]) + name(ids[1]) + " ";
        }
        // Trace: ids[1] starts on Work, and clicks give Home/Work, then Home/Home, Work/Home and
        // Work/Work.
        assertEquals("HomeWork HomeHome WorkHome WorkWork ", shown);
    }

    @Test
    public void widgetSurvivesNoListsAndADeletedLastList() {
        int id = place(1)[0];
        Intent next = new Intent().putExtra("appWidgetId", id);
        // Next is pressed once with no lists and once after two are added. Trip is then deleted,
        // and the forced update must fall back to the remaining Work.
        send("NEXT_BTN_CLICK", next);
        TestData.list("Work", 2);
        long trip = TestData.list("Trip", 1);
        send("NEXT_BTN_CLICK", next);
        AppBootstrap.getInstance(app).deleteList(trip, true);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, app, ListAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        TestData.idle();
        assertEquals("Work", name(id));
    }

    @Test
    public void tappingTaskRowOpensTheTask() {
        // A row tap arrives as ITEM_CLICK with list and task ids, and MainActivity must start with
        // them plus launch_from_widget.
        send("ITEM_CLICK", new Intent().putExtra("list_id", 4L).putExtra("task_id", 9L));
        Intent i = started();
        assertTrue(i.getBooleanExtra("launch_from_widget", false));
        assertEquals(4L, i.getLongExtra("list_id", 0));
        assertEquals(9L, i.getLongExtra("task_id", 0));
    }

    @Test
    public void tappingListNameOpensMain() {
        TestData.list("Work", 2);
        header(place(1)[0]).findViewById(R.id.tv_list_name).performClick();
        started();
    }

    @Test
    public void fragmentRedrawsPlacedWidgetsAfterStoreChange() throws Exception {
        long work = TestData.list("Work", 2);
        TestData.list("Home", 1);
        int id = place(1)[0];
        Activity main = TestData.launchMain();
        AppBootstrap.getInstance(app).deleteList(work, true);
        prefs.setColorIndex(5);
        ((BaseFragment) main.getFragmentManager().findFragmentById(android.R.id.content)).sendWidgetUpdate();
        TestData.idle();
        assertEquals("Home", name(id));
        assertEquals(prefs.getTitleBackgroundColor(), colour(id));
    }
}
