/*
 * Drives the assign screen of the real main activity under Robolectric, filling its inputs as a
 * user would and checking both what the form proposes and what ends up in the Tasks and Aayah
 * tables. Each test first stores the progress-mode preference and seeds rows through a
 * SchedulerDatabase on the same application context, and only then calls open, because the
 * fragment reads that state when its view is built. The small helpers read a field or run a
 * single-value query. The last test skips the form and calls the range computation directly,
 * changing quantity preferences between calls.
 */
package com.selvetix.quranmemorizationschedulerandtracker.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AssignFragmentTest {
    /**
     * Shared with the activity, so preferences and rows written through it are what the screens
     * read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened on the app's own context, so rows seeded or queried here are the same rows the form
     * writes.
     */
    private final SchedulerDatabase database = new SchedulerDatabase(context);
    /**
     * Root view of the assign fragment; every open call replaces it, so the helpers always act on
     * the most recently opened form.
     */
    private View form;

    /**
     * The mode has to be stored before setupActivity, because the fragment is built during that
     * call.
     */
    private void open(String mode) {
        AppDialogs.putStringPref("PROGRESS_MODE", mode, context);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.navigation_assign).performClick();
        // The nav host is itself a fragment, so the screen that is shown is looked up in its child
        // fragment manager under the same id.
        form = activity.getFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
    }

    // Types into a field the way a user does: focused first.
    private void type(int id, String text) {
        EditText field = form.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private void save() {
        form.findViewById(R.id.saveTaskButton).performClick();
    }

    /**
     * Reads the first column of the first row as an int; the result of moveToFirst is ignored, so
     * the query must return a row.
     */
    private int number(String sql) {
        Cursor c = database.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private String task() {
        // Reads only the first row, so callers must keep at most one task in the table or accept
        // the oldest one returned.
        Cursor c = database.getReadableDatabase().rawQuery("SELECT TaskCategoryNumber, TaskAayahStart, TaskAayahEnd, TaskCategory, TaskStatus, TaskMode, TaskCreatedBy FROM Tasks", null);
        c.moveToFirst();
        // Flattens the row into "number start-end category status mode creator", the shape the
        // assertions below compare against.
        String row = c.getInt(0) + " " + c.getInt(1) + "-" + c.getInt(2) + " " + c.getString(3) + " " + c.getString(4) + " " + c.getString(5) + " " + c.getString(6);
        c.close();
        return row;
    }

    @Test
    public void surahNameProposesTheNextWordsAndSavingStoresTheTask() {
        SQLiteDatabase db = database.getWritableDatabase();
        // Marks Al-Baqara 1-5 as memorized and scheduled, so the form has to propose continuing
        // from aayah 6.
        db.execSQL("UPDATE Aayah SET AayahIsMemorized = 'MEMORIZED' WHERE AayahSurah = 2 AND AayahNumber <= 5");
        db.execSQL("UPDATE Surahs SET SurahLastAayahMemorized = 5, SurahLastAayahScheduled = 5 WHERE SurahNumber = 2");
        open("SURAH");

        ((AutoCompleteTextView) form.findViewById(R.id.surahInput)).setText("Al-Baqara");

        // The start is one past the 5 stored above.
        assertEquals("6", text(R.id.startAayahInput));
        // The end depends on the word counts stored in Aayah, so the test reads it back and checks
        // it against those counts instead of hard-coding it.
        int end = Integer.parseInt(text(R.id.endAayahInput));
        String words = "SELECT SUM(AayahWordCount) FROM Aayah WHERE AayahSurah = 2 AND AayahNumber BETWEEN 6 AND ";
        // About SURAH_WORD_COUNT (30) words: within 10% above, and one aayah more would reach it.
        assertTrue(number(words + end) <= 33 && number(words + (end + 1)) >= 30);
        assertEquals("Memorization", text(R.id.taskTypeText));

        save();

        // For a surah task the category number is the surah and the ends are aayah numbers within
        // it; a new task is NOT_STARTED and is created by USER.
        assertEquals("2 6-" + end + " SURAH NOT_STARTED MEMORIZATION USER", task());
        // Every aayah from 6 to the end is marked IN_PROGRESS: an end of 10 gives 10 - 5 = 5 rows.
        assertEquals(end - 5, number("SELECT COUNT(*) FROM Aayah WHERE AayahSurah = 2 AND AayahIsMemorized = 'IN_PROGRESS'"));
        Cursor c = database.getReadableDatabase().rawQuery("SELECT TaskScheduledDate FROM Tasks", null);
        c.moveToFirst();
        long scheduled = AppDialogs.parseStoredDateTime(c.getString(0)).getTime();
        c.close();
        // The task is due one day after saving; the one-minute tolerance absorbs the time spent
        // between the save and this check.
        assertTrue(Math.abs(scheduled - new Date().getTime() - 24 * 3600 * 1000L) < 60 * 1000L);
        // The reminder is set for the scheduled time.
        assertEquals(scheduled / 1000, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime / 1000);
        // A successful save clears the surah input.
        assertEquals("", text(R.id.surahInput));
    }

    @Test
    public void surahFormGivesItsMessagesAndStoresNothing() {
        open("SURAH");
        ((AutoCompleteTextView) form.findViewById(R.id.surahInput)).setText("Al-Fatiha");
        // "Al-Fatiha" does not match the list entry "Al-Faatiha", so no surah is chosen and the
        // aayah fields stay disabled.
        assertFalse(form.findViewById(R.id.startAayahInput).isEnabled());
        save();
        assertEquals("Please select a Surah from the list.", ShadowToast.getTextOfLatestToast());

        ((AutoCompleteTextView) form.findViewById(R.id.surahInput)).setText("Al-Faatiha");
        // The proposal is kept so the test can show that a rejected value leaves it unchanged.
        String proposed = text(R.id.startAayahInput);
        type(R.id.startAayahInput, "8");
        // 8 is more than the surah's 7 aayahs, so a toast names the limit and the field goes back
        // to the proposal.
        assertEquals("Start Aayah should not exceed 7 (total Aayah count)", ShadowToast.getTextOfLatestToast());
        assertEquals(proposed, text(R.id.startAayahInput));
        type(R.id.startAayahInput, "0");
        // Zero is cleared from the field rather than kept, and saving with an empty start gives
        // the greater-than-zero message.
        assertEquals("", text(R.id.startAayahInput));
        save();
        assertEquals("Start Aayah should be greater than 0", ShadowToast.getTextOfLatestToast());
        type(R.id.startAayahInput, "5");
        type(R.id.endAayahInput, "3");
        // An end below the start is flagged as an error on the field itself, and saving repeats
        // the same text as a toast.
        assertEquals("End Aayah should not be lesser than 5 (Start Aayah)", ((EditText) form.findViewById(R.id.endAayahInput)).getError().toString());
        save();
        assertEquals("End Aayah should not be lesser than 5 (Start Aayah)", ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts wrote a task.
        assertEquals(0, number("SELECT COUNT(*) FROM Tasks"));

        // A memorization task for all 7 aayahs of surah 1 already exists, so choosing that surah
        // again is refused.
        database.addTask(1, 1, 7, "SURAH", "MEMORIZATION", "USER", AppDialogs.formatStoredDateTime(new Date()));
        open("SURAH");
        ((AutoCompleteTextView) form.findViewById(R.id.surahInput)).setText("Al-Faatiha");
        assertEquals("You have already assigned a memorization task for this Surah Al-Faatiha.", ShadowToast.getTextOfLatestToast());
        // The refusal leaves no proposal, so the save adds nothing and the count stays at the one
        // seeded task.
        assertEquals("", text(R.id.startAayahInput));
        save();
        assertEquals(1, number("SELECT COUNT(*) FROM Tasks"));
    }

    @Test
    public void juzProposesItsRangeAndSavingStoresAayahIds() {
        open("JUZ");
        ((AutoCompleteTextView) form.findViewById(R.id.juzInput)).setText("Juz 30");

        // Choosing a juz fills in its first and last surah with their verse counts, and proposes
        // aayah 1 of the first through the last aayah of the last.
        assertEquals("78. An-Naba (40 verses)", text(R.id.startSurahInput));
        assertEquals("114. An-Naas (6 verses)", text(R.id.endSurahInput));
        assertEquals("1", text(R.id.startAayahInput));
        assertEquals("6", text(R.id.endAayahInput));
        save();

        // Unlike surah tasks, juz tasks store global aayah ids: the start is the id of 78:1.
        assertEquals("30 " + database.getAayahId(78, 1) + "-6236 JUZ NOT_STARTED MEMORIZATION USER", task());
        // Checks that the whole juz is IN_PROGRESS by counting the aayahs that are not.
        assertEquals(0, number("SELECT COUNT(*) FROM Aayah WHERE AayahJuzNumber = 30 AND AayahIsMemorized <> 'IN_PROGRESS'"));
        ((AutoCompleteTextView) form.findViewById(R.id.juzInput)).setText("Juz 30");
        // Choosing the same juz again is refused with the message shared by page, rub, hizb and
        // juz.
        assertEquals("You have already assigned a memorization task for this Page/Rub/Hizb/Juz.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hizbRubAndPageFormsStoreTheChosenUnit() {
        // Each case gives the mode, the Aayah column that holds that unit's number, and the juz to
        // pick it from.
        String[][] cases = {{"HIZB", "AayahHizbNumber", "1"}, {"RUB", "AayahRubNumber", "2"}, {"PAGE", "AayahPageNumber", "3"}};
        for (String[] unit : cases) {
            open(unit[0]);
            ((AutoCompleteTextView) form.findViewById(R.id.juzInput)).setText("Juz " + unit[2]);
            AutoCompleteTextView unitInput = form.findViewById(R.id.unitInput);
            // Picks the first unit the adapter offers for the chosen juz.
            unitInput.setText(unitInput.getAdapter().getItem(0).toString());
            save();

            // The expected row is built from the data: the lowest unit number in the juz, then the
            // smallest and largest aayah id of that unit.
            String where = " FROM Aayah WHERE AayahJuzNumber = " + unit[2] + " AND " + unit[1] + " = (SELECT MIN(" + unit[1] + ") FROM Aayah WHERE AayahJuzNumber = " + unit[2] + ")";
            assertEquals(number("SELECT MIN(" + unit[1] + ")" + where) + " " + number("SELECT MIN(AayahId)" + where) + "-" + number("SELECT MAX(AayahId)" + where) + " " + unit[0] + " NOT_STARTED MEMORIZATION USER", task());
            // Clearing Tasks makes sure task() reads this case's row on the next pass.
            database.getWritableDatabase().execSQL("DELETE FROM Tasks");
        }
    }

    @Test
    public void juzFormGivesItsMessagesAndStoresNothing() {
        open("JUZ");
        ((AutoCompleteTextView) form.findViewById(R.id.juzInput)).setText("Juz 31");
        // Juz 31 is not in the list, so the save asks for a selection.
        save();
        assertEquals("Please select a Juz from the list.", ShadowToast.getTextOfLatestToast());

        ((AutoCompleteTextView) form.findViewById(R.id.juzInput)).setText("Juz 30");
        type(R.id.startAayahInput, "41");
        // An-Naba has 40 aayahs, so 41 is refused and the start goes back to the proposed 1.
        assertEquals("Start Surah's Aayah should not exceed 40 (Start Surah's max Aayah)", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(R.id.startAayahInput));
        type(R.id.endAayahInput, "7");
        // An-Naas has 6 aayahs, so 7 is refused for the end.
        assertEquals("End Surah's Aayah should not exceed 6 (End Surah's max Aayah)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, number("SELECT COUNT(*) FROM Tasks"));

        // Choosing the end surah keeps the typed start aayah: Abasa 20-42 is memorized.
        database.getWritableDatabase().execSQL("UPDATE Aayah SET AayahIsMemorized = 'MEMORIZED' WHERE AayahSurah = 80 AND AayahNumber >= 20");
        ((AutoCompleteTextView) form.findViewById(R.id.juzInput)).setText("Juz 30");
        type(R.id.startSurahInput, "80. Abasa (42 verses)");
        type(R.id.startAayahInput, "20");
        // The end surah is chosen after the start aayah has been typed; this is the order that
        // must leave the 20 in place.
        type(R.id.endSurahInput, "80. Abasa (42 verses)");
        assertEquals("Revision", text(R.id.taskTypeText));
    }

    @Test
    public void proposalSizeFollowsTheQuantitySetting() {
        // The object is used here only for computeRangeForQuantity.
        AppDialogs dialogs = new AppDialogs(context, null);
        // Hizb 1: Al-Faatiha 1-7 (page 1) and Al-Baqara 1-74 (from page 2, which ends at 2:5).
        ArrayList hizb = database.getJuzRanges(1, 1, "HIZB");
        // With the default quantity the whole hizb is proposed, running through aayah 74 of the
        // second surah.
        assertArrayEquals(new int[]{1, 74, 0, 1, 0, 0}, dialogs.computeRangeForQuantity(1, 1, "HIZB", hizb));

        AppDialogs.putIntPref("HIZB_QUANTITY", 25, context);
        // Quantity 25 is checked against a quarter of the hizb's words.
        int[] quarter = dialogs.computeRangeForQuantity(1, 1, "HIZB", hizb);
        String wordsTo = "SELECT SUM(AayahWordCount) FROM Aayah WHERE AayahId <= ";
        // Words are summed from aayah id 1 because the hizb starts at the first aayah; a 4000-word
        // hizb would give a size of 1000.
        int size = database.getJuzWordCount(1, 1, "HIZB") / 4;
        // Within 10% above the size, and one aayah more would reach it.
        int end = database.getAayahId(2, quarter[1]);
        assertTrue(quarter[0] == 1 && quarter[3] == 1 && number(wordsTo + end) <= size * 1.1 && number(wordsTo + (end + 1)) >= size);

        AppDialogs.putIntPref("HIZB_QUANTITY", 200, context);
        AppDialogs.putIntPref("HIZB_WORD_COUNT", 10, context);
        // With quantity 200 the word-count preference of 10 sets the size; words[1] is used
        // directly as an id, which holds while the range stays in the first surah, where ids match
        // aayah numbers.
        int[] words = dialogs.computeRangeForQuantity(1, 1, "HIZB", hizb);
        assertTrue(words[0] == 1 && words[3] == 0 && number(wordsTo + words[1]) <= 11 && number(wordsTo + (words[1] + 1)) >= 10);

        AppDialogs.putIntPref("HIZB_QUANTITY", 300, context);
        AppDialogs.putIntPref("HIZB_PAGE_COUNT", 2, context);
        // With quantity 300 the page count decides: 2 pages end at 2:5, where page 2 ends.
        assertArrayEquals(new int[]{1, 5, 0, 1, 0, 0}, dialogs.computeRangeForQuantity(1, 1, "HIZB", hizb));

        // Under an active memorization task only memorized aayahs are offered, for revision.
        database.addTask(1, 1, 81, "HIZB", "MEMORIZATION", "USER", AppDialogs.formatStoredDateTime(new Date()));
        // A memorization task over ids 1-81 covers the whole hizb (7 + 74 aayahs), so nothing is
        // left to propose.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 1}, dialogs.computeRangeForQuantity(1, 1, "HIZB", hizb));
        database.getWritableDatabase().execSQL("UPDATE Aayah SET AayahIsMemorized = 'MEMORIZED' WHERE AayahSurah = 1");
        AppDialogs.putIntPref("HIZB_PAGE_COUNT", 1, context);
        // Once Al-Faatiha is memorized and the page count is 1, page 1 (aayahs 1-7) is offered
        // again as a revision range.
        assertArrayEquals(new int[]{1, 7, 0, 0, 1, 1}, dialogs.computeRangeForQuantity(1, 1, "HIZB", hizb));
    }
}
