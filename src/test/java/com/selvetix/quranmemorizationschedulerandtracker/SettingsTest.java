/*
 * Drives the settings screen of MainActivity through its own views. open() switches to the
 * settings tab, row() clicks a row and finds the dialog it opened by its title, and save() presses
 * the positive button. Results are checked in several places: AppDialogs preferences, SQLite rows
 * counted through SchedulerDatabase, alarms in the shadow AlarmManager, and messages found by
 * walking the view tree. Drive backup, restore and delete each go through a sign-in result and a
 * confirm dialog, then run on settings.driveRepository's executor. confirm() waits on that
 * executor before any files under the app's files directory are checked. The main looper is idled
 * after each click because dialogs, fragment changes and messages are posted to it.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvetix.quranmemorizationschedulerandtracker.ui.SettingsFragment;

import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Setup and assertions go through this helper, and the tests expect it to see the rows that
     * the settings screen writes.
     */
    private final SchedulerDatabase database = new SchedulerDatabase(context);
    private MainActivity activity;
    private SettingsFragment settings;

    /**
     * Runs every task queued on the main looper. Posted clicks, dialog shows and fragment
     * transactions do not take effect until this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The settings fragment lives inside the nav host. It is therefore found through the nav host
     * fragment's child fragment manager, not the activity's own manager.
     */
    private void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        activity.findViewById(R.id.navigation_settings).performClick();
        idle();
        settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /**
     * ShadowDialog keeps dismissed dialogs in its list, so only a dialog that is still showing and
     * has this exact title counts. The first match wins, and if none is found the test fails with
     * the title in the message.
     */
    private AlertDialog row(int id, String title) {
        activity.findViewById(id).performClick();
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("No dialog " + title);
    }

    /**
     * Depth-first search for the first TextView whose text starts with the given prefix, returning
     * null if there is none. Matching on the prefix lets callers pass just the opening of a long
     * message or a radio label.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Searches only the activity window. Text inside a dialog, which has its own window, is not
     * found here.
     */
    private boolean shows(String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * getCheckedRadioButtonId is -1 when nothing is checked, so the group must already have a
     * selection.
     */
    private static String checked(AlertDialog dialog, RadioGroup group) {
        return ((RadioButton) dialog.findViewById(group.getCheckedRadioButtonId())).getText().toString();
    }

    private static RadioGroup quantities(AlertDialog dialog) {
        return dialog.findViewById(R.id.quantityWords);
    }

    private static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The default is -1, so an assertion of -1 means the key was never written or has been
     * removed.
     */
    private static int pref(String key) {
        return AppDialogs.getIntPref(key, -1, RuntimeEnvironment.getApplication());
    }

    private int addTask(int surah, int end) {
        // All tasks get the same fixed scheduled date, so no assertion depends on the current
        // time.
        return database.addTask(surah, 1, end, "SURAH", "MEMORIZATION", "USER", "2030-01-01 08:00:00");
    }

    private void memorize(int surah, int end) {
        // Completing a task is how these tests create memorized progress, which later tests count
        // in the Aayah and Surahs tables.
        database.setTaskStatus(database.getTask(addTask(surah, end)), "COMPLETED");
    }

    private long count(String table, String where) {
        // A null where counts every row in the table.
        return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), table, where);
    }

    private File[] driveFiles() {
        // Backups are .json files in a folder for each account. listFiles returns null when the
        // folder does not exist, and that is turned into an empty array so the lengths can be
        // asserted directly.
        File[] files = new File(context.getFilesDir(), "drive/reader@example.com").listFiles((dir, name) -> name.endsWith(".json"));
        return files == null ? new File[0] : files;
    }

    // Signs in with the account the sign-in result hands back, then confirms the Drive action.
    private void signInAndConfirm(String email) throws Exception {
        Intent signIn = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // A null email answers RESULT_OK without an account extra, which the screen reports as a
        // failed sign-in. No confirm dialog is pressed in that case.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, email == null ? new Intent() : new Intent().putExtra("googleSignInAccount", email));
        idle();
        if (email != null) confirm();
    }

    // Restore through the confirm dialog's "Change email", signed in as the given account.
    private void restoreWithChangedEmail(String email) throws Exception {
        // The neutral button starts a fresh sign-in, so the restore can use a different account
        // from the one that made the backup.
        row(R.id.restoreContainer, "Restore").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        signInAndConfirm(email);
    }

    private void confirm() throws Exception {
        // The confirm dialog is the most recent one shown, so no title is needed to find it.
        save((AlertDialog) ShadowDialog.getLatestDialog());
        // A countdown is queued on the Drive executor behind the confirmed job, and the test waits
        // up to 20 seconds for it. This relies on the executor running its tasks in order. The
        // idle that follows runs whatever the job posted back to the main thread.
        CountDownLatch done = new CountDownLatch(1);
        settings.driveRepository.executor.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        idle();
    }

    private boolean alarmFor(int taskId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("NotificationId", 0) == taskId) return true;
        }
        return false;
    }

    @Test
    public void notificationFrequencyIsStoredAndRemindersRescheduled() {
        // Starting with OFF ensures the task has no alarm, so any alarm that appears later comes
        // from the change to the frequency.
        AppDialogs.putStringPref("NOTIFICATIONS_PREFERENCES", "OFF", context);
        int taskId = addTask(1, 7);
        open();
        assertFalse(alarmFor(taskId));

        AlertDialog dialog = row(R.id.notificationContainer, "Select notifications frequency");
        // The radio group is found by its position as the second child of the dialog's view.
        RadioGroup group = (RadioGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        assertEquals("Off", checked(dialog, group));
        find(group, "High").performClick();
        save(dialog);
        assertEquals("HIGH", AppDialogs.getStringPref("NOTIFICATIONS_PREFERENCES", "", context));
        assertTrue(alarmFor(taskId));
    }

    @Test
    public void progressModeShowsAndStoresTheMode() {
        // Stored as HIZB, the dialog opens with the second mode button and the third juz button
        // checked, as asserted below.
        AppDialogs.putStringPref("PROGRESS_MODE", "HIZB", context);
        open();
        AlertDialog dialog = row(R.id.progressModeContainer, "Change your memorization progress mode");
        assertTrue(((RadioButton) dialog.findViewById(R.id.progressMode_button_2)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.juzMode_button_3)).isChecked());
        dialog.findViewById(R.id.juzMode_button_4).performClick();
        save(dialog);
        assertEquals("JUZ", AppDialogs.getStringPref("PROGRESS_MODE", "", context));

        dialog = row(R.id.progressModeContainer, "Change your memorization progress mode");
        dialog.findViewById(R.id.progressMode_button_1).performClick();
        save(dialog);
        assertEquals("SURAH", AppDialogs.getStringPref("PROGRESS_MODE", "", context));
    }

    /**
     * The mode is stored before the dialog opens because the dialog builds its contents from the
     * current mode.
     */
    private AlertDialog rangeDialog(String mode) {
        AppDialogs.putStringPref("PROGRESS_MODE", mode, context);
        return row(R.id.aayahCountContainer, "Aayah range to be suggested for memorization");
    }

    @Test
    public void rangeSizeIsStoredPerMode() {
        // RUB_QUANTITY 200 together with a RUB word count of 45 makes the dialog open on 'Custom
        // words' showing 45, as asserted below.
        AppDialogs.putIntPref("SURAH_WORD_COUNT", 40, context);
        AppDialogs.putIntPref("RUB_QUANTITY", 200, context);
        AppDialogs.putIntPref("RUB_WORD_COUNT", 45, context);
        open();
        EditText input;

        AlertDialog dialog = rangeDialog("SURAH");
        input = dialog.findViewById(R.id.wordCountInput);
        assertEquals("40", input.getText().toString());
        input.setText("55");
        save(dialog);
        assertEquals(55, pref("SURAH_WORD_COUNT"));

        dialog = rangeDialog("SURAH");
        ((EditText) dialog.findViewById(R.id.wordCountInput)).setText("");
        save(dialog);
        assertTrue(shows("Unable to update data"));
        assertEquals(55, pref("SURAH_WORD_COUNT"));

        dialog = rangeDialog("PAGE");
        // With no PAGE_QUANTITY stored, 100% is preselected.
        assertEquals("100%", checked(dialog, quantities(dialog)));
        find(quantities(dialog), "50%").performClick();
        save(dialog);
        assertEquals(50, pref("PAGE_QUANTITY"));

        dialog = rangeDialog("RUB");
        assertEquals("Custom words", checked(dialog, quantities(dialog)));
        assertEquals("45", ((EditText) dialog.findViewById(R.id.wordCountInput)).getText().toString());
        find(quantities(dialog), "25%").performClick();
        save(dialog);
        assertEquals(25, pref("RUB_QUANTITY"));

        dialog = rangeDialog("HIZB");
        // For HIZB, choosing 'Custom pages' stores 300 as the quantity and stores the entered 9 as
        // HIZB_PAGE_COUNT.
        find(quantities(dialog), "Custom pages").performClick();
        ((EditText) dialog.findViewById(R.id.wordCountInput)).setText("9");
        save(dialog);
        assertEquals(300, pref("HIZB_QUANTITY"));
        assertEquals(9, pref("HIZB_PAGE_COUNT"));

        dialog = rangeDialog("JUZ");
        find(quantities(dialog), "Custom words").performClick();
        ((EditText) dialog.findViewById(R.id.wordCountInput)).setText("0");
        save(dialog);
        assertEquals(-1, pref("JUZ_QUANTITY"));
        dialog = rangeDialog("JUZ");
        find(quantities(dialog), "75%").performClick();
        save(dialog);
        assertEquals(75, pref("JUZ_QUANTITY"));
    }

    @Test
    public void scheduleOffsetIsStored() {
        AppDialogs.putIntPref("SCHEDULE_DATE_DAYS", 3, context);
        AppDialogs.putIntPref("SCHEDULE_DATE_HOURS", 5, context);
        open();
        AlertDialog dialog = row(R.id.scheduleDateContainer, "Time to be added for scheduled date while assigning a task");
        NumberPicker days = dialog.findViewById(R.id.daysPicker), hours = dialog.findViewById(R.id.hoursPicker);
        assertEquals(3, days.getValue());
        assertEquals(5, hours.getValue());
        // Zero days with 12 hours is accepted and stored exactly as entered.
        days.setValue(0);
        hours.setValue(12);
        save(dialog);
        assertEquals(0, pref("SCHEDULE_DATE_DAYS"));
        assertEquals(12, pref("SCHEDULE_DATE_HOURS"));
    }

    @Test
    public void autoRevisionIsToggled() {
        open();
        AlertDialog dialog = row(R.id.autoRevisionContainer, "Auto-add revision");
        CompoundButton box = dialog.findViewById(R.id.checkbox);
        // With no preference stored, the checkbox starts checked.
        assertTrue(box.isChecked());
        box.performClick();
        save(dialog);
        assertFalse(AppDialogs.getBooleanPref("AUTO_REVISION_ENABLED", true, context));
        // Reopening the row shows the saved value, so the dialog reads the preference each time it
        // opens.
        assertFalse(((CompoundButton) row(R.id.autoRevisionContainer, "Auto-add revision").findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void botSettingsAreStored() {
        open();
        AlertDialog dialog = row(R.id.aiContainer, "Task bot");
        CompoundButton enable = dialog.findViewById(R.id.enableSwitch);
        // The bot starts disabled, and its type choices stay disabled until the switch is turned
        // on.
        assertFalse(enable.isChecked());
        assertFalse(dialog.findViewById(R.id.juzType).isEnabled());
        enable.performClick();
        dialog.findViewById(R.id.juzType).performClick();
        // Choosing the JUZ type shows the quantity group with 100% preselected.
        assertEquals(View.VISIBLE, quantities(dialog).getVisibility());
        assertEquals("100%", checked(dialog, quantities(dialog)));
        dialog.findViewById(R.id.hizbCategory).performClick();
        dialog.findViewById(R.id.randomJuzMode).performClick();
        find(quantities(dialog), "75%").performClick();
        // Saving an enabled bot at once creates one BOT memorization task in the chosen category
        // and shows its message.
        save(dialog);

        assertTrue(AppDialogs.getBooleanPref("BOT_ENABLED", false, context));
        assertEquals("JUZ", AppDialogs.getStringPref("BOT_TYPE", "", context));
        assertEquals("RANDOM", AppDialogs.getStringPref("BOT_MODE", "", context));
        assertEquals("HIZB", AppDialogs.getStringPref("BOT_CATEGORY", "", context));
        // The quantity goes to the key of the chosen category, HIZB, not to the key of the JUZ
        // type.
        assertEquals(75, pref("HIZB_QUANTITY"));
        assertEquals(1, count("Tasks", "TaskCreatedBy = 'BOT' AND TaskCategory = 'HIZB' AND TaskMode = 'MEMORIZATION'"));
        assertTrue(shows("Taskizy has assigned you a new memorization task."));

        dialog = row(R.id.aiContainer, "Task bot");
        assertTrue(((CompoundButton) dialog.findViewById(R.id.hizbCategory)).isChecked());
        assertEquals("75%", checked(dialog, quantities(dialog)));
        dialog.findViewById(R.id.surahType).performClick();
        // For the surah type in SIZE mode, surahCategory_2 is stored as LARGE, and the entered
        // count is written to SURAH_WORD_COUNT.
        dialog.findViewById(R.id.sizeMode).performClick();
        dialog.findViewById(R.id.surahCategory_2).performClick();
        ((EditText) dialog.findViewById(R.id.wordCountInput)).setText("60");
        save(dialog);
        assertEquals("SIZE", AppDialogs.getStringPref("BOT_MODE", "", context));
        assertEquals("LARGE", AppDialogs.getStringPref("BOT_CATEGORY", "", context));
        assertEquals(60, pref("SURAH_WORD_COUNT"));
    }

    @Test
    public void resetProgressClearsProgressAndTasks() {
        memorize(112, 4);
        addTask(1, 7);
        open();
        // The reset dialog is saved with its default choice left untouched.
        save(row(R.id.progressResetContainer, "Reset your progress"));
        assertEquals(0, count("Tasks", null));
        assertEquals(0, count("Aayah", "AayahIsMemorized <> 'NOT_MEMORIZED'"));
        assertEquals(0, count("Surahs", "SurahIsMemorized <> 'NOT_MEMORIZED'"));
    }

    @Test
    public void deleteTasksRemovesTheChosenSet() {
        memorize(112, 4);
        addTask(1, 7);
        open();
        // The default choice of the delete dialog removes unfinished tasks and keeps the completed
        // one.
        save(row(R.id.deleteTasksContainer, "Delete tasks"));
        assertEquals(0, count("Tasks", "TaskStatus <> 'COMPLETED'"));
        assertEquals(1, count("Tasks", null));

        addTask(1, 7);
        AlertDialog dialog = row(R.id.deleteTasksContainer, "Delete tasks");
        // 'Completed tasks' removes only finished tasks, so the new NOT_STARTED task remains.
        find(shadowOf(dialog).getView(), "Completed tasks").performClick();
        save(dialog);
        assertEquals(1, count("Tasks", "TaskStatus = 'NOT_STARTED'"));
        assertEquals(1, count("Tasks", null));

        dialog = row(R.id.deleteTasksContainer, "Delete tasks");
        find(shadowOf(dialog).getView(), "All tasks").performClick();
        save(dialog);
        assertEquals(0, count("Tasks", null));
    }

    @Test
    public void backupStoresTheFileOnce() throws Exception {
        memorize(112, 4);
        open();
        activity.findViewById(R.id.backupContainer).performClick();
        // With no account signed in, clicking the backup row first asks for sign-in through a
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please sign in by your email"));
        signInAndConfirm("reader@example.com");

        assertEquals(1, driveFiles().length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(driveFiles()[0].toPath())).contains("qmsat_backup.json"));
        assertFalse(AppDialogs.getStringPref("LAST_BACKUP_TIME", "", context).isEmpty());
        assertTrue(shows("Your memorization progress successfully backed up to your Google Drive linked with this email ID reader@example.com."));

        // Backing up again with unchanged data is refused with 'Data already backed up.'.
        activity.findViewById(R.id.backupContainer).performClick();
        assertTrue(shows("Data already backed up."));
    }

    @Test
    public void restoreBringsBackClearedProgress() throws Exception {
        memorize(112, 4);
        open();
        activity.findViewById(R.id.backupContainer).performClick();
        signInAndConfirm("reader@example.com");
        // Progress is reset after the backup so the restore below has something to bring back.
        save(row(R.id.progressResetContainer, "Reset your progress"));
        assertEquals(0, count("Aayah", "AayahIsMemorized = 'MEMORIZED'"));

        // Another account's Drive does not hold this backup
        restoreWithChangedEmail("other@example.com");
        assertTrue(shows("No data is available on your Google Drive. Restore unsuccessful."));
        assertEquals(0, count("Aayah", "AayahIsMemorized = 'MEMORIZED'"));

        // Restoring with the account that made the backup brings back surah 112 and its four
        // memorized aayahs.
        restoreWithChangedEmail("reader@example.com");
        assertEquals("MEMORIZED", database.getSurahProgress(112).memorizationStatus);
        assertEquals(4, count("Aayah", "AayahIsMemorized = 'MEMORIZED'"));
        assertTrue(shows("Your memorization progress successfully restored"));
    }

    @Test
    public void deleteRemovesTheBackup() throws Exception {
        memorize(112, 4);
        open();
        activity.findViewById(R.id.backupContainer).performClick();
        signInAndConfirm("reader@example.com");
        assertEquals(1, driveFiles().length);

        // The account from the earlier sign-in is reused, so this row opens the confirm dialog
        // directly.
        row(R.id.deleteContainer, "Delete");
        confirm();
        assertEquals(0, driveFiles().length);
        // After a delete, LAST_BACKUP_TIME is set to "0" rather than to an empty string.
        assertEquals("0", AppDialogs.getStringPref("LAST_BACKUP_TIME", "", context));
        assertTrue(shows("Your memorization progress deleted successfully."));

        row(R.id.restoreContainer, "Restore");
        confirm();
        assertTrue(shows("No data is available on your Google Drive. Restore unsuccessful."));
    }

    @Test
    public void offlineNoDataAndFailedSignInMessages() throws Exception {
        open();
        activity.findViewById(R.id.deleteContainer).performClick();
        signInAndConfirm(null);
        assertTrue(shows("Sign in failed. Please try again."));
        assertFalse(settings.loaderDialog.isShowing());

        // Removing every Surahs row leaves nothing to back up, so no file is written.
        database.getWritableDatabase().delete("Surahs", null, null);
        activity.findViewById(R.id.backupContainer).performClick();
        signInAndConfirm("reader@example.com");
        assertEquals("No data is available to back up.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, driveFiles().length);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each Drive row shows a message instead of starting its job.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.backupContainer, R.id.restoreContainer, R.id.deleteContainer}) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The test expects the message view to be added to the content frame after its
            // existing children, so the child at the old count is the new message.
            int bars = content.getChildCount();
            activity.findViewById(id).performClick();
            assertEquals("Please connect to the internet.", ((TextView) content.getChildAt(bars)).getText().toString());
        }
    }

    @Test
    public void rowsOfOtherJobsStartThem() {
        open();
        activity.findViewById(R.id.shareContainer).performClick();
        // Share wraps its ACTION_SEND in a chooser, so the action is read from the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        activity.findViewById(R.id.rateContainer).performClick();
        // The rate row opens the store page for this app's package.
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.progressEditContainer).performClick();
        assertEquals(ProgressEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The title of the about dialog is the app name taken from resources.
        assertNotNull(row(R.id.aboutContainer, context.getString(R.string.app_name)));
        assertNotNull(row(R.id.supportUsContainer, "Support us"));
    }
}
