/*
 * Screens reach preferences, date conversion, task forms, the bot, reminders and billing through
 * one instance; the static helpers need only a context. The assign and edit forms keep their state
 * in one-element arrays shared between text watchers and the save button: the watchers receive the
 * arrays for surah, entry indexes, aayah bounds and status, and the save reads them at click time.
 * Every task that is stored or edited then gets its reminder from scheduleNotification, keyed by
 * task id. Billing runs as a chain from startBillingConnection2 through the setup listener,
 * initRemoteConfig and onSkuDetailsResponse, with the loader dialog shown first and dismissed at
 * the end.
 */
package app.schedule.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.material.checkbox.MaterialCheckBox;

import com.selvetix.quranmemorizationschedulerandtracker.NotificationBroadcastReceiver;
import com.selvetix.quranmemorizationschedulerandtracker.ProgressEditActivity;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.common.text.util.StringUtils;
import app.quran.model.AesCipher;
import app.quran.model.JuzOption;
import app.quran.model.NamedItem;
import app.quran.model.SessionData;
import app.quran.model.SurahDetail;
import app.quran.model.SurahSummary;
import app.quran.ui.TaskDashboardAdapter;
import app.quran.ui.TaskHistoryAdapter;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's shared helper: the SETTINGS preferences, the stored date format, and the dialogs,
 * forms, alarms and billing steps the screens open through it. It is built in field
 * initializers, before the activity has a base context, so the constructor only stores its
 * arguments.
 */
public class AppDialogs {
    /**
     * Always parsed and formatted with Locale.ENGLISH here, so the stored text does not depend on
     * the device language.
     */
    public static final String STORED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Used for preferences, resources, toasts and the database; activity is used for dialogs,
     * inflating forms and starting other screens.
     */
    public Context context;
    public Activity activity;
    /**
     * taskStore refers to this same object, so both names reach one database helper.
     */
    public SchedulerDatabase dbHelper;
    public SchedulerDatabase taskStore;
    // The loader shown while remote config or billing works.
    public Dialog dialog;
    /**
     * Null until startBillingConnection2 builds it; initRemoteConfig and the product picker call
     * it after that.
     */
    public d.a.a.a.a billingClient;
    // The last purchase the billing client reported.
    public d.a.a.a.e_2 billingClient2;
    /**
     * Built in the field initializer with this instance, so a result it receives is handled
     * against the same object.
     */
    public AcknowledgeResultListener billingHelper = new AcknowledgeResultListener(this);

    public AppDialogs(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.dbHelper = new SchedulerDatabase(context);
        this.taskStore = dbHelper;
    }

