/*
 * Shows the active tasks in a paged list, with two buttons that open the assign popup.
 * onCreateView inflates the dashboard and points both buttons at the same popup. When the task
 * store reports no memorization or no revision bot tasks, it has AppDialogs create them, then
 * reloads the adapter and labels the button for PROGRESS_MODE. The adapter and the scroll listener
 * share one tasks list. The listener appends pages from SchedulerDatabase while the list holds
 * fewer rows than the adapter's pendingCount.
 */
package com.selvetix.quranmemorizationschedulerandtracker.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.quran.ui.TaskDashboardAdapter;
import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import java.util.ArrayList;

public class DashboardFragment extends Fragment {
    /**
     * Stored as a field so the click lambdas pass the same adapter to the assign popup that the
     * list and the scroll listener use.
     */
    public TaskDashboardAdapter taskAdapter;
    public MaterialTextView assignSurahButton;
    public FloatingActionButton floatingAssignButton;
    public LinearLayout noTasksContainer;
    public View rootView;
    public AppDialogs assignHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        Activity activity = getActivity();
        
        View rootView;
        int unitString;
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        String mode = AppDialogs.getStringPref("PROGRESS_MODE", "SURAH", context);
        SchedulerDatabase database = new SchedulerDatabase(context);
        // The local rootView shadows this field. The click lambdas and the bot calls read
        // this.rootView, so the field must be set before they run.
        this.rootView = rootView;
        assignHelper = new AppDialogs(context, activity);
        ListView listView = rootView.findViewById(R.id.tasksList);

        // The raw list is handed to the adapter's constructor and later grown in place by the
        // scroll listener, so both work on the same object.
        ArrayList tasks = new ArrayList<>();
        taskAdapter = new TaskDashboardAdapter(tasks, context, activity, rootView, listView);
        listView.setAdapter(taskAdapter);

        noTasksContainer = rootView.findViewById(R.id.noTasksContainer);
        assignSurahButton = rootView.findViewById(R.id.assignSurahButton);
        floatingAssignButton = rootView.findViewById(R.id.floatingAssignButton);

        assignSurahButton.setOnClickListener(view -> assignHelper.showAssignPopup(this.rootView, taskAdapter, null));
        floatingAssignButton.setOnClickListener(view -> assignHelper.showAssignPopup(this.rootView, taskAdapter, null));

        // When the adapter reports no rows, the ListView shows noTasksContainer instead.
        listView.setEmptyView(noTasksContainer);
        // Each bot kind is checked on its own, so the memorization tasks and the revision tasks
        // are only created when the store has none of that kind. Both checks run before
        // reloadTasks().
        if (!assignHelper.taskStore.hasBotTasks("MEMORIZATION")) {
            assignHelper.assignBot(this.rootView, false);
        }
        if (!assignHelper.taskStore.hasBotTasks("REVISION")) {
            assignHelper.startRevision(this.rootView, false);
        }
        taskAdapter.reloadTasks();

        // Chooses the button label by mode. "SURAH" or any value not listed here falls to
        // assign_surah.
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
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Loads only while fewer rows are held than pendingCount. The totalItemCount check stops
            // an empty list from firing, since 0 + 0 == 0.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (tasks.size() < taskAdapter.pendingCount
                        && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    // page only counts loads. The query offset comes from tasks.size()
                    // instead.
                    taskAdapter.page++;
                    tasks.addAll(database.getActiveTasksPage(tasks.size()));
                    // Appending to tasks alone does not redraw the list. This call makes the
                    // ListView ask the adapter for rows again.
                    taskAdapter.notifyDataSetChanged();
                }
            }
        });
        // Shows the floating assign button with no visibility listener.
        floatingAssignButton.show(null, true);
        return rootView;
    }
}
