/*
 * Verifies the progress tab's counts and charts against the database they are drawn from.
 * openProgress seeds a fixed state, launches MainActivity and switches to the progress tab. count
 * then queries the Aayah table, so assertions compare the screen with live SQL wherever totals
 * depend on seed data. PROGRESS_MODE, set before launch, decides whether the surah-level figures
 * and bars are per surah or per juz. Text is parsed by assertShown, and charts are read from their
 * data sets; axis labels are read only after a forced measure, layout and draw.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // Surah 1 (and, given a juz, that whole juz) memorized; Al-Baqarah 1-10 in progress through a task.
    private MainActivity openProgress(String mode, int memorizedJuz) {
        // The mode must be stored before the activity starts, so the fragment finds it when it
        // builds.
        AppDialogs.putStringPref("PROGRESS_MODE", mode, context);
        SchedulerDatabase database = new SchedulerDatabase(context);
        // This task is what puts 2:1-10 in progress.
        database.addTask(2, 1, 10, "SURAH", "MEMORIZATION", "USER", "2024-01-01 08:00:00");
        SQLiteDatabase db = database.getWritableDatabase();
        // No aayah has juz 0, so surah mode memorizes only surah 1.
        db.execSQL("UPDATE Aayah SET AayahIsMemorized = 'MEMORIZED' WHERE AayahSurah = 1 OR AayahJuzNumber = ?", new Object[]{memorizedJuz});
        // Brings Surahs status in line with the aayahs just updated, so surah 1, and in juz mode
        // the surahs inside juz 30, read as MEMORIZED.
        db.execSQL("UPDATE Surahs SET SurahIsMemorized = 'MEMORIZED' WHERE SurahNumber IN (SELECT AayahSurah FROM Aayah GROUP BY AayahSurah HAVING MIN(AayahIsMemorized) = 'MEMORIZED')");
        // Launches only after seeding so the first load sees the seeded state. The tab click and
        // idle then build the fragment's views.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.navigation_progress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int[] count(String where) {
        // Returns the aayah count and word sum for the given condition, where "1" matches every
        // row. The condition is spliced into the SQL, and try-with-resources closes the cursor.
        try (Cursor c = new SchedulerDatabase(context).getReadableDatabase().rawQuery("SELECT COUNT(*), SUM(AayahWordCount) FROM Aayah WHERE " + where, null)) {
            c.moveToFirst();
            return new int[]{c.getInt(0), c.getInt(1)};
        }
    }

    // "n / total (p%)": n and total exact, p the share in percent (items keep two decimals; not memorized is
    // 100 minus the two rounded shares).
    private static void assertShown(MainActivity activity, int id, int n, int total) {
        // Splitting on " / ", " (" and "%)" turns "12 / 6236 (0.19%)" into "12", "6236" and
        // "0.19".
        String[] parts = ((TextView) activity.findViewById(id)).getText().toString().split(" / | \\(|%\\)");
        assertEquals(n, Integer.parseInt(parts[0]));
        assertEquals(total, Integer.parseInt(parts[1]));
        assertEquals(100.0 * n / total, Float.parseFloat(parts[2]), 0.011);
    }

    private static List<BarEntry> bars(MainActivity activity) {
        HorizontalBarChart chart = activity.findViewById(R.id.fragment_horizontalbarchart_chart);
        // Reads the chart's single data set, where each entry is a stack of memorized, in-progress
        // and not-memorized percentages.
        return chart.getBarData().getDataSetByIndex(0).getValues();
    }

    @Test
    public void surahModeCountsMatchTheDatabase() {
        // Juz 0 leaves surah 1 memorized and surah 2 in progress, so the surah rows show 1, 1 and
        // 112 out of 114.
        MainActivity activity = openProgress("SURAH", 0);
        int[] all = count("1"), mem = count("AayahIsMemorized = 'MEMORIZED'"), prog = count("AayahIsMemorized = 'IN_PROGRESS'");
        assertShown(activity, R.id.aayahMemorized, mem[0], all[0]);
        assertShown(activity, R.id.aayahInProgress, prog[0], all[0]);
        assertShown(activity, R.id.aayahNotMemorized, all[0] - mem[0] - prog[0], all[0]);
        assertShown(activity, R.id.wordsMemorized, mem[1], all[1]);
        assertShown(activity, R.id.wordsInProgress, prog[1], all[1]);
        assertShown(activity, R.id.surahMemorized, 1, 114);
        assertShown(activity, R.id.surahInProgress, 1, 114);
        assertShown(activity, R.id.surahNotMemorized, 112, 114);
        assertEquals("Surahs memorized", ((TextView) activity.findViewById(R.id.surahMemorizedInfo)).getText().toString());
    }

    @Test
    public void juzModeCountsAndBarsPerJuz() {
        // With juz 30 memorized, the surah-level rows count juzs out of 30 instead of surahs.
        MainActivity activity = openProgress("JUZ", 30);
        int[] all = count("1"), mem = count("AayahIsMemorized = 'MEMORIZED'");
        assertShown(activity, R.id.aayahMemorized, mem[0], all[0]);
        assertShown(activity, R.id.wordsMemorized, mem[1], all[1]);
        // Juz 30 memorized; juz 1 (Al-Fatiha memorized, Al-Baqarah 1-10 in progress) in progress.
        assertShown(activity, R.id.surahMemorized, 1, 30);
        assertShown(activity, R.id.surahInProgress, 1, 30);
        assertShown(activity, R.id.surahNotMemorized, 28, 30);
        assertEquals("Juz progress", ((TextView) activity.findViewById(R.id.statsHeading)).getText().toString());
        // Bars run in reverse order, so index 0 is juz 30, fully memorized. Index 29 is juz 1, and
        // its memorized share is surah 1's aayahs over all aayahs in juz 1.
        List<BarEntry> bars = bars(activity);
        assertEquals(30, bars.size());
        assertArrayEquals(new float[]{100, 0, 0}, bars.get(0).getYVals(), 0.001f);
        assertEquals(100f * count("AayahJuzNumber = 1 AND AayahIsMemorized = 'MEMORIZED'")[0] / count("AayahJuzNumber = 1")[0],
                bars.get(29).getYVals()[0], 0.001f);
    }

    @Test
    public void barChartHasOneStackPerSurahAndTheSwitchKeepsStartedOnes() {
        MainActivity activity = openProgress("SURAH", 0);
        List<BarEntry> bars = bars(activity);
        // Entries run from surah 114 at index 0 up to surah 1 at index 113. Surah 2, at index 112,
        // shows 10 of its 286 aayahs in progress and 276 not memorized.
        assertEquals(114, bars.size());
        assertArrayEquals(new float[]{100, 0, 0}, bars.get(113).getYVals(), 0.001f);
        assertArrayEquals(new float[]{0, 100f * 10 / 286, 100f * 276 / 286}, bars.get(112).getYVals(), 0.001f);
        assertArrayEquals(new float[]{0, 0, 100}, bars.get(0).getYVals(), 0.001f);

        // Turning the switch off keeps only started surahs, 2 and then 1, in the same reversed
        // order.
        activity.findViewById(R.id.includeAllSwitch).performClick();
        bars = bars(activity);
        assertEquals(2, bars.size());
        assertArrayEquals(new float[]{100, 0, 0}, bars.get(1).getYVals(), 0.001f);
        // Drawn, the axis has one label per remaining bar.
        HorizontalBarChart chart = activity.findViewById(R.id.fragment_horizontalbarchart_chart);
        // Axis labels come from drawing, so the chart is measured, laid out and drawn onto a
        // bitmap before mEntryCount is read. Each label starts with the surah number and a period.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(2, chart.getXAxis().mEntryCount);
        assertTrue(chart.getXAxis().getFormattedLabel(0).startsWith("2. "));
        assertTrue(chart.getXAxis().getFormattedLabel(1).startsWith("1. "));
    }

    @Test
    public void wordToggleChangesThePieSlices() {
        MainActivity activity = openProgress("SURAH", 0);
        PieChart pie = activity.findViewById(R.id.fragment_piechart_chart);
        int[] all = count("1"), mem = count("AayahIsMemorized = 'MEMORIZED'");
        // Slice 0 is the memorized share. toggleButton2 switches it from aayahs to words, and the
        // value changes because aayahs differ in word count.
        float aayahSlice = pie.getData().getDataSet().getEntryForIndex(0).getY();
        assertEquals(100.0 * mem[0] / all[0], aayahSlice, 0.001);

        activity.findViewById(R.id.toggleButton2).performClick();
        float wordSlice = pie.getData().getDataSet().getEntryForIndex(0).getY();
        assertEquals(100.0 * mem[1] / all[1], wordSlice, 0.0002);
        assertNotEquals(aayahSlice, wordSlice, 0.0001);
        float sum = 0;
        for (int i = 0; i < 3; i++) sum += pie.getData().getDataSet().getEntryForIndex(i).getY();
        // The three slices must still add up to 100.
        assertEquals(100f, sum, 0.001f);
    }

    @Test
    public void wholeQuranDialogHasOneBarPerAayah() {
        MainActivity activity = openProgress("SURAH", 0);
        // The dialog's list alternates a numbered title TextView with a BarChart holding one entry
        // per aayah.
        activity.findViewById(R.id.entireProgress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quran progress", shadowOf(dialog).getTitle().toString());
        LinearLayout list = (LinearLayout) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        int titles = 0, aayahBars = 0, inProgress = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof BarChart) {
                for (BarEntry e : ((BarChart) child).getBarData().getDataSetByIndex(0).getValues()) {
                    // Entries with a positive total are counted as aayahs, so padding entries read
                    // all zeros. An entry whose middle value is 100 is in progress, and there are
                    // 10 of them from the task.
                    if (e.getY() > 0) aayahBars++;
                    if (e.getYVals()[1] == 100) inProgress++;
                }
            } else {
                assertTrue(((TextView) child).getText().toString().startsWith(++titles + ". "));
            }
        }
        assertEquals(114, titles);
        assertEquals(count("1")[0], aayahBars);
        assertEquals(10, inProgress);
        // Child 1 is surah 1's chart. Entry 6, its seventh aayah, is fully memorized, and entry 7,
        // past the surah's end, is empty.
        BarChart fatiha = (BarChart) list.getChildAt(1);
        assertArrayEquals(new float[]{100, 0, 0}, fatiha.getBarData().getDataSetByIndex(0).getEntryForIndex(6).getYVals(), 0f);
        assertArrayEquals(new float[]{0, 0, 0}, fatiha.getBarData().getDataSetByIndex(0).getEntryForIndex(7).getYVals(), 0f);
    }
}
