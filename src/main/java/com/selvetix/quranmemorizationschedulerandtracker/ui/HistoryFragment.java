/*
 * Shows the task history in pages read from SchedulerDatabase. onCreateView loads the first page
 * and counts every row in the Tasks table. It stores that count on the adapter as botTaskCount,
 * labels the assign button by PROGRESS_MODE and installs a scroll listener. The listener appends
 * further pages while the list holds fewer rows than that count. The tasks field, the adapter and
 * the listener all share one list, and the assign popup gets historyAdapter as its third argument.
 */
package com.selvetix.quranmemorizationschedulerandtracker.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.quran.model.SessionData;
import app.quran.ui.TaskHistoryAdapter;
import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import androidx.fragment.app.Fragment;

import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {
    public TaskHistoryAdapter historyAdapter;
    public MaterialTextView assignSurahButton;
    public LinearLayout noTasksContainer;
    public View rootView;
    public AppDialogs assignHelper;
    public SchedulerDatabase databaseHelper;
    /**
     * Starts at 0, so the first query below uses offset 0 * 25 = 0. The scroll listener increments
     * it on each extra load.
     */
    public int pageIndex = 0;
    public ArrayList<SessionData> tasks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        Activity activity = getActivity();
        
        int unitString;
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        String mode = AppDialogs.getStringPref("PROGRESS_MODE", "SURAH", context);
        databaseHelper = new SchedulerDatabase(context);
        assignHelper = new AppDialogs(context, activity);
        ListView listView = rootView.findViewById(R.id.tasksList);

        tasks = databaseHelper.getTasksPage(pageIndex * 25);
        historyAdapter = new TaskHistoryAdapter(tasks, context, activity, rootView);
        listView.setAdapter(historyAdapter);
        // Total number of stored tasks, used to stop paging
        Cursor cursor = databaseHelper.getReadableDatabase().query("Tasks", new String[]{"TaskId"}, null, null, null, null, null);
        int count = cursor.getCount();
        // The cursor is closed as soon as the count is read, so it stays open for no longer than
        // that.
        cursor.close();
        // This becomes the paging limit that onScroll compares against tasks.size().
        historyAdapter.botTaskCount = count;

        noTasksContainer = rootView.findViewById(R.id.noTasksContainer);
        assignSurahButton = rootView.findViewById(R.id.assignSurahButton);
        // Passes null for the dashboard adapter and this fragment's historyAdapter as the third
        // argument.
        assignSurahButton.setOnClickListener(view -> assignHelper.showAssignPopup(rootView, null, historyAdapter));

        switch (mode) {
            case "JUZ":
                unitString = R.string.assign_juz;
                break;
            case "HIZB":
                unitString = R.string.assign_hizb;
                break;
            case "RUB":
                unitString = R.string.assign_rub;
                break;
            case "PAGE":
                unitString = R.string.assign_page;
                break;

            default:
                unitString = R.string.assign_surah;
                break;
        }
        assignSurahButton.setText(context.getResources().getString(unitString));
        listView.setEmptyView(noTasksContainer);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // For example, with 25 of 60 tasks held and the last row on screen (firstVisibleItem
            // 18 + visibleItemCount 7 == 25), the next page is fetched at offset 25. The
            // totalItemCount > 0 check stops an empty list from matching, since 0 + 0 == 0.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (tasks.size() < historyAdapter.botTaskCount
                        && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount == totalItemCount ) {
                    pageIndex ++;
                    // The offset comes from tasks.size(), not pageIndex, so it always matches the
                    // number of rows already held.
                    tasks.addAll(databaseHelper.getTasksPage(tasks.size()));
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });
        return rootView;
    }
}
