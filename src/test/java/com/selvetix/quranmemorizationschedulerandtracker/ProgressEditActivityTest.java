/*
 * Checks the progress editor, where ProgressEditActivity lists each surah as a group with one
 * child row per aayah. Tri-state checkboxes in these rows write memorization status straight to
 * SchedulerDatabase. Rows are bound by calling the adapter's getGroupView and getChildView with
 * fresh parents, so every click acts on a new row that reflects current state. A surah with an
 * active task asks for confirmation before its tasks are deleted.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.selvetix.quranmemorizationschedulerandtracker.custom.CheckBoxTriStates;

import app.quran.ui.SurahListAdapter;
import app.schedule.ui.SchedulerDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressEditActivityTest {
    private ProgressEditActivity activity;
    private SurahListAdapter adapter;
    private SchedulerDatabase database;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(ProgressEditActivity.class);
        // Takes the adapter from the activity's list, so clicks go through the same data the
        // screen uses.
        adapter = (SurahListAdapter) ((ExpandableListView) activity.findViewById(R.id.surahList)).getExpandableListAdapter();
        // A second helper on the same database file reads back what the clicks wrote.
        database = new SchedulerDatabase(activity);
    }

    private CheckBoxTriStates surahBox(int surah) {
        // Groups are zero-based, so surah n is group n-1. A null convertView forces a newly
        // inflated row.
        View row = adapter.getGroupView(surah - 1, false, null, new LinearLayout(activity));
        return row.findViewById(R.id.headerCheckbox);
    }

    private CheckBoxTriStates aayahBox(int surah, int aayah) {
        // Aayahs use the same offset, so aayah 3 of surah 1 is child 2 of group 0.
        View row = adapter.getChildView(surah - 1, aayah - 1, false, null, new LinearLayout(activity));
        return row.findViewById(R.id.listCheckbox);
    }

    @Test
    public void listsEverySurahWithItsAayahs() {
        assertEquals(114, adapter.getGroupCount());
        // Group 1 is surah 2 with 286 children, and child 254 is labelled as aayah 255.
        assertEquals(286, adapter.getChildrenCount(1));
        assertEquals("Surah 2 : Aayah 255", adapter.getChild(1, 254));
    }

    @Test
    public void tickingASurahMarksAllItsAayahsMemorized() {
        surahBox(112).performClick();

        assertEquals("MEMORIZED", database.getSurahProgress(112).memorizationStatus);
        assertEquals(4, database.getSurahProgress(112).memorizedAayahs.size());
        // The rebound row reports state 1, the fully ticked state.
        assertEquals(1, surahBox(112).getState());

        // A second click takes the surah back to not memorized.
        surahBox(112).performClick();
        assertEquals(0, database.getSurahProgress(112).memorizedAayahs.size());
    }

    @Test
    public void tickingOneAayahPutsTheSurahInProgress() {
        aayahBox(1, 3).performClick();

        assertEquals("[3]", database.getSurahProgress(1).memorizedAayahs.toString());
        assertEquals("IN_PROGRESS", database.getSurahProgress(1).memorizationStatus);

        // Unticking a memorized aayah marks it not memorized again.
        aayahBox(1, 3).performClick();
        assertEquals("[]", database.getSurahProgress(1).memorizedAayahs.toString());

        // Unticking the only memorized aayah leaves the surah's other tasks in place.
        database.addTask(2, 5, 7, "SURAH", "MEMORIZATION", "USER", "2030-01-01 08:00:00");
        // addTask changed the database behind the adapter, so loadSurahs reloads it before surah
        // 2's rows are bound.
        adapter.loadSurahs();
        // Ticking and then unticking 2:3 leaves no memorized aayah. The task on 5-7 and its
        // in-progress aayahs must still remain, so the surah stays IN_PROGRESS.
        aayahBox(2, 3).performClick();
        aayahBox(2, 3).performClick();
        assertEquals(1, database.getTaskIdsForSurah(2).size());
        assertEquals("[5, 6, 7]", database.getSurahProgress(2).inProgressAayahs.toString());
        assertEquals("IN_PROGRESS", database.getSurahProgress(2).memorizationStatus);
    }

    @Test
    public void activeTaskOnTheSurahAsksFirstAndConfirmDeletesIt() {
        database.addTask(113, 1, 5, "SURAH", "MEMORIZATION", "USER", "2030-01-01 08:00:00");

        surahBox(113).performClick();
        // Because surah 113 has a task, ticking it shows a confirmation dialog instead of writing
        // at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Active tasks found", shadowOf(dialog).getTitle().toString());
        // The negative button cancels, leaving both the task and the IN_PROGRESS status unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, database.getTaskIdsForSurah(113).size());
        assertEquals("IN_PROGRESS", database.getSurahProgress(113).memorizationStatus);

        surahBox(113).performClick();
        // The positive button deletes the surah's tasks and marks it MEMORIZED.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, database.getTaskIdsForSurah(113).size());
        assertEquals("MEMORIZED", database.getSurahProgress(113).memorizationStatus);
    }
}
