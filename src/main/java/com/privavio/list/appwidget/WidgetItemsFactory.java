/*
 * Supplies the task rows for one widget's list view. The constructor takes the list id from the
 * adapter intent. populateItems loads that list's tasks into memory on onCreate and again on each
 * onDataSetChanged. getViewAt turns one loaded task into a row with due-date colouring, checked
 * styling and a click fill-in intent.
 */
package com.privavio.list.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.privavio.list.R;
import com.privavio.list.data.AppBootstrap;
import com.privavio.list.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class WidgetItemsFactory implements RemoteViewsService.RemoteViewsFactory {
    private List<WidgetTaskItem> items = new ArrayList<WidgetTaskItem>();

    private Context context;
    private int appWidgetId;
    /**
     * Stays -1 when the adapter intent has no list_id, and is passed unchanged to queryTasks.
     */
    private long listId = -1;

    public WidgetItemsFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        this.listId = intent.getLongExtra("list_id", -1);
    }

    @Override
    public void onCreate() {
        populateItems();
    }

    /**
     * Rebuilds items from queryTasks for listId, reading columns by name. A read error is logged
     * and keeps the rows read so far, and the cursor is closed in every case.
     */
    private void populateItems() {
        Log.d("TaskRemoteViewsFactory", "populateListItem for mCurrentListId = " + listId);

        items.clear();

        AppBootstrap db = AppBootstrap.getInstance(context);
        db.open();

        Cursor tasks = db.queryTasks(listId);
        Log.d("TaskRemoteViewsFactory", "task count = " + tasks.getCount());

        try {
            while (tasks.moveToNext()) {
                items.add(new WidgetTaskItem(
                        tasks.getLong(tasks.getColumnIndex("_id")),
                        tasks.getString(tasks.getColumnIndex("title")),
                        tasks.getString(tasks.getColumnIndex("due_date")),
                        tasks.getInt(tasks.getColumnIndex("checked"))
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            tasks.close();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        WidgetTaskItem item = items.get(position);

        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.appwidget_item);
        row.setTextViewText(R.id.widget_text_title, item.title);

        if (!TextUtils.isEmpty(item.dueDate)) {
            long dueMillis = DateFormatter.parse(item.dueDate).getTime();

            // Future dates beyond today are greyed out; overdue or today's are highlighted
            if (dueMillis >= Calendar.getInstance().getTimeInMillis() && !DateUtils.isToday(dueMillis)) {
                // For example, a task due tomorrow is shown in grey, while one due later today is
                // shown in the accent colour, because isToday wins even though that time is still
                // ahead.
                row.setInt(R.id.widget_text_date, "setTextColor",
                        context.getResources().getColor(R.color.light_gray_text_color));
            } else {
                row.setInt(R.id.widget_text_date, "setTextColor",
                        context.getResources().getColor(R.color.accent_text_color));
            }

            // Shows a relative date plus the time at day resolution, and dates more than a day
            // away switch to an absolute date. FORMAT_NO_NOON stops 12:00 from being shown as
            // noon.
            row.setTextViewText(R.id.widget_text_date, DateUtils.getRelativeDateTimeString(context,
                    dueMillis, DateUtils.DAY_IN_MILLIS, DateUtils.DAY_IN_MILLIS,
                    DateUtils.FORMAT_NO_NOON).toString());
        } else {
            row.setTextViewText(R.id.widget_text_date, "");
        }

        // Both branches set the colour, the paint flags and the check image, so each row defines
        // its whole styling whatever its state.
        if (item.checked) {
            row.setInt(R.id.widget_text_title, "setTextColor",
                    context.getResources().getColor(R.color.light_gray_text_color));

            // Setting paint flags replaces all of them, so ANTI_ALIAS_FLAG has to be kept
            // alongside the strike-through.
            row.setInt(R.id.widget_text_title, "setPaintFlags",
                    Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

            row.setViewVisibility(R.id.widget_checked_image, View.VISIBLE);
        } else {
            row.setInt(R.id.widget_text_title, "setTextColor",
                    context.getResources().getColor(R.color.normal_text_color));

            row.setInt(R.id.widget_text_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);

            row.setViewVisibility(R.id.widget_checked_image, View.GONE);
        }

        // These extras are merged into the provider's ITEM_CLICK template and are passed on to
        // MainActivity when the row is tapped.
        Bundle extras = new Bundle();
        extras.putLong("list_id", listId);
        extras.putLong("task_id", item.taskId);

        Intent clickFillInIntent = new Intent();
        clickFillInIntent.putExtras(extras);

        row.setOnClickFillInIntent(R.id.widget_item_layout, clickFillInIntent);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the platform use its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not stable, so the list view cannot match rows by id across
        // reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataSetChanged() {
        // Triggered by notifyAppWidgetViewDataChanged in the provider's onUpdate, and reloads the
        // tasks for the same listId.
        populateItems();
    }
}
