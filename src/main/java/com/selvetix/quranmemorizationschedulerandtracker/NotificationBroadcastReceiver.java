/*
 * Shows reminder notifications for scheduled memorization or revision sessions, plus a separate
 * chain of inactivity reminders. For a positive NotificationId it loads the session from the
 * scheduler database and picks the wording from how far the current time is from the session's
 * scheduled start. It then re-arms an alarm that delivers back to this same receiver, with extras
 * that carry the task id and a follow-up count. The NotificationCount extra caps that chain, and a
 * completed session cancels the pending alarm instead. Without a task id, an IsInactive extra of 1
 * posts an encouragement notification that repeats every ten days up to a fixed count.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.quran.model.SessionData;
import app.quran.model.SurahSummary;
import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import java.util.Calendar;

/**
 * Every alarm this class schedules targets this same class, so each follow-up re-enters onReceive
 * with updated extras and repeats the decision below.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Replaced with a fresh instance at the start of every onReceive; it is read later for the
     * task lookup and for the completed-task count that selects wording.
     */
    public SchedulerDatabase taskDatabase;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        taskDatabase = new SchedulerDatabase(context);
        // Runs before AppDialogs.parseStoredDateTime is used below to read the session's stored
        // date.
        AppDialogs.initialize(context);

        // A missing id yields 0, which routes to the inactivity branch; only positive ids are
        // treated as task reminders. A missing count also starts at 0.
        int taskId = intent.getIntExtra("NotificationId", 0);
        int notificationCount = intent.getIntExtra("NotificationCount", 0);
        if (taskId > 0){
            // Starts at the current time but is overwritten with the scheduled start before it is
            // read.
            Calendar taskCal = Calendar.getInstance();
            SessionData sessionData = taskDatabase.getTask(taskId);

            // Defaults to "HIGH" when no setting was saved; every other value takes the five-day
            // follow-up path without daily reminders.
            String notificationsPreference = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getString("NOTIFICATIONS_PREFERENCES", "HIGH");

            Intent alarmIntent = new Intent(context, NotificationBroadcastReceiver.class);
            alarmIntent.putExtra("NotificationId", taskId);
            alarmIntent.putExtra("NotificationCount", notificationCount + 1);
            // Built only for cancel. It uses the task id as request code and targets this
            // receiver, so it matches the alarm set earlier for this task, since extras do not
            // affect matching. FLAG_UPDATE_CURRENT also overwrites the extras of an existing
            // matching PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, taskId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // A completed session gets no notification, and its pending alarm is removed, which
            // ends the chain for this task.
            if (sessionData.status.equals("COMPLETED")){
                alarmManager.cancel(pendingIntent);
            } else {
                String taskType, sessionStatus;

                // Any mode other than MEMORIZATION is labelled Revision. Any status other than
                // NOT_STARTED, and not COMPLETED, reads as in progress.
                if (sessionData.mode.equals("MEMORIZATION")){
                    taskType = "Memorization";
                } else {
                    taskType = "Revision";
                }

                if (sessionData.status.equals("NOT_STARTED")){
                    sessionStatus = "not started";
                } else {
                    sessionStatus = "in progress";
                }

                // taskCal now holds the scheduled start. It is reused when the next daily reminder
                // is computed, so it must not be moved before then.
                taskCal.setTime(AppDialogs.parseStoredDateTime(sessionData.scheduledDate));
                long taskStartingDate = taskCal.getTimeInMillis(); // to set notification starting time

                long currentTime = System.currentTimeMillis();
                // Stays as the text when the start is more than twelve hours away, because no
                // branch below matches then.
                String timeLeftText = "Time left: 12 hrs";
                boolean isMoreThan5Days = false;
                // Checks run from latest to earliest, and the first match wins. For a start at
                // 18:00 and now at 15:30, the one-hour test (17:00) fails and the three-hour test
                // (15:00) passes, giving "Time left: 3 hours". From one to five days after the
                // start the overdue text applies, and at five days or more the generic reminder
                // takes over.
                if (currentTime >= (taskStartingDate + (24 * 3600000) * 5)){ // passed 5 days
                    isMoreThan5Days = true;
                } else if (currentTime >= (taskStartingDate + (24 * 3600000) * 1)) {
                    timeLeftText = "24 hours have passed. You haven't completed your task yet.";
                } else if (currentTime >= taskStartingDate){ // starting time reached
                    timeLeftText = "Time left: 0 hours";
                } else if (currentTime >= (taskStartingDate - 3600000)){ // at most 1 hr left
                    timeLeftText = "Time left: 1 hour";
                } else if (currentTime >= (taskStartingDate - (3600000 * 3))) { // at most 3 hrs left
                    timeLeftText = "Time left: 3 hours";
                } else if (currentTime >= (taskStartingDate - (3600000 * 6))) { // at most 6 hrs left
                    timeLeftText = "Time left: 6 hours";
                } else if (currentTime >= (taskStartingDate - (3600000 * 12))) { // at most 12 hrs left
                    timeLeftText = "Time left: 12 hours";
                }
                // Past five days the session details are dropped for a general encouragement, and
                // its wording changes once at least one task has been completed.
                if (isMoreThan5Days){
                    String notificationTitleText  = "Do not forget to complete your memorization";
                    String notificationContentText = "Do not ignore your Quran memorization process. Come and start memorizing the Quran now. <br><br>One small change in your daily habits will bring big changes in the future. <b>Memorizing at least a single Aayah every day would make you a Quran-e-Hafiz in the future.</b>. ";
                    if (taskDatabase.getCompletedTaskCount() > 0){
                        notificationTitleText = "Do not forget/ignore to memorize the Quran";
                        notificationContentText = "<b>Al-hamdulillah!</b> Good going till now. Please do not ignore your Quran memorization process. Come and start memorizing the Quran now. <br><br>Whoever wants to reach a distant goal must take small steps. <b>Memorizing at least a single Aayah every day would make you a Quran-e-Hafiz in the future.</b>. ";
                    }
                    Intent i = new Intent(context, SplashActivity.class);
                    // Tapping reopens the app through SplashActivity. CLEAR_TOP with SINGLE_TOP
                    // reuses an existing instance instead of stacking another.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                    // The task id as request code gives each task its own launch intent.
                    PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, taskId, i, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder mBuilderBigText = new NotificationCompat.Builder(context, "QMSATTasks")
                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle(Html.fromHtml(notificationTitleText))
                            .setContentText(Html.fromHtml(notificationContentText))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(notificationContentText)))
                            .setContentIntent(notificationPendingIntent)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    // Posting under the task id replaces any earlier notification for the same
                    // task instead of adding another.
                    notificationManager.notify(taskId, mBuilderBigText.build());

                    if (notificationsPreference.equals("HIGH")){
                        // Adds one calendar day once the start is reached. Here the start is
                        // already at least five days past, so the test two lines down fails and
                        // the five-day path runs.
                        if (System.currentTimeMillis() >= taskStartingDate) {
                            taskCal.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        long nextReminderTime = taskCal.getTimeInMillis();
                        if (currentTime < nextReminderTime) {
                            Intent alarmIntentTime = new Intent(context, NotificationBroadcastReceiver.class);
                            alarmIntentTime.putExtra("NotificationId", taskId);
                            // The count resets to 0 during daily reminders, so the cap below
                            // counts only follow-ups sent after the daily phase.
                            alarmIntentTime.putExtra("NotificationCount", 0);
                            PendingIntent pendingIntentTime = PendingIntent.getBroadcast(context, taskId, alarmIntentTime, PendingIntent.FLAG_UPDATE_CURRENT);

                            // On API 23+ the alarm may fire during Doze idle. API 19 to 22 needs
                            // setExact because plain set may be batched there. Before API 19, set
                            // is already exact.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextReminderTime, pendingIntentTime);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextReminderTime, pendingIntentTime);
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, nextReminderTime, pendingIntentTime);
                            }
                        } else {
                            // Counts 0 to 3 schedule one more alarm, and a count of 4 or more
                            // cancels instead. The target is measured from the scheduled start,
                            // not from now: count 0 gives start + 5 days, count 1 gives start + 10
                            // days, and count 3 gives start + 20 days.
                            if (notificationCount <= 3){
                                // The largest product, 4 × 432,000,000 ms, still fits in an int,
                                // so the multiplication is exact before it widens to long.
                                long time = (long) (taskStartingDate + ((notificationCount + 1) * ((5 * (1000 * 60 * 60 * 24)))));
                                Intent alarmIntentTime = new Intent(context, NotificationBroadcastReceiver.class);
                                alarmIntentTime.putExtra("NotificationId", taskId);
                                alarmIntentTime.putExtra("NotificationCount", notificationCount + 1);
                                PendingIntent pendingIntentTime = PendingIntent.getBroadcast(context, taskId, alarmIntentTime, PendingIntent.FLAG_UPDATE_CURRENT);
                                // If the target moment has already passed, no alarm is set and
                                // this task gets no further reminder from this delivery. For
                                // example, count 0 targets start + 5 days, which is already past
                                // in this five-day branch.
                                if (alarmManager != null && currentTime < time){
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                    } else {
                                        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                    }
                                }
                            } else {
                                // Removes the alarm matched by this task's request code. The
                                // differing count extra does not affect the match.
                                alarmManager.cancel(pendingIntent);
                            }
                        }
                    } else { // other notification preferences
                        // Non-HIGH preferences skip daily reminders and go straight to the
                        // five-day follow-ups, capped by the same count.
                        if (notificationCount <= 3){
                            long time = (long) (taskStartingDate + ((notificationCount + 1) * ((5 * (1000 * 60 * 60 * 24)))));
                            Intent alarmIntentTime = new Intent(context, NotificationBroadcastReceiver.class);
                            alarmIntentTime.putExtra("NotificationId", taskId);
                            alarmIntentTime.putExtra("NotificationCount", notificationCount + 1);
                            PendingIntent pendingIntentTime = PendingIntent.getBroadcast(context, taskId, alarmIntentTime, PendingIntent.FLAG_UPDATE_CURRENT);
                            if (alarmManager != null && currentTime < time){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                } else {
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                }
                            }
                        } else {
                            alarmManager.cancel(pendingIntent);
                        }
                    }
                } else {

                    // The title uses sessionData.title even for multi-surah selections.
                    String notificationTitleText  = sessionData.title + " " + taskType + " " + sessionStatus + ". " + timeLeftText;
                    String notificationContentText;
                    String notificationBigText;
                    // A SURAH session shows its single verse range. Other categories summarise the
                    // first to last entry of ranges.
                    if (sessionData.category.equals("SURAH")){
                        notificationContentText = sessionData.title + " verses: " + sessionData.aayahStart + " - " + sessionData.aayahEnd + "<br>" + timeLeftText;
                        // The expanded text puts a not-completed sentence in front of the same
                        // verse line and time-left text.
                        notificationBigText = "You haven't completed your " + taskType + " yet. <br>" + notificationContentText;
                    } else {
                        // range from the first to the last selected surah
                        int lastIndex = sessionData.ranges.size() - 1;
                        // For non-SURAH selections ranges needs at least one entry, otherwise
                        // get(0) throws.
                        SurahSummary firstSurah = sessionData.ranges.get(0);
                        SurahSummary lastSurah = sessionData.ranges.get(lastIndex);
                        // Joins the first range's starting verse to the last range's ending verse.
                        // Ranges for surah 2, verses 1–5, and surah 3, verses 1–10, read as surah
                        // 2 verse 1 through surah 3 verse 10.
                        notificationContentText = "Surah " + firstSurah.surahNumber + ". " + firstSurah.surahName + " verse " + firstSurah.aayahStart
                                + " - " + "Surah " + lastSurah.surahNumber + ". " + lastSurah.surahName + " verse " + lastSurah.aayahEnd
                                + " " + taskType + " " + sessionStatus + ". " + timeLeftText;
                        // The expanded text lists every range on its own line and ends with the
                        // time-left text.
                        StringBuilder surahInfo = new StringBuilder("You haven't completed your " + taskType + " yet. Surah Info: <br>");
                        for (SurahSummary surah : sessionData.ranges) {
                            surahInfo.append("Surah ");
                            surahInfo.append(surah.surahNumber);
                            surahInfo.append(". ");
                            surahInfo.append(surah.surahName);
                            surahInfo.append(" verses ");
                            surahInfo.append(surah.aayahStart);
                            surahInfo.append(" - ");
                            surahInfo.append(surah.aayahEnd);
                            surahInfo.append("<br>");
                        }
                        notificationBigText = surahInfo.append(timeLeftText).toString();
                    }

                    // Creates an Intent for the Activity
                    Intent i = new Intent(context, SplashActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                    // Creates the PendingIntent
                    PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, taskId, i, PendingIntent.FLAG_UPDATE_CURRENT);


                    // Unlike the five-day notice, the expanded style here shows the separate big
                    // text rather than repeating the content text.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "QMSATTasks")
                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle(Html.fromHtml(notificationTitleText))
                            .setContentText(Html.fromHtml(notificationContentText))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(notificationBigText)))
                            .setContentIntent(notificationPendingIntent)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    notificationManager.notify(taskId, builder.build());

                    if (notificationsPreference.equals("HIGH")){

                        // With a start still ahead, taskCal is untouched and the alarm fires at
                        // the start itself, count 0. That delivery reads "Time left: 0 hours" and
                        // re-arms for start + 1 day. The delivery at start + 1 day usually finds
                        // now at or past that moment, so it falls through to the five-day path and
                        // schedules start + 5 days with count 1.
                        if (System.currentTimeMillis() >= taskStartingDate) {
                            taskCal.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        long nextReminderTime = taskCal.getTimeInMillis();
                        // A one-day step only while now is before it. Otherwise the capped
                        // five-day sequence takes over.
                        if (currentTime < nextReminderTime) {
                            Intent alarmIntentTime = new Intent(context, NotificationBroadcastReceiver.class);
                            alarmIntentTime.putExtra("NotificationId", taskId);
                            alarmIntentTime.putExtra("NotificationCount", 0);
                            PendingIntent pendingIntentTime = PendingIntent.getBroadcast(context, taskId, alarmIntentTime, PendingIntent.FLAG_UPDATE_CURRENT);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextReminderTime, pendingIntentTime);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextReminderTime, pendingIntentTime);
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, nextReminderTime, pendingIntentTime);
                            }
                        } else {
                            // Same five-day steps and cap as the overdue branch: start + (count +
                            // 1) × 5 days, re-armed only while that moment lies ahead.
                            if (notificationCount <= 3){
                                long time = (long) (taskStartingDate + ((notificationCount + 1) * ((5 * (1000 * 60 * 60 * 24)))));
                                Intent alarmIntentTime = new Intent(context, NotificationBroadcastReceiver.class);
                                alarmIntentTime.putExtra("NotificationId", taskId);
                                alarmIntentTime.putExtra("NotificationCount", notificationCount + 1);
                                PendingIntent pendingIntentTime = PendingIntent.getBroadcast(context, taskId, alarmIntentTime, PendingIntent.FLAG_UPDATE_CURRENT);
                                if (alarmManager != null && currentTime < time){
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                    } else {
                                        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                    }
                                }
                            } else {
                                // Ends the chain once the count has gone past 3.
                                alarmManager.cancel(pendingIntent);
                            }
                        }
                    } else { // other notification preferences
                        // Non-HIGH preferences skip daily reminders here too and use only the
                        // capped five-day follow-ups.
                        if (notificationCount <= 3){
                            long time = (long) (taskStartingDate + ((notificationCount + 1) * ((5 * (1000 * 60 * 60 * 24)))));
                            Intent alarmIntentTime = new Intent(context, NotificationBroadcastReceiver.class);
                            alarmIntentTime.putExtra("NotificationId", taskId);
                            alarmIntentTime.putExtra("NotificationCount", notificationCount + 1);
                            PendingIntent pendingIntentTime = PendingIntent.getBroadcast(context, taskId, alarmIntentTime, PendingIntent.FLAG_UPDATE_CURRENT);
                            if (alarmManager != null && currentTime < time){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                } else {
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                                }
                            }
                        } else {
                            alarmManager.cancel(pendingIntent);
                        }
                    }
                }
            }
        } else {
            // Inactivity reminders carry no task id and are recognised by the IsInactive flag
            // alone. Their alarm, launch intent and notification all use the fixed code
            // 1999999998, so each new one replaces the previous.
            int isTaskInactive = intent.getIntExtra("IsInactive", 0);
            int inactiveNotificationCount = intent.getIntExtra("InactiveNotificationCount", 0);
            if (isTaskInactive == 1){
                Intent alarmIntent = new Intent(context, NotificationBroadcastReceiver.class);
                alarmIntent.putExtra("IsInactive", 1);
                alarmIntent.putExtra("InactiveNotificationCount", inactiveNotificationCount + 1);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1999999998, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                String title, message;
                // With completed tasks, the first two counts get slightly different encouragement
                // and count 2 onward asks for revision. With none, a general invitation is shown.
                if (taskDatabase.getCompletedTaskCount() > 0){
                    if (inactiveNotificationCount == 0) {
                        title = "Do not forget/ignore to memorize the Quran";
                        message = "<b>Al-hamdulillah!</b> Good going till now. Please do not ignore your Quran memorization process. Come and start memorizing the Quran now. <br><br>Whoever wants to reach a distant goal must take small steps. <b>Memorizing at least a single Aayah every day would make you a Quran-e-Hafiz in the future.</b>.";
                    } else if (inactiveNotificationCount == 1){
                        title = "Do not forget/ignore to memorize the Quran";
                        message = "<b>Al-hamdulillah!</b> Good going till now. Do not ignore your Quran memorization process. Come and start memorizing the Quran now. <br><br>One small change in your daily habits will bring big changes in the future. <b>Memorizing at least a single Aayah every day would make you a Quran-e-Hafiz in the future.</b>. ";
                    } else {
                        title = "Do not forget/erase memorized surah from your mind";
                        message = "<b>Al-hamdulillah!</b> Good going till now. Please do not forget/erase your memorized content from your mind. Come and revise the Quran by assigning revision tasks for your memorized surah. <br><br>Success doesn't come from what you do occasionally but what you do consistently. <b>Revising at least a single Aayah every day will boost your memorization process.</b>. ";
                    }
                } else {
                    title = "Ease and boost your Quran memorization process";
                    message = "Simply assign, schedule, manage and track your Quran memorization progress. Come and start memorizing the Quran now.";
                }
                // Creates an Intent for the Activity
                Intent i = new Intent(context, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                // Creates the PendingIntent
                PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 1999999998, i, PendingIntent.FLAG_UPDATE_CURRENT);
                // The title is set as plain text here, while the message goes through
                // Html.fromHtml so its bold and line-break tags render.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "QMSATTasks")
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setContentTitle(title)
                        .setContentText(Html.fromHtml(message))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
                        .setContentIntent(notificationPendingIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.notify(1999999998, builder.build());

                // Counts 0, 1 and 2 schedule another reminder ten days from now with the count
                // raised. A chain started at 0 therefore shows at most four notifications before
                // count 3 cancels.
                if (inactiveNotificationCount < 3){
                    // 864,000,000 ms fits in an int, so ten days is computed without overflow.
                    long time = System.currentTimeMillis() + (1000 * 60 * 60 * 24) * 10;
                    Intent alarmIntentTime = new Intent(context, NotificationBroadcastReceiver.class);
                    alarmIntentTime.putExtra("IsInactive", 1);
                    alarmIntentTime.putExtra("InactiveNotificationCount",  inactiveNotificationCount + 1);
                    PendingIntent pendingIntentTime = PendingIntent.getBroadcast(context, 1999999998, alarmIntentTime, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntentTime);
                    }
                } else {
                    // Matches by the fixed request code and this receiver, removing any pending
                    // inactivity alarm.
                    alarmManager.cancel(pendingIntent);
                }

            }
        }
    }
}
