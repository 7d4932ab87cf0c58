/*
 * Robolectric tests that create a task in the list "Home", arm its reminder through
 * AlarmScheduler, then deliver the scheduled alarm by hand and check the notification, sound,
 * vibration and stored due date that follow. The helper task() writes the recurrence and offset
 * onto the row before scheduling, so the receiver can read them when it fires. The helper fire()
 * takes the next scheduled alarm, checks its time and target, broadcasts its intent and idles. The
 * helper due() reads the row back afterwards.
 */
package com.privavio.list.receiver;

import static android.content.Context.*;
import static com.privavio.list.util.DateFormatter.parse;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.*;
import android.net.Uri;
import android.os.Vibrator;

import com.privavio.list.*;
import com.privavio.list.activity.MainActivity;
import com.privavio.list.data.AppBootstrap;
import com.privavio.list.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * D and E are exactly one day apart, so E is where a daily recurrence should move D.
     */
    static final String D = "2030-05-04 10:00:00", E = "2030-05-05 10:00:00";
    final Context app = TestData.app();
    final AppBootstrap db = AppBootstrap.getInstance(app);
    final long list = TestData.list("Home", 1);
    final ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(NOTIFICATION_SERVICE));
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(ALARM_SERVICE));
    final ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(VIBRATOR_SERVICE));

    long task(int frequency, int offset, String due) {
        long id = TestData.task(list, "Milk", due, 0);
        ContentValues v = new ContentValues();
        v.put("recurring_frequency", frequency);
        v.put("reminder_offset_min", offset);
        db.updateTask(v, id);
        AlarmScheduler.getInstance(app).schedule(id, parse(due), offset);
        return id;
    }

    /**
     * Robolectric's getNextScheduledAlarm removes the alarm it returns, so each call consumes one
     * alarm, and a test that fires twice proves a second alarm was armed; with none scheduled, a
     * is null and the test fails here.
     */
    void fire(long task, String due, int offset) {
        ShadowAlarmManager.ScheduledAlarm a = alarms.getNextScheduledAlarm();
        // The expected trigger is due time minus offset minutes, e.g. D with offset 30 must
        // trigger 30 × 60000 ms before D.
        assertEquals(parse(due).getTime() - offset * 60000L, a.triggerAtTime);
        Intent i = shadowOf(a.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), i.getComponent().getClassName());
        // The task id travels as the scheme-specific part of the intent's data URI, so the
        // receiver can tell which task fired.
        assertEquals("" + task, i.getData().getSchemeSpecificPart());
        app.sendBroadcast(i);
        TestData.idle();
    }

    String due(long task) {
        var c = db.queryTask(task);
        c.moveToFirst();
        return c.getString(c.getColumnIndex("due_date"));
    }

    @Test
    public void reminderOpensTaskAndVibrates() {
        // Frequency 0 is the non-repeating case: the final assert shows the due date is left
        // unchanged.
        long t = task(0, 30, D);
        fire(t, D, 30);
        Notification n = posted.getAllNotifications().get(0);
        assertEquals("Milk", "" + n.extras.get(Notification.EXTRA_TITLE));
        assertEquals("Home", "" + n.extras.get(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_done, n.getSmallIcon().getResId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("launch_from_notification", false));
        assertEquals(list, open.getLongExtra("list_id", 0));
        assertEquals(t, open.getLongExtra("task_id", 0));
        assertEquals(2000, vibrator.getMilliseconds());
        assertEquals(D, due(t));
    }

    @Test
    public void storedRingtonePlaysAndVibrateOffIsQuiet() {
        Uri sound = Uri.parse("file:///r.ogg");
        // Registers the URI with ShadowMediaPlayer so the shadow player can load it as a playable
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
        ((AudioManager) app.getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        MediaPlayer[] player = {null};
        // The one-element array lets the lambda hand out the player the receiver creates, since a
        // lambda can only capture effectively final locals.
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setRingtoneUri(sound);
        prefs.setVibrateEnabled(false);
        fire(task(0, 0, D), D, 0);
        assertEquals(1, posted.size());
        assertTrue(player[0].isPlaying());
        assertFalse(vibrator.isVibrating());
        ShadowMediaPlayer.resetStaticState(); // the sound is deleted
        // The second reminder uses E so it gets its own alarm; posted reaching 2 shows a ringtone
        // that can no longer load still lets the notification through.
        fire(task(0, 0, E), E, 0);
        assertEquals(2, posted.size());
    }

    @Test
    public void dailyTaskMovesOneDayAndIsRearmed() {
        // After firing, the daily task's due date moves from D to E and a new alarm is expected at
        // E minus 10 minutes, which the second fire() consumes and checks.
        long t = task(1, 10, D);
        fire(t, D, 10);
        assertEquals(E, due(t));
        assertEquals(1, posted.size());
        fire(t, E, 10);
    }

    @Test
    public void frequencyTwoPostsOnlyOnWeekends() {
        // Per the comment, D is the following Saturday. Firing on Friday only moves the due date
        // to D without notifying, and firing on D notifies and moves it on to Sunday, E.
        long t = task(2, 0, "2030-05-03 10:00:00"); // a Friday
        fire(t, "2030-05-03 10:00:00", 0);
        assertEquals(D, due(t));
        assertEquals(0, posted.size());
        fire(t, D, 0);
        assertEquals(E, due(t));
        assertEquals(1, posted.size());
    }

    @Test
    public void deletedTaskOrListPostsNothing() {
        long t = task(0, 0, D);
        AlarmScheduler s = AlarmScheduler.getInstance(app);
        s.deleteTask(t);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, db.queryTask(t).getCount());
        s.schedule(t, parse(D), 0);
        fire(t, D, 0);
        long u = task(0, 0, D);
        db.setDeleted(list, true);
        fire(u, D, 0);
        assertEquals(0, posted.size());
    }
}
