/*
 * Drives a home-screen widget that shows one task list at a time, with a button that steps through
 * the lists. Every broadcast first reloads the lists from the database. The provider then does one
 * of three things: for a tapped task it opens MainActivity, for the next button it advances this
 * widget's stored position and redraws it, and otherwise it leaves the base class to dispatch to
 * onUpdate. onUpdate builds each widget's RemoteViews and connects its list view to
 * ListWidgetService, whose factory supplies the task rows. The per-widget position map is static,
 * so it outlives each provider instance within the process.
 */
package com.privavio.list.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.privavio.list.R;
import com.privavio.list.data.AppBootstrap;
import com.privavio.list.activity.MainActivity;
import com.privavio.list.util.AppPreferences;
import com.privavio.list.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListAppWidgetProvider extends AppWidgetProvider {

    // Currently shown list position per widget id
    private static HashMap<Integer, Integer> listIndices = new HashMap<Integer, Integer>();
    /**
     * Refilled by loadLists at the start of every onReceive, and onUpdate relies on that, because
     * the platform creates a new provider instance for each broadcast.
     */
    private List<WidgetListItem> listItems = new ArrayList<WidgetListItem>();
    private int titleBackgroundColor;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TaskAppWidgetProvider", "onReceive.action = " + intent.getAction());

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // The colour and the lists must both be loaded before super.onReceive, since the base
        // class calls onUpdate from there for update broadcasts.
        titleBackgroundColor = AppPreferences.getInstance(context).getTitleBackgroundColor();

        loadLists(context);

        if (intent.getAction().equals("com.privavio.task.appwidget.ITEM_CLICK")) {
            Intent taskIntent = new Intent(context, MainActivity.class);
            // Carries over the list_id and task_id that the tapped row's fill-in intent merged
            // into the template, together with the widget id.
            taskIntent.putExtras(intent.getExtras());
            taskIntent.putExtra("launch_from_widget", true);
            // Starting an activity from a receiver requires NEW_TASK, and CLEAR_TASK replaces
            // whatever the app's task was showing.
            taskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            context.startActivity(taskIntent);
        } else if (intent.getAction().equals("com.privavio.task.appwidget.NEXT_BTN_CLICK")) {
            // Falls back to 0 if the extra is absent, but the next-button intent built in
            // buildWidgetViews always sets it.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Log.d("onReceive", "appWidgetId=" + appWidgetId);

            int listIdx = listIndices.containsKey(appWidgetId)
                    ? listIndices.get(appWidgetId)
                    : 0;

            // Advance to the next list, wrapping around at the end
            if (++listIdx >= listItems.size()) {
                // For example, with three lists and a stored position of 2, the increment gives 3,
                // which wraps to 0. With no lists it stores 0, and onUpdate then returns without
                // drawing.
                listIdx = 0;
            }
            listIndices.put(appWidgetId, listIdx);

            Log.d("TaskAppWidgetProvider", "listIdx = " + listIdx);

            onUpdate(context, mgr, new int[]{appWidgetId});
        }


        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("TaskAppWidgetProvider", "onUpdate");

        // With no lists the widget keeps its initial layout.
        if (listItems.isEmpty()) {
            return;
        }

        for (int appWidgetId : appWidgetIds) {
            Log.d("onUpdate", "appWidgetId=" + appWidgetId);

            int listIdx = listIndices.containsKey(appWidgetId)
                    ? listIndices.get(appWidgetId)
                    : 0;
            // A deleted list can leave the stored position past the end: show the first list.
            if (listIdx >= listItems.size()) {
                listIdx = 0;
                listIndices.put(appWidgetId, listIdx);
            }

            RemoteViews widget = buildWidgetViews(context,
                    appWidgetId, listItems.get(listIdx));

            appWidgetManager.updateAppWidget(appWidgetId, widget);

            // Makes the platform call onDataSetChanged on this widget's WidgetItemsFactory, so the
            // task rows are queried again.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
        }
    }


    /**
     * Builds the whole widget for one list: the header icon, title and colour, the task list
     * backed by ListWidgetService, and the click targets for the next button, the task rows and
     * the title.
     */
    private RemoteViews buildWidgetViews(Context context, int appWidgetId, WidgetListItem item) {
        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout);

        // iconIndex is read from the database and must be within Constants.LIST_ICONS, or the
        // array access throws.
        widget.setImageViewResource(R.id.img_list_icon, Constants.LIST_ICONS[item.iconIndex]);
        widget.setTextViewText(R.id.tv_list_name, item.title);
        widget.setInt(R.id.widget_title_layout, "setBackgroundColor", titleBackgroundColor);

        Intent intent = new Intent(context, ListWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("list_id", item.listId);
        // Distinct data so each widget gets its own adapter intent
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        widget.setRemoteAdapter(R.id.widget_list, intent);
        widget.setEmptyView(R.id.widget_list, R.id.empty_view);


        Intent nextBtnIntent = new Intent(context, ListAppWidgetProvider.class);
        nextBtnIntent.setAction("com.privavio.task.appwidget.NEXT_BTN_CLICK");
        nextBtnIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // PendingIntent identity ignores extras. Without a per-widget data URI, every widget would
        // share one broadcast PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its widget
        // id. For example, widgets 5 and 7 get URIs ending in id/5 and id/7.
        nextBtnIntent.setData(Uri.withAppendedPath(
                Uri.parse("listureAppWidget://widget/id/"), String.valueOf(appWidgetId)));

        PendingIntent nextBtnPendingIntent = PendingIntent
                .getBroadcast(context, 0, nextBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        widget.setOnClickPendingIntent(R.id.img_btn_next, nextBtnPendingIntent);


        Intent itemIntent = new Intent(context, ListAppWidgetProvider.class);
        itemIntent.setAction("com.privavio.task.appwidget.ITEM_CLICK");
        itemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent itemPendingIntent = PendingIntent
                .getBroadcast(context, 0, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Each row's fill-in intent from WidgetItemsFactory.getViewAt is merged into this
        // template, so a tap comes back to onReceive as ITEM_CLICK carrying list_id and task_id.
        widget.setPendingIntentTemplate(R.id.widget_list, itemPendingIntent);


        Intent titleIntent = new Intent(context, MainActivity.class);
        titleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Tapping the title only opens the app, with no list or task extras.
        PendingIntent titlePendingIntent = PendingIntent.getActivity(context, 0, titleIntent, 0);
        widget.setOnClickPendingIntent(R.id.tv_list_name, titlePendingIntent);

        return widget;
    }

    /**
     * Replaces listItems with one entry per row that queryLists returns for the selected list id.
     * Columns are looked up by name. A read failure is logged and keeps the items read so far, and
     * the cursor is closed in every case.
     */
    private void loadLists(Context context) {
        listItems.clear();

        AppBootstrap db = AppBootstrap.getInstance(context);
        db.open();

        long listId = AppPreferences.getInstance(context).getSelectedListId();

        Cursor lists = db.queryLists(listId);
        Log.d("TaskRemoteViewsFactory", "list count = " + lists.getCount());

        try {
            while (lists.moveToNext()) {

                listItems.add(new WidgetListItem(this,
                        lists.getLong(lists.getColumnIndex("_id")),
                        lists.getInt(lists.getColumnIndex("icon_index")),
                        lists.getString(lists.getColumnIndex("title")),
                        lists.getInt(lists.getColumnIndex("task_count")),
                        lists.getInt(lists.getColumnIndex("checked_task_count")))
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lists.close();
        }
    }
}
