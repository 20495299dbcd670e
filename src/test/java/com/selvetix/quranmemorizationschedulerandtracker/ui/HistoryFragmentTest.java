/*
 * Covers the history screen, which lists every task, completed ones included, and lets pending
 * tasks be edited or deleted. Tasks are added through addTask, which also schedules a reminder, so
 * edits and deletes can be checked against Robolectric's shadow AlarmManager. The edit helper
 * drives the whole edit dialog; the date picker and then the time picker must each be confirmed in
 * order before the form is saved. Assertions then read the Tasks, Aayah and Surahs tables
 * directly.
 */
package com.selvetix.quranmemorizationschedulerandtracker.ui;

import static com.selvetix.quranmemorizationschedulerandtracker.ui.DashboardFragmentTest.click;
import static com.selvetix.quranmemorizationschedulerandtracker.ui.DashboardFragmentTest.dialogTitled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetix.quranmemorizationschedulerandtracker.MainActivity;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SchedulerDatabase database = new SchedulerDatabase(context);
    /**
     * Shadow of the AlarmManager the app uses, kept so the test can inspect alarms after the app
     * schedules or cancels them.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private ListView list;

    private void open() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.navigation_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View history = activity.getFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
        list = history.findViewById(R.id.tasksList);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String value(String sql) {
        Cursor c = database.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /**
     * Adds a memorization task due at a fixed time in the future and schedules its reminder for
     * that same moment, so every task starts with a matching alarm.
     */
    private int addTask(int number, int start, int end, String category, String creator) {
        int taskId = database.addTask(number, start, end, category, "MEMORIZATION", creator, "2030-01-01 08:00:00");
        AppDialogs.scheduleNotification(taskId, "MEMORIZATION", AppDialogs.parseStoredDateTime("2030-01-01 08:00:00"), context);
        return taskId;
    }

    private String task(int taskId) {
        return value("SELECT TaskAayahStart || '-' || TaskAayahEnd || ' ' || TaskScheduledDate FROM Tasks WHERE TaskId = " + taskId);
    }

    private boolean hasAlarmAt(String date) {
        // Matches to the millisecond, so an alarm counts only if it is set for exactly the parsed
        // time.
        return alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.triggerAtTime == AppDialogs.parseStoredDateTime(date).getTime());
    }

    /**
     * Month 2 in updateDate is zero-based, meaning March, which the stored value shows as 03;
     * confirming the date opens the time picker, so getLatestDialog is read again after each
     * click.
     */
    private void edit(int position, String start, String end) {
        row(position).findViewById(R.id.scheduledTaskEditButton).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.startAayahInput)).setText(start);
        ((EditText) form.findViewById(R.id.endAayahInput)).setText(end);
        form.findViewById(R.id.scheduleDateText).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2031, 2, 15);
        click(datePicker, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(18, 45);
        click(timePicker, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.saveTaskButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAllTasksWithTheirCompletionOrSchedule() {
        int done = addTask(1, 1, 7, "SURAH", "USER");
        database.setTaskStatus(database.getTask(done), "COMPLETED");
        // One completed task by the user and one pending task by the bot.
        addTask(2, 1, 5, "SURAH", "BOT");
        open();

        // Both completed and pending tasks are listed, newest first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Surah 2 - Al-Baqara", ((TextView) row(0).findViewById(R.id.scheduledTaskSurahName)).getText().toString());
        assertEquals("Scheduled:\t01 Jan 2030 08:00 AM", ((TextView) row(0).findViewById(R.id.scheduledTaskUpdatedDate)).getText().toString());
        // The bot button is shown only on the row the bot created.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.scheduledTaskBotButton).getVisibility());
        assertEquals("Completed", ((TextView) row(1).findViewById(R.id.scheduledTaskStatus)).getText().toString());
        assertTrue(((TextView) row(1).findViewById(R.id.scheduledTaskUpdatedDate)).getText().toString().startsWith("Completed:"));
        // A completed row shows its completion time and hides the edit button.
        assertEquals(View.GONE, row(1).findViewById(R.id.scheduledTaskEditButton).getVisibility());
    }

    @Test
    public void editingAPendingTaskMovesItsRangeDateAndReminder() {
        int surahTask = addTask(1, 1, 7, "SURAH", "USER");
        int pageTask = addTask(2, 8, 12, "PAGE", "USER");
        open();

        // Row 1 is the surah task, because the page task was added later and is listed first.
        edit(1, "3", "5");
        assertEquals("3-5 2031-03-15 18:45:00", task(surahTask));
        // Narrowing 1-7 to 3-5 frees aayahs 1, 2, 6 and 7 and keeps 3-5 in progress.
        assertEquals("1,2,6,7", value("SELECT GROUP_CONCAT(AayahNumber) FROM Aayah WHERE AayahSurah = 1 AND AayahIsMemorized = 'NOT_MEMORIZED'"));
        assertEquals("3,4,5", value("SELECT GROUP_CONCAT(AayahNumber) FROM Aayah WHERE AayahSurah = 1 AND AayahIsMemorized = 'IN_PROGRESS'"));
        assertEquals("Scheduled:\t15 Mar 2031 06:45 PM", ((TextView) row(1).findViewById(R.id.scheduledTaskUpdatedDate)).getText().toString());
        // The reminder moves to the new time.
        assertTrue(hasAlarmAt("2031-03-15 18:45:00"));

        // Page 2 holds Al-Baqara 1-5, stored as aayah ids 8-12.
        edit(0, "2", "4");
        // In page mode the typed numbers are positions within the page: with ids 8-12, position 2
        // maps to 8 + 2 - 1 = 9 and position 4 maps to 8 + 4 - 1 = 11.
        assertEquals("9-11 2031-03-15 18:45:00", task(pageTask));
        assertEquals("IN_PROGRESS", value("SELECT GROUP_CONCAT(DISTINCT AayahIsMemorized) FROM Aayah WHERE AayahId BETWEEN 9 AND 11"));
        // Ids 8 and 12, now outside the range, are freed.
        assertEquals("NOT_MEMORIZED", value("SELECT GROUP_CONCAT(DISTINCT AayahIsMemorized) FROM Aayah WHERE AayahId IN (8, 12)"));
    }

    // Types into a field of the form the way a user does: focused first.
    private static void type(AlertDialog form, int id, String text) {
        TextView field = form.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    @Test
    public void editingAJuzTaskFollowsTheChosenSurahs() {
        // A juz task from 78:1 to 80:10, stored as global ids.
        int taskId = addTask(30, database.getAayahId(78, 1), database.getAayahId(80, 10), "JUZ", "USER");
        database.getWritableDatabase().execSQL("UPDATE Aayah SET AayahIsMemorized = 'MEMORIZED' WHERE AayahSurah = 80 AND AayahNumber >= 20");
        open();

        // Choosing the end surah keeps the typed start aayah: Abasa 20-42 is memorized.
        row(0).findViewById(R.id.scheduledTaskEditButton).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        type(form, R.id.startSurahInput, "80. Abasa (42 verses)");
        type(form, R.id.startAayahInput, "20");
        type(form, R.id.endSurahInput, "80. Abasa (42 verses)");
        assertEquals("Revision", ((TextView) form.findViewById(R.id.taskTypeText)).getText().toString());
        // Closed without saving, so the stored task is unchanged for the next edit.
        form.dismiss();

        // Moving the task to An-Naazi'aat frees An-Naba and Abasa 1-10; Abasa keeps its memorized aayahs.
        row(0).findViewById(R.id.scheduledTaskEditButton).performClick();
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        type(form, R.id.startSurahInput, "79. An-Naazi'aat (46 verses)");
        type(form, R.id.endSurahInput, "79. An-Naazi'aat (46 verses)");
        form.findViewById(R.id.saveTaskButton).performClick();
        // The stored range becomes the ids of 79:1 and 79:46.
        assertEquals(database.getAayahId(79, 1) + "-" + database.getAayahId(79, 46), value("SELECT TaskAayahStart || '-' || TaskAayahEnd FROM Tasks WHERE TaskId = " + taskId));
        // Surah states for 78 to 80 in order: An-Naba is fully freed, An-Naazi'aat is in progress,
        // and Abasa stays in progress because 20-42 are memorized while 1-19 are not.
        assertEquals("NOT_MEMORIZED,IN_PROGRESS,IN_PROGRESS", value("SELECT GROUP_CONCAT(SurahIsMemorized) FROM Surahs WHERE SurahNumber BETWEEN 78 AND 80"));
    }

    @Test
    public void deletingATaskCancelsItsReminderAndFreesItsAayahs() {
        addTask(1, 1, 7, "SURAH", "USER");
        // Confirms the alarm exists before the delete, so its absence afterwards shows that it was
        // cancelled.
        assertTrue(hasAlarmAt("2030-01-01 08:00:00"));
        open();
        row(0).findViewById(R.id.scheduledTaskDeleteButton).performClick();
        click(dialogTitled("Are you sure?"), DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, list.getAdapter().getCount());
        assertEquals("0", value("SELECT COUNT(*) FROM Tasks"));
        // All 7 aayahs of the deleted task go back to NOT_MEMORIZED.
        assertEquals("7", value("SELECT COUNT(*) FROM Aayah WHERE AayahSurah = 1 AND AayahIsMemorized = 'NOT_MEMORIZED'"));
        assertFalse(hasAlarmAt("2030-01-01 08:00:00"));
    }

    @Test
    public void deletingABotTaskBringsTheNext() {
        AppDialogs.putBooleanPref("BOT_ENABLED", true, context);
        AppDialogs.putStringPref("BOT_MODE", "SIZE", context);
        open();
        // In SIZE mode the bot's first pick is surah 108.
        assertEquals("108 BOT", value("SELECT TaskCategoryNumber || ' ' || TaskCreatedBy FROM Tasks"));

        row(0).findViewById(R.id.scheduledTaskDeleteButton).performClick();
        click(dialogTitled("Are you sure?"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        // After the delete the bot adds a replacement with id 2 for the same surah.
        assertEquals("2 108 BOT", value("SELECT TaskId || ' ' || TaskCategoryNumber || ' ' || TaskCreatedBy FROM Tasks"));
    }
}
