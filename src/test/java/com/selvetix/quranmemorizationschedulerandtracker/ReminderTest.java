/*
 * Tests the reminder path under Robolectric from start to finish. A task is stored through
 * SchedulerDatabase, and AppDialogs.scheduleNotification or refreshAlarms registers an alarm. The
 * test then takes that alarm's saved intent from the shadow AlarmManager and delivers it straight
 * to NotificationBroadcastReceiver, so no time has to pass. The posted notification is read back
 * from the shadow NotificationManager, along with any follow-up alarm the receiver registers. The
 * stored notification frequency decides the alarm times, so a test must set it before it schedules
 * anything.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * One hour in milliseconds. Alarm offsets are built from it, for example 240 * HOUR is the
     * ten-day inactivity wait.
     */
    private static final long HOUR = 3600000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every alarm set on the real AlarmManager, which lets a test read each
     * trigger time and the PendingIntent that would fire.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Returns the new task id. The assertions below expect that id to appear as the alarm's
     * NotificationId extra and as the id of the posted notification.
     */
    private int addTask(long scheduledAt) {
        return new SchedulerDatabase(context).addTask(2, 1, 5, "SURAH", "MEMORIZATION", "USER",
                AppDialogs.formatStoredDateTime(new Date(scheduledAt)));
    }

    /**
     * Stands in for the alarm going off. It unwraps the Intent saved inside the alarm's
     * PendingIntent and delivers it to the receiver on the same thread. It returns that intent so
     * callers can check its extras.
     */
    private Intent fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(context, intent);
        return intent;
    }

    @Test
    public void taskAlarmPostsItsReminderAndSetsTheNext() {
        // The start is two hours ahead, so the task is still upcoming when its alarm is fired.
        long start = System.currentTimeMillis() + 2 * HOUR;
        int taskId = addTask(start);
        AppDialogs.scheduleNotification(taskId, "MEMORIZATION", new Date(start), context);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Both times are divided by 1000 to compare them in whole seconds, so differences in
        // milliseconds are ignored.
        assertEquals(start / 1000, alarm.triggerAtTime / 1000);

        // The recorded alarms are cleared first, so any alarm read after firing must have been
        // registered by the receiver itself.
        alarms.getScheduledAlarms().clear();
        Intent sent = fire(alarm);
        // getIntExtra falls back to 0, so a match proves the extra really carries the task id.
        assertEquals(taskId, sent.getIntExtra("NotificationId", 0));

        Notification posted = shadowOf(notifications).getNotification(taskId);
        String title = posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertTrue(title, title.contains("Surah 2") && title.contains("Memorization not started") && title.contains("Time left: 3 hours"));
        assertEquals("QMSATTasks", posted.getChannelId());
        // HIGH: before the start, the next reminder is the start itself.
        assertEquals(start / 1000, alarms.getNextScheduledAlarm().triggerAtTime / 1000);

        // The tap opens SplashActivity.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void lowFrequencyFollowsUpEveryFiveDays() {
        AppDialogs.putStringPref("NOTIFICATIONS_PREFERENCES", "LOW", context);
        // The start is an hour in the past, so the task is already overdue when it is scheduled.
        long start = System.currentTimeMillis() - HOUR;
        int taskId = addTask(start);
        AppDialogs.scheduleNotification(taskId, "MEMORIZATION", new Date(start), context);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // With LOW, the alarm falls five days after the start instead of at it: start + 5 * 24 *
        // HOUR, which is start + 432,000,000 ms.
        assertEquals((start + 5 * 24 * HOUR) / 1000, alarm.triggerAtTime / 1000);
        // The registered intent carries NotificationCount 1 for its first follow-up.
        assertEquals(1, shadowOf(alarm.operation).getSavedIntent().getIntExtra("NotificationCount", 0));
    }

    @Test
    public void offSetsNoTaskReminder() {
        AppDialogs.putStringPref("NOTIFICATIONS_PREFERENCES", "OFF", context);
        int taskId = addTask(System.currentTimeMillis() + HOUR);
        AppDialogs.scheduleNotification(taskId, "MEMORIZATION", new Date(System.currentTimeMillis() + HOUR), context);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void completedTaskPostsNothing() {
        SchedulerDatabase database = new SchedulerDatabase(context);
        int taskId = addTask(System.currentTimeMillis());
        // The task is marked completed before the intent arrives, so the receiver meets a finished
        // task.
        database.setTaskStatus(database.getTask(taskId), "COMPLETED");
        // A hand-built intent that carries only NotificationId is enough to drive the receiver.
        new NotificationBroadcastReceiver().onReceive(context,
                new Intent(context, NotificationBroadcastReceiver.class).putExtra("NotificationId", taskId));
        assertNull(shadowOf(notifications).getNotification(taskId));
    }

    @Test
    public void inactivityReminderRepeatsTenDaysOn() {
        // The alarm that refreshAlarms registers is the inactivity reminder, marked by IsInactive
        // = 1 on its intent.
        AppDialogs.refreshAlarms(context);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(1, shadowOf(alarm.operation).getSavedIntent().getIntExtra("IsInactive", 0));

        alarms.getScheduledAlarms().clear();
        long before = System.currentTimeMillis();
        fire(alarm);
        // The inactivity notification is posted under the fixed id 1999999998 rather than under a
        // task id.
        Notification posted = shadowOf(notifications).getNotification(1999999998);
        assertEquals("Ease and boost your Quran memorization process", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // The clock is read before firing, so this ten-day lower bound holds however long the
        // receiver runs.
        assertTrue(next.triggerAtTime >= before + 240 * HOUR);
        assertEquals(1, shadowOf(next.operation).getSavedIntent().getIntExtra("InactiveNotificationCount", 0));
    }

    @Test
    public void bootReregistersTheTaskAlarms() {
        long start = System.currentTimeMillis() + 5 * HOUR;
        int taskId = addTask(start);
        new AutoStartUpBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        boolean found = false;
        // Other alarms may be registered alongside it, so every recorded alarm is searched for
        // this task's id.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            found |= shadowOf(alarm.operation).getSavedIntent().getIntExtra("NotificationId", 0) == taskId;
        }
        assertTrue(found);
        // The boot path also creates the task notification channel.
        assertNotNull(notifications.getNotificationChannel("QMSATTasks"));
    }
}
