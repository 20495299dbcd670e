/*
 * Shows the dashboard's scheduled Quran memorization and revision tasks as list rows, and moves
 * each task through NOT_STARTED, IN_PROGRESS and COMPLETED. A row's action button calls
 * confirmStatusChange, which may show a confirmation dialog and then calls updateTaskStatus.
 * updateTaskStatus writes the new status through SchedulerDatabase, edits the shared list, adjusts
 * pendingCount and may add follow-up tasks to the top of the list. reloadTasks rebuilds the list
 * from the first page of active tasks. Rows read surah benefit links from the Firebase Remote
 * Config key SURAH_BENEFITS.
 */
package app.quran.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.quran.model.SessionData;
import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the dashboard list of scheduled tasks. It edits the list passed to it in place, so
 * the caller's list and this adapter always show the same rows. On each SessionData, status
 * holds the status, mode the mode, createdBy the creator, scheduledDate the stored scheduled date,
 * category the category, categoryNumber the surah number, and aayahStart and aayahEnd the aayah
 * start and end.
 */
public class TaskDashboardAdapter extends BaseAdapter implements ListAdapter {
    public Context context;
    public Activity activity;
    /**
     * Rows shown by the adapter. Every change to this list must be followed by
     * notifyDataSetChanged so the ListView matches it.
     */
    public ArrayList<SessionData> id;
    public SchedulerDatabase database;
    public AppDialogs dialogs;
    public View rootView;
    public ListView listView;
    /**
     * Reset to 0 by reloadTasks, which loads page 0 of active tasks.
     */
    public int page;
    /**
     * Number of tasks in the table whose status is not COMPLETED, which can be more than the rows
     * loaded. updateTaskStatus lowers it by one on each completion and raises it by one for each
     * task it inserts.
     */
    public int pendingCount;

    /**
     * Keeps the caller's list instead of a copy, and creates its own database helper and dialog
     * helper from the given context and activity.
     */
    public TaskDashboardAdapter(ArrayList<SessionData> arrayList, Context context, Activity activity, View view, ListView listView) {
        this.context = context;
        this.activity = activity;
        this.id = arrayList;
        this.database = new SchedulerDatabase(context);
        this.dialogs = new AppDialogs(context, activity);
        this.rootView = view;
        this.listView = listView;
        this.page = 0;
        this.pendingCount = 0;
    }