    /**** ---- VIEWS ---- ****/
    // The info text of a dialog, from a message that may hold HTML.
    public TextView buildMessageView(String message) {
        // The themed wrapper applies the popup text style to a view created in code, without a
        // layout file.
        TextView messageView = new MaterialTextView(new ContextThemeWrapper(context, R.style.PopupInfoText), null);
        // Html.fromHtml renders tags such as b and br, which the messages built in this class use.
        messageView.setText(Html.fromHtml(message));
        int padding = dpToPx(20);
        // Example: 20 dp at density 2 gives 40 px left and right, 20 px on top and none at the
        // bottom.
        messageView.setPadding(padding, padding / 2, padding, 0);
        return messageView;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not the activity's, and rounds to the nearest pixel: 54
        // dp at density 2.75 gives 148.5, rounded to 149.
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    // Opens the progress editor.
    public void openEditActivity() {
        activity.startActivity(new Intent(activity, ProgressEditActivity.class));
    }

    /**** ---- PREFERENCES ---- ****/
    private static SharedPreferences settings(Context context) {
        // Every preference helper goes through this one private file, so all keys share one
        // namespace.
        return context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    public static String getStringPref(String key, String defValue, Context context) {
        return settings(context).getString(key, defValue);
    }

    public static void putStringPref(String key, String value, Context context) {
        // apply writes to disk in the background; a read right after already sees the new value.
        // The other put helpers work the same way.
        settings(context).edit().putString(key, value).apply();
    }

    public static int getIntPref(String key, int defValue, Context context) {
        return settings(context).getInt(key, defValue);
    }

    public static void putIntPref(String key, int value, Context context) {
        settings(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPref(String key, boolean defValue, Context context) {
        return settings(context).getBoolean(key, defValue);
    }

    public static void putBooleanPref(String key, boolean value, Context context) {
        settings(context).edit().putBoolean(key, value).apply();
    }

    public static long getLongPref(String key, long defValue, Context context) {
        return settings(context).getLong(key, defValue);
    }

    public static void putLongPref(String key, long value, Context context) {
        settings(context).edit().putLong(key, value).apply();
    }

    /**** ---- DATES ---- ****/
    // Stored dates sort as text and keep the time of day.
    public static String formatStoredDateTime(Date date) {
        // A null date gives null instead of throwing.
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(STORED_DATE_FORMAT, Locale.ENGLISH).format(date);
    }

    // Reads a stored date; a missing or unreadable one counts as now.
    public static Date parseStoredDateTime(String stored) {
        try {
            // parse stops after the seconds and ignores any trailing text, so extra characters
            // after the time still parse.
            return new SimpleDateFormat(STORED_DATE_FORMAT, Locale.ENGLISH).parse(stored);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    // Reads the day-month-year dates of database version 2.
    public static Date parseDayMonthYear(String value) {
        // Tried in order and the first that parses wins; each pattern with a time comes before its
        // date-only form, because parse ignores trailing text, so a date-only pattern would also
        // accept a value with a time and drop the time.
        String[] patterns = {"dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd-MM-yyyy hh:mm aa", "dd MMM yyyy hh:mm aa", "dd-MM-yyyy", "dd/MM/yyyy"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        // Nothing matched, or the value was null: the current time.
        return new Date();
    }

    public static String formatStoredToDisplay(String stored) {
        // Shows a stored value in 12-hour form with a short month name; an unreadable value shows
        // the current time.
        return new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH).format(parseStoredDateTime(stored));
    }

    /**** ---- VALUES ---- ****/
    public static boolean isValidSurah(int surahNumber) {
        // The same 1 to 114 range the bot loops over in selectSurah.
        return surahNumber >= 1 && surahNumber <= 114;
    }

    public static void sortAscending(List<Integer> values) {
        Collections.sort(values);
    }

    public static ArrayList<Integer> parseSortedInts(String[] values) {
        ArrayList<Integer> numbers = new ArrayList<>();
        for (String value : values) {
            // Each value is trimmed first, so " 3" parses; an empty or non-numeric value throws
            // NumberFormatException.
            numbers.add(Integer.parseInt(value.trim()));
        }
        // Sorted in place, ascending: 7, 2, 5 becomes 2, 5, 7.
        sortAscending(numbers);
        return numbers;
    }

    /**** ---- BACKUP VALUES ---- ****/
    // Encrypts a value for the Drive backup; null when it can't be encrypted.
    public static String decryptSafe(String plain) {
        // Any exception from AesCipher is caught and gives null, so callers check for null and
        // can't tell the cause.
        try {
            return AesCipher.encrypt(plain);
        } catch (Exception e) {
            return null;
        }
    }

    // Decrypts a backup value; null when it is missing or can't be decrypted.
    public static String decodeValue(String encoded) {
        // Any exception from AesCipher gives null, just as in decryptSafe.
        try {
            return AesCipher.decrypt(encoded);
        } catch (Exception e) {
            return null;
        }
    }

    /**** ---- ASSIGN FORMS ---- ****/
    // The surah form (PROGRESS_MODE SURAH): the surah name proposes a range, the aayah fields
    // check it and the save button stores the task. In the assign popup, popup is the dialog to
    // close and the adapters are the lists to refresh; on the Assign tab they are null.
    public void assignTask(View form, int anchorViewId, androidx.appcompat.app.AlertDialog popup, View root, TaskDashboardAdapter dashboardAdapter, TaskHistoryAdapter historyAdapter) {
        AutoCompleteTextView surahInput = form.findViewById(R.id.surahInput);
        TextInputEditText startInput = form.findViewById(R.id.startAayahInput);
        TextInputEditText endInput = form.findViewById(R.id.endAayahInput);
        MaterialTextView typeLabel = form.findViewById(R.id.taskTypeText);
        MaterialTextView dateLabel = form.findViewById(R.id.scheduleDateLabel);
        MaterialTextView dateText = form.findViewById(R.id.scheduleDateText);
        // Shows the default date at once; the returned Calendar is what the pickers change and
        // what the save reads at click time.
        Calendar scheduledDate = bindScheduleDate(dateText);

        // In surah order: SurahAyahWatcher takes index + 1 as the surah number.
        ArrayList<String> surahNames = new ArrayList<>();
        // Read from the database every time a form is set up; the cursor is closed before the list
        // is used.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT SurahName FROM Surahs ORDER BY SurahNumber", null);
        while (c.moveToNext()) {
            surahNames.add(c.getString(0));
        }
        c.close();
        surahInput.setAdapter(new ArrayAdapter<>(context, R.layout.dropdown_item, surahNames));

        // One-element arrays let the watchers, which are separate objects, write values that the
        // save lambda reads later: the surah number, its detail, its aayah count and the range's
        // memorization status.
        int[] surahNumber = new int[1];
        SurahDetail[] surah = new SurahDetail[1];
        int[] totalAayahs = new int[1];
        String[] status = {"NOT_MEMORIZED"};
        // SURAH_WORD_COUNT is read once here, so changing it affects only forms built afterwards.
        surahInput.addTextChangedListener(new SurahAyahWatcher(this, startInput, endInput, surahNames, surahNumber, form, surah, totalAayahs, getIntPref("SURAH_WORD_COUNT", 30, context), status, typeLabel, dateLabel));
        // Both aayah watchers share the same status, detail and count arrays that the surah
        // watcher fills.
        startInput.addTextChangedListener(new AssignStartAayahWatcher(this, startInput, endInput, totalAayahs, status, surah, typeLabel, dateLabel));
        // AssignEndAayahWatcher watches the field passed first.
        endInput.addTextChangedListener(new AssignEndAayahWatcher(this, endInput, startInput, totalAayahs, status, surah, typeLabel, dateLabel));

        form.findViewById(R.id.saveTaskButton).setOnClickListener(v -> {
            // Empty fields give 0, which surahRangeError then rejects: start 0 fails the first
            // check, and end 0 after a valid start fails the order check.
            int s = parseAayah(startInput);
            int e = parseAayah(endInput);
            // A range whose aayahs are all memorized is saved as a revision; anything else as a
            // memorization.
            String mode = status[0].equals("MEMORIZED") ? "REVISION" : "MEMORIZATION";
            // A surahNumber of 0 means no surah from the list was matched; that check comes before
            // any range check.
            String error = surahNumber[0] == 0 ? "Please select a Surah from the list." : surahRangeError(s, e, totalAayahs[0]);
            // The availability check runs only for memorization, so revisions of the same surah
            // are not refused here.
            if (error == null && mode.equals("MEMORIZATION") && !dbHelper.isCategoryAvailable(surahNumber[0], "SURAH")) {
                error = "You have already assigned a memorization task for this Surah " + surah[0].surahName + ".";
            }
            if (error != null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The fields are cleared only when the insert succeeded, so a failed save keeps the
            // user's input.
            if (saveTask(surahNumber[0], s, e, "SURAH", mode, scheduledDate.getTime(), popup, root, anchorViewId, dashboardAdapter, historyAdapter)) {
                surahInput.setText("");
                startInput.setText("");
                endInput.setText("");
                // The date goes back to the default offset counted from the moment of saving.
                resetScheduleDate(scheduledDate, dateText);
            }
        });
    }

    // The Juz form (PROGRESS_MODE PAGE, RUB, HIZB or JUZ): the Juz, then for the smaller units the
    // unit inside it, proposes a range of entries (one per surah) and aayahs; the entry and aayah
    // fields check it. The last three arguments are as for assignTask.
    public void setupAssignForm(View form, int anchorViewId, androidx.appcompat.app.AlertDialog popup, View root, TaskDashboardAdapter dashboardAdapter, TaskHistoryAdapter historyAdapter) {
        String unitType = getStringPref("PROGRESS_MODE", "SURAH", context);
        // PROGRESS_MODE in title case for hints and messages, e.g. HIZB becomes Hizb.
        String unitName = unitType.charAt(0) + unitType.substring(1).toLowerCase(Locale.ENGLISH);
        AutoCompleteTextView juzInput = form.findViewById(R.id.juzInput);
        AutoCompleteTextView unitInput = form.findViewById(R.id.unitInput);
        AutoCompleteTextView startSurahInput = form.findViewById(R.id.startSurahInput);
        AutoCompleteTextView endSurahInput = form.findViewById(R.id.endSurahInput);
        TextInputEditText startInput = form.findViewById(R.id.startAayahInput);
        TextInputEditText endInput = form.findViewById(R.id.endAayahInput);
        TextInputLayout unitLayout = form.findViewById(R.id.unitLayout);
        TextInputLayout startSurahLayout = form.findViewById(R.id.startSurahLayout);
        TextInputLayout endSurahLayout = form.findViewById(R.id.endSurahLayout);
        MaterialTextView typeLabel = form.findViewById(R.id.taskTypeText);
        MaterialTextView dateLabel = form.findViewById(R.id.scheduleDateLabel);
        MaterialTextView dateText = form.findViewById(R.id.scheduleDateText);
        Calendar scheduledDate = bindScheduleDate(dateText);

        unitLayout.setHint(unitName);
        // In JUZ mode the Juz itself is the unit, so the separate unit picker is hidden.
        if (unitType.equals("JUZ")) {
            unitLayout.setVisibility(View.GONE);
        }

        ArrayList<JuzOption> juzOptions = new ArrayList<>();
        // Thirty options with ids 1 to 30; the dropdown shows each one's name through toString.
        for (int i = 1; i <= 30; i++) {
            JuzOption option = new JuzOption();
            option.id = i;
            option.name = "Juz " + i;
            juzOptions.add(option);
        }
        juzInput.setAdapter(new ArrayAdapter<>(context, R.layout.dropdown_item, juzOptions));

        // One-slot arrays hold the lists, so a watcher can put a new list in the slot and every
        // other holder of the array sees it.
        ArrayList[] juzList = {juzOptions};
        ArrayList[] groupList = {new ArrayList<NamedItem>()};
        ArrayList[] entries = {new ArrayList<SurahSummary>()};
        // juzId is the chosen Juz, groupId the unit to store (the Juz itself in JUZ mode).
        int[] juzId = new int[1];
        int[] groupId = new int[1];
        // Indexes into entries of the chosen start and end entries.
        int[] startIndex = new int[1];
        int[] endIndex = new int[1];
        // The start and end entries' surah numbers and min and max aayahs.
        int[] startSurah = new int[1];
        int[] endSurah = new int[1];
        int[] startMin = new int[1];
        int[] startMax = new int[1];
        int[] endMin = new int[1];
        int[] endMax = new int[1];
        // taskStatus is what the save reads; taskMode is shared only with the watchers.
        String[] taskMode = {"MEMORIZATION"};
        String[] taskStatus = {"NOT_MEMORIZED"};

        // The start list offers the entries up to the end entry, the end list those from the
        // start entry on.
        ArrayAdapter<NamedItem> groupAdapter = new ArrayAdapter<>(context, R.layout.dropdown_item, new ArrayList<>());
        // The adapters hold the index arrays themselves rather than copies of their values, so a
        // watcher's later change takes effect without rebuilding them.
        MaxSurahAdapter startAdapter = new MaxSurahAdapter(this, context, R.layout.dropdown_item, new ArrayList<>(), endIndex);
        MinSurahAdapter endAdapter = new MinSurahAdapter(this, context, R.layout.dropdown_item, new ArrayList<>(), startIndex);
        unitInput.setAdapter(groupAdapter);
        startSurahInput.setAdapter(startAdapter);
        endSurahInput.setAdapter(endAdapter);

        // The Juz watcher receives every shared array and view of the form, down to the unit
        // picker and its adapter, because a Juz choice sits above all others.
        juzInput.addTextChangedListener(new UnitSelectionWatcher(this, juzList, juzId, unitType, groupId, entries, startAdapter, endAdapter, startIndex, endIndex, typeLabel, dateLabel, taskMode, taskStatus, startSurahInput, endSurahInput, startInput, endInput, startSurah, endSurah, startMin, startMax, endMin, endMax, dateText, unitLayout, startSurahLayout, endSurahLayout, groupList, groupAdapter, unitInput));
        unitInput.addTextChangedListener(new SurahSelectionWatcher(this, groupList, groupId, entries, juzId, unitType, startAdapter, endAdapter, startIndex, endIndex, typeLabel, dateLabel, taskMode, taskStatus, startSurahInput, endSurahInput, startInput, endInput, startSurah, endSurah, startMin, startMax, endMin, endMax, dateText, startSurahLayout, endSurahLayout));
        // Start-side watchers take the end side's bounds as (max, min), end-side ones the start
        // side's as (min, max); the end aayah watcher watches the field passed first.
        startSurahInput.addTextChangedListener(new StartSurahWatcher(this, startSurahInput, entries, startIndex, startSurah, startMin, startMax, startInput, endInput, endIndex, endMax, endMin, taskStatus, typeLabel, dateLabel));
        endSurahInput.addTextChangedListener(new EndSurahWatcher(this, endSurahInput, entries, endIndex, endSurah, endMin, endMax, endInput, startInput, startIndex, startMin, startMax, taskStatus, typeLabel, dateLabel));
        startInput.addTextChangedListener(new AayahRangeWatcher(this, startInput, endInput, startMax, startMin, startIndex, endIndex, endMax, endMin, taskStatus, entries, typeLabel, dateLabel));
        endInput.addTextChangedListener(new EndSurahAayahWatcher(this, endInput, startInput, endMax, endMin, startIndex, endIndex, startMin, startMax, taskStatus, entries, typeLabel, dateLabel));

        form.findViewById(R.id.saveTaskButton).setOnClickListener(v -> {
            int s = parseAayah(startInput);
            int e = parseAayah(endInput);
            // The unit watchers write REVISION, the aayah watchers MEMORIZED, for a revision.
            String mode = taskStatus[0].equals("MEMORIZED") || taskStatus[0].equals("REVISION") ? "REVISION" : "MEMORIZATION";
            // Checked in order (a unit chosen, both entries chosen, then the aayah bounds), so
            // only the first problem is shown.
            String error = groupId[0] == 0 ? "Please select a " + unitName + " from the list."
                    : startSurah[0] == 0 || endSurah[0] == 0 ? "Please select the start and end Surah from the list."
                    : unitRangeError(s, e, startIndex[0], endIndex[0], startMin[0], startMax[0], endMin[0], endMax[0]);
            // As in the surah form, only memorization is checked for an existing task of the same
            // unit.
            if (error == null && mode.equals("MEMORIZATION") && !dbHelper.isCategoryAvailable(groupId[0], unitType)) {
                error = "You have already assigned a memorization task for this Page/Rub/Hizb/Juz.";
            }
            if (error != null) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Tasks other than SURAH store AayahIds.
            if (saveTask(groupId[0], dbHelper.getAayahId(startSurah[0], s), dbHelper.getAayahId(endSurah[0], e), unitType, mode, scheduledDate.getTime(), popup, root, anchorViewId, dashboardAdapter, historyAdapter)) {
                // Only the unit and Juz texts are cleared here; setText fires their watchers.
                unitInput.setText("");
                juzInput.setText("");
                resetScheduleDate(scheduledDate, dateText);
            }
        });
    }

    // Stores the task, sets its reminder and refreshes what shows it; false when the insert fails.
    private boolean saveTask(int categoryNumber, int s, int e, String category, String mode, Date scheduledDate, androidx.appcompat.app.AlertDialog popup, View root, int anchorViewId, TaskDashboardAdapter dashboardAdapter, TaskHistoryAdapter historyAdapter) {
        // Stored with source USER and the date in the stored format.
        int taskId = dbHelper.addTask(categoryNumber, s, e, category, mode, "USER", formatStoredDateTime(scheduledDate));
        // An id of zero or below counts as failure, and nothing else is changed.
        if (taskId <= 0) {
            showSnackbar("Unable to assign the task.", root, anchorViewId);
            return false;
        }
        // The new id becomes the alarm's request code, so later edits of this task replace the
        // same reminder.
        scheduleNotification(taskId, mode, scheduledDate, context);
        showSnackbar("Task assigned successfully.", root, anchorViewId);
        // The popup and adapters are null on the Assign tab, so each of these steps runs only when
        // given.
        if (popup != null) {
            popup.dismiss();
        }
        if (dashboardAdapter != null) {
            dashboardAdapter.reloadTasks();
        }
        if (historyAdapter != null) {
            historyAdapter.reloadTasks();
        }
        return true;
    }

    // The message for an aayah range of a surah that is out of bounds, null for a good one.
    private static String surahRangeError(int s, int e, int totalAayahs) {
        // Checked in this order, so for 0 to 200 in a 7-aayah surah only the start error shows.
        if (s < 1) {
            return "Start Aayah should be greater than 0";
        } else if (e > totalAayahs) {
            return "End Aayah should not exceed " + totalAayahs + " (total Aayah count)";
        } else if (s > e) {
            return "End Aayah should not be lesser than " + s + " (Start Aayah)";
        }
        return null;
    }

    // The same for a range from aayah s of the entry at startIndex to aayah e of the entry at
    // endIndex, each entry with its min and max aayah.
    private static String unitRangeError(int s, int e, int startIndex, int endIndex, int startMin, int startMax, int endMin, int endMax) {
        if (s < startMin) {
            return "Start Surah's Aayah should be greater than or equal to " + startMin + " (Start Surah's min Aayah)";
        } else if (s > startMax) {
            return "Start Surah's Aayah should not exceed " + startMax + " (Start Surah's max Aayah)";
        } else if (e < endMin) {
            return "End Surah's Aayah should be greater than or equal to " + endMin + " (End Surah's min Aayah)";
        } else if (e > endMax) {
            return "End Surah's Aayah should not exceed " + endMax + " (End Surah's max Aayah)";
        } else if (startIndex > endIndex || (startIndex == endIndex && s > e)) {
            return "End Surah's Aayah should not be lesser than " + s + " (Start Surah's Aayah)";
        }
        return null;
    }

    private static int parseAayah(TextInputEditText input) {
        // Empty or null text counts as 0, which the range checks then reject.
        return input.getText() == null || input.getText().toString().isEmpty() ? 0 : Integer.parseInt(input.getText().toString());
    }

    // A new task is scheduled SCHEDULE_DATE_DAYS days and SCHEDULE_DATE_HOURS hours from now.
    private Calendar newScheduleDate() {
        Calendar date = Calendar.getInstance();
        // Defaults of 1 day and 0 hours: a form opened at 21:00 proposes 21:00 the next day.
        date.add(Calendar.DAY_OF_MONTH, getIntPref("SCHEDULE_DATE_DAYS", 1, context));
        date.add(Calendar.HOUR_OF_DAY, getIntPref("SCHEDULE_DATE_HOURS", 0, context));
        return date;
    }

    private void resetScheduleDate(Calendar date, TextView dateText) {
        // Sets the time of the caller's Calendar rather than replacing it, so the reference held
        // by the pickers and the save stays valid.
        date.setTime(newScheduleDate().getTime());
        // Formats to the stored text and back to the display form, the same route as stored dates.
        dateText.setText(formatStoredToDisplay(formatStoredDateTime(date.getTime())));
    }

    // Shows the default date; tapping it picks another day and then the time.
    private Calendar bindScheduleDate(TextView dateText) {
        Calendar date = Calendar.getInstance();
        resetScheduleDate(date, dateText);
        // Each tap opens the pickers at the Calendar's current value, so a second tap starts from
        // the last choice.
        dateText.setOnClickListener(v -> new DatePickerDialog(v.getContext(), (picker, year, month, day) -> {
            // The chosen day keeps the previous hour and minute until the time picker sets them.
            date.set(year, month, day);
            // false selects the 12-hour clock in the time picker.
            new TimePickerDialog(v.getContext(), (timePicker, hour, minute) -> {
                date.set(Calendar.HOUR_OF_DAY, hour);
                date.set(Calendar.MINUTE, minute);
                dateText.setText(formatStoredToDisplay(formatStoredDateTime(date.getTime())));
            }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), false).show();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show());
        return date;
    }

    // "MEMORIZED" when every aayah from startAayah in entry startIndex to endAayah in entry
    // endIndex is memorized.
    public String computeMemorizationStatus(int startAayah, int endAayah, int startIndex, int endIndex, ArrayList entries) {
        // A start entry after the end entry is never treated as memorized.
        if (startIndex > endIndex) {
            return "NOT_MEMORIZED";
        }
        for (int i = startIndex; i <= endIndex; i++) {
            SurahSummary entry = (SurahSummary) entries.get(i);
            // Inner entries are checked from their aayahStart to their aayahEnd; only the first
            // and last are cut at the chosen aayahs. Example: entries 0 (aayahs 10 to 20) and 1 (1
            // to 5), start 15 and end 3 check 15 to 20 and then 1 to 3.
            int last = i == endIndex ? endAayah : entry.aayahEnd;
            for (int aayah = i == startIndex ? startAayah : entry.aayahStart; aayah <= last; aayah++) {
                // One missing aayah is enough to give NOT_MEMORIZED.
                if (!entry.memorizedAayahs.contains(aayah)) {
                    return "NOT_MEMORIZED";
                }
            }
        }
        return "MEMORIZED";
    }

    // "MEMORIZED" when every aayah from startAayah to endAayah of the surah is memorized.
    public String getMemorizationStatus(int startAayah, int endAayah, SurahDetail surah) {
        // A start above the end runs no loop and gives MEMORIZED.
        for (int aayah = startAayah; aayah <= endAayah; aayah++) {
            if (!surah.memorizedAayahs.contains(aayah)) {
                return "NOT_MEMORIZED";
            }
        }
        return "MEMORIZED";
    }

    /**
     * Proposes the range to assign in a unit (groupIndex; the Juz itself for JUZ) of Juz juzId:
     * [0] start and [1] end aayah number (0 = nothing to assign), [2] and [3] the indexes of their
     * entries, [4] 1 for a revision, [5] 1 when an active memorization task already holds the
     * unit. New aayahs are proposed while the unit is free, memorized ones otherwise or when none
     * is left. The size comes from <MODE>_QUANTITY: 25, 50, 75 or 100 % of the unit's words,
     * 200 = <MODE>_WORD_COUNT words, 300 = <MODE>_PAGE_COUNT pages.
     */
    public int[] computeRangeForQuantity(int juzId, int groupIndex, String unitType, ArrayList entries) {
        int[] range = new int[6];
        // Availability also decides whether new aayahs are looked for at all.
        boolean available = dbHelper.isCategoryAvailable(groupIndex, unitType);
        range[5] = available ? 0 : 1;

        // Any unitType other than HIZB, RUB or PAGE, including JUZ, filters on AayahJuzNumber, so
        // the query then tests that column twice.
        String column = unitType.equals("HIZB") ? "AayahHizbNumber" : unitType.equals("RUB") ? "AayahRubNumber" : unitType.equals("PAGE") ? "AayahPageNumber" : "AayahJuzNumber";
        // Surah, aayah number, words and page of each aayah of the unit, in order.
        ArrayList<int[]> aayahs = new ArrayList<>();
        ArrayList<String> statuses = new ArrayList<>();
        // Ordered by AayahId, so the list follows text order across surah boundaries inside the
        // unit; the numbers are bound as query arguments.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT AayahSurah, AayahNumber, AayahWordCount, AayahPageNumber, AayahIsMemorized FROM Aayah WHERE AayahJuzNumber = ? AND " + column + " = ? ORDER BY AayahId", new String[]{String.valueOf(juzId), String.valueOf(groupIndex)});
        while (c.moveToNext()) {
            aayahs.add(new int[]{c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3)});
            statuses.add(c.getString(4));
        }
        c.close();

        // An unavailable unit skips straight to memorized aayahs, so it can only propose a
        // revision.
        int first = available ? statuses.indexOf("NOT_MEMORIZED") : -1;
        if (first == -1) {
            first = statuses.indexOf("MEMORIZED");
            if (first == -1) {
                // No aayah in either state: the range stays all zeros, and range[0] of 0 is what
                // callers treat as nothing to assign.
                return range;
            }
            range[4] = 1;
        }

        // QUANTITY defaults to 100, the whole unit's words.
        int quantity = getIntPref(unitType + "_QUANTITY", 100, context);
        // Example: quantity 50 for a 600-word unit gives size 300; integer division rounds down,
        // so 25 % of 601 words gives 150. Quantity 200 uses WORD_COUNT (default 30), 300 uses
        // PAGE_COUNT (default 5).
        int size = quantity == 200 ? getIntPref(unitType + "_WORD_COUNT", 30, context)
                : quantity == 300 ? getIntPref(unitType + "_PAGE_COUNT", 5, context)
                : dbHelper.getJuzWordCount(juzId, groupIndex, unitType) * quantity / 100;

        // The range runs over the following aayahs of the same status until it reaches the size;
        // the aayah that reaches it is kept while the words stay within 10% above the size.
        int last = first;
        int words = 0;
        // The run stops at the first aayah whose status differs from the first one's, so a range
        // never mixes new and memorized aayahs.
        for (int i = first; i < aayahs.size() && statuses.get(i).equals(statuses.get(first)); i++) {
            if (quantity == 300) {
                // Pages are counted from the first aayah's page: with size 5 and a start on page
                // 10, aayahs through page 14 are kept.
                if (aayahs.get(i)[3] - aayahs.get(first)[3] >= size) {
                    break;
                }
                last = i;
                continue;
            }
            words += aayahs.get(i)[2];
            // The first aayah is always kept, even when it alone passes the size. Example, size 30
            // with a limit of 33: running totals 12, 25, 32 keep all three, while 12, 25, 34 end
            // at the second.
            if (words < size || i == first || words <= size + size / 10) {
                last = i;
            }
            if (words >= size) {
                break;
            }
        }

        // Aayah numbers within their surahs, not AayahIds; callers convert them through the
        // entries' surahs.
        range[0] = aayahs.get(first)[1];
        range[1] = aayahs.get(last)[1];
        // Matched by surah number; if a surah appears twice in entries the later index wins, and a
        // surah missing from entries leaves index 0.
        for (int i = 0; i < entries.size(); i++) {
            int surahNumber = ((SurahSummary) entries.get(i)).surahNumber;
            if (surahNumber == aayahs.get(first)[0]) {
                range[2] = i;
            }
            if (surahNumber == aayahs.get(last)[0]) {
                range[3] = i;
            }
        }
        return range;
    }

    // The index of the entry whose name (toString) is the given text, -1 if none is.
    public static int indexOfByName(String name, ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            // Compares with toString, the text the dropdowns show; the first match wins when names
            // repeat.
            if (String.valueOf(list.get(i)).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    // 1st, 2nd, 3rd, 4th, ..., 11th, 12th, 13th, ..., 21st.
    public static String ordinalSuffix(int number) {
        // Example: 112 ends in 12 and gives 112th, while 102 gives 102nd.
        if (number % 100 >= 11 && number % 100 <= 13) {
            return number + "th";
        }
        switch (number % 10) {
            case 1: return number + "st";
            case 2: return number + "nd";
            case 3: return number + "rd";
            default: return number + "th";
        }
    }

    // A short message at the bottom, above the bottom bar where the screen has one.
    public void showSnackbar(String message, View root, int anchorViewId) {
        Snackbar snackbar = Snackbar.make(root, message, Snackbar.LENGTH_SHORT);
        // The anchor is looked up from the root of root's window; an id absent on that screen
        // leaves the snackbar at the bottom edge.
        if (root.getRootView().findViewById(anchorViewId) != null) {
            snackbar.setAnchorView(anchorViewId);
        }
        snackbar.setBackgroundTint(context.getResources().getColor(R.color.gray));
        snackbar.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }

    /**** ---- TASK LISTS AND THE BOT ---- ****/
    // The assign form of the PROGRESS_MODE in a dialog; saving loads the list that opened it
    // again.
    public void showAssignPopup(View root, TaskDashboardAdapter dashboardAdapter, TaskHistoryAdapter historyAdapter) {
        // The mode is read at each opening, so a PROGRESS_MODE change applies to the next popup.
        boolean surahMode = getStringPref("PROGRESS_MODE", "SURAH", context).equals("SURAH");
        View form = View.inflate(activity, surahMode ? R.layout.fragment_assign : R.layout.juz_assign_task_layout, null);
        androidx.appcompat.app.AlertDialog popup = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(form).create();
        if (surahMode) {
            // Both forms get the popup, so a successful save closes it through saveTask.
            assignTask(form, R.id.nav_view, popup, root, dashboardAdapter, historyAdapter);
        } else {
            setupAssignForm(form, R.id.nav_view, popup, root, dashboardAdapter, historyAdapter);
        }
        popup.show();
    }

    /**
     * The edit dialog of a pending task (History's edit button), in the assign form of its
     * category: a SURAH task's aayahs, or another task's start and end entries and aayahs inside
     * its unit, and the date. Saving goes through ScheduleClickListener to saveTaskFromForm.
     */
    public void showAssignDialog(int position, ArrayList<SessionData> tasks, View root, TaskHistoryAdapter adapter) {
        // position must be valid in tasks; the task there fills the form, and the save replaces
        // the adapter row at the same position.
        SessionData task = tasks.get(position);
        boolean surahTask = task.category.equals("SURAH");
        boolean revision = task.mode.equals("REVISION");
        View form = View.inflate(activity, surahTask ? R.layout.fragment_assign : R.layout.juz_assign_task_layout, null);
        TextInputEditText startInput = form.findViewById(R.id.startAayahInput);
        TextInputEditText endInput = form.findViewById(R.id.endAayahInput);
        MaterialTextView typeLabel = form.findViewById(R.id.taskTypeText);
        MaterialTextView dateLabel = form.findViewById(R.id.scheduleDateLabel);
        MaterialTextView dateText = form.findViewById(R.id.scheduleDateText);
        // The picked date is kept as the date text's tag for the save.
        Calendar scheduledDate = bindScheduleDate(dateText);
        // bindScheduleDate first sets the default date; it is then overwritten with the task's
        // stored date, which the pickers start from.
        scheduledDate.setTime(parseStoredDateTime(task.scheduledDate));
        dateText.setText(formatStoredToDisplay(task.scheduledDate));
        dateText.setTag(scheduledDate);
        dateText.setVisibility(View.VISIBLE);
        typeLabel.setText(revision ? R.string.revision : R.string.memorization);
        dateLabel.setText(revision ? R.string.schedule_date_time_text_revision : R.string.schedule_date_time_text_memorization);
        ((TextView) form.findViewById(R.id.saveTaskButton)).setText("Save");
        // Enabled explicitly, since the edit form starts from the assign layouts.
        startInput.setEnabled(true);
        endInput.setEnabled(true);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        // Written straight into the builder's P field; the title is the task title rendered as
        // HTML.
        builder.P.mTitle = Html.fromHtml(task.title);
        androidx.appcompat.app.AlertDialog dialog = builder.setView(form).create();
        // The status starts from the task's mode; the watchers update it as aayahs change, and the
        // save compares it with the mode.
        String[] status = {revision ? "MEMORIZED" : "NOT_MEMORIZED"};
        ScheduleClickListener saveListener;
        if (surahTask) {
            SurahDetail surah = dbHelper.getSurahProgress(task.categoryNumber);
            AutoCompleteTextView surahInput = form.findViewById(R.id.surahInput);
            surahInput.setText(surah.surahName);
            // An edit can't move a SURAH task to another surah, only change its aayahs and date.
            surahInput.setEnabled(false);
            form.findViewById(R.id.aayahProgress).setVisibility(View.VISIBLE);
            // The texts are set before the watchers are added, so this initial fill doesn't run
            // them.
            startInput.setText(String.valueOf(task.aayahStart));
            endInput.setText(String.valueOf(task.aayahEnd));
            startInput.addTextChangedListener(new EditStartAayahWatcher(this, startInput, endInput, surah.aayahCount, status, surah, typeLabel, dateLabel));
            // EditEndAayahWatcher watches the field passed first.
            endInput.addTextChangedListener(new EditEndAayahWatcher(this, endInput, startInput, surah.aayahCount, status, surah, typeLabel, dateLabel));
            // The SURAH route fills the first pair of aayah slots, the surah and its aayah count;
            // the range slots are null.
            saveListener = new ScheduleClickListener(this, startInput, endInput, null, null, null, position, surah, status, null, task, R.id.nav_view, null, dialog, null, surah.aayahCount, adapter, root, dateText);
        } else {
            ((View) form.findViewById(R.id.juzInput).getParent()).setVisibility(View.GONE);
            // The Juz picker's parent and the unit picker are hidden, since an edit stays inside
            // the task's unit.
            form.findViewById(R.id.unitLayout).setVisibility(View.GONE);
            AutoCompleteTextView startSurahInput = form.findViewById(R.id.startSurahInput);
            AutoCompleteTextView endSurahInput = form.findViewById(R.id.endSurahInput);
            // The task's unit, one entry per surah; the task's ranges give its first and last.
            ArrayList<SurahSummary> entries = dbHelper.getJuzRanges(task.ranges.get(0).juzNumber, task.categoryNumber, task.category);
            SurahSummary first = task.ranges.get(0);
            SurahSummary last = task.ranges.get(task.ranges.size() - 1);
            int[] startIndex = new int[1];
            int[] endIndex = new int[1];
            // Matched by surah number; a surah missing from entries leaves index 0.
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).surahNumber == first.surahNumber) {
                    startIndex[0] = i;
                }
                if (entries.get(i).surahNumber == last.surahNumber) {
                    endIndex[0] = i;
                }
            }
            int[] startSurah = {first.surahNumber};
            int[] endSurah = {last.surahNumber};
            int[] startMin = {entries.get(startIndex[0]).aayahStart};
            int[] startMax = {entries.get(startIndex[0]).aayahEnd};
            int[] endMin = {entries.get(endIndex[0]).aayahStart};
            int[] endMax = {entries.get(endIndex[0]).aayahEnd};
            ArrayList[] lists = {entries};
            startSurahInput.setAdapter(new PrefixEnabledAdapter(this, activity, R.layout.dropdown_item, entries, endIndex));
            endSurahInput.setAdapter(new SuffixEnabledAdapter(this, activity, R.layout.dropdown_item, entries, startIndex));
            // With false the text is set without filtering, so the dropdown doesn't open.
            startSurahInput.setText(entries.get(startIndex[0]).surahName, false);
            endSurahInput.setText(entries.get(endIndex[0]).surahName, false);
            // Filled before the watchers are attached, so this fill doesn't run them.
            startInput.setText(String.valueOf(first.aayahStart));
            endInput.setText(String.valueOf(last.aayahEnd));
            // Start-side watchers take the end side's bounds as (max, min), end-side ones the
            // start side's as (min, max); the end-side ones watch the field passed first.
            startSurahInput.addTextChangedListener(new StartSurahNameWatcher(this, startSurahInput, lists, startIndex, startSurah, startMin, startMax, startInput, endInput, endIndex, endMax, endMin, status, typeLabel, dateLabel));
            endSurahInput.addTextChangedListener(new EndSurahNameWatcher(this, endSurahInput, lists, endIndex, endSurah, endMin, endMax, endInput, startInput, startIndex, startMin, startMax, status, typeLabel, dateLabel));
            startInput.addTextChangedListener(new StartAayahWatcher(this, startInput, endInput, startMax, startMin, startIndex, endIndex, endMax, endMin, status, lists, typeLabel, dateLabel));
            endInput.addTextChangedListener(new EndAayahWatcher(this, endInput, startInput, endMax, endMin, startIndex, endIndex, startMin, startMax, status, lists, typeLabel, dateLabel));
            // The range slots are filled and the SURAH slots are null; maxAayah is 0 because the
            // bounds come from entries.
            saveListener = new ScheduleClickListener(this, null, null, startInput, endInput, startSurahInput, position, null, null, status, task, R.id.nav_view, endSurahInput, dialog, entries, 0, adapter, root, dateText);
        }
        // Set after both branches, so saveListener is always assigned.
        form.findViewById(R.id.saveTaskButton).setOnClickListener(saveListener);
        dialog.show();
    }

    /**
     * The edit dialog's save, for the task at position in the adapter's list. A SURAH task brings
     * its aayah fields (the first two), its surah and aayah count and its status; any other task
     * its aayah fields (the next two), its start and end entry pickers, the unit's entries and its
     * status. The date is the date text's tag; clicked is the save button. The task keeps its
     * mode, so a memorization task may not be moved onto memorized aayahs. Its row is read again
     * and its reminder moved to the new date.
     */
    public void saveTaskFromForm(TextInputEditText surahStartInput, TextInputEditText surahEndInput, TextInputEditText startInput, TextInputEditText endInput, AutoCompleteTextView startSurahInput, int position, SurahDetail surah, String[] surahStatus, String[] rangeStatus, SessionData task, int anchorViewId, View endSurahInput, androidx.appcompat.app.AlertDialog dialog, ArrayList entries, int maxAayah, TaskHistoryAdapter adapter, View root, TextView dateText, View clicked) {
        String error = null;
        String status;
        int s;
        int e;
        // A non-null surah marks a SURAH task; every other task takes the range route.
        if (surah != null) {
            status = surahStatus[0];
            s = parseAayah(surahStartInput);
            e = parseAayah(surahEndInput);
            error = surahRangeError(s, e, maxAayah);
        } else {
            status = rangeStatus[0];
            s = parseAayah(startInput);
            e = parseAayah(endInput);
            // The entries are found again from the picker text instead of the watchers' indexes,
            // so hand-typed text must equal an entry's name exactly.
            int startIndex = indexOfByName(startSurahInput.getText().toString(), entries);
            int endIndex = indexOfByName(((TextView) endSurahInput).getText().toString(), entries);
            // -1 from either lookup means a picker text matches no entry.
            if (startIndex == -1 || endIndex == -1) {
                error = "Please select the start and end Surah from the list.";
            } else {
                SurahSummary first = (SurahSummary) entries.get(startIndex);
                SurahSummary last = (SurahSummary) entries.get(endIndex);
                // The aayah numbers are converted to AayahIds right after this, even when error is
                // set; the error still stops the save below.
                error = unitRangeError(s, e, startIndex, endIndex, first.aayahStart, first.aayahEnd, last.aayahStart, last.aayahEnd);
                // Tasks other than SURAH store AayahIds.
                s = dbHelper.getAayahId(first.surahNumber, s);
                e = dbHelper.getAayahId(last.surahNumber, e);
            }
        }
        // A revision may cover any aayahs; only a memorization onto an all-memorized range is
        // refused.
        if (error == null && task.mode.equals("MEMORIZATION") && status.equals("MEMORIZED")) {
            error = "These aayahs are memorized already. Assign a revision task for them.";
        }
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The tag set by showAssignDialog is the Calendar the pickers change, so this is the
        // latest choice.
        Date scheduledDate = ((Calendar) dateText.getTag()).getTime();
        if (surah != null) {
            // updateSurahTaskRange writes its third and fourth arguments to the task, so the new
            // range goes there and the old one after it.
            dbHelper.updateSurahTaskRange(task.taskId, surah.surahNumber, s, e, task.aayahStart, task.aayahEnd, task.mode, formatStoredDateTime(scheduledDate));
        } else {
            // Only the new s and e are AayahIds converted here; the old bounds are passed as the
            // task stored them.
            dbHelper.updateTaskRange(task.taskId, s, e, task.aayahStart, task.aayahEnd, task.mode, formatStoredDateTime(scheduledDate));
        }
        // Same task id as request code, so FLAG_UPDATE_CURRENT and the new alarm replace the
        // task's earlier reminder.
        scheduleNotification(task.taskId, task.mode, scheduledDate, context);
        dialog.dismiss();
        // The row is read again from the database rather than patched, so the list shows the
        // stored values.
        adapter.tasks.set(position, dbHelper.getTask(task.taskId));
        adapter.notifyDataSetChanged();
        showSnackbar("Task updated successfully.", root, anchorViewId);
    }

    // The notes of a task; TaskNotesWatcher stores every change at once.
    public void showNotesDialog(int position, ArrayList<SessionData> tasks, TaskDashboardAdapter dashboardAdapter, TaskHistoryAdapter historyAdapter) {
        View notesView = View.inflate(context, R.layout.notes_layout, null);
        TextInputEditText notesInput = notesView.findViewById(R.id.notesInput);
        // The position must be valid in tasks, both here and in the watcher.
        notesInput.setText(tasks.get(position).notes);
        // The OK button has no listener; it only closes the dialog.
        notesInput.addTextChangedListener(new TaskNotesWatcher(this, tasks.get(position).taskId, tasks, position, dashboardAdapter, historyAdapter));
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle("Task notes")
                .setView(notesView)
                .setPositiveButton("OK", null)
                .show();
    }

    // Every surah range of a Juz, Hizb, Rub or Page task.
    public void showAssignedSurahs(ArrayList<String> rangeLabels) {
        // Joined with br tags because buildMessageView renders the message as HTML.
        showMessageDialog("Assigned surahs", TextUtils.join("<br>", rangeLabels));
    }

    public void showSajdahDialog(ArrayList<String> sajdahLabels) {
        showMessageDialog("Sajdah aayahs", TextUtils.join("<br>", sajdahLabels));
    }

    // The benefits of a task's surah; a further button opens the url when there is one.
    public void showBenefitsDialog(String title, String benefits, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(Html.fromHtml(title))
                .setView(buildMessageView(benefits))
                .setPositiveButton("OK", null);
        // url must not be null; an empty url shows only the OK button.
        if (!url.isEmpty()) {
            builder.setNeutralButton("Read more", (d, w) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        }
        builder.show();
    }

    // After every 10th completed task, asks for a rating until the user rates or ticks the box.
    public void showRatePrompts() {
        long completed = getLongPref("TASKS_COMPLETED", 0L, context);
        // Example: counts 10, 20 and 30 pass the modulo test, and so does 0.
        if (completed % 10 != 0 || getBooleanPref("RATE_PROMPT_DO_NOT_SHOW", false, context)) {
            return;
        }
        LinearLayout layout = new LinearLayout(new ContextThemeWrapper(context, R.style.PopupContainer));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(buildMessageView("You have completed <b>" + completed + " tasks</b>. If the app helps you, please rate it on Google Play."));
        View checkBoxView = View.inflate(context, R.layout.checkbox, null);
        MaterialCheckBox checkBox = checkBoxView.findViewById(R.id.checkbox);
        checkBox.setText(R.string.do_not_show_again);
        // AtomicBoolean gives the checkbox listener and the Later lambda one shared mutable flag.
        AtomicBoolean doNotShowAgain = new AtomicBoolean(false);
        checkBox.setOnCheckedChangeListener(new FlagCheckedListener(doNotShowAgain));
        layout.addView(checkBoxView);
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle("Rate the app")
                .setView(layout)
                .setPositiveButton("Rate", (d, w) -> {
                    // Rate always stops further prompts, while Later stores the checkbox state, so
                    // an unticked box keeps asking at the next tenth task.
                    putBooleanPref("RATE_PROMPT_DO_NOT_SHOW", true, context);
                    rateApp();
                })
                .setNegativeButton("Later", (d, w) -> putBooleanPref("RATE_PROMPT_DO_NOT_SHOW", doNotShowAgain.get(), context))
                .show();
    }

    // The bot ("Taskizy"): the next memorization task by BOT_TYPE. Each method returns the new
    // task's id, or 0 when the bot is off, already has an active task of that mode, or finds
    // nothing to assign.
    public int assignBot(View root, boolean notify) {
        if (!getBooleanPref("BOT_ENABLED", false, context)) {
            return 0;
        }
        String botMode = getStringPref("BOT_MODE", "PRIORITY", context);
        String botCategory = getStringPref("BOT_CATEGORY", "SURAH", context);
        // Only BOT_TYPE JUZ takes the unit route; any other value, SURAH by default, takes the
        // surah route.
        if (getStringPref("BOT_TYPE", "SURAH", context).equals("JUZ")) {
            return selectMemorization(botMode, botCategory, root, notify);
        }
        return selectSurah(botMode, botCategory, root, notify);
    }

    /**
     * Picks the surah by botMode: PRIORITY takes surahs in progress first, then the others in
     * order; RANDOM one at random; REVELATION the MECCA or MEDINA surahs in revelation order; SIZE
     * the SMALL or LARGE ones first. The task covers about SURAH_WORD_COUNT words of consecutive
     * not-memorized aayahs, from the first one after the surah's scheduled pointer (RANDOM AAYAH:
     * from a random one).
     */
    public int selectSurah(String botMode, String botCategory, View root, boolean notify) {
        // The bot keeps one active memorization task at a time.
        if (dbHelper.hasBotTasks("MEMORIZATION")) {
            return 0;
        }
        ArrayList<Integer> surahs = new ArrayList<>();
        ArrayList<Integer> others = new ArrayList<>();
        switch (botMode) {
            case "RANDOM":
                // The random surah may have a memorization task already; the others follow in
                // random order.
                surahs.add(dbHelper.countMemorizedAayahs());
                // Every surah from 1 to 114 goes into others, shuffled, so the fallback order
                // differs on each call.
                for (int surah = 1; surah <= 114; surah++) {
                    others.add(surah);
                }
                Collections.shuffle(others);
                break;
            case "REVELATION":
                surahs = dbHelper.getSurahIdsByRevelation(botCategory);
                break;
            case "SIZE":
                surahs = dbHelper.getSurahIdsByWordCount(botCategory.equals("LARGE") ? "DESC" : "ASC");
                break;
            default:
                // PRIORITY and any unknown botMode land here: IN_PROGRESS surahs first, each list
                // in surah order, with one progress lookup per surah.
                for (int surah = 1; surah <= 114; surah++) {
                    (dbHelper.getSurahProgress(surah).memorizationStatus.equals("IN_PROGRESS") ? surahs : others).add(surah);
                }
                break;
        }
        // The preferred list comes first and the rest after, so the first unscheduled surah in
        // this order gets the task.
        surahs.addAll(others);
        for (int surah : surahs) {
            if (!dbHelper.isSurahUnscheduled(surah)) {
                continue;
            }
            SurahDetail detail = dbHelper.getSurahProgress(surah);
            ArrayList<Integer> free = detail.notMemorizedAayahs;
            // The first not-memorized aayah is the start when none lies after the scheduled
            // pointer.
            int start = free.get(0);
            if (botCategory.equals("AAYAH")) {
                // A random index from 0 to size minus 1, so any not-memorized aayah can start the
                // range.
                start = free.get(new Random().nextInt(free.size()));
            } else {
                for (int aayah : free) {
                    if (aayah > detail.lastAayahScheduled) {
                        start = aayah;
                        break;
                    }
                }
            }
            // The range ends where the run of consecutive free aayahs breaks or the word count is
            // reached.
            int end = rangeEnd(surah, start, free, getIntPref("SURAH_WORD_COUNT", 30, context));
            return addBotTask(surah, start, end, "SURAH", "MEMORIZATION", root, notify);
        }
        return 0;
    }

    /**
     * Picks a unit of botCategory (JUZ, HIZB, RUB or PAGE) that has not-memorized aayahs and no
     * memorization task: a random one (RANDOM) or else the first in order (ORDER). The task covers
     * the range computeRangeForQuantity proposes in it, stored as aayah ids.
     */
    public int selectMemorization(String botMode, String botCategory, View root, boolean notify) {
        if (dbHelper.hasBotTasks("MEMORIZATION")) {
            return 0;
        }
        ArrayList<int[]> units = new ArrayList<>();
        if (botMode.equals("RANDOM")) {
            HashMap<String, Integer> unit = dbHelper.getRandomNotMemorizedSurah(botCategory);
            // The random unit is tried first; the ordered list added below follows it as fallback.
            units.add(new int[]{unit.get("JuzNumber"), unit.get("JuzModeNumber")});
        }
        // The units in order; after a random one they are the fallback when it is taken.
        String column = "Aayah" + botCategory.charAt(0) + botCategory.substring(1).toLowerCase(Locale.ENGLISH) + "Number";
        // The column name is built from botCategory, e.g. HIZB gives AayahHizbNumber. Grouped by
        // that column, each unit appears once, ordered by its first aayah, with AayahJuzNumber
        // taken from one of its rows.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT AayahJuzNumber, " + column + " FROM Aayah WHERE AayahIsMemorized = ? GROUP BY " + column + " ORDER BY MIN(AayahId)", new String[]{"NOT_MEMORIZED"});
        while (c.moveToNext()) {
            units.add(new int[]{c.getInt(0), c.getInt(1)});
        }
        c.close();
        for (int[] unit : units) {
            // A juz number of 0 is skipped, as is a unit that already has a memorization task.
            if (unit[0] == 0 || !dbHelper.isCategoryAvailable(unit[1], botCategory)) {
                continue;
            }
            ArrayList<SurahSummary> entries = dbHelper.getJuzRanges(unit[0], unit[1], botCategory);
            int[] range = computeRangeForQuantity(unit[0], unit[1], botCategory, entries);
            // range[4] of 1 means only memorized aayahs were found, so the bot moves on instead of
            // assigning a revision.
            if (range[0] == 0 || range[4] == 1) {
                continue;
            }
            // The proposed aayah numbers become AayahIds through the surahs of their entries.
            int start = dbHelper.getAayahId(entries.get(range[2]).surahNumber, range[0]);
            int end = dbHelper.getAayahId(entries.get(range[3]).surahNumber, range[1]);
            return addBotTask(unit[1], start, end, botCategory, "MEMORIZATION", root, notify);
        }
        return 0;
    }

    // The bot's revision task, when BOT_REVISION_ENABLED: about four times SURAH_WORD_COUNT words
    // of consecutive memorized aayahs of a random surah that has some.
    public int startRevision(View root, boolean notify) {
        // BOT_REVISION_ENABLED defaults to true but BOT_ENABLED to false, so revisions need the
        // bot switched on; one active bot revision at a time.
        if (!getBooleanPref("BOT_ENABLED", false, context) || !getBooleanPref("BOT_REVISION_ENABLED", true, context) || dbHelper.hasBotTasks("REVISION")) {
            return 0;
        }
        // A random memorized aayah is picked first, so surahs with more memorized aayahs are
        // chosen more often.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT AayahSurah FROM Aayah WHERE AayahIsMemorized = ? ORDER BY RANDOM() LIMIT 1", new String[]{"MEMORIZED"});
        int surah = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        if (surah == 0) {
            return 0;
        }
        ArrayList<Integer> memorized = dbHelper.getSurahProgress(surah).memorizedAayahs;
        // Starts at the surah's first memorized aayah; SURAH_WORD_COUNT 30 gives a 120-word
        // target.
        int end = rangeEnd(surah, memorized.get(0), memorized, 4 * getIntPref("SURAH_WORD_COUNT", 30, context));
        return addBotTask(surah, memorized.get(0), end, "SURAH", "REVISION", root, notify);
    }

    // The last aayah of the run of consecutive aayahs of the list from start, at about the given
    // number of words: an aayah that would pass it by more than 10% is left out.
    private int rangeEnd(int surah, int start, ArrayList<Integer> aayahs, int words) {
        HashMap<Integer, Integer> wordCounts = dbHelper.getAayahWordCounts(surah);
        int end = start;
        // The start aayah counts even when it alone passes the target.
        int total = wordCounts.get(start);
        // Example, 30 words (limit 33): counts 10, 15, 8 give 25, then 33, ending at the third; a
        // third count of 9 would give 34 and end at the second.
        while (total < words && aayahs.contains(end + 1) && total + wordCounts.get(end + 1) <= words + words / 10) {
            end++;
            total += wordCounts.get(end);
        }
        return end;
    }

    // Stores a bot task due at the default schedule date, with its reminder.
    private int addBotTask(int number, int start, int end, String category, String mode, View root, boolean notify) {
        Calendar scheduled = newScheduleDate();
        // Stored with source BOT and the default schedule date, computed once so the task and its
        // alarm share it.
        int taskId = dbHelper.addTask(number, start, end, category, mode, "BOT", formatStoredDateTime(scheduled.getTime()));
        if (taskId <= 0) {
            return 0;
        }
        scheduleNotification(taskId, mode, scheduled.getTime(), context);
        if (notify) {
            // The mode is lower-cased into the message, e.g. REVISION reads as a new revision
            // task.
            showSnackbar("Taskizy has assigned you a new " + mode.toLowerCase() + " task.", root, R.id.nav_view);
        }
        return taskId;
    }

    /**** ---- PROGRESS CHARTS ---- ****/
    // The chart colours in stack and slice order: memorized, in progress, not memorized.
    public static int[] getChartColors(Context context) {
        return new int[]{context.getColor(R.color.chartMemorized), context.getColor(R.color.chartInProgress),
                context.getColor(R.color.chartNotMemorized)};
    }

    /**** ---- SETTINGS ---- ****/
    // True when the device has a connected active network.
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**** ---- MENU, REMOTE CONFIG AND BILLING ---- ****/
    // A dialog with a title and an HTML message, closed by its button.
    private void showMessageDialog(String title, String message) {
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(title)
                .setView(buildMessageView(message))
                .setPositiveButton("OK", null)
                .show();
    }

    public void onManageProgressClicked(DialogInterface dialog, int which) {
        // Both buttons set MANAGE_PROGRESS_DISPLAYED, so the prompt counts as shown whichever is
        // chosen.
        putBooleanPref("MANAGE_PROGRESS_DISPLAYED", true, context);
        openEditActivity();
    }

    public void onManageProgressCancelled(DialogInterface dialog, int which) {
        putBooleanPref("MANAGE_PROGRESS_DISPLAYED", true, context);
        dialog.dismiss();
    }

    public void showInactivityPrompt() {
        showMessageDialog("Keep memorizing", "You have not completed a task in the last 5 days. <b>Assign a small task</b> and complete it today: a single aayah a day keeps the Quran with you.");
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void rateApp() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");
        activity.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    public void showAbout() {
        showMessageDialog(context.getString(R.string.app_name), "Plan, schedule and track your memorization and revision of the Quran by surah, juz, hizb, rub or page.<br><br>Version code " + context.getString(R.string.app_version_code));
    }

    // Keeps the latest version code that remote config announces.
    public void applyRemoteConfig() {
        String latest = FirebaseRemoteConfig.getInstance().getString("LATEST_VERSION_CODE");
        // A missing or non-numeric value stores 0, which fetchRemoteConfig never treats as newer.
        putLongPref("LATEST_VERSION_CODE", isNumeric(latest) ? Long.parseLong(latest) : 0L, context);
    }

    // The update check: offers the update when a newer version exists; says the app is up to
    // date only when asked from the menu (quiet is true at launch).
    public void fetchRemoteConfig(boolean quiet) {
        // The version code string resource must be numeric; it is compared with the value
        // applyRemoteConfig stored.
        long current = Long.parseLong(context.getString(R.string.app_version_code));
        // Example: a stored 12 against a current 11 offers the update; an equal or lower value
        // does not.
        if (getLongPref("LATEST_VERSION_CODE", 0L, context) > current) {
            // The Update button opens the store page through rateApp.
            new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    .setTitle("Update available")
                    .setView(buildMessageView("A new version of the app is available. Update now to get the latest features."))
                    .setPositiveButton("Update", (d, w) -> rateApp())
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (!quiet) {
            Toast.makeText(context, "You are using the latest version of the app.", Toast.LENGTH_SHORT).show();
        }
    }

    // Builds the small loader kept in dialog.
    public void prepareRemoteFetch() {
        View loaderView = activity.getLayoutInflater().inflate(R.layout.loader_popup, null);
        ProgressBar progressBar = loaderView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        androidx.appcompat.app.AlertDialog.Builder loaderDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        loaderDialogBuilder.setView(loaderView);
        // Set through the builder's P field: the back button can't dismiss the loader, only the
        // code that finishes the work.
        loaderDialogBuilder.P.mCancelable = false;
        dialog = loaderDialogBuilder.create();
        // Taps outside don't close it either.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showFetchProgress() {
        // The window attributes change after show, so they apply to the dialog as displayed.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copied first, so the width, flags and dim set below replace only those fields.
            StringUtils.copyWindowParams(dialog, layoutParams);
            layoutParams.width = dpToPx(54);
            // Assigning flags replaces all earlier flags with dimming behind.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.3f;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void showProgressDialog() {
        // A new loader is built on each call and replaces the one held in dialog.
        prepareRemoteFetch();
        showFetchProgress();
    }

    private void onRemoteContentFetched(FirebaseRemoteConfig remoteConfig, String title, String key) {
        // Closes the loader that showProgressDialog opened before the fetch; the message is the
        // remote value under key, rendered as HTML.
        dialog.dismiss();
        showMessageDialog(title, remoteConfig.getString(key));
    }

    private void onRemoteContentFailed() {
        dialog.dismiss();
        Toast.makeText(context, "Unable to load the content. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
    }

    public void onBenefitsFetched(FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        // The task argument is not read; the content comes from remoteConfig.
        onRemoteContentFetched(remoteConfig, "Benefits of memorizing the Quran", "BENEFITS");
    }

    public void onBenefitsFetchFailed(FirebaseRemoteConfig remoteConfig, Exception exception) {
        onRemoteContentFailed();
    }

    public void onTipsFetched(FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        onRemoteContentFetched(remoteConfig, "Memorization tips", "TIPS");
    }

    public void onTipsFetchFailed(FirebaseRemoteConfig remoteConfig, Exception exception) {
        onRemoteContentFailed();
    }

    public void onPrivacyPolicyFetched(FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        onRemoteContentFetched(remoteConfig, "Privacy policy", "PRIVACY_POLICY");
    }

    public void onPrivacyPolicyFetchFailed(FirebaseRemoteConfig remoteConfig, Exception exception) {
        onRemoteContentFailed();
    }

    // Support us: connects to Play Billing; the setup listener goes on with initRemoteConfig.
    public void startBillingConnection2() {
        showProgressDialog();
        // Each purchase update goes to a new PurchaseUpdateListener; pending purchases are
        // enabled, so a purchase may arrive later through that listener.
        billingClient = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> new PurchaseUpdateListener(this).handlePurchases(result, purchases))
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                new BillingSetupListener(AppDialogs.this).handleSetupResult(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection only closes the loader; nothing reconnects here.
                dialog.dismiss();
            }
        });
    }

    // Asks for the details of the support products named in remote config.
    public void initRemoteConfig() {
        // Product ids come comma-separated: a,b gives two ids, and spaces around the commas stay
        // in them.
        ArrayList<String> productIds = new ArrayList<>(Arrays.asList(FirebaseRemoteConfig.getInstance().getString("SUPPORT_US_PRODUCTS").split(",")));
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build();
        // The answer arrives later through ChangeForwarder, built around this instance.
        billingClient.querySkuDetailsAsync(params, new ChangeForwarder(this));
    }

    // Lets the user pick a product and starts its purchase.
    public void onSkuDetailsResponse(BillingResult billingResult, List skuDetails) {
        dialog.dismiss();
        // Response code 0 is success in the billing library; any other code, or no products, ends
        // with a message.
        if (billingResult.getResponseCode() != 0 || skuDetails == null || skuDetails.isEmpty()) {
            Toast.makeText(context, "Unable to load the support options. Please try again after some time.", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] labels = new String[skuDetails.size()];
        for (int i = 0; i < labels.length; i++) {
            SkuDetails details = (SkuDetails) skuDetails.get(i);
            // Labels keep the order of skuDetails, so the tapped index picks the matching product.
            labels[i] = details.getTitle() + " - " + details.getPrice();
        }
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle("Support us")
                .setItems(labels, (d, which) -> billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) skuDetails.get(which)).build()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void onPurchaseSaved(com.google.firebase.firestore.DocumentReference documentReference) {
        // The loader is closed in both outcomes of recording the purchase.
        dialog.dismiss();
        Toast.makeText(context, "Thank you for your support. Your contribution has been received.", Toast.LENGTH_SHORT).show();
    }

    public void onPurchaseSaveFailed(Exception exception) {
        dialog.dismiss();
        Toast.makeText(context, "Your purchase could not be recorded. Please contact support for any queries.", Toast.LENGTH_SHORT).show();
    }

    public static boolean isNumeric(String value) {
        try {
            // Only whole numbers within int range pass, with an optional leading sign; null gives
            // false.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**** ---- NOTIFICATIONS AND ALARMS ---- ****/
    // The channel every reminder is posted to.
    public static void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; creating one again with the same id updates it
            // instead of adding another.
            NotificationChannel channel = new NotificationChannel("QMSATTasks", "Tasks", NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void onDeviceBoot(Context context) {
        // After a boot only the channel is prepared here.
        initialize(context);
    }

    /**
     * Sets the task's reminder alarm, under the task id as request code, at the first of the
     * receiver's reminder times that is still ahead: the scheduled date, one day after it (HIGH
     * only), then every 5 days up to 20 days after it, with the count the receiver would carry
     * there. OFF sets no reminder and cancels a pending one.
     */
    public static void scheduleNotification(int taskId, String mode, Date scheduledDate, Context context) {
        // Ids of zero or less are ignored, which covers a failed insert passed straight through.
        if (taskId <= 0) {
            return;
        }
        String preference = getStringPref("NOTIFICATIONS_PREFERENCES", "HIGH", context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The intent, with the task id as request code, identifies the alarm, so a new call
        // replaces the task's previous one.
        Intent alarmIntent = new Intent(context, NotificationBroadcastReceiver.class);
        alarmIntent.putExtra("NotificationId", taskId);
        if (preference.equals("OFF")) {
            alarmManager.cancel(PendingIntent.getBroadcast(context, taskId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            return;
        }

        long start = scheduledDate.getTime();
        // One day in milliseconds: 24 × 3,600,000 = 86,400,000.
        long day = 24L * 3600000;
        long now = System.currentTimeMillis();
        long time = start;
        int count = 0;
        // Example with HIGH and a date two days past: one day after is still past, so the loop
        // moves to day 5, count 1, three days from now.
        if (time <= now && preference.equals("HIGH")) {
            time = start + day;
        }
        while (time <= now && count < 4) {
            count++;
            time = start + count * 5 * day;
        }
        // More than 20 days past the date, nothing is set.
        if (time <= now) {
            return;
        }
        alarmIntent.putExtra("NotificationCount", count);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, taskId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP wakes the device at wall-clock time, and the exact call fires even in idle
        // mode.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    // Sets the reminder of every active task again, after the reminder frequency changed.
    public static void rescheduleAllNotifications(Context context) {
        // Opens its own database and closes it after the loop.
        SchedulerDatabase database = new SchedulerDatabase(context);
        for (SessionData task : database.getActiveTasks()) {
            scheduleNotification(task.taskId, task.mode, parseStoredDateTime(task.scheduledDate), context);
        }
        database.close();
    }

    // Sets every task reminder again and arms the inactivity reminder when none is pending.
    public static void refreshAlarms(Context context) {
        initialize(context);
        rescheduleAllNotifications(context);

        Intent inactiveIntent = new Intent(context, NotificationBroadcastReceiver.class);
        // FLAG_NO_CREATE only looks up: null means no inactivity alarm under this request code is
        // pending, so an existing one keeps its time.
        if (PendingIntent.getBroadcast(context, 1999999998, inactiveIntent, PendingIntent.FLAG_NO_CREATE) == null) {
            inactiveIntent.putExtra("IsInactive", 1);
            inactiveIntent.putExtra("InactiveNotificationCount", 0);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1999999998, inactiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Ten days ahead: 10 × 86,400,000 ms.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 24L * 3600000, pendingIntent);
        }
    }
}
