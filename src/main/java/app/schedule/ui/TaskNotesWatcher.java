/*
 * Saves a task's notes on every edit. It writes the text and a fresh update timestamp to the
 * task's row, mirrors the note into the in-memory task at the given position, and then refreshes
 * whichever list adapters were supplied.
 */
package app.schedule.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Editable;
import android.text.TextWatcher;

import app.common.text.util.StringUtils;
import app.quran.model.SessionData;
import app.quran.ui.TaskDashboardAdapter;
import app.quran.ui.TaskHistoryAdapter;

import java.util.ArrayList;

public class TaskNotesWatcher implements TextWatcher {
    public final int taskId;
    public final ArrayList tasks;
    public final int position;
    public final TaskDashboardAdapter memorizationAdapter;
    public final TaskHistoryAdapter revisionAdapter;
    public final AppDialogs owner;

    public TaskNotesWatcher(AppDialogs owner, int taskId, ArrayList tasks, int position, TaskDashboardAdapter memorizationAdapter,
                            TaskHistoryAdapter revisionAdapter) {
        this.owner = owner;
        this.taskId = taskId;
        this.tasks = tasks;
        this.position = position;
        this.memorizationAdapter = memorizationAdapter;
        this.revisionAdapter = revisionAdapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on each keystroke, so every character typed becomes a separate database
        // update.
        SQLiteOpenHelper dbHelper = owner.dbHelper;
        String note = s.toString();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        String updatedDate = StringUtils.currentTimestamp();
        ContentValues values = new ContentValues();
        values.put("TaskNotes", note);
        values.put("TaskUpdatedDate", updatedDate);
        // The row is matched by TaskId. If no row has that id nothing is written, but the
        // in-memory note below is still changed.
        writableDatabase.update("Tasks", values, "TaskId=?", new String[]{String.valueOf(taskId)});
        ((SessionData) tasks.get(position)).notes = s.toString();
        // Either adapter may be null; each one present is told to redraw so its list shows the new
        // note.
        if (memorizationAdapter != null) memorizationAdapter.notifyDataSetChanged();
        if (revisionAdapter != null) revisionAdapter.notifyDataSetChanged();
    }
}
