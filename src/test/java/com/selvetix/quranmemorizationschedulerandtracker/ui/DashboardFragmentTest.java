/*
 * Exercises the dashboard, the activity's opening screen, which lists active tasks and lets each
 * row's button move a task from not started to in progress to completed. Tests seed tasks and
 * preferences, open the activity, and idle the main looper so that queued loading and dialogs run
 * before anything is checked. Rows are built on demand from the adapter, so each row() call
 * reflects the current data. The static dialog helpers are also used by HistoryFragmentTest.
 */
package com.selvetix.quranmemorizationschedulerandtracker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SchedulerDatabase database = new SchedulerDatabase(context);
    private MainActivity activity;
    private ListView list;

    private void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the work posted to the main thread during startup before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View dashboard = activity.getFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
        list = dashboard.findViewById(R.id.tasksList);
    }

    private View row(int position) {
        // Asks the adapter for a new row view instead of reading a laid-out child, so the row
        // always shows the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first open AlertDialog whose title contains the text, or null; the shown-dialog
     * list can still hold dialogs that have closed, which isShowing skips.
     */
    public static AlertDialog dialogTitled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).contains(title)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    public static String message(AlertDialog dialog) {
        // Assumes the dialog's view is a single TextView; any other view would fail the cast.
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    private String value(String sql) {
        Cursor c = database.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets work posted by the handler, such as list refreshes or
        // follow-up dialogs, finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The row's button, then the confirmation's positive button.
    private void press(int position) {
        row(position).findViewById(R.id.scheduledTaskButton).performClick();
        // Confirms only the latest dialog, so the button is expected to open exactly one
        // confirmation.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listsActiveTasksNewestFirstAndPagesOnScroll() {
        for (int surah = 1; surah <= 27; surah++) {
            // Days cycle from 1 to 9; surah 26 gets day 26 % 9 + 1 = 9, the latest, and is
            // expected first.
            database.addTask(surah, 1, 1, "SURAH", "MEMORIZATION", "USER", "2030-01-0" + (surah % 9 + 1) + " 08:30:00");
        }
        // Completing one task leaves 26 active tasks, one more than the first page holds.
        database.setTaskStatus(database.getTask(27), "COMPLETED");
        open();

        // Only the first 25 are loaded.
        assertEquals(25, list.getAdapter().getCount());
        View first = row(0);
        assertEquals("Surah 26 - Ash-Shu'araa", text(first, R.id.scheduledTaskSurahName));
        assertEquals("Aayah: 1 - 1", ((TextView) ((ViewGroup) first.findViewById(R.id.scheduledTaskAayahRange)).getChildAt(0)).getText().toString());
        assertEquals("09 Jan 2030 08:30 AM", text(first, R.id.scheduledTaskTimeRemaining));
        assertEquals("Not started", text(first, R.id.scheduledTaskStatus));
        assertEquals("Memorization", text(first, R.id.scheduledTaskMode));
        assertEquals("Start", text(first, R.id.scheduledTaskButton));

        // A scroll whose last visible row (20 + 5 = 25) reaches the total of 25 loads the next
        // page, which holds the one remaining task.
        shadowOf(list).getOnScrollListener().onScroll(list, 20, 5, 25);
        assertEquals(26, list.getAdapter().getCount());
    }

    @Test
    public void startThenCompleteMarksTheAayahsAndAddsTheRevision() {
        int taskId = database.addTask(1, 1, 7, "SURAH", "MEMORIZATION", "USER", "2030-01-01 08:00:00");
        // A stored count of 9 makes this completion the 10th.
        AppDialogs.putLongPref("TASKS_COMPLETED", 9L, context);
        open();

        press(0);
        // The first press moves the task from NOT_STARTED to IN_PROGRESS.
        assertEquals("IN_PROGRESS", value("SELECT TaskStatus FROM Tasks WHERE TaskId = " + taskId));
        assertEquals("Complete", text(row(0), R.id.scheduledTaskButton));

        press(0);
        // The second press completes it, marks all 7 aayahs memorized and adds a system-created
        // revision over the same range.
        assertEquals("COMPLETED", value("SELECT TaskStatus FROM Tasks WHERE TaskId = " + taskId));
        assertEquals("7", value("SELECT COUNT(*) FROM Aayah WHERE AayahSurah = 1 AND AayahIsMemorized = 'MEMORIZED'"));
        assertEquals("1 1-7 REVISION SYSTEM", value("SELECT TaskCategoryNumber || ' ' || TaskAayahStart || '-' || TaskAayahEnd || ' ' || TaskMode || ' ' || TaskCreatedBy FROM Tasks WHERE TaskId <> " + taskId));
        Date due = AppDialogs.parseStoredDateTime(value("SELECT TaskScheduledDate FROM Tasks WHERE TaskMode = 'REVISION'"));
        // The revision is due about one day later, within one minute.
        assertTrue(Math.abs(due.getTime() - new Date().getTime() - 24 * 3600 * 1000L) < 60 * 1000L);
        // The completed task leaves the list and the revision takes its place, so the count stays
        // at 1.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Revision", text(row(0), R.id.scheduledTaskMode));

        // The 10th completion asks for a rating; its box stops the prompt.
        AlertDialog rate = dialogTitled("Rate the app");
        ((CheckBox) rate.findViewById(R.id.checkbox)).setChecked(true);
        click(rate, DialogInterface.BUTTON_NEGATIVE);
        // Pressing the negative button with the box checked still stores the do-not-show
        // preference.
        assertTrue(AppDialogs.getBooleanPref("RATE_PROMPT_DO_NOT_SHOW", false, context));
    }

    @Test
    public void notesTypedOnATaskAreStored() {
        int taskId = database.addTask(2, 1, 5, "SURAH", "MEMORIZATION", "USER", "2030-01-01 08:00:00");
        open();
        row(0).findViewById(R.id.scheduledTaskNotes).performClick();
        ((EditText) dialogTitled("Task notes").findViewById(R.id.notesInput)).setText("Listen to it twice");
        // No save is pressed; changing the text alone is expected to reach TaskNotes.
        assertEquals("Listen to it twice", value("SELECT TaskNotes FROM Tasks WHERE TaskId = " + taskId));
    }

    @Test
    public void rangesSajdahAndBenefitsDialogsShowTheirContent() {
        // Rows are shown newest first, so row 0 is the surah 18 task, row 1 is surah 96 and row 2
        // is the juz.
        database.addTask(30, database.getAayahId(78, 1), 6236, "JUZ", "MEMORIZATION", "USER", "2030-01-01 08:00:00");
        database.addTask(96, 1, 19, "SURAH", "MEMORIZATION", "USER", "2030-01-01 08:00:00");
        database.addTask(18, 1, 10, "SURAH", "MEMORIZATION", "USER", "2030-01-01 08:00:00");
        open();

        row(2).findViewById(R.id.scheduledTaskSurahList).performClick();
        String ranges = message(dialogTitled("Assigned surahs"));
        // The ranges dialog lists each surah of the juz with its count, from An-Naba 1-40 through
        // An-Naas 1-6.
        assertTrue(ranges.startsWith("78. An-Naba Aayah: 1 - 40 (40)") && ranges.endsWith("114. An-Naas Aayah: 1 - 6 (6)"));

        // The sajdah button is hidden for 18:1-10 and shown for 96:1-19, whose sajdah aayah is 19.
        assertEquals(View.GONE, row(0).findViewById(R.id.scheduledTaskSajdah).getVisibility());
        row(1).findViewById(R.id.scheduledTaskSajdah).performClick();
        assertEquals("96. Al-Alaq Aayah: 19", message(dialogTitled("Sajdah aayahs")));

        // The surah info button is hidden for surah 96 and shown for surah 18.
        assertEquals(View.GONE, row(1).findViewById(R.id.scheduledTaskSurahInfo).getVisibility());
        row(0).findViewById(R.id.scheduledTaskSurahInfo).performClick();
        AlertDialog benefits = dialogTitled("Al-Kahf");
        assertTrue(message(benefits).contains("people of the cave"));
        click(benefits, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button starts an activity showing the surah; the test checks the data of the
        // intent it starts.
        assertEquals("https://quran.com/18", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void botFillsAnEmptyDashboardAndBringsTheNextTask() {
        AppDialogs.putBooleanPref("BOT_ENABLED", true, context);
        // With the bot on and a surah size of 10 words, opening an empty dashboard is expected to
        // make the bot create a task.
        AppDialogs.putIntPref("SURAH_WORD_COUNT", 10, context);
        open();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.scheduledTaskByBot).getVisibility());
        assertEquals("1 1-3 MEMORIZATION", value("SELECT TaskCategoryNumber || ' ' || TaskAayahStart || '-' || TaskAayahEnd || ' ' || TaskMode FROM Tasks WHERE TaskCreatedBy = 'BOT'"));

        press(0);
        // Two presses start the bot's task and then complete it.
        press(0);
        // The auto-revision and the bot's next memorization task, which continues the surah.
        assertEquals(2, list.getAdapter().getCount());
        // The newest bot task continues at 4-6, right after the completed 1-3.
        assertEquals("1 4-6 NOT_STARTED", value("SELECT TaskCategoryNumber || ' ' || TaskAayahStart || '-' || TaskAayahEnd || ' ' || TaskStatus FROM Tasks WHERE TaskCreatedBy = 'BOT' ORDER BY TaskId DESC"));
        assertEquals("Surah 1 - Al-Faatiha", text(row(0), R.id.scheduledTaskSurahName));
    }

    @Test
    public void assignPopupAddsTheTaskToTheList() {
        open();
        assertEquals(0, list.getAdapter().getCount());
        // The floating button opens the assign form in a dialog; after a save, the popup closes
        // and the list is expected to refresh in place.
        activity.findViewById(R.id.floatingAssignButton).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.surahInput)).setText("Al-Faatiha");
        popup.findViewById(R.id.saveTaskButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(popup.isShowing());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Surah 1 - Al-Faatiha", text(row(0), R.id.scheduledTaskSurahName));
    }
}
