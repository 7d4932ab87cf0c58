/*
 * Handles a task's reminder alarm. onReceive takes the task id from the intent's data URI, and
 * createNotification loads the task and its list. For a recurring task it first moves the due date
 * forward, re-arms the reminder and requests a backup, and for WEEKEND tasks it may stop there.
 * Otherwise it vibrates and plays the ringtone if the preferences allow, then posts a notification
 * that opens MainActivity on the task.
 */
package com.privavio.list.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.privavio.list.R;
import com.privavio.list.data.AppBootstrap;
import com.privavio.list.activity.MainActivity;
import com.privavio.list.util.AlarmScheduler;
import com.privavio.list.util.AppPreferences;
import com.privavio.list.util.DateFormatter;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The scheme-specific part must be the bare task id: a part of 42 gives task 42, and
        // anything non-numeric throws NumberFormatException.
        long taskId = Long.parseLong(intent.getData().getSchemeSpecificPart());

        Log.d("*** AlarmReceiver ***", "onReceive.taskID = " + taskId);

        createNotification(context, taskId);
    }

    @SuppressWarnings("deprecation")
    private void createNotification(Context context, long taskId) {
        Log.d("*** AlarmReceiver ***", "createNotification.taskId = " + taskId);

        AppBootstrap db = AppBootstrap.getInstance(context);
        // Both cursors are declared outside the try so the finally block can close them.
        Cursor task = null, list = null;

        try {
            db.open();
            task = db.queryTask(taskId);

            if (task.moveToNext()) {
                long listId = task.getLong(task.getColumnIndex("list_id"));
                list = db.queryList(listId);

                if (list.moveToNext()) {
                    if (task.getInt(task.getColumnIndex("recurring_frequency")) > 0) {
                        String dueDate = task.getString(task.getColumnIndex("due_date"));
                        int recurringFrequency = task.getInt(task.getColumnIndex("recurring_frequency"));
                        // The next occurrence is counted from the stored due date rather than the
                        // current time, and DateFormatter.addRecurrence decides the step for each
                        // frequency.
                        Date nextRecurringDate = DateFormatter.addRecurrence(DateFormatter.parse(dueDate), recurringFrequency);
                        int reminderOffsetMinutes = task.getInt(task.getColumnIndex("reminder_offset_min"));

                        // Move the recurring task to its next occurrence and re-arm its reminder
                        updateDueDate(context, taskId, nextRecurringDate);
                        scheduleReminder(context, taskId, nextRecurringDate, reminderOffsetMinutes);

                        // With the WEEKEND frequency and a weekday due date, the task is
                        // rescheduled but no sound or notification follows.
                        if (recurringFrequency == DateFormatter.WEEKEND
                                && DateFormatter.isWeekday(DateFormatter.parse(dueDate))) {

                            Log.d("*** AlarmReceiver ***", "Skip for weekday =" + DateFormatter.isWeekday(DateFormatter.parse(dueDate)));
                            return;
                        }
                    }

                    // Reached for non-recurring tasks and for recurring tasks that were not
                    // skipped above; both helpers check the user's preferences themselves.
                    vibrate(context);
                    playRingtone(context);

                    String content = task.getString(task.getColumnIndex("title"));
                    String title = list.getString(list.getColumnIndex("title"));

                    // The task title becomes the notification's title, and the list title becomes
                    // its text.
                    Notification.Builder builder = new Notification.Builder(context)
                            .setSmallIcon(R.drawable.ic_done)
                            .setContentTitle(content)
                            .setContentText(title)
                            .setAutoCancel(true);

                    Intent intent = new Intent(context, MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                    // above it, instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("launch_from_notification", true);
                    intent.putExtra("list_id", listId);
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("title", content);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // The parent stack declared in the manifest gives Back a normal path out of
                    // the activity opened from the notification.
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(intent);

                    // The task id serves as both the request code and the notification id. Each
                    // task therefore gets its own PendingIntent and notification, and a later
                    // alarm for the same task replaces the earlier notification.
                    builder.setContentIntent(stackBuilder.getPendingIntent((int) taskId, PendingIntent.FLAG_UPDATE_CURRENT));

                    NotificationManager nm = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.notify((int) taskId, builder.build());
                } else {
                    Log.w("*** AlarmReceiver ***", "List doesn't exist.");
                }
            } else {
                Log.w("*** AlarmReceiver ***", "Task doesn't exist.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            task.close();
            if (list != null) {
                list.close();
            }
        }
    }

    /**
     * Vibrates for 2000 ms, and only when vibration is enabled in the preferences.
     */
    private void vibrate(Context context) {
        if (AppPreferences.getInstance(context).isVibrateEnabled()) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(2000);
        }
    }

    private void playRingtone(Context context) {
        String ringtoneUri = AppPreferences.getInstance(context).getRingtoneUri();

        // An empty ringtone preference, or a sound that can no longer be found, means no sound.
        if (!TextUtils.isEmpty(ringtoneUri)) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /**
     * Stores the new date in due_date as yyyy-MM-dd HH:mm:ss text, then flags the change for
     * backup.
     */
    private void updateDueDate(Context context, long taskId, Date dueDate) {
        ContentValues values = new ContentValues();
        values.put("due_date", DateFormatter.format(dueDate,
                "yyyy-MM-dd HH:mm:ss"));

        AppBootstrap.getInstance(context).updateTask(values, taskId);

        backupData(context);
    }

    private void scheduleReminder(Context context, long taskId, Date dueDate, int reminderOffsetMinutes) {
        // Re-arms the task's alarm for the new due date together with its reminder offset in
        // minutes.
        AlarmScheduler.getInstance(context.getApplicationContext())
                .schedule(taskId, dueDate, reminderOffsetMinutes);
    }

    private void backupData(Context context) {
        // dataChanged only asks the system to schedule a backup pass; it does not run a backup
        // immediately.
        BackupManager backupManager = new BackupManager(context);
        backupManager.dataChanged();
    }
}
