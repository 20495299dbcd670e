/*
 * Turns a list of SessionData task records into task history rows, each with buttons for notes,
 * editing, the full range list and deletion. A delete asks for confirmation first. It then cancels
 * the task's notification alarm and removes the database row and the list entry. For a bot-created
 * task, when the bot preference is on, it asks AppDialogs for a replacement task and puts that
 * task at the top. The list is shared with the caller and with the AppDialogs dialogs, which get
 * this adapter so they can change entries and refresh the rows.
 */
package app.quran.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.selvetix.quranmemorizationschedulerandtracker.NotificationBroadcastReceiver;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.quran.model.SessionData;
import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import java.util.ArrayList;

/**
 * Lists SessionData rows as task history. The fields carry coded values: status holds the
 * status ("COMPLETED", "IN_PROGRESS", otherwise not started), mode holds the mode
 * ("MEMORIZATION" or "REVISION"), createdBy "BOT" marks bot-created tasks, and category "SURAH" marks
 * a single aayah range.
 */
public class TaskHistoryAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Set by reloadTasks to the row count of the Tasks table, then kept in step by deleteTask
     * (minus one per delete, plus one per replacement) rather than recounted.
     */
    public int botTaskCount = 0;
    public Context context;
    public View rootView;
    public ArrayList<SessionData> tasks;

    public SchedulerDatabase databaseHelper;

    public AppDialogs taskHelper;

    /**
     * The given list is stored by reference, so deletions and reloads here also change the
     * caller's list.
     */
    public TaskHistoryAdapter(ArrayList<SessionData> taskList, Context context, Activity activity, View currentView) {
        this.context = context;
        this.tasks = taskList;
        this.rootView = currentView;

        // Each adapter makes its own SchedulerDatabase; the activity is used only to build the
        // AppDialogs helper.
        databaseHelper = new SchedulerDatabase(context);
        taskHelper = new AppDialogs(context, activity);
    }

    /**
     * The position is fixed when the dialog is built and passed unchanged to deleteTask when
     * Confirm is pressed; Cancel has no listener and just closes the dialog.
     */
    public void showDeleteConfirmation(final int position) {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);

        alertDialog.setTitle("Are you sure?");

        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_info_dark_24_icon);

        alertDialog.setIcon(drawable);

        TextView messageTV;
        // Mode is checked before status, so a completed REVISION task gets the revision text; only
        // MEMORIZATION tasks reach the completed or in-progress messages.
        if (tasks.get(position).mode.equals("REVISION")) {
            messageTV = taskHelper.buildMessageView(context.getResources().getString(R.string.revision_task_delete_text));

        } else if (tasks.get(position).status.equals("COMPLETED")) {
            messageTV = taskHelper.buildMessageView(context.getResources().getString(R.string.completed_task_delete_text));

        } else {
            messageTV = taskHelper.buildMessageView(context.getResources().getString(R.string.processing_task_delete_text));

        }
        alertDialog.setView(messageTV);

        DialogInterface.OnClickListener okClickListener = (dialog, which) -> {

            deleteTask(position, dialog, which);

        };

        alertDialog.setPositiveButton("Confirm", okClickListener);
        alertDialog.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        alertDialog.setBackground(context.getResources().getDrawable(R.drawable.popup_background));

        AlertDialog alert = alertDialog.create();
        alert.show();

        /* Dim the background behind the dialog */
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // The attributes are applied after show() and only when a window exists; assigning flags
        // replaces the copied flags with FLAG_DIM_BEHIND alone, and a dimAmount of 0.55 darkens
        // the content behind the dialog about halfway.
        if (alert.getWindow() != null) {

            lp.copyFrom(alert.getWindow().getAttributes());
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = .55f;
            alert.getWindow().setAttributes(lp);
        }

    }

    public void reloadTasks() {

        // Only page 0 is reloaded, so any further pages previously in the list are dropped. The
        // list is refilled in place, and the total that stops paging is counted again.
        tasks.clear();
        tasks.addAll(databaseHelper.getTasksPage(0));
        // queryNumEntries counts every row of the Tasks table, whatever its creator or status.
        botTaskCount = (int) DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), "Tasks");
        notifyDataSetChanged();

    }

    /**
     * The parameters dialog and which are not used; the work runs in order: alarm cancel, database
     * delete, list removal, optional bot replacement, then one refresh.
     */
    public void deleteTask(int position, DialogInterface dialog, int which) {

        SessionData tempSessionData = tasks.get(position);

        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);

        intent.putExtra("NotificationId", String.valueOf(tempSessionData.taskId));

        // AlarmManager.cancel matches on the request code and the intent's target class but not
        // its extras, so this cancels an alarm that was set with the same receiver and the taskId
        // as request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, tempSessionData.taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);

        SchedulerDatabase dbHelper = databaseHelper;
        // Despite its name, pageNumber holds the task id, which is the key passed to the database
        // delete.
        int pageNumber = tempSessionData.taskId;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.deleteTask(db, pageNumber);
        db.close();
        tasks.remove(position);

        // Lowered before the replacement check, so a delete that creates a replacement leaves the
        // count unchanged overall.
        botTaskCount--;

        if (tempSessionData.createdBy.equals("BOT")) {

            // The preference defaults to false, so if it was never set no replacement is made and
            // the deleted bot task is simply gone.
            if (AppDialogs.getBooleanPref("BOT_ENABLED", false, context)) {

                int botId;
                // Memorization tasks are replaced through assignBot and all other modes through
                // startRevision; each returns the new task id, or 0 when nothing was created.
                if (tempSessionData.mode.equals("MEMORIZATION"))
                    botId = taskHelper.assignBot(rootView,true);
                else
                    botId = taskHelper.startRevision(rootView,true);

                if (botId != 0) { // a replacement bot task was created
                    SessionData sessionData = databaseHelper.getTask(botId);
                    // The new task goes to index 0 so it appears at the top of the history list.
                    tasks.add(0, sessionData);
                    botTaskCount++;

                }

            }


        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Items have no stable ids
        return 0;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    //Here we display each item on the list
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Rows are recycled, so every view state below (children, texts, colours, visibility,
        // listeners) is set again on each call instead of only when the layout is inflated.
        if (convertView == null) {
            //LayoutInflater handles the XML layout data and turns it into views that can be used as list items
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.task_history_view, null);
        }

        String tasksTitle = tasks.get(position).title;

        TextView surahName = convertView.findViewById(R.id.scheduledTaskSurahName);
        MaterialTextView scheduledTaskStatus = convertView.findViewById(R.id.scheduledTaskStatus);
        LinearLayout scheduledTaskAayahRange = convertView.findViewById(R.id.scheduledTaskAayahRange);
        MaterialTextView scheduledTaskUpdatedDate = convertView.findViewById(R.id.scheduledTaskUpdatedDate);
        MaterialTextView scheduledTaskMode = convertView.findViewById(R.id.scheduledTaskMode);
        ImageView scheduledTaskMoreButton = convertView.findViewById(R.id.scheduledTaskMoreButton);
        ImageView scheduledTaskNotesButton = convertView.findViewById(R.id.scheduledTaskNotesButton);
        ImageView scheduledTaskEditButton = convertView.findViewById(R.id.scheduledTaskEditButton);
        ImageView scheduledTaskDeleteButton = convertView.findViewById(R.id.scheduledTaskDeleteButton);
        ImageView scheduledBotTaskButton = convertView.findViewById(R.id.scheduledTaskBotButton);

        surahName.setText(Html.fromHtml(tasksTitle));

        // Clears range views left from the row's previous use; without it, the ranges of earlier
        // tasks would pile up.
        scheduledTaskAayahRange.removeAllViews();

        if (tasks.get(position).category.equals("SURAH")) {

            TextView textView = new MaterialTextView(new ContextThemeWrapper(context, R.style.HistoryTaskAayahRangeText), null);
            textView.setText(Html.fromHtml("Aayah: <b>" + tasks.get(position).aayahStart + "</b> - <b>" + tasks.get(position).aayahEnd + "</b>"));

            scheduledTaskAayahRange.addView(textView);
        } else {
            // With five ranges, entries one and two get their own views, while entries three to
            // five are joined with <br> and added as a single view once assignedCount reaches 5,
            // giving three views. With exactly three ranges, each gets its own view.
            int assignedCount = 1;
            String tempAssignedSurahs = "";

            // With more than three entries, everything from the third on is merged into one view
            for (String tag : tasks.get(position).rangeLabels) {

                if (tasks.get(position).ranges.size() > 3 && assignedCount >= 3) {
                    tempAssignedSurahs += tag;
                    // No break is added after the last label, so the merged text does not end in
                    // an empty line.
                    if (assignedCount != tasks.get(position).rangeLabels.size())
                        tempAssignedSurahs += "<br>";

                    if (tasks.get(position).ranges.size() == assignedCount) {
                        TextView textView = new MaterialTextView(new ContextThemeWrapper(context,
                                R.style.HistoryTaskAayahRangeText), null);
                        textView.setText(Html.fromHtml(tempAssignedSurahs));

                        scheduledTaskAayahRange.addView(textView);
                    }
                } else {
                    TextView textView = new MaterialTextView(new ContextThemeWrapper(context,
                            R.style.HistoryTaskAayahRangeText), null);
                    textView.setText(Html.fromHtml(tag));

                    scheduledTaskAayahRange.addView(textView);
                }

                assignedCount++;


            }
        }


        // Completed tasks show the completion time from updatedDate and hide the edit button;
        // in-progress and not-started tasks show scheduledDate and keep edit visible, differing
        // only in label and colour.
        if (tasks.get(position).status.equals("COMPLETED")) {

            scheduledTaskStatus.setText(context.getResources().getString(R.string.completed));
            scheduledTaskStatus.setTextColor(context.getResources().getColor(R.color.green));


            scheduledTaskUpdatedDate.setText(Html.fromHtml(context.getResources().getString(R.string.completed_time)
                    + "\t<b>" + AppDialogs.formatStoredToDisplay(tasks.get(position).updatedDate) + "</b>"));

            scheduledTaskEditButton.setVisibility(View.GONE);
        } else if (tasks.get(position).status.equals("IN_PROGRESS")) {
            scheduledTaskStatus.setText(context.getResources().getString(R.string.in_progress));
            scheduledTaskStatus.setTextColor(context.getResources().getColor(R.color.extraDarkGrayShade));

            scheduledTaskUpdatedDate.setText(Html.fromHtml(context.getResources().getString(R.string.scheduled_time)
                    + "\t<b>" + AppDialogs.formatStoredToDisplay(tasks.get(position).scheduledDate) + "</b>"));

            scheduledTaskEditButton.setVisibility(View.VISIBLE);
        } else {
            scheduledTaskStatus.setText(context.getResources().getString(R.string.not_started));
            scheduledTaskStatus.setTextColor(context.getResources().getColor(R.color.orange));

            scheduledTaskUpdatedDate.setText(Html.fromHtml(context.getResources().getString(R.string.scheduled_time)
                    + "\t<b>" + AppDialogs.formatStoredToDisplay(tasks.get(position).scheduledDate) + "</b>"));

            scheduledTaskEditButton.setVisibility(View.VISIBLE);
        }
        // Delete is made visible in every branch, so recycled rows always show it.
        scheduledTaskDeleteButton.setVisibility(View.VISIBLE);

        // Any mode other than MEMORIZATION is labelled as revision.
        scheduledTaskMode.setText
                (context.getResources().getString(tasks.get(position).mode.equals("MEMORIZATION") ?
                        R.string.memorization : R.string.revision));

        scheduledBotTaskButton.setOnClickListener(v -> {
            Toast.makeText(context, "Task created by Taskizy.", Toast.LENGTH_SHORT).show();
        });


        if (tasks.get(position).createdBy.equals("BOT"))
            scheduledBotTaskButton.setVisibility(View.VISIBLE);
        else
            scheduledBotTaskButton.setVisibility(View.GONE);

        // The more button appears only for multi-range tasks with over three labels, the same case
        // in which the ranges above are merged, and opens the full label list in a dialog.
        if (!tasks.get(position).category.equals("SURAH") && tasks.get(position).rangeLabels.size() > 3) {

            scheduledTaskMoreButton.setVisibility(View.VISIBLE);
        } else
            scheduledTaskMoreButton.setVisibility(View.GONE);

        // Listeners are attached again on each call so a recycled row acts on its current
        // position, not the one it was first built for.
        scheduledTaskMoreButton.setOnClickListener(v -> taskHelper.showAssignedSurahs(tasks.get(position).rangeLabels));

        // The shared list and this adapter are passed so the notes and assign dialogs can change
        // the entry in place and refresh the rows.
        scheduledTaskNotesButton.setOnClickListener(v -> taskHelper.showNotesDialog(position, tasks, null, this));

        scheduledTaskEditButton.setOnClickListener(v -> {
            taskHelper.showAssignDialog(position, tasks, rootView, this);
        });

        scheduledTaskDeleteButton.setOnClickListener(v -> showDeleteConfirmation(position));

        return convertView;

    }
}
