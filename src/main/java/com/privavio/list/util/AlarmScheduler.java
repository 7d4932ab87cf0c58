package com.privavio.list.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import com.privavio.list.data.AppBootstrap;
import com.privavio.list.receiver.AlarmReceiver;

import java.util.Date;

/**
 * Sets and cancels task reminders. The alarm's data URI carries the task id as its
 * scheme-specific part, which AlarmReceiver reads.
 */
public class AlarmScheduler {

    final Context context;

    private AlarmScheduler(Context context) {
        this.context = context;
    }

    public static AlarmScheduler getInstance(Context context) {
        return new AlarmScheduler(context.getApplicationContext());
    }

    public void schedule(long taskId, Date due, int reminderOffsetMinutes) {
        alarmManager().set(AlarmManager.RTC_WAKEUP,
                due.getTime() - reminderOffsetMinutes * DateUtils.MINUTE_IN_MILLIS, alarmIntent(taskId));
    }

    public void deleteTask(long taskId) {
        alarmManager().cancel(alarmIntent(taskId));
        AppBootstrap.getInstance(context).getWritableDatabase()
                .delete("tasks", "_id=?", new String[] { String.valueOf(taskId) });
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    // The same task id gives an equal intent, so cancel finds the alarm that schedule set.
    private PendingIntent alarmIntent(long taskId) {
        Intent intent = new Intent(context, AlarmReceiver.class)
                .setData(Uri.fromParts("task", String.valueOf(taskId), null));
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
