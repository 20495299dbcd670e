/*
 * Shows memorization progress for the whole Quran, grouped either per surah or per juz according
 * to the stored PROGRESS_MODE preference. onCreateView runs one SQLite query, parses its
 * concatenated status strings into counts, percentage stacks and per-surah aayah lists, and copies
 * them into the public fields. It then fills the summary text rows and draws a pie chart and a
 * horizontal stacked bar chart from those fields. A toggle group switches the charts between aayah
 * and word figures (wordMode), and a switch chooses between the full item lists and only items
 * with progress (showFilteredChart). showProgressDialog and addBarRow later read progressItems to
 * draw one small bar per aayah, so all of these methods rely on onCreateView having filled the
 * fields first.
 */
package com.selvetix.quranmemorizationschedulerandtracker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.quran.model.ProgressData;
import app.quran.model.SurahSummary;
import app.quran.model.charts.LabeledXAxisRenderer;
import app.quran.model.charts.ProgressMarkerView;
import app.quran.model.charts.RoundedBarChartRenderer;
import app.quran.model.charts.RoundedHorizontalBarChartRenderer;
import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Fragment is part of the primary UI, shown in an Activity.
public class ProgressFragment extends Fragment {

    public Context context;
    public Activity activity;
    public Resources appResources;
    public HorizontalBarChart barChart;
    public AppDialogs appHelper;
    public PieChart pieChart;
    public ArrayList<String> labels;
    /**
     * Item numbers in the same order as the labels: surah numbers in surah mode, juz numbers in
     * juz mode; the filtered list keeps only items with any progress.
     */
    public ArrayList<Integer> itemNumbers, filteredItemNumbers;
    /**
     * Each float[] is a three-slot stack of percentages {memorized, in progress, not memorized},
     * one per item, in label order; the filtered lists hold the same array objects as the full
     * lists, restricted to items that have progress.
     */
    public ArrayList<float[]> entryAayahRatios, entryWordRatios, filteredAayahRatios, filteredWordRatios;
    public ArrayList<String> filteredLabels;
    /**
     * "SURAH" selects the surah grouping; any other value takes the juz path in onCreateView.
     */
    public String progressMode;
    /**
     * Totals copied from ProgressData in onCreateView and read again by updatePieChart whenever
     * the aayah/word toggle changes.
     */
    public int memorizedAayahs, inProgressAayahs, totalAayahs;
    public int memorizedWords, inProgressWords, totalWords;
    /**
     * showFilteredChart is true while the switch is checked, and then the full lists are charted;
     * when false only the filtered lists are. wordMode picks the word ratios over the aayah
     * ratios.
     */
    public boolean showFilteredChart = true, wordMode = false;
    /**
     * One SurahSummary per surah in ascending order, each holding the aayah range and the
     * memorized / in-progress / not-memorized aayah numbers that showProgressDialog walks.
     */
    public ArrayList<SurahSummary> progressItems = new ArrayList<>();

    public ProgressFragment() {
        // Fragment empty public constructor required
    }