    /**
     * Moves the task at position one step forward and saves the change. NOT_STARTED becomes
     * IN_PROGRESS, and any other status becomes COMPLETED, which also removes the row. Completing
     * a task may prepend follow-up tasks. For example, with pendingCount 1 and one IN_PROGRESS
     * memorization task created by BOT: removal gives 0, a revision insert with id 42 gives [42]
     * and 1, and assignBot returning 43 gives [43, 42] and 2.
     */
    public void updateTaskStatus(int position) {
        String status = this.id.get(position).status;
        String mode = this.id.get(position).mode;
        String createdBy = this.id.get(position).createdBy;
        // Read before any removal, so the completed task's range and category are still available
        // after the row leaves the list.
        SessionData sessionData = this.id.get(position);
        // Only this branch keeps the row, updating both the database and the in-memory status so
        // the next getView shows IN_PROGRESS.
        if (status.equals("NOT_STARTED")) {
            this.database.setTaskStatus(sessionData, "IN_PROGRESS");
            this.id.get(position).status = "IN_PROGRESS";
            this.dialogs.showSnackbar("Task status updated successfully.", this.rootView, R.id.nav_view);
        } else {
            this.database.setTaskStatus(sessionData, "COMPLETED");
            // The row is dropped at once, since the list holds only active tasks. Later adds at
            // index 0 shift positions, and the final notifyDataSetChanged rebinds them.
            this.id.remove(position);
            this.pendingCount--;
            if (mode.equals("MEMORIZATION")) {
                // The preference defaults to true, so the revision is created unless auto revision
                // was turned off.
                if (AppDialogs.getBooleanPref("AUTO_REVISION_ENABLED", true, this.context)) {
                    // Schedule a revision of the memorized range for the next day
                    SchedulerDatabase schedulerDatabase = this.database;
                    SQLiteDatabase writableDatabase = schedulerDatabase.getWritableDatabase();
                    String now = AppDialogs.formatStoredDateTime(new Date());
                    Calendar scheduledDate = Calendar.getInstance();
                    // Adding one day keeps the current clock time, so the revision is due exactly
                    // 24 calendar hours from now.
                    scheduledDate.add(Calendar.DAY_OF_MONTH, 1);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("TaskCategoryNumber", Integer.valueOf(sessionData.categoryNumber));
                    contentValues.put("TaskAayahStart", Integer.valueOf(sessionData.aayahStart));
                    contentValues.put("TaskAayahEnd", Integer.valueOf(sessionData.aayahEnd));
                    contentValues.put("TaskCategory", sessionData.category);
                    contentValues.put("TaskStatus", "NOT_STARTED");
                    contentValues.put("TaskMode", "REVISION");
                    contentValues.put("TaskNotes", "");
                    contentValues.put("TaskCreatedBy", "SYSTEM");
                    contentValues.put("TaskCreatedDate", now);
                    contentValues.put("TaskUpdatedDate", now);
                    contentValues.put("TaskScheduledDate", AppDialogs.formatStoredDateTime(scheduledDate.getTime()));
                    // SQLiteDatabase.insert returns -1 on failure. In that case no notification is
                    // set, nothing is added and pendingCount is unchanged, but the success
                    // snackbar is still shown.
                    int insertedId = (int) writableDatabase.insert("Tasks", null, contentValues);
                    if (insertedId != -1) {
                        AppDialogs.scheduleNotification(insertedId, "REVISION", scheduledDate.getTime(), schedulerDatabase.context);
                        // The new row is read back through getTask so it has the same fields as
                        // rows loaded from the database.
                        this.id.add(0, this.database.getTask(insertedId));
                        this.pendingCount++;
                    }
                    this.dialogs.showSnackbar("Status updated successfully and a new task with revision mode has been added.", this.rootView, R.id.nav_view);
                } else {
                    this.dialogs.showSnackbar("Task status updated successfully.", this.rootView, R.id.nav_view);
                }
                if (createdBy.equals("BOT")) {
                    // A returned id of 0 means no follow-up task was created, so nothing is added
                    // to the list.
                    int assignBot = this.dialogs.assignBot(this.rootView, true);
                    if (assignBot != 0) {
                        this.id.add(0, this.database.getTask(assignBot));
                        this.pendingCount++;
                    }
                }
            } else {
                this.dialogs.showSnackbar("Task status updated successfully.", this.rootView, R.id.nav_view);
                if (createdBy.equals("BOT")) {
                    // Completing a non-memorization task created by BOT lets startRevision create
                    // the next task. As above, 0 means none was created.
                    int startRevision = this.dialogs.startRevision(this.rootView, true);
                    if (startRevision != 0) {
                        this.id.add(0, this.database.getTask(startRevision));
                        this.pendingCount++;
                    }
                }
            }
            // Every completion adds one to the stored TASKS_COMPLETED count. confirmStatusChange
            // uses this count to decide whether to offer the do-not-show checkbox.
            AppDialogs.putLongPref("TASKS_COMPLETED", AppDialogs.getLongPref("TASKS_COMPLETED", 0L, this.context) + 1L, this.context);
            this.dialogs.showRatePrompts();
        }
        notifyDataSetChanged();
    }

