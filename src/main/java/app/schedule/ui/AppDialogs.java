package app.schedule.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;

import com.selvetix.quranmemorizationschedulerandtracker.ProgressEditActivity;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.quran.model.AesCipher;
import app.quran.model.SessionData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared helper: the SETTINGS preferences, the stored date format, and the dialogs,
 * forms, alarms and billing steps the screens open through it. It is built in field
 * initializers, before the activity has a base context, so the constructor only stores its
 * arguments.
 */
public class AppDialogs {
    public static final String STORED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public Context context;
    public Activity activity;
    public SchedulerDatabase dbHelper;
    public SchedulerDatabase taskStore;

    public AppDialogs(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.dbHelper = new SchedulerDatabase(context);
        this.taskStore = dbHelper;
    }

    /**** ---- VIEWS ---- ****/
    // The info text of a dialog, from a message that may hold HTML.
    public TextView buildMessageView(String message) {
        TextView messageView = new MaterialTextView(new ContextThemeWrapper(context, R.style.PopupInfoText), null);
        messageView.setText(Html.fromHtml(message));
        int padding = dpToPx(20);
        messageView.setPadding(padding, padding / 2, padding, 0);
        return messageView;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    // Opens the progress editor.
    public void openEditActivity() {
        activity.startActivity(new Intent(activity, ProgressEditActivity.class));
    }

    /**** ---- PREFERENCES ---- ****/
    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    public static String getStringPref(String key, String defValue, Context context) {
        return settings(context).getString(key, defValue);
    }

    public static void putStringPref(String key, String value, Context context) {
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
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(STORED_DATE_FORMAT, Locale.ENGLISH).format(date);
    }

    // Reads a stored date; a missing or unreadable one counts as now.
    public static Date parseStoredDateTime(String stored) {
        try {
            return new SimpleDateFormat(STORED_DATE_FORMAT, Locale.ENGLISH).parse(stored);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    // Reads the day-month-year dates of database version 2.
    public static Date parseDayMonthYear(String value) {
        String[] patterns = {"dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd-MM-yyyy hh:mm aa", "dd MMM yyyy hh:mm aa", "dd-MM-yyyy", "dd/MM/yyyy"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return new Date();
    }

    public static String formatStoredToDisplay(String stored) {
        return new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH).format(parseStoredDateTime(stored));
    }

    /**** ---- VALUES ---- ****/
    public static boolean isValidSurah(int surahNumber) {
        return surahNumber >= 1 && surahNumber <= 114;
    }

    public static void sortAscending(List<Integer> values) {
        Collections.sort(values);
    }

    public static ArrayList<Integer> parseSortedInts(String[] values) {
        ArrayList<Integer> numbers = new ArrayList<>();
        for (String value : values) {
            numbers.add(Integer.parseInt(value.trim()));
        }
        sortAscending(numbers);
        return numbers;
    }

    /**** ---- BACKUP VALUES ---- ****/
    // Encrypts a value for the Drive backup; null when it can't be encrypted.
    public static String decryptSafe(String plain) {
        try {
            return AesCipher.encrypt(plain);
        } catch (Exception e) {
            return null;
        }
    }

    // Decrypts a backup value; null when it is missing or can't be decrypted.
    public static String decodeValue(String encoded) {
        try {
            return AesCipher.decrypt(encoded);
        } catch (Exception e) {
            return null;
        }
    }

    /**** ---- ASSIGN FORMS ---- ****/

    /**** ---- TASK LISTS AND THE BOT ---- ****/

    /**** ---- PROGRESS CHARTS ---- ****/

    /**** ---- SETTINGS ---- ****/

    /**** ---- MENU, REMOTE CONFIG AND BILLING ---- ****/
}