    /**
     * Places the i-th stack at x = i * 10, so the x-axis formatter in onCreateView, which divides
     * x by 10, maps every bar back to its label; a width of 6.5 leaves a 3.5-unit gap between
     * neighbouring bars.
     */
    public final void updateBarChart(ArrayList<float[]> entries){
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        float barWidth = 6.5f;

        for (int i = 0; i < entries.size(); i++) {
            // Example: the third item (i = 2) sits at x = 20, and the formatter turns 20 / 10 = 2
            // into labels.get(2).
            barEntries.add(new BarEntry(i * 10f, entries.get(i)));
        }

        // When a data set already exists it is reused and only its values are swapped, so the
        // colors, formatter and highlight settings made in the else branch are kept; after
        // clearValues the count is zero and the data is rebuilt.
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            for (int i=0; i<set1.getEntryCount(); i++){
                BarEntry e = set1.getEntryForIndex(i);
                if (e != null) set1.removeEntry(e);
            }
            // setValues replaces the set's whole entry list with the new stacks.
            set1.setValues(barEntries);

        } else {
            BarDataSet set1 = new BarDataSet(barEntries, "Surah Progress");
            set1.setDrawValues(true);
            // In a stacked set the colors are applied per stack position, so the order of
            // getChartColors matches the {memorized, in progress, not memorized} slots.
            set1.setColors(AppDialogs.getChartColors(context));
            set1.setHighlightEnabled(true);
            // Highlighting stays enabled so selection events still fire, but an alpha of 0 draws
            // no visible overlay on the tapped bar.
            set1.setHighLightAlpha(0);
            BarData data = new BarData(set1);
            data.setValueTextSize(4f);
            data.setBarWidth(barWidth);
            // Value drawing is switched off for the data, so the formatter below only takes effect
            // if drawing is enabled again.
            data.setDrawValues(false);
            data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                // Rounds to two decimals and hides segments of 5% or less, e.g. 33.3333 ->
                // Math.round(3333.33) = 3333 -> 33.33 -> "33.33%".
                if (value > 5) return Math.round(value*100)/100f+"%";
                return "";
            });
            data.setValueTextColor(getResources().getColor(R.color.colorPrimary));
            data.setHighlightEnabled(true);

            barChart.setData(data);

        }
        // Data, then chart, are notified so bounds and axis ranges are recomputed before
        // invalidate() requests a redraw.
        barChart.getData().notifyDataChanged();
        barChart.notifyDataSetChanged();
        barChart.invalidate();
    }

    /**
     * Builds three slices from the stored totals: word mode divides by totalWords and keeps four
     * decimals, aayah mode divides by totalAayahs and keeps three. The third slice is 100 minus
     * the other two, so the slices sum to 100 up to rounding. The division is in float, so a zero
     * total yields NaN rather than an exception.
     */
    public final void updatePieChart(){
        float mem, inProgress, notMem;
        PieChart chart = pieChart;

        // Clears any highlighted slice before the data is replaced, so no marker stays attached to
        // a slice of the old data.
        chart.highlightValues(null);

        ArrayList<PieEntry> entries = new ArrayList<>();

        if (wordMode){
            mem = (memorizedWords / ((float)totalWords)) * 100;
            mem = Math.round(mem * 10000f) / 10000f;

            inProgress = ((inProgressWords / ((float)totalWords)) * 100);
            inProgress = Math.round(inProgress * 10000f) / 10000f;

            notMem = (100 - (mem+inProgress));
            notMem = Math.round(notMem * 10000f) / 10000f;

        } else{
            // Example: 62 memorized of 6236 aayahs -> 0.994227 -> Math.round(994.227) = 994 ->
            // 0.994.
            mem = (memorizedAayahs / ((float) totalAayahs)) * 100;
            mem = Math.round(mem * 1000f) / 1000f;

            inProgress = ((inProgressAayahs / ((float) totalAayahs))) * 100;
            inProgress = Math.round(inProgress * 1000f) / 1000f;

            // Continuing the example with 10 in progress (0.16): 100 - (0.994 + 0.16) = 98.846.
            notMem = (float)100 - (mem + inProgress);
            notMem = Math.round(notMem * 1000f) / 1000f;


        }

        // The third argument is each entry's data object; 0, 1 and 2 follow the same slot order as
        // the bar stacks and the chart colors.
        entries.add(new PieEntry(mem, "Memorized", 0));
        entries.add(new PieEntry(inProgress, "In progress", 1));
        entries.add(new PieEntry(notMem, "Not memorized", 2));

        // A fresh data set is built on each call rather than updating the old one, so the colors
        // and formatter are set again every time.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(AppDialogs.getChartColors(context));
        PieData pieData = new PieData(dataSet);
        pieData.setValueTextSize(9f);
        pieData.setValueTextColor(getResources().getColor(R.color.colorPrimary));
        pieData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            // setUsePercentValues(true) in onCreateView makes the value argument the share of the
            // pie total, while the text shows the raw entry Y; since the slices sum to about 100
            // the two are nearly equal. Slices under 5 get no text.
            if (value >= 5) return entry.getY()+"%";
            return "";
        });

        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setData(pieData);

        pieChart.invalidate();

    }

    /**
     * Builds a scrollable dialog and shows it, then fills it: each surah gets a bold heading
     * followed by rows of small stacked bar charts, one bar per aayah colored by its status and up
     * to 20 bars per row.
     */
    public void showProgressDialog(){
        int padding = AppDialogs.dpToPx(12);
        ScrollView scrollView = new ScrollView(context, null, 0, R.style.ScrollContainer);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(linearLayout);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        builder.setTitle("Quran progress");
        builder.setView(scrollView);
        builder.setCancelable(false);
        builder.setPositiveButton("Okay", null);

        AlertDialog alertDialog = builder.create();
        // The background drawable is set only when the dialog has a window.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
        }
        // On Android, setCanceledOnTouchOutside(true) also makes the dialog cancelable again, so
        // tapping outside dismisses it even though the builder set it not cancelable.
        alertDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Width is 95% of the screen, e.g. 1080 px wide -> 1026 px.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        double screenWidth = displayMetrics.widthPixels;

        // Copying the current attributes first keeps the dialog's other window settings; the flags
        // assignment below replaces all flags with FLAG_DIM_BEHIND alone, dimmed at 40%.
        layoutParams1.copyFrom(alertDialog.getWindow().getAttributes());

        layoutParams1.width = (int) (screenWidth * 0.95);
        layoutParams1.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams1.dimAmount = (float) 0.40;
        alertDialog.getWindow().setAttributes(layoutParams1);

        // The dialog is shown before any rows exist; the rows are added to linearLayout, which
        // already sits inside the dialog's view, so they still appear.
        alertDialog.show();

        // Number of bars per row; it is also passed to addBarRow to number the bars.
        int maxWordsPerSection = 20;
        for (SurahSummary surah : progressItems) {
            TextView s = new TextView(context);
            s.setText(surah.surahNumber + ". " + surah.surahName);
            s.setTypeface(Typeface.DEFAULT_BOLD);
            s.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            s.setTextColor(appResources.getColor(R.color.colorPrimary));
            s.setPadding(AppDialogs.dpToPx(12), AppDialogs.dpToPx(12), AppDialogs.dpToPx(12), AppDialogs.dpToPx(12));
            linearLayout.addView(s);
            // 0=mem, 1=inprog, 2 = Notmem

            ArrayList<float[]> bars = new ArrayList<>();
            // len counts the bars since the start of the surah, starting at 1, so len % 20 == 0
            // fires right after each 20th aayah; k is the index of the next full row.
            int len = 1;
            int k = 0, j=0;
            // Walk the aayah range of this surah, one bar per aayah
            int aayahCount = surah.aayahStart;
            // Walks from aayahStart to aayahEnd inclusive; these hold the first and
            // last aayah here. The first stack slot marks MEMORIZED aayahs (memorizedAayahs),
            // the second IN_PROGRESS ones (inProgressAayahs), and the third everything else.
            while (aayahCount<=surah.aayahEnd){
                // The memorized list is checked first, then the in-progress list; an aayah found
                // in neither gets the third slot.
                if (surah.memorizedAayahs.contains(aayahCount)) bars.add(new float[]{100, 0, 0});
                else if (surah.inProgressAayahs.contains(aayahCount)) bars.add(new float[]{0, 100, 0});
                else bars.add(new float[]{0, 0, 100});
                // Example: a surah of 45 aayahs flushes full rows at len 20 (k = 0) and len 40 (k
                // = 1), and the 5 bars left over are handled after the loop.
                if (len % maxWordsPerSection == 0){
                    // Add to chart
                    addBarRow(linearLayout, k++, bars, maxWordsPerSection);
                    // addBarRow has already copied each array reference into a BarEntry, so
                    // clearing the list does not empty the row just drawn.
                    bars.clear();
                }
                len++;
                aayahCount++;
            }

            if (bars.size() > 0) {
                // A short last row is padded with empty {0, 0, 0} stacks up to 20 bars so its bars
                // are as wide as those in full rows; padding is skipped only when the dialog lists
                // a single surah that fits in one row. Example: 45 aayahs leave 5 bars, so 15
                // empty stacks are added.
                if (progressItems.size() > 1 || (progressItems.size() == 1 && ((surah.aayahEnd - surah.aayahStart) + 1) > maxWordsPerSection)) {
                    int len2 = bars.size();
                    for (j = 0; j < (maxWordsPerSection - len2); j++)
                        bars.add(new float[]{0, 0, 0});
                }
                // The row index is the aayah span divided by 20, e.g. 45 / 20 = 2, so numbering
                // continues at 2 * 20 + 1 = 41; when the span is an exact multiple of 20 the list
                // is empty and no extra row is drawn.
                addBarRow(linearLayout, ((surah.aayahEnd - surah.aayahStart) + 1) / maxWordsPerSection, bars, maxWordsPerSection);
                bars.clear();
            }

        } // For surah : items
    }

    /**
     * Creates a new 22 dp high BarChart, appends it to the given layout (which must be a
     * LinearLayout or the cast throws), and plots the stacks at x = 0, 1, 2, and so on. Each
     * segment equal to 100 is labeled k * maxWordsPerSection + x + 1, e.g. k = 1, x = 3 -> 24.
     * Empty padding stacks are all zero, so they get no label.
     */
    public final void addBarRow(View view, int k, ArrayList<float[]> bars, int maxWordsPerSection){
        LinearLayout linearLayout1 = (LinearLayout) view;
        BarChart barChart = new BarChart(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppDialogs.dpToPx(22));
        barChart.setLayoutParams(params);
        linearLayout1.addView(barChart);

        ArrayList<BarEntry> barEntries = new ArrayList<>();

        for (int i = 0; i < bars.size(); i++) {
            barEntries.add(new BarEntry(i * 1f, bars.get(i)));
        }

        // The chart was just created and holds no data, so in practice the else branch sets it up.
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(barEntries);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet dataSet = new BarDataSet(barEntries, "");
            dataSet.setColors(AppDialogs.getChartColors(context));
            BarData data = new BarData(dataSet);
            data.setDrawValues(true);
            data.setValueTextSize(6f);
            data.setValueTextColor(appResources.getColor(R.color.colorPrimary));
            data.setValueTypeface(Typeface.DEFAULT_BOLD);

            data.setHighlightEnabled(false);
            data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                // Only a fully filled slot (exactly 100) is labeled, which puts one number on each
                // bar in its status color.
                if (value == 100) return String.valueOf((k * maxWordsPerSection) + (int) entry.getX() + 1);
                return "";
            });
            barChart.setData(data);
        }

        int offset = 4;
        // Extra space of 4 above and 6 below keeps the bold value text from being clipped in the
        // short chart.
        barChart.setExtraOffsets(0, offset, 0, offset + 2);

        // Bars sit one unit apart, so a width of 0.9 leaves a 0.1 gap between them.
        barChart.getBarData().setBarWidth(0.9f);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setGranularity(0f);
        xAxis.setTextSize(0f);
        xAxis.setDrawLabels(false);
        // The x axis is disabled entirely; the bars carry their own numbers instead.
        xAxis.setEnabled(false);

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setClickable(false);
        barChart.setScaleEnabled(false);
        // Zoom, drag, scale, click and highlighting are all turned off, so the rows stay static
        // inside the scroll view.
        barChart.setHighlightFullBarEnabled(false);

        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawLabels(false);
        YAxis axisRight = barChart.getAxisRight();
        axisRight.setDrawGridLines(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawLabels(false);

        // Replaces the default renderer with one that draws rounded bars, corner radius 8.
        RoundedBarChartRenderer helper = new RoundedBarChartRenderer(barChart, barChart.getAnimator(), barChart.getViewPortHandler());
        helper.setCornerRadius(8);
        barChart.setRenderer(helper);

        barChart.setFitBars(true);
        barChart.animateX(200);
        barChart.animateY(1500);
        Legend l = barChart.getLegend();

        l.setEnabled(false);
        barChart.invalidate();

    }

    /**
     * Handles the switch: checked charts every item, unchecked only items with progress. Both
     * branches clear the chart, reset the label count, install a LabeledXAxisRenderer sized for
     * the chosen list, set the height to 70 px per label plus 50, and redraw with the word or
     * aayah ratios that match wordMode.
     */
    public void onIncludeAllChanged(MaterialTextView chartSuggestion, CompoundButton switch1, boolean isChecked) {
        if (isChecked){
            showFilteredChart = true;
            barChart.animateX(500);
            barChart.animateY(800);
            // clearValues empties the data sets, so updateBarChart's count check fails and it
            // builds a new, fully styled BarData.
            barChart.clearValues();
            barChart.getXAxis().setLabelCount(labels.size());
            barChart.setXAxisRenderer(new LabeledXAxisRenderer(barChart.getViewPortHandler(), barChart.getXAxis(),
                    barChart.getTransformer(YAxis.AxisDependency.LEFT), barChart, labels.size()));
            // Example: 30 labels -> 30 * 70 + 50 = 2150 px.
            barChart.setMinimumHeight(labels.size()*70+50);
            updateBarChart(wordMode ? entryWordRatios: entryAayahRatios);
            // The suggestion text follows the grouping mode; in the unchecked branch it changes
            // only when no item has progress and otherwise keeps its previous text.
            chartSuggestion.setText(progressMode.equals("SURAH") ? appResources.getString(R.string.chart_surah_suggestion) : appResources.getString(R.string.chart_juz_suggestion));
        } else{
            showFilteredChart = false;
            barChart.animateX(500);
            barChart.animateY(800);
            barChart.clearValues();
            barChart.getXAxis().setLabelCount(filteredLabels.size());
            barChart.setXAxisRenderer(new LabeledXAxisRenderer(barChart.getViewPortHandler(), barChart.getXAxis(),
                    barChart.getTransformer(YAxis.AxisDependency.LEFT), barChart, filteredLabels.size()));
            barChart.setMinimumHeight(filteredLabels.size()*70+50);
            updateBarChart(wordMode ? filteredWordRatios: filteredAayahRatios);
            if (filteredLabels.size() == 0) chartSuggestion.setText(appResources.getString(R.string.no_chart_data));

        }

    }

    /**
     * Reads the grouping preference, runs one aggregate query, and turns each cursor row into
     * ratios, labels and SurahSummary entries gathered in a ProgressData. It then copies the
     * results into the fields, writes the count and percentage texts, sets visibility, attaches
     * the switch and toggle listeners, configures both charts, and draws them in aayah mode with
     * the full lists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context, activity and appResources are kept in fields because the chart and dialog
        // methods use them after this method returns.
        context = getContext();
        activity = getActivity();
        appResources = context.getResources();
        View root = inflater.inflate(R.layout.fragment_progress, container, false);

        LinearLayout aayahInProgressLayout = root.findViewById(R.id.aayahInProgressLayout);
        LinearLayout aayahNotMemorizedLayout = root.findViewById(R.id.aayahNotMemorizedLayout);

        LinearLayout wordsInProgressLayout = root.findViewById(R.id.wordsInProgressLayout);
        LinearLayout wordsNotMemorizedLayout = root.findViewById(R.id.wordsNotMemorizedLayout);

        LinearLayout surahInProgressLayout = root.findViewById(R.id.surahInProgressLayout);
        LinearLayout surahNotMemorizedLayout = root.findViewById(R.id.surahNotMemorizedLayout);

        TextView aayahItemsMemorized = root.findViewById(R.id.aayahMemorized);
        TextView aayahItemsMeInProgress = root.findViewById(R.id.aayahInProgress);
        TextView aayahItemsMeNotMemorized = root.findViewById(R.id.aayahNotMemorized);

        TextView wordsMeMorized = root.findViewById(R.id.wordsMemorized);
        TextView wordsMeInProgress = root.findViewById(R.id.wordsInProgress);
        TextView wordsMeNotMemorized = root.findViewById(R.id.wordsNotMemorized);

        TextView surahMemorized = root.findViewById(R.id.surahMemorized);
        TextView surahMeInProgress = root.findViewById(R.id.surahInProgress);
        TextView surahMeNotMemorized = root.findViewById(R.id.surahNotMemorized);

        TextView surahMemorizedInfo = root.findViewById(R.id.surahMemorizedInfo);
        TextView surahInProgressInfo = root.findViewById(R.id.surahInProgressInfo);
        TextView surahNotMemorizedInfo = root.findViewById(R.id.surahNotMemorizedInfo);

        TextView statsHeader = root.findViewById(R.id.statsHeading);
        SwitchMaterial switch1 = root.findViewById(R.id.includeAllSwitch);
        MaterialTextView chartSuggestion = root.findViewById(R.id.chartSuggestion);

        MaterialButtonToggleGroup surahJuzMsbTG = root.findViewById(R.id.toggleButton);

        TextView entireProgress = root.findViewById(R.id.entireProgress);
        // The dialog reads progressItems, which is assigned further down before the view is
        // returned, so a tap always sees the loaded data.
        entireProgress.setOnClickListener(view -> showProgressDialog());

        barChart = root.findViewById(R.id.fragment_horizontalbarchart_chart);
        pieChart = root.findViewById(R.id.fragment_piechart_chart);
        // The helper opened here is closed once, after whichever branch has closed its cursor.
        SQLiteOpenHelper schedulerDatabase = new SchedulerDatabase(context);
        appHelper = new AppDialogs(context, activity);
        // Defaults to "SURAH" when no preference is stored.
        progressMode = AppDialogs.getStringPref("PROGRESS_MODE", "SURAH", context);
        SQLiteDatabase db;
        Cursor cursor;

        ProgressData progressData;

        if (progressMode.equals("SURAH")){
            db = schedulerDatabase.getReadableDatabase();
            // Parallel lists per surah: PieData holds aayah stacks, PieData2 word stacks, items
            // the labels and itemNums the surah numbers; list4 to list7 repeat the same four for
            // surahs with progress.
            ArrayList<float[]> PieData = new ArrayList<>();
            ArrayList<float[]> PieData2 = new ArrayList<>();
            ArrayList<String> items = new ArrayList();
            ArrayList<Integer> itemNums = new ArrayList();
            ArrayList<float[]> list4 = new ArrayList<>();
            ArrayList<float[]> list5 = new ArrayList<>();
            ArrayList<String> list6 = new ArrayList<>(); // Labels of surahs with any progress
            ArrayList<Integer> list7 = new ArrayList<>();
            // A local list that shadows the field; it reaches the field through
            // progressData.progressItems further down.
            ArrayList<SurahSummary> progressItems = new ArrayList<>();

            int countM = 0, totalCount = 0, inProgress = 0, memorizedAayahs=0, totalAayahs=0, memorizedWords=0, inProgressWords=0, totalWords=0, inProgressAayahs = 0;

            progressData = new ProgressData();

            // The innermost level groups Aayah rows by surah and status into a word sum and
            // "STATUS:n1,n2,..."; the next builds "STATUS:wordsum"; the outer level joins the
            // groups of a surah with '-'. A row might carry AayahWordData
            // "MEMORIZED:120-NOT_MEMORIZED:340" and AayahNumbers
            // "MEMORIZED:1,2,3-NOT_MEMORIZED:4,5". The join adds name, counts and the surah-level
            // status, ordered by surah number descending.
            cursor = db.rawQuery("SELECT AayahSurah, SurahName, SurahWordCount, SurahAayahCount, SurahIsMemorized ,AayahWordData, AayahNumbers " +
                    "FROM(" +
                    "SELECT AayahSurah, GROUP_CONCAT(AayahWord, '-') AS AayahWordData, GROUP_CONCAT(AayahNumbers, '-') AS AayahNumbers FROM (" +
                    "SELECT AayahSurah, AayahIsMemorized || ':' || GROUP_CONCAT(AayahWordSum) AS AayahWord, AayahNumbers " +
                    "FROM (" +
                    "SELECT SUM(AayahWordCount) AS AayahWordSum, AayahSurah, AayahIsMemorized, AayahIsMemorized || ':' || GROUP_CONCAT(AayahNumber) AS AayahNumbers " +
                    "FROM Aayah " +
                    "GROUP BY AayahSurah, AayahIsMemorized) " +
                    "GROUP BY AayahSurah, AayahIsMemorized) AS AayahTable " +
                    "GROUP BY AayahSurah) AS AT " +
                    "INNER JOIN Surahs S ON S.SurahNumber = AT.AayahSurah  " +
                    "ORDER BY SurahNumber DESC", null);

            // One row per surah that has aayah rows; because of the inner join, a surah without
            // any is never counted.
            while (cursor.moveToNext()) {
                // Aayah and word totals come from the Surahs table and are added for every surah
                // whatever its status.
                int count1 = cursor.getInt(cursor.getColumnIndex("SurahAayahCount"));
                SurahSummary item;
                int count2 = cursor.getInt(cursor.getColumnIndex("SurahWordCount"));
                totalCount++;
                item = new SurahSummary();
                totalAayahs += count1;
                totalWords += count2;
                item.surahNumber = cursor.getInt(cursor.getColumnIndex("AayahSurah"));
                item.surahName = cursor.getString(cursor.getColumnIndex("SurahName"));
                // For the dialog, aayahStart and aayahEnd hold the first and last aayah
                // to walk: here 1 through the surah's aayah count.
                item.aayahStart = 1;
                item.aayahEnd = cursor.getInt(cursor.getColumnIndex("SurahAayahCount"));
                item.aayahCount = cursor.getInt(cursor.getColumnIndex("SurahAayahCount"));
                item.juzNumber = 0;
                item.memorizedAayahs = new ArrayList<>();
                item.inProgressAayahs = new ArrayList<>();
                item.notMemorizedAayahs = new ArrayList<>();


                float[] pieData, pieData2;
                // For a fully memorized surah both stacks are fixed at 100% and the full surah
                // counts are added without reading the word data; the aayah lists are still parsed
                // so the dialog can color each aayah.
                if (cursor.getString(cursor.getColumnIndex("SurahIsMemorized")).equals("MEMORIZED")){
                    // All Aayahs memorized
                    pieData = new float[]{100F, 0F, 0F};
                    pieData2 = new float[]{100F, 0F, 0F};
                    memorizedAayahs += count1;
                    memorizedWords += count2;
                    countM++;

                    // '-' separates the status groups, and ':' separates each status from its
                    // comma-separated aayah numbers.
                    String[] arrBreakWords1 = cursor.getString(cursor.getColumnIndex("AayahNumbers")).split("-");
                    for (String asw : arrBreakWords1){
                        List<String> words = Arrays.asList(asw.split(":"));
                        if (words.get(0).equals("MEMORIZED")) {
                            // memorizedAayahs receives the MEMORIZED aayah numbers and
                            // inProgressAayahs the IN_PROGRESS ones; showProgressDialog reads them
                            // in that sense.
                            item.memorizedAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                        }
                        else if (words.get(0).equals("IN_PROGRESS")) {
                            item.inProgressAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                        }
                        else {
                            // Any status other than MEMORIZED or IN_PROGRESS is treated as not
                            // memorized.
                            item.notMemorizedAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                        }
                    }


                } else if (cursor.getString(cursor.getColumnIndex("SurahIsMemorized")).equals("IN_PROGRESS")){
                    // For a partly memorized surah the word counts per status come from
                    // AayahWordData, and the aayah counts from the length of each comma list.
                    float mem, inprog, notmem, mem_w, inprog_w, notmem_w;
                    String[] arrBreakWords1 = cursor.getString(cursor.getColumnIndex("AayahWordData")).split("-");

                    mem = inprog = notmem = mem_w = inprog_w = notmem_w = 0;

                    for (String as : arrBreakWords1){
                        List<String> words = Arrays.asList(as.split(":"));
                        if (words.get(0).equals("MEMORIZED")) {
                            mem_w = Integer.parseInt(words.get(1));
                        }
                        else if (words.get(0).equals("IN_PROGRESS")) {
                            inprog_w = Integer.parseInt(words.get(1));
                        }
                        else {
                            notmem_w = Integer.parseInt(words.get(1));
                        }

                    }

                    String[] arrBreakWords12 = cursor.getString(cursor.getColumnIndex("AayahNumbers")).split("-");
                    for (String asw : arrBreakWords12){
                        List<String> words = Arrays.asList(asw.split(":"));
                        if (words.get(0).equals("MEMORIZED")) {
                            // Example: "MEMORIZED:1,2,3" splits into three numbers, so mem = 3.
                            mem = words.get(1).split(",").length;
                            item.memorizedAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                        }
                        else if (words.get(0).equals("IN_PROGRESS")) {
                            inprog = words.get(1).split(",").length;
                            item.inProgressAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                        }
                        else {
                            notmem = words.get(1).split(",").length;
                            item.notMemorizedAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                        }
                    }


                    inProgressAayahs += (int) inprog;
                    memorizedAayahs += (int) mem;
                    memorizedWords += (int) mem_w;
                    inProgressWords += (int) inprog_w;
                    // Counts the surah as in progress for the surah-level summary row.
                    inProgress++;
                    // The counters are floats, so the division is not truncated: count1 = 7, mem =
                    // 3, inprog = 2, notmem = 2 -> {42.857, 28.571, 28.571}.
                    pieData = new float[]{mem / count1 * 100, inprog / count1 * 100, notmem / count1 * 100};
                    pieData2 = new float[]{mem_w / count2 * 100, inprog_w / count2 * 100, notmem_w / count2 * 100};

                } else {
                    // Entire surah not memorized and nothing of it is in progress
                    pieData = new float[]{0F, 0, 100F};
                    pieData2 = new float[]{0F, 0, 100F};

                    // Even with no progress the aayah lists are parsed, so the dialog can still
                    // color any individual aayah whose status differs from the surah's.
                    String[] arrBreakWords1 = cursor.getString(cursor.getColumnIndex("AayahNumbers")).split("-");
                    for (String asw : arrBreakWords1){
                        List<String> words = Arrays.asList(asw.split(":"));
                        if (words.get(0).equals("MEMORIZED")) {
                            item.memorizedAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                        }
                        else if (words.get(0).equals("IN_PROGRESS")) {
                            item.inProgressAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                        }
                        else {
                            item.notMemorizedAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                        }
                    }

                }

                // The label takes the "number. name" form, matching the dialog headings.
                items.add(cursor.getString(cursor.getColumnIndex("AayahSurah")) + ". " + cursor.getString(cursor.getColumnIndex("SurahName")));
                PieData.add(pieData);
                PieData2.add(pieData2);
                progressItems.add(item);
                itemNums.add(cursor.getInt(cursor.getColumnIndex("AayahSurah")));
                // Every surah whose status is not NOT_MEMORIZED also goes into the filtered lists,
                // sharing the same stack arrays with the full lists.
                if (!cursor.getString(cursor.getColumnIndex("SurahIsMemorized")).equals("NOT_MEMORIZED")) {
                    list6.add(cursor.getString(cursor.getColumnIndex("AayahSurah")) + ". " + cursor.getString(cursor.getColumnIndex("SurahName")));
                    list4.add(pieData);
                    list5.add(pieData2);
                    list7.add(cursor.getInt(cursor.getColumnIndex("AayahSurah")));
                }



            }
            cursor.close();

            progressData.memorizedAayahs = memorizedAayahs;
            progressData.inProgressAayahs = inProgressAayahs;
            progressData.totalAayahs = totalAayahs;
            progressData.memorizedWords = memorizedWords;
            progressData.inProgressWords = inProgressWords;
            progressData.totalWords = totalWords;
            progressData.memorizedItems = countM;
            progressData.inProgressItems = inProgress;
            progressData.totalItems = totalCount;
            progressData.entryAayahRatios = PieData;
            progressData.entryWordRatios = PieData2;
            progressData.itemLabels = items;
            progressData.itemNumbers = itemNums;
            progressData.filteredAayahRatios = list4;
            progressData.filteredWordRatios = list5;
            progressData.filteredLabels = list6;
            progressData.filteredItemNumbers = list7;
            // The cursor ran in descending surah order, so reversing gives the dialog ascending
            // order; the chart lists keep the cursor order.
            Collections.reverse(progressItems);
            progressData.progressItems = progressItems;

            // Headings and hints are switched to their surah wording; the juz branch sets its own.
            statsHeader.setText(appResources.getString(R.string.surah_progress));
            switch1.setText(appResources.getString(R.string.include_all_surah));
            surahMemorizedInfo.setText(appResources.getString(R.string.s_s_m));
            surahInProgressInfo.setText(appResources.getString(R.string.s_s_i));
            surahNotMemorizedInfo.setText(appResources.getString(R.string.s_s_n));
            chartSuggestion.setText(appResources.getString(R.string.chart_surah_suggestion));

        } else {
            db = schedulerDatabase.getReadableDatabase();
            ArrayList<float[]> PieData = new ArrayList<>();
            ArrayList<float[]> PieData2 = new ArrayList<>();
            ArrayList<String> items = new ArrayList();
            ArrayList<Integer> itemNums = new ArrayList();
            ArrayList<float[]> list4 = new ArrayList<>();
            ArrayList<float[]> list5 = new ArrayList<>();
            // list4 to list7 mirror PieData, PieData2, items and itemNums for juz that have
            // progress.
            ArrayList<String> list6 = new ArrayList<>(); // Labels of juz with any progress
            ArrayList<Integer> list7 = new ArrayList<>();
            ArrayList<SurahSummary> progressItems2 = new ArrayList<>();
            ArrayList<ArrayList<SurahSummary>> list9 = new ArrayList<>();

            int countM = 0, totalCount = 0, inProgress = 0, memorizedAayahs=0, totalAayahs=0,
                    memorizedWords=0, inProgressWords=0, totalWords=0, inProgressAayahs = 0;

            progressData = new ProgressData();

            // The lowest level groups Aayah rows by juz, surah and status, adding min and max
            // aayah numbers. The middle levels merge each (juz, surah) pair into '-'-joined word
            // and number strings. The top level joins the surahs of each juz as
            // "surah#name#start#end#wordData#numbersData" separated by '@', one row per juz in
            // descending order.
            cursor = db.rawQuery("SELECT AayahJuzNumber, GROUP_CONCAT(AayahSurah || '#' || SurahName || '#' || AayahStart || '#' || AayahEnd || '#' || AayahWordData || '#' || AayahNumbersData, '@') AS SurahData " +
                    "FROM (" +
                    "SELECT AayahJuzNumber, AayahSurah, SurahName, AayahStart, AayahEnd, AayahWordData, AayahNumbersData " +
                    "FROM (" +
                    "SELECT AayahJuzNumber, AayahSurah, MIN(AayahStart) AS AayahStart, MAX(AayahEnd) AS AayahEnd, GROUP_CONCAT(AayahWord, '-') AS AayahWordData, GROUP_CONCAT(AayahNumbers, '-') AS AayahNumbersData " +
                    "FROM (" +
                    "SELECT AayahSurah, AayahJuzNumber, AayahStart, AayahEnd, AayahIsMemorized || ':' || GROUP_CONCAT(AayahWordSum) AS AayahWord, AayahNumbers " +
                    "FROM (" +
                    "SELECT SUM(AayahWordCount) AS AayahWordSum, AayahJuzNumber, AayahSurah, MIN(AayahNumber) AS AayahStart, MAX(AayahNumber) AS AayahEnd, AayahIsMemorized, AayahIsMemorized || ':' || GROUP_CONCAT(AayahNumber) AS AayahNumbers " +
                    "FROM Aayah " +
                    "GROUP BY AayahJuzNumber, AayahSurah, AayahIsMemorized) " +
                    "GROUP BY AayahJuzNumber, AayahSurah, AayahIsMemorized) AS AayahTable " +
                    "GROUP BY AayahJuzNumber, AayahSurah) AS AT " +
                    "INNER JOIN Surahs S ON S.SurahNumber = AT.AayahSurah " +
                    "ORDER BY AayahSurah DESC) " +
                    "GROUP BY AayahJuzNumber " +
                    "ORDER BY AayahJuzNumber DESC, AayahSurah DESC", null);

            // The per-juz counters and flags start fresh on every row.
            while (cursor.moveToNext()) {
                int totalAayahCurJuz = 0, totalWordJuz = 0;
                float memorizedAayahsJuz = 0, inProgressAayahsJuz = 0, notMemorizedAayahsJuz = 0;
                float memorizedWordsJuz = 0, inProgressWordsJuz = 0, notMemorizedWordsJuz = 0;
                // Set once any aayah of the juz is memorized or in progress
                boolean hasProgress = false;
                // Cleared once any aayah of the juz is not memorized
                boolean fullyMemorized = true;

                int juzNumber = cursor.getInt(cursor.getColumnIndex("AayahJuzNumber"));
                // Each '@' segment is one surah's share of this juz, split on '#' into six fields
                // read in order.
                String[] splitSurahData = cursor.getString(cursor.getColumnIndex("SurahData")).split("@");

                totalCount++;

                ArrayList<SurahSummary> juzSurahs = new ArrayList<>();
                for (String as2 : splitSurahData) {
                    String[] aayahData = as2.split("#");
                    int index = 0;
                    int surahNumber = Integer.parseInt(aayahData[index++]);
                    String surahName = aayahData[index++];
                    int aayahStart = Integer.parseInt(aayahData[index++]);
                    int aayahEnd = Integer.parseInt(aayahData[index++]);
                    String wordData = aayahData[index++];
                    // The last field is read without incrementing, since nothing follows it.
                    String aayahNumbersData = aayahData[index];

                    // The count treats the range as contiguous, e.g. start 21, end 45 -> 25
                    // aayahs.
                    int aayahCount = aayahEnd - aayahStart + 1;

                    SurahSummary ss = new SurahSummary();
                    ss.surahNumber = surahNumber;
                    ss.surahName = surahName;
                    // Here aayahStart and aayahEnd carry the first and last aayah of
                    // the surah within this juz, and juzNumber carries the juz number.
                    ss.aayahStart = aayahStart;
                    ss.aayahEnd = aayahEnd;
                    ss.aayahCount = aayahCount;
                    ss.juzNumber = juzNumber;
                    ss.memorizedAayahs = new ArrayList<>();
                    ss.inProgressAayahs = new ArrayList<>();
                    ss.notMemorizedAayahs = new ArrayList<>();

                    // The word sums per status are added to the juz totals; wordCountCurSurah sums
                    // all statuses, so it is the surah's word count within this juz.
                    String[] wData = wordData.split("-");
                    int wordCountCurSurah = 0;
                    for (String asw : wData){
                        List<String> words = Arrays.asList(asw.split(":"));
                        if (words.get(0).equals("MEMORIZED")) {
                            memorizedWordsJuz += Integer.parseInt(words.get(1));
                        }
                        else if (words.get(0).equals("IN_PROGRESS")) {
                            inProgressWordsJuz += Integer.parseInt(words.get(1));
                        }
                        else {
                            notMemorizedWordsJuz += Integer.parseInt(words.get(1));
                        }
                        wordCountCurSurah += Integer.parseInt(words.get(1));
                    }

                    // As in surah mode, the comma-list lengths give the aayah counts per status,
                    // and the parsed lists are kept for the dialog.
                    String[] arrBreakWords2 = aayahNumbersData.split("-");

                    for (String asw : arrBreakWords2){
                        List<String> words = Arrays.asList(asw.split(":"));
                        if (words.get(0).equals("MEMORIZED")) {
                            memorizedAayahsJuz += words.get(1).split(",").length;
                            ss.memorizedAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                            hasProgress = true;
                        }
                        else {
                            if (words.get(0).equals("IN_PROGRESS")) {
                                inProgressAayahsJuz += words.get(1).split(",").length;
                                ss.inProgressAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                                hasProgress = true;
                            }
                            else {
                                notMemorizedAayahsJuz += words.get(1).split(",").length;
                                ss.notMemorizedAayahs = AppDialogs.parseSortedInts(words.get(1).split(","));
                            }
                            // This is reached by in-progress groups as well, so a juz counts as
                            // fully memorized only when every group in it is MEMORIZED.
                            fullyMemorized = false;
                        }
                    }

                    // If the surah exists already in list
                    if (AppDialogs.indexOfByName(surahName, progressItems2) != -1){
                        // A surah split across juz gives one segment per juz, matched by name.
                        // Since juz arrive in descending order, a surah with aayahs 21–45 in the
                        // later juz and 1–20 in the earlier one is first stored as 21–45, then
                        // widened to 1–45 with a count of 45 and the aayah lists appended.
                        int i = AppDialogs.indexOfByName(surahName, progressItems2);
                        progressItems2.get(i).aayahCount += aayahCount;
                        if (aayahStart < progressItems2.get(i).aayahStart) progressItems2.get(i).aayahStart = aayahStart;
                        if (aayahEnd > progressItems2.get(i).aayahEnd) progressItems2.get(i).aayahEnd = aayahEnd;

                        progressItems2.get(i).notMemorizedAayahs.addAll(ss.notMemorizedAayahs);
                        progressItems2.get(i).inProgressAayahs.addAll(ss.inProgressAayahs);
                        progressItems2.get(i).memorizedAayahs.addAll(ss.memorizedAayahs);
                    } else {
                        progressItems2.add(ss);
                    }

                    totalAayahCurJuz += aayahCount;
                    totalWordJuz += wordCountCurSurah;
                    juzSurahs.add(ss);
                }

                // The float counters only ever hold whole counts, so the int casts lose nothing.
                inProgressAayahs += (int) inProgressAayahsJuz;
                memorizedAayahs += (int) memorizedAayahsJuz;

                memorizedWords += (int)memorizedWordsJuz;
                totalAayahs += totalAayahCurJuz;
                totalWords += totalWordJuz;
                inProgressWords += (int)inProgressWordsJuz;

                // Example: a juz of 148 aayahs with 30 memorized and 10 in progress -> {20.27,
                // 6.76, 72.97}.
                float[] pieAayahData = new float[]{(memorizedAayahsJuz / (float) totalAayahCurJuz) * 100,
                        (inProgressAayahsJuz / (float) totalAayahCurJuz) * 100,
                        (notMemorizedAayahsJuz / (float) totalAayahCurJuz) * 100};

                float[] pieWordData = new float[]{(memorizedWordsJuz / (float) totalWordJuz) * 100,
                        (inProgressWordsJuz / (float) totalWordJuz) * 100,
                        (notMemorizedWordsJuz / (float) totalWordJuz) * 100};

                items.add("Juz " + juzNumber);
                PieData.add(pieAayahData);
                PieData2.add(pieWordData);
                list9.add(juzSurahs);
                itemNums.add(juzNumber);
                // A juz with no memorized or in-progress aayah goes only into the full lists;
                // otherwise it counts as memorized when fullyMemorized held, else as in progress.
                if (hasProgress){
                        if (!fullyMemorized) inProgress++;
                        else countM++;
                        list6.add("Juz " + juzNumber);
                        list4.add(pieAayahData);
                        list5.add(pieWordData);
                        list7.add(juzNumber);
                }

            }
            cursor.close();

            progressData.memorizedAayahs = memorizedAayahs;
            progressData.inProgressAayahs = inProgressAayahs;
            progressData.totalAayahs = totalAayahs;
            progressData.memorizedWords = memorizedWords;
            progressData.inProgressWords = inProgressWords;
            progressData.totalWords = totalWords;
            progressData.memorizedItems = countM;
            progressData.inProgressItems = inProgress;
            progressData.totalItems = totalCount;
            progressData.entryAayahRatios = PieData;
            progressData.entryWordRatios = PieData2;
            progressData.itemLabels = items;
            progressData.itemNumbers = itemNums;
            progressData.filteredAayahRatios = list4;
            progressData.filteredWordRatios = list5;
            progressData.filteredLabels = list6;
            progressData.filteredItemNumbers = list7;
            // progressItems2 was built in the order of first appearance (juz and surah
            // descending), so reversing puts the dialog's surahs in ascending order.
            Collections.reverse(progressItems2);
            progressData.progressItems = progressItems2;

            statsHeader.setText(appResources.getString(R.string.juz_progress));
            switch1.setText(appResources.getString(R.string.include_all_juz));
            surahMemorizedInfo.setText(appResources.getString(R.string.s_j_m));
            surahInProgressInfo.setText(appResources.getString(R.string.s_j_i));
            surahNotMemorizedInfo.setText(appResources.getString(R.string.s_j_n));
            chartSuggestion.setText(appResources.getString(R.string.chart_juz_suggestion));

        }
        // All cursor data has already been copied, so the helper can be closed before the UI is
        // filled.
        schedulerDatabase.close();
        // The shared fields are filled here; updateBarChart, updatePieChart, onIncludeAllChanged
        // and showProgressDialog all read them later.
        progressItems = progressData.progressItems;
        entryAayahRatios = progressData.entryAayahRatios;
        entryWordRatios = progressData.entryWordRatios;
        labels = progressData.itemLabels;
        itemNumbers = progressData.itemNumbers;
        filteredAayahRatios = progressData.filteredAayahRatios;
        filteredWordRatios = progressData.filteredWordRatios;
        filteredLabels = progressData.filteredLabels;
        filteredItemNumbers = progressData.filteredItemNumbers;

        memorizedAayahs = progressData.memorizedAayahs;
        inProgressAayahs = progressData.inProgressAayahs;
        totalAayahs = progressData.totalAayahs;

        memorizedWords = progressData.memorizedWords;
        inProgressWords = progressData.inProgressWords;
        totalWords = progressData.totalWords;

        // Not-memorized counts are derived by subtraction rather than read from the query.
        int notMemAayahs = totalAayahs - (inProgressAayahs + memorizedAayahs);
        int notMemWords = totalWords - (inProgressWords + memorizedWords);
        int totalItems = progressData.totalItems;
        int memItems = progressData.memorizedItems;
        int inProgressItems = progressData.inProgressItems;
        int notMemItems = totalItems - (inProgressItems + memItems);

        // These are float divisions, so an empty table (totals of 0) gives NaN instead of
        // throwing. Items example: 3 of 114 -> 2.6315... -> 2.63 after the rounding below.
        float memRatio = (float) memorizedAayahs / totalAayahs * 100,
                inProgressR = (float) inProgressAayahs / totalAayahs * 100,
                memRatioWords = (float) memorizedWords / totalWords * 100,
                inProgressRWords = (float) inProgressWords / totalWords * 100,
                memRatioItems = (float) memItems / totalItems * 100,
                inProgressItemR = (float) inProgressItems / totalItems * 100;

        // Aayah ratios keep three decimals, word ratios four and item ratios two.
        memRatio = Math.round(memRatio * 1000f) / 1000f;
        inProgressR = Math.round(inProgressR * 1000f) / 1000f;

        memRatioWords = Math.round(memRatioWords * 10000f) / 10000f;
        inProgressRWords = Math.round(inProgressRWords * 10000f) / 10000f;

        memRatioItems = Math.round(memRatioItems * 100f) / 100f;
        inProgressItemR = Math.round(inProgressItemR * 100f) / 100f;

        String memAayahStr = memorizedAayahs + " / " + totalAayahs + " (" + memRatio + "%)";
        String inProgAayahStr =  inProgressAayahs + " / " + totalAayahs + " (" + inProgressR + "%)";
        // The not-memorized percentage is 100 minus the two rounded figures, so the three shown
        // percentages add up to 100.
        String notMemAayahStr = notMemAayahs + " / " + totalAayahs + " (" + (float)(100 - (memRatio + inProgressR)) + "%)";
        String memWordStr = memorizedWords + " / " + totalWords + " (" + memRatioWords + "%)";
        String inProgWordStr =  inProgressWords + " / " + totalWords + " (" + inProgressRWords + "%)";
        String notMemWordStr = notMemWords + " / " + totalWords + " (" + (float)(100 - (memRatioWords + inProgressRWords)) + "%)";

        String memItemsStr = memItems + " / " + totalItems + " (" + memRatioItems + "%)";
        String inProgItemsStr =  inProgressItems + " / " + totalItems + " (" + inProgressItemR + "%)";
        String notMemItemsStr = notMemItems + " / " + totalItems + " (" + (float)(100 - (memRatioItems + inProgressItemR)) + "%)";

        aayahItemsMemorized.setText(memAayahStr);
        aayahItemsMeInProgress.setText(inProgAayahStr);
        aayahItemsMeNotMemorized.setText(notMemAayahStr);

        wordsMeMorized.setText(memWordStr);
        wordsMeInProgress.setText(inProgWordStr);
        wordsMeNotMemorized.setText(notMemWordStr);

        surahMemorized.setText(memItemsStr);
        surahMeInProgress.setText(inProgItemsStr);
        surahMeNotMemorized.setText(notMemItemsStr);

        // When every item is memorized, only the memorized rows stay and the switch is hidden;
        // when none is memorized or in progress, the in-progress rows are hidden. With zero items
        // both conditions hold and the first branch wins.
        if (memItems == totalItems){
            aayahInProgressLayout.setVisibility(View.GONE);
            aayahNotMemorizedLayout.setVisibility(View.GONE);

            surahInProgressLayout.setVisibility(View.GONE);
            surahNotMemorizedLayout.setVisibility(View.GONE);

            wordsInProgressLayout.setVisibility(View.GONE);
            wordsNotMemorizedLayout.setVisibility(View.GONE);
            switch1.setVisibility(View.GONE);

        } else if (notMemItems == totalItems) {
            aayahInProgressLayout.setVisibility(View.GONE);
            aayahNotMemorizedLayout.setVisibility(View.VISIBLE);

            surahInProgressLayout.setVisibility(View.GONE);
            surahNotMemorizedLayout.setVisibility(View.VISIBLE);

            wordsInProgressLayout.setVisibility(View.GONE);
            wordsNotMemorizedLayout.setVisibility(View.VISIBLE);
            switch1.setVisibility(View.VISIBLE);

        } else{
            aayahInProgressLayout.setVisibility(View.VISIBLE);
            aayahNotMemorizedLayout.setVisibility(View.VISIBLE);

            surahInProgressLayout.setVisibility(View.VISIBLE);
            surahNotMemorizedLayout.setVisibility(View.VISIBLE);

            wordsInProgressLayout.setVisibility(View.VISIBLE);
            wordsNotMemorizedLayout.setVisibility(View.VISIBLE);
            switch1.setVisibility(View.VISIBLE);

        }
        // Checked before the listener is attached, so this does not call onIncludeAllChanged; it
        // matches showFilteredChart's initial true and the full-list chart drawn at the end.
        switch1.setChecked(true);

        switch1.setOnCheckedChangeListener((compoundButton, b) -> onIncludeAllChanged(chartSuggestion, compoundButton, b));

        // Both callbacks are empty; the listener is registered on the bar chart further down.
        OnChartValueSelectedListener listener = new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        };

        // The group also reports unchecked buttons, so only the isChecked event acts.
        // toggleButton1 means aayah mode and any other button word mode; the pie is redrawn first,
        // then the bar chart with the list the switch currently selects.
        MaterialButtonToggleGroup.OnButtonCheckedListener listener1 = new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    ArrayList<float[]> ratios;
                    if (checkedId == R.id.toggleButton1){
                        // Aayah mode
                        wordMode = false;
                        updatePieChart();
                        ratios = showFilteredChart ? entryAayahRatios : filteredAayahRatios;
                    }
                    else {
                        wordMode = true;
                        updatePieChart();
                        ratios = showFilteredChart ? entryWordRatios : filteredWordRatios;
                    }
                    updateBarChart(ratios);
                }
            }
        };

        surahJuzMsbTG.addOnButtonCheckedListener(listener1);

        // With percent values on, the pie value formatter receives each slice's share of the
        // total.
        pieChart.setUsePercentValues(true);
        pieChart.setExtraOffsets(4, 4, 4, 12);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        pieChart.setTransparentCircleColor(getResources().getColor(R.color.gray));
        pieChart.setHoleRadius(26);
        pieChart.setTransparentCircleRadius(30);
        // Minimum height is in pixels.
        pieChart.setMinimumHeight(670);

        pieChart.setDrawCenterText(true);

        // A rotation of -90 degrees starts the first slice, memorized, at the top.
        pieChart.setRotationAngle(-90);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.getDescription().setEnabled(false);

        Legend l2 = pieChart.getLegend();
        l2.setEnabled(false);

        // The marker view is drawn at the tapped slice.
        ProgressMarkerView marker = new ProgressMarkerView(context, R.layout.charts_marker_layout);
        pieChart.setMarker(marker);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(10f);
        // Slice names are hidden; only the value text from the formatter is drawn.
        pieChart.setDrawEntryLabels(false);

        pieChart.animateXY(500, 1000, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        // 70 px per item; onIncludeAllChanged adds a further 50 px when it resizes.
        barChart.setMinimumHeight(labels.size()*70);
        barChart.getDescription().setEnabled(false);
        // Values are drawn only while the number of visible entries is at most the number of
        // items, which here is every item.
        barChart.setMaxVisibleValueCount(labels.size());
        barChart.setPinchZoom(false);
        barChart.setExtraBottomOffset(-50);

        barChart.setDrawGridBackground(false);

        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);

        barChart.setHighlightFullBarEnabled(false);

        barChart.setOnChartValueSelectedListener(listener);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setLabelCount(labels.size());

        xAxis.setGranularity(1f);
        xAxis.setTextSize(8f);
        // The renderer is given the label count; onIncludeAllChanged installs a new one whenever
        // the list size changes.
        barChart.setXAxisRenderer(new LabeledXAxisRenderer(barChart.getViewPortHandler(), xAxis,
                barChart.getTransformer(YAxis.AxisDependency.LEFT), barChart, labels.size()));
        // Bars sit at x = i * 10, so value / 10 (integer division) gives the label index, e.g. 35
        // -> 3; an index past the end of the active list gives an empty label.
        xAxis.setValueFormatter((value, axis) -> {
            if (showFilteredChart) return (int) value / 10 < labels.size() ? labels.get((int) value / 10) : "";
            else return (int) value / 10 < filteredLabels.size() ? filteredLabels.get((int) value / 10) : "";
        });
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(false);

        // Both y axes are fixed at 0–100 because every stack is a set of percentages summing to
        // 100.
        axisLeft.setAxisMinimum(0f);
        axisLeft.setAxisMaximum(100);
        axisLeft.setDrawLabels(false);

        YAxis axisRight = barChart.getAxisRight();
        axisRight.setDrawGridLines(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawLabels(false);

        axisRight.setAxisMinimum(0f);
        axisRight.setAxisMaximum(100);

        barChart.setFitBars(true);
        barChart.animateX(1500);
        barChart.animateY(1000);

        // Replaces the default renderer with one that draws rounded horizontal bars, corner radius
        // 8.
        RoundedHorizontalBarChartRenderer helper = new RoundedHorizontalBarChartRenderer(barChart, barChart.getAnimator(), barChart.getViewPortHandler());
        helper.setCornerRadius(8);
        barChart.setRenderer(helper);

        Legend l = barChart.getLegend();
        l.setEnabled(false);

        // First draw uses aayah mode (wordMode starts false) and the full lists, consistent with
        // the switch having just been checked.
        updatePieChart();
        updateBarChart(entryAayahRatios);
        
        return root;
    }
}