    /**
     * Chooses a dialog title, message and button from the row's current status. When the matching
     * do-not-show preference is set, it calls updateTaskStatus directly. COMPLETED rows only get a
     * snackbar and no status change.
     */
    public void confirmStatusChange(int position) {
        boolean showDialog;
        String status = this.id.get(position).status;
        String title = "Memorization";
        // Modes other than REVISION keep the Memorization title.
        if (this.id.get(position).mode.equals("REVISION")) {
            title = "Revision";
        }
        boolean proceed = true;
        boolean fewCompleted = false;
        String message;
        String buttonText;
        if (status.equals("NOT_STARTED")) {
            title = title + " not started";
            message = this.context.getResources().getString(R.string.string_task_start_popup_text);
            buttonText = this.context.getResources().getString(R.string.string_started);
            showDialog = !AppDialogs.getBooleanPref("TASKS_STATUS_START_DO_NOT_SHOW", false, this.context);
        } else if (status.equals("IN_PROGRESS")) {
            title = title + " in progress";
            message = this.context.getResources().getString(R.string.string_task_complete_popup_text);
            buttonText = this.context.getResources().getString(R.string.completed);
            showDialog = !AppDialogs.getBooleanPref("TASKS_STATUS_COMPLETE_DO_NOT_SHOW", false, this.context);
        } else {
            this.dialogs.showSnackbar("Task already completed.", this.rootView, R.id.nav_view);
            buttonText = "";
            message = "";
            showDialog = true;
            proceed = false;
            title = buttonText;
        }
        if (proceed) {
            if (showDialog) {
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this.context, R.style.AlertDialogTheme);
                alertDialogBuilder.setTitle(title);
                Drawable drawable = this.context.getResources().getDrawable(R.mipmap.ic_launcher);
                alertDialogBuilder.setIcon(drawable);
                LinearLayout linearLayout = new LinearLayout(new ContextThemeWrapper(this.context, R.style.PopupContainer));
                linearLayout.addView(this.dialogs.buildMessageView(message));
                AtomicBoolean doNotShowAgain = new AtomicBoolean(false);
                // "Do not show again" is only offered after more than 10 completed tasks
                if (AppDialogs.getLongPref("TASKS_COMPLETED", 0L, this.context) <= 10) {
                    fewCompleted = true;
                }
                // With 10 or fewer completed tasks, the dialog has no checkbox, so doNotShowAgain
                // stays false and the preference is never written.
                if (!fewCompleted) {
                    View inflate = View.inflate(this.context, R.layout.checkbox, null);
                    MaterialCheckBox materialCheckBox = inflate.findViewById(R.id.checkbox);
                    // An AtomicBoolean is used because the lambdas need a mutable, effectively
                    // final holder for the checkbox state.
                    materialCheckBox.setOnCheckedChangeListener((button, checked) -> doNotShowAgain.set(checked));
                    materialCheckBox.setText(this.context.getResources().getString(R.string.do_not_show_again));
                    linearLayout.addView(inflate);
                }
                alertDialogBuilder.setView(linearLayout);
                // The preference is saved only when the user confirms. Cancelling leaves both the
                // preference and the task unchanged.
                alertDialogBuilder.setPositiveButton(buttonText, (dialogInterface, which) -> {
                    if (doNotShowAgain.get()) {
                        Context prefContext;
                        String key;
                        boolean value;
                        // status was captured when the dialog was built, so the start or complete
                        // key matches the dialog that was shown.
                        if (status.equals("NOT_STARTED")) {
                            prefContext = this.context;
                            key = "TASKS_STATUS_START_DO_NOT_SHOW";
                            value = true;
                        } else {
                            prefContext = this.context;
                            key = "TASKS_STATUS_COMPLETE_DO_NOT_SHOW";
                            value = true;
                        }
                        AppDialogs.putBooleanPref(key, value, prefContext);
                    }
                    updateTaskStatus(position);
                });
                // A null listener means Cancel only dismisses the dialog.
                alertDialogBuilder.setNegativeButton(this.context.getResources().getString(R.string.cancel), (DialogInterface.OnClickListener) null);
                alertDialogBuilder.setBackground(this.context.getResources().getDrawable(R.drawable.popup_background));
                // The window attributes are changed only after show(). getWindow() is checked for
                // null first.
                AlertDialog create = alertDialogBuilder.create();
                create.show();
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                if (create.getWindow() != null) {
                    layoutParams.copyFrom(create.getWindow().getAttributes());
                    // 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND. It replaces the copied
                    // flags instead of adding to them, and together with dimAmount 0.55 it dims
                    // the screen behind the dialog.
                    layoutParams.flags = 2;
                    layoutParams.dimAmount = 0.55f;
                    create.getWindow().setAttributes(layoutParams);
                    return;
                }
                return;
            }
            updateTaskStatus(position);
        }
    }

    @Override
    public int getCount() {
        return this.id.size();
    }

    @Override
    public Object getItem(int position) {
        return this.id.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        String modeHtml;
        View itemView = view;
        if (itemView == null) {
            itemView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.task_dashboard_view, null);
        }
        String surahName = this.id.get(position).title;
        TextView surahNameView = itemView.findViewById(R.id.scheduledTaskSurahName);
        MaterialTextView statusView = itemView.findViewById(R.id.scheduledTaskStatus);
        LinearLayout aayahRangeLayout = itemView.findViewById(R.id.scheduledTaskAayahRange);
        TextView modeView = itemView.findViewById(R.id.scheduledTaskMode);
        MaterialTextView timeView = itemView.findViewById(R.id.scheduledTaskTimeRemaining);
        TextView actionButton = itemView.findViewById(R.id.scheduledTaskButton);
        ImageView notesButton = itemView.findViewById(R.id.scheduledTaskNotes);
        ImageView botIcon = itemView.findViewById(R.id.scheduledTaskByBot);
        ImageView surahInfoButton = itemView.findViewById(R.id.scheduledTaskSurahInfo);
        ImageView sajdahButton = itemView.findViewById(R.id.scheduledTaskSajdah);
        ImageView surahListButton = itemView.findViewById(R.id.scheduledTaskSurahList);
        // The scheduled date is parsed once and used both for the displayed time and for the
        // overdue check.
        Date scheduledDate = AppDialogs.parseStoredDateTime(this.id.get(position).scheduledDate);
        surahNameView.setText(Html.fromHtml(surahName));
        // Clears labels left from an earlier binding of a reused row before new ones are added.
        aayahRangeLayout.removeAllViews();
        // SURAH tasks show one line with a bold start-end range. For example, start 1 and end 7
        // gives Aayah: 1 - 7 with both numbers bold.
        if (this.id.get(position).category.equals("SURAH")) {
            Context itemContext = this.context;
            StringBuilder aayahText = new StringBuilder("Aayah: <b>");
            aayahText.append(this.id.get(position).aayahStart);
            aayahText.append("</b> - <b>");
            aayahText.append(this.id.get(position).aayahEnd);
            aayahText.append("</b>");
            appendAdapter(itemContext, aayahRangeLayout, aayahText.toString());
        } else {
            int index = 1;
            String overflow = "";
            for (String name : this.id.get(position).rangeLabels) {
                // With three or fewer ranges, each label gets its own view. Otherwise labels 1 and
                // 2 get their own views and the rest are joined. For example, with 5 ranges and 5
                // labels, labels 3, 4 and 5 become one view, c<br>d<br>e, which is added when
                // index reaches 5.
                if (this.id.get(position).ranges.size() <= 3 || index < 3) {
                    appendAdapter(this.context, aayahRangeLayout, name);
                } else {
                    // From the third entry on, the remaining names are collected into one text view
                    overflow = overflow + name;
                    // No <br> is added after the last label, so the joined text does not end with
                    // an empty line.
                    if (index != this.id.get(position).rangeLabels.size()) {
                        overflow = overflow + "<br>";
                    }
                    if (this.id.get(position).ranges.size() == index) {
                        appendAdapter(this.context, aayahRangeLayout, overflow);
                    }
                }
                index++;
            }
        }
        // The time uses an English-locale pattern with day, short month, year and a 12-hour clock
        // with AM/PM.
        timeView.setText(new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH).format(scheduledDate));
        // COMPLETED rows hide the action button. The other two states set the button text to
        // Complete or Start.
        if (this.id.get(position).status.equals("COMPLETED")) {
            statusView.setText(this.context.getResources().getString(R.string.completed));
            statusView.setTextColor(this.context.getResources().getColor(R.color.green));
            actionButton.setVisibility(View.GONE);
        } else if (this.id.get(position).status.equals("IN_PROGRESS")) {
            statusView.setText(this.context.getResources().getString(R.string.in_progress));
            statusView.setTextColor(this.context.getResources().getColor(R.color.extraDarkGrayShade));
            actionButton.setText(this.context.getResources().getString(R.string.complete));
            // A scheduled time now or in the future is shown in the primary color. A past time is
            // shown in bold red as overdue.
            if (System.currentTimeMillis() <= scheduledDate.getTime()) {
                timeView.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
                timeView.setTypeface(null, Typeface.NORMAL);
            } else {
                timeView.setTextColor(this.context.getResources().getColor(R.color.red));
                timeView.setTypeface(null, Typeface.BOLD);
            }
        } else {
            statusView.setText(this.context.getResources().getString(R.string.not_started));
            statusView.setTextColor(this.context.getResources().getColor(R.color.orange));
            actionButton.setText(this.context.getResources().getString(R.string.start));
            if (System.currentTimeMillis() <= scheduledDate.getTime()) {
                timeView.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
                timeView.setTypeface(null, Typeface.NORMAL);
            } else {
                timeView.setTextColor(this.context.getResources().getColor(R.color.red));
                timeView.setTypeface(null, Typeface.BOLD);
            }
        }
        if (this.id.get(position).mode.equals("MEMORIZATION")) {
            StringBuilder builder = new StringBuilder("<b>");
            builder.append(this.context.getResources().getString(R.string.memorization));
            builder.append("</b>");
            modeHtml = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder("<b>");
            builder.append(this.context.getResources().getString(R.string.revision));
            builder.append("</b>");
            modeHtml = builder.toString();
        }
        modeView.setText(Html.fromHtml(modeHtml));
        botIcon.setOnClickListener(v -> Toast.makeText(this.context, "Task created by Taskizy.", Toast.LENGTH_SHORT).show());
        if (this.id.get(position).createdBy.equals("BOT")) {
            botIcon.setVisibility(View.VISIBLE);
        } else {
            botIcon.setVisibility(View.GONE);
        }
        // The full-list button appears only for non-SURAH tasks with more than three labels, which
        // are the rows whose extra labels were joined above.
        if (this.id.get(position).category.equals("SURAH") || this.id.get(position).rangeLabels.size() <= 3) {
            surahListButton.setVisibility(View.GONE);
        } else {
            surahListButton.setVisibility(View.VISIBLE);
        }
        surahListButton.setOnClickListener(v -> this.dialogs.showAssignedSurahs(this.id.get(position).rangeLabels));
        // The sajdah button needs both the hasSajdah flag and at least one sajdah label.
        if (!this.id.get(position).hasSajdah || this.id.get(position).sajdahLabels.size() <= 0) {
            sajdahButton.setVisibility(View.GONE);
        } else {
            sajdahButton.setVisibility(View.VISIBLE);
        }
        sajdahButton.setOnClickListener(v -> this.dialogs.showSajdahDialog(this.id.get(position).sajdahLabels));
        // The info button appears only for SURAH tasks that have a matching entry in the remote
        // benefits list.
        if (this.id.get(position).category.equals("SURAH")) {
            int surahNumber = this.id.get(position).categoryNumber;
            // Look up the surah's entry in the remote config list of benefits
            JSONObject surahBenefits = null;
            try {
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                remoteConfig.setDefaultsAsync(R.xml.remote_config_default_values);
                String json = remoteConfig.getString("SURAH_BENEFITS");
                // An empty config string is read as an empty array, so no entry matches and the
                // button is hidden.
                String source = json.equals("") || json.isEmpty() ? "[]" : json;
                JSONArray array = new JSONArray(source);
                for (int index = 0; index < array.length(); index++) {
                    JSONObject candidate = array.optJSONObject(index);
                    // Matching compares strings, so SurahNumber must equal the decimal form of
                    // categoryNumber. The first match wins. An entry without SurahNumber throws,
                    // which ends the search.
                    if (candidate != null && candidate.getString("SurahNumber").equals(String.valueOf(surahNumber))) {
                        surahBenefits = candidate;
                        break;
                    }
                }
            } catch (JSONException ignored) {
                // malformed config: no benefits are shown
            }
            if (surahBenefits != null) {
                // Missing Benefits or URL fields are treated as empty strings.
                String benefits = surahBenefits.has("Benefits") ? surahBenefits.optString("Benefits") : "";
                String url = surahBenefits.has("URL") ? surahBenefits.optString("URL") : "";
                // Benefits text takes priority and opens the benefits dialog with the URL. A URL
                // alone opens it in a viewer activity. Neither one hides the button.
                if (!benefits.isEmpty()) {
                    surahInfoButton.setVisibility(View.VISIBLE);
                    surahInfoButton.setOnClickListener(v -> this.dialogs.showBenefitsDialog(this.id.get(position).title, benefits, url));
                } else if (url.isEmpty()) {
                    surahInfoButton.setVisibility(View.GONE);
                } else {
                    surahInfoButton.setVisibility(View.VISIBLE);
                    surahInfoButton.setOnClickListener(v -> this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
                }
            } else {
                surahInfoButton.setVisibility(View.GONE);
            }
        } else {
            surahInfoButton.setVisibility(View.GONE);
        }
        // The notes dialog gets the position, the shared list and this adapter.
        notesButton.setOnClickListener(v -> this.dialogs.showNotesDialog(position, this.id, this, null));
        actionButton.setOnClickListener(v -> this.confirmStatusChange(position));
        return itemView;
    }

    /**
     * Each label becomes a new themed text view whose HTML, such as the bold tags or <br> breaks,
     * is rendered by Html.fromHtml.
     */
    private void appendAdapter(Context context, LinearLayout layout, String html) {
        TextView textView = new MaterialTextView(new ContextThemeWrapper(context, R.style.ScheduleTaskAayahRangeText), null);
        textView.setText(Html.fromHtml(html));
        layout.addView(textView);
    }

    /**
     * Rebuilds the list from the database and jumps back to the top. The list is cleared first so
     * old rows do not stay beside the new page.
     */
    public void reloadTasks() {
        this.id.clear();
        this.page = 0;
        // Only TaskId is selected because just the row count is needed. The cursor is closed right
        // after counting.
        Cursor query = this.database.getReadableDatabase().query("Tasks", new String[]{"TaskId"}, "TaskStatus <>?", new String[]{"COMPLETED"}, null, null, null);
        int count = query.getCount();
        query.close();
        this.pendingCount = count;
        // Only page 0 is loaded, so the list can hold fewer rows than pendingCount.
        this.id.addAll(this.database.getActiveTasksPage(0));
        notifyDataSetChanged();
        this.listView.smoothScrollToPosition(0);
    }
}
