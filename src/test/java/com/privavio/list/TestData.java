/*
 * Builds test fixtures and drives the app the way the tests need. List and task rows are written
 * straight into the store held by AppBootstrap, the launcher activity is started from the
 * manifest's launcher intent, and the visible rows of the lists screen are read back as plain
 * strings. Tests call list and task before launchMain so the screen loads those rows. They call
 * idle after actions that post work to the main looper.
 */
package com.privavio.list;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privavio.list.data.AppBootstrap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Shared test helpers: store rows, the launcher start and the rows the lists screen shows. */
public final class TestData {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Inserts through the store's own insert with a null first argument and returns the new list's
     * row id, which task then takes as listId.
     */
    public static long list(String title, int displayOrder) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("display_order", displayOrder);
        return AppBootstrap.getInstance(app()).insert(null, values);
    }

    public static long task(long listId, String title, String dueDate, int checked) {
        ContentValues values = new ContentValues();
        values.put("list_id", listId);
        values.put("title", title);
        values.put("due_date", dueDate);
        values.put("checked", checked);
        // Tasks go straight into the tasks table, so the list's stored counts are refreshed on the
        // next line; that way the counts the lists screen shows include this task.
        long id = AppBootstrap.getInstance(app()).getWritableDatabase().insert("tasks", null, values);
        AppBootstrap.getInstance(app()).updateTaskCounts(listId);
        return id;
    }

    /** Starts the activity that the manifest's launcher intent names, as the launcher does. */
    public static Activity launchMain() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Each shown row as "title remaining / total". */
    public static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        // Only the children the ListView has laid out are read, so rows beyond the screen height
        // are left out. The two count texts are joined with nothing between them, giving for
        // example "B 1 / 1".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.text) + " " + text(row, R.id.unchecked_task_count)
                    + text(row, R.id.task_count));
        }
        return rows;
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
