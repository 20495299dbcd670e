package app.schedule.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import com.google.android.material.textview.MaterialTextView;

import com.selvetix.quranmemorizationschedulerandtracker.NotificationBroadcastReceiver;
import com.selvetix.quranmemorizationschedulerandtracker.ProgressEditActivity;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.common.text.util.StringUtils;
import app.quran.model.AesCipher;
import app.quran.model.SessionData;
import c.b.k.l;
import d.d.d.b0.k;
import app.quran.model.SessionData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
    // The loader shown while remote config or billing works.
    public Dialog dialog;
    public d.a.a.a.a billingClient;
    // The last purchase the billing client reported.
    public d.a.a.a.e_2 billingClient2;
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
    // True when the device has a connected active network.
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
        String latest = k.d().getString("LATEST_VERSION_CODE");
        putLongPref("LATEST_VERSION_CODE", isNumeric(latest) ? Long.parseLong(latest) : 0L, context);
    }

    // The update check: offers the update when a newer version exists; says the app is up to
    // date only when asked from the menu (quiet is true at launch).
    public void fetchRemoteConfig(boolean quiet) {
        long current = Long.parseLong(context.getString(R.string.app_version_code));
        if (getLongPref("LATEST_VERSION_CODE", 0L, context) > current) {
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
        l.a loaderDialogBuilder = new l.a(activity);
        loaderDialogBuilder.b(loaderView);
        loaderDialogBuilder.a_3.o = false;
        dialog = loaderDialogBuilder.a();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showFetchProgress() {
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            StringUtils.copyWindowParams(dialog, layoutParams);
            layoutParams.width = dpToPx(54);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.3f;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void showProgressDialog() {
        prepareRemoteFetch();
        showFetchProgress();
    }

    private void onRemoteContentFetched(k remoteConfig, String title, String key) {
        dialog.dismiss();
        showMessageDialog(title, remoteConfig.getString(key));
    }

    private void onRemoteContentFailed() {
        dialog.dismiss();
        Toast.makeText(context, "Unable to load the content. Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
    }

    public void onBenefitsFetched(k remoteConfig, d.d.a.a.i.i task) {
        onRemoteContentFetched(remoteConfig, "Benefits of memorizing the Quran", "BENEFITS");
    }

    public void onBenefitsFetchFailed(k remoteConfig, Exception exception) {
        onRemoteContentFailed();
    }

    public void onTipsFetched(k remoteConfig, d.d.a.a.i.i task) {
        onRemoteContentFetched(remoteConfig, "Memorization tips", "TIPS");
    }

    public void onTipsFetchFailed(k remoteConfig, Exception exception) {
        onRemoteContentFailed();
    }

    public void onPrivacyPolicyFetched(k remoteConfig, d.d.a.a.i.i task) {
        onRemoteContentFetched(remoteConfig, "Privacy policy", "PRIVACY_POLICY");
    }

    public void onPrivacyPolicyFetchFailed(k remoteConfig, Exception exception) {
        onRemoteContentFailed();
    }

    // Support us: connects to Play Billing; the setup listener goes on with initRemoteConfig.
    public void startBillingConnection2() {
        showProgressDialog();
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
                dialog.dismiss();
            }
        });
    }

    // Asks for the details of the support products named in remote config.
    public void initRemoteConfig() {
        ArrayList<String> productIds = new ArrayList<>(Arrays.asList(k.d().getString("SUPPORT_US_PRODUCTS").split(",")));
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new ChangeForwarder(this));
    }

    // Lets the user pick a product and starts its purchase.
    public void onSkuDetailsResponse(BillingResult billingResult, List skuDetails) {
        dialog.dismiss();
        if (billingResult.getResponseCode() != 0 || skuDetails == null || skuDetails.isEmpty()) {
            Toast.makeText(context, "Unable to load the support options. Please try again after some time.", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] labels = new String[skuDetails.size()];
        for (int i = 0; i < labels.length; i++) {
            SkuDetails details = (SkuDetails) skuDetails.get(i);
            labels[i] = details.getTitle() + " - " + details.getPrice();
        }
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle("Support us")
                .setItems(labels, (d, which) -> billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) skuDetails.get(which)).build()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void onPurchaseSaved(d.d.d.w.d_2 documentReference) {
        dialog.dismiss();
        Toast.makeText(context, "Thank you for your support. Your contribution has been received.", Toast.LENGTH_SHORT).show();
    }

    public void onPurchaseSaveFailed(Exception exception) {
        dialog.dismiss();
        Toast.makeText(context, "Your purchase could not be recorded. Please contact support for any queries.", Toast.LENGTH_SHORT).show();
    }

    public static boolean isNumeric(String value) {
        try {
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
            NotificationChannel channel = new NotificationChannel("QMSATTasks", "Tasks", NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void onDeviceBoot(Context context) {
        initialize(context);
    }

    /**
     * Sets the task's reminder alarm, under the task id as request code, at the first of the
     * receiver's reminder times that is still ahead: the scheduled date, one day after it (HIGH
     * only), then every 5 days up to 20 days after it, with the count the receiver would carry
     * there. OFF sets no reminder and cancels a pending one.
     */
    public static void scheduleNotification(int taskId, String mode, Date scheduledDate, Context context) {
        if (taskId <= 0) {
            return;
        }
        String preference = getStringPref("NOTIFICATIONS_PREFERENCES", "HIGH", context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, NotificationBroadcastReceiver.class);
        alarmIntent.putExtra("NotificationId", taskId);
        if (preference.equals("OFF")) {
            alarmManager.cancel(PendingIntent.getBroadcast(context, taskId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            return;
        }

        long start = scheduledDate.getTime();
        long day = 24L * 3600000;
        long now = System.currentTimeMillis();
        long time = start;
        int count = 0;
        if (time <= now && preference.equals("HIGH")) {
            time = start + day;
        }
        while (time <= now && count < 4) {
            count++;
            time = start + count * 5 * day;
        }
        if (time <= now) {
            return;
        }
        alarmIntent.putExtra("NotificationCount", count);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, taskId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    // Sets the reminder of every active task again, after the reminder frequency changed.
    public static void rescheduleAllNotifications(Context context) {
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
        if (PendingIntent.getBroadcast(context, 1999999998, inactiveIntent, PendingIntent.FLAG_NO_CREATE) == null) {
            inactiveIntent.putExtra("IsInactive", 1);
            inactiveIntent.putExtra("InactiveNotificationCount", 0);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1999999998, inactiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 24L * 3600000, pendingIntent);
        }
    }
}
