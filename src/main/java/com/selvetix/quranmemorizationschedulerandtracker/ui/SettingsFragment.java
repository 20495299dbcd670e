/*
 * Runs the app's settings screen. Most rows open a dialog that reads its current values through
 * the AppDialogs preference helpers and writes them back on Save; the reset and delete-tasks rows
 * change the SQLite tables behind SchedulerDatabase. Suggested-quantity choices are stored as
 * coded integers: 25, 50, 75 and 100 for fixed fractions, 200 for a custom word count and 300 for
 * a custom page count, each with its own count key. The word-count dialog, the bot dialog and the
 * two update helpers all use this encoding. Backup, restore and delete share one path: a click
 * records the action in cloudAction, signs in with Google if no DriveBackup exists yet, shows a
 * confirm dialog, then performCloudAction runs the Drive call on the repository's executor. The
 * loader dialog and syncInProgress bracket each Drive call, and the LAST_UPDATED_TIME,
 * LAST_BACKUP_TIME and LAST_RESTORED_TIME preferences decide whether a backup or restore is
 * offered at all.
 */
package com.selvetix.quranmemorizationschedulerandtracker.ui;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.auth.api.signin.internal.SignInIntentHelper;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.selvetix.quranmemorizationschedulerandtracker.R;

import app.common.text.util.StringUtils;
import app.quran.model.TaskRecord;
import app.schedule.ui.AppDialogs;
import app.schedule.ui.DriveBackup;
import app.schedule.ui.SchedulerDatabase;
import app.quran.model.listener.BotSaveListener;
import app.quran.model.listener.CategoryCheckListener;
import app.quran.model.listener.TypeCheckListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Every field the handlers use is assigned in onCreateView, so each dialog and click method
 * assumes that method has already run; before it, context, activity, rootView and the helpers are
 * all null.
 */
public class SettingsFragment extends Fragment {
    /**
     * Captured once from getContext and getActivity in onCreateView and then used by every dialog
     * builder, preference call and toast in the class.
     */
    public Context context;
    public Activity activity;
    /**
     * Used for radio button labels in the notifications, word-count and bot dialogs;
     * showCloudConfirmDialog declares a local of the same name that hides this field.
     */
    public Resources resources;
    /**
     * The inflated settings layout; every snackbar is shown on it, and saveBotSettings passes it
     * to the AppDialogs selection and revision calls.
     */
    public View rootView;
    /**
     * Clickable rows of the settings layout; each is bound once in onCreateView to a lambda that
     * opens a dialog or calls an AppDialogs action.
     */
    public RelativeLayout backupContainer, restoreContainer, deleteContainer, shareContainer, rateContainer, aboutContainer,
            notificationContainer, progressModeContainer, aayahCountContainer, scheduleDateContainer,
            autoRevisionContainer, progressEditContainer, progressResetContainer, deleteTasksContainer,
            supportUsContainer, aiContainer;
    /**
     * Built with both context and activity; the instance shows messages, builds message views and
     * launches actions, while the static AppDialogs methods act as the preference store.
     */
    public AppDialogs appPreferences;
    /**
     * A fresh readable or writable database is requested from this helper for each operation
     * rather than being kept open in a field.
     */
    public SchedulerDatabase databaseHelper;
    /**
     * notificationsFrequency caches NOTIFICATIONS_PREFERENCES, where only "OFF" and "LOW" are
     * recognised and anything else is shown as HIGH. cloudAction holds "BACKUP", "RESTORE" or
     * "DELETE". showCloudConfirmDialog and performCloudAction treat any value other than the first
     * two as a delete. It must be set before startSignIn, because the confirm dialog shown after
     * sign-in reads it.
     */
    public String notificationsFrequency, cloudAction = "BACKUP";

    /**
     * Cached copy of AUTO_REVISION_ENABLED; the auto-revision dialog updates this field and the
     * preference together, so reopening the dialog shows the last saved choice.
     */
    public boolean autoRevisionEnabled;
    /**
     * Built once in onCreateView from the hand-assembled options; startSignIn reads its mode,
     * options and application context, and signOut and onChangeEmailClick clear its signed-in
     * account.
     */
    public GoogleSignInClient signInClient;
    /**
     * True from the start of a Drive backup, restore or delete until that call's completion
     * listener runs. While it is set, the three cloud click handlers only show a toast instead of
     * starting another action.
     */
    public boolean syncInProgress = false;
    /**
     * One non-cancelable spinner dialog, created in onCreateView and reused. startSignIn and
     * performCloudAction show it; the sign-in result handling and each Drive completion listener
     * dismiss it.
     */
    public AlertDialog loaderDialog;
    /**
     * Pairs startActivityForResult in startSignIn with the check in onActivityResult. If the two
     * differ, every sign-in result falls to the branch that only dismisses the loader.
     */
    public int signInRequestCode = 1;
    /**
     * Null until the first successful sign-in; once onSignedIn sets it, the cloud click handlers
     * skip sign-in and open the confirm dialog with its accountName.
     */
    public DriveBackup driveRepository;

    /**
     * Reads the cached preferences, binds every row, assembles the Google sign-in options by hand
     * and prepares the loader dialog. All of this is done before the view is returned, so a click
     * can never reach a null field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = getActivity();
        // Both helpers take the context captured just above, so these lines have to stay after the
        // getContext and getActivity calls.
        databaseHelper = new SchedulerDatabase(context);
        appPreferences = new AppDialogs(context, activity);
        resources = context.getResources();

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The defaults HIGH and true apply when the preferences were never written. The
        // notifications and auto-revision dialogs read these cached values instead of rereading
        // the preferences.
        notificationsFrequency = AppDialogs.getStringPref("NOTIFICATIONS_PREFERENCES", "HIGH", context);
        autoRevisionEnabled = AppDialogs.getBooleanPref("AUTO_REVISION_ENABLED", true, context);

        notificationContainer = rootView.findViewById(R.id.notificationContainer);
        progressModeContainer = rootView.findViewById(R.id.progressModeContainer);
        aayahCountContainer = rootView.findViewById(R.id.aayahCountContainer);
        scheduleDateContainer = rootView.findViewById(R.id.scheduleDateContainer);
        autoRevisionContainer = rootView.findViewById(R.id.autoRevisionContainer);
        progressEditContainer = rootView.findViewById(R.id.progressEditContainer);
        progressResetContainer = rootView.findViewById(R.id.progressResetContainer);
        deleteTasksContainer = rootView.findViewById(R.id.deleteTasksContainer);
        backupContainer = rootView.findViewById(R.id.backupContainer);
        restoreContainer = rootView.findViewById(R.id.restoreContainer);
        deleteContainer = rootView.findViewById(R.id.deleteContainer);
        shareContainer = rootView.findViewById(R.id.shareContainer);
        rateContainer = rootView.findViewById(R.id.rateContainer);
        aboutContainer = rootView.findViewById(R.id.aboutContainer);
        supportUsContainer = rootView.findViewById(R.id.supportUsContainer);
        aiContainer = rootView.findViewById(R.id.aiContainer);

        // Each lambda builds its dialog on click, so a dialog always starts from the current
        // preferences rather than from values read when the view was created.
        notificationContainer.setOnClickListener(v -> showNotificationsDialog());
        progressModeContainer.setOnClickListener(v -> showProgressModeDialog());
        aayahCountContainer.setOnClickListener(v -> showWordCountDialog());
        scheduleDateContainer.setOnClickListener(v -> showScheduleDateDialog());

        autoRevisionContainer.setOnClickListener(v -> showAutoRevisionDialog());
        // Progress editing, sharing, rating, the about screen and the support purchase flow are
        // handed to AppDialogs; this fragment keeps no state for them.
        progressEditContainer.setOnClickListener(v -> appPreferences.openEditActivity());
        progressResetContainer.setOnClickListener(v -> showResetProgressDialog());
        deleteTasksContainer.setOnClickListener(v -> showDeleteTasksDialog());
        // Backup, restore and delete all go through the same cloudAction, sign-in and confirm
        // sequence that is described on their handlers.
        backupContainer.setOnClickListener(v -> {
            onBackupClick();
        });
        restoreContainer.setOnClickListener(v -> onRestoreClick());
        deleteContainer.setOnClickListener(v -> onDeleteClick());
        shareContainer.setOnClickListener(v -> appPreferences.shareApp());
        rateContainer.setOnClickListener(v -> appPreferences.rateApp());
        aboutContainer.setOnClickListener(v -> appPreferences.showAbout());
        supportUsContainer.setOnClickListener(v -> appPreferences.startBillingConnection2());
        aiContainer.setOnClickListener(v -> showBotSettingsDialog());

        // Sign-in options taken from the defaults, with the web client id and the Drive app-data scope
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        new HashSet<>();
        new HashMap<>();
        // Every field of DEFAULT_SIGN_IN is copied into a local so the constructor call below can
        // reuse it. Only the scope list, the server client id and the fourth constructor flag
        // differ from the defaults.
        Preconditions.checkNotNull(defaultOptions);
        // The default scopes go into a set, so adding a scope that is already present below leaves
        // a single entry.
        ArrayList defaultScopes = defaultOptions.scopes;
        HashSet scopeSet = new HashSet<>(defaultScopes);
        boolean serverAuthCodeRequested = defaultOptions.serverAuthCodeRequested;
        boolean forceCodeForRefreshToken = defaultOptions.forceCodeForRefreshToken;
        String existingClientId = defaultOptions.serverClientId;
        Account account = defaultOptions.account;
        String hostedDomain = defaultOptions.hostedDomain;
        // Extensions are converted from the list form held by the options into the id-keyed map
        // that the constructor takes.
        Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions = GoogleSignInOptions.extensionMap(defaultOptions.extensions);
        String logSessionId = defaultOptions.logSessionId;
        // The web client id comes from a string resource. checkNotEmpty throws
        // IllegalArgumentException if that resource is empty, and the next check throws the same
        // exception if the defaults already carried a different server client id.
        String clientId = getResources().getString(R.string.default_web_client_id);
        Preconditions.checkNotEmpty(clientId);
        Preconditions.checkArgument(existingClientId == null || existingClientId.equals(clientId), "two different server client ids provided");
        // The drive.appdata scope limits Drive access to the app's hidden application data folder.
        // onSignedIn requests the same scope string for its credential, so the two must match.
        Scope driveScope = new Scope("https://www.googleapis.com/auth/drive.appdata");
        Scope[] extraScopes = new Scope[0];
        scopeSet.add(driveScope);
        scopeSet.addAll(Arrays.asList(extraScopes));
        // Email is always requested; its address later becomes the account name that the confirm
        // dialogs and the success snackbars display.
        scopeSet.add(GoogleSignInOptions.SCOPE_EMAIL);
        // When both games scopes are present, the lite one is removed so only the full games scope
        // stays.
        if (scopeSet.contains(GoogleSignInOptions.SCOPE_GAMES) && scopeSet.contains(GoogleSignInOptions.SCOPE_GAMES_LITE)) {
            scopeSet.remove(GoogleSignInOptions.SCOPE_GAMES_LITE);
        }
        // The set already holds the Drive and email scopes at this point, so it is never empty:
        // the condition always holds and openid is always added.
        if (account == null || !scopeSet.isEmpty()) {
            scopeSet.add(GoogleSignInOptions.SCOPE_OPENID);
        }
        // The set is turned back into a list because the constructor takes an ArrayList; scope
        // order follows the set's iteration order.
        ArrayList scopeList = new ArrayList<>(scopeSet);
        GoogleSignInOptions gso = new GoogleSignInOptions(3, scopeList, account, true, serverAuthCodeRequested,
                forceCodeForRefreshToken, clientId, hostedDomain, extensions, logSessionId);
        Preconditions.checkNotNull(gso);
        // The options object passed here is the one that startSignIn later reads back through
        // client.apiOptions to build the sign-in intent.
        signInClient = new GoogleSignInClient(context, gso);

        // mLayoutInflater is the fragment's cached inflater. When it is null,
        // performGetLayoutInflater creates one, with null passed as the saved state.
        LayoutInflater loaderInflater = mLayoutInflater;
        View loaderView = (loaderInflater == null ? performGetLayoutInflater(null) : loaderInflater).inflate(R.layout.loader_popup, null);
        AlertDialog.Builder loaderDialogBuilder = new AlertDialog.Builder(context);
        loaderDialogBuilder.setView(loaderView);
        // With mCancelable false here and setCanceledOnTouchOutside(false) below, neither the back
        // key nor a tap outside closes the spinner; only explicit dismiss calls in this class
        // remove it.
        loaderDialogBuilder.P.mCancelable = false;
        loaderDialog = loaderDialogBuilder.create();
        // The background is only set when a window exists; showLoader later sizes the same window
        // each time it shows the dialog.
        if (loaderDialog.getWindow() != null)
            loaderDialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
        loaderDialog.setCanceledOnTouchOutside(false);
        // The loader layout's progress bar is forced visible once here; the dialog is created and
        // kept, not rebuilt for each use.
        ProgressBar progressBar = loaderView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        return rootView;
    }

    /**
     * Offers SURAH or a grouped mode, and under the grouped mode one of PAGE, RUB, HIZB or JUZ.
     * Save writes only PROGRESS_MODE, and showWordCountDialog reads the new value the next time it
     * opens.
     */
    public void showProgressModeDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        alertDialogBuilder.P.mTitle = "Change your memorization progress mode";
        alertDialogBuilder.P.mIcon = context.getResources().getDrawable(R.drawable.ic_progress_mode);

        View layout = activity.getLayoutInflater().inflate(R.layout.settings_progress_mode_layout, null);
        RadioGroup progressModeGroup = layout.findViewById(R.id.progressMode);
        RadioGroup juzModeGroup = layout.findViewById(R.id.juzMode);
        // A one-element array lets the Save lambda replace the mode while the captured reference
        // stays effectively final; the stored value defaults to SURAH.
        String[] uncheckedMode = new String[]{AppDialogs.getStringPref("PROGRESS_MODE", "SURAH", context)};

        // In SURAH mode the sub-mode buttons are disabled and none is checked. They only become
        // usable once the second top-level button is picked.
        if (uncheckedMode[0].equals("SURAH")) {
            progressModeGroup.check(R.id.progressMode_button_1);
            for (int i = 0; i < juzModeGroup.getChildCount(); i++) {
                juzModeGroup.getChildAt(i).setEnabled(false);
            }
        } else {
            progressModeGroup.check(R.id.progressMode_button_2);
            // An unrecognised stored value falls to the default case and checks button 1, which is
            // also the button Save maps to PAGE.
            switch (uncheckedMode[0]) {
                case "JUZ":
                    juzModeGroup.check(R.id.juzMode_button_4);
                    break;
                case "HIZB":
                    juzModeGroup.check(R.id.juzMode_button_3);
                    break;
                case "RUB":
                    juzModeGroup.check(R.id.juzMode_button_2);
                    break;
                default:
                    juzModeGroup.check(R.id.juzMode_button_1);
                    break;
            }
        }

        // Toggling the top-level mode only changes whether the sub-buttons are enabled; their
        // checked state is kept. For example, starting in SURAH and picking the second mode
        // without touching the sub-group leaves nothing checked, so Save stores PAGE.
        progressModeGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.progressMode_button_1) {
                for (int j = 0; j < juzModeGroup.getChildCount(); j++) {
                    juzModeGroup.getChildAt(j).setEnabled(false);
                }
            } else {
                for (int j = 0; j < juzModeGroup.getChildCount(); j++) {
                    juzModeGroup.getChildAt(j).setEnabled(true);
                }
            }
        });

        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setPositiveButton("Save", (dialogInterface, i) -> {
            // The top-level SURAH button wins over any sub-selection. Otherwise the checked
            // sub-button decides, and no checked sub-button or button 1 becomes PAGE.
            if (progressModeGroup.getCheckedRadioButtonId() == R.id.progressMode_button_1) {
                uncheckedMode[0] = "SURAH";
            } else if (juzModeGroup.getCheckedRadioButtonId() == R.id.juzMode_button_2) {
                uncheckedMode[0] = "RUB";
            } else if (juzModeGroup.getCheckedRadioButtonId() == R.id.juzMode_button_3) {
                uncheckedMode[0] = "HIZB";
            } else if (juzModeGroup.getCheckedRadioButtonId() == R.id.juzMode_button_4) {
                uncheckedMode[0] = "JUZ";
            } else {
                uncheckedMode[0] = "PAGE";
            }
            // Only the preference changes; the fragment keeps no copy of the progress mode, so
            // nothing else here needs refreshing.
            AppDialogs.putStringPref("PROGRESS_MODE", uncheckedMode[0], context);
        });
        // A null listener on Cancel just dismisses the dialog and keeps the stored mode unchanged.
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        AlertDialog mAlertDialog = alertDialogBuilder.create();
        if (mAlertDialog.getWindow() != null)
            mAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
        mAlertDialog.show();
        // The dialog is widened after show(). For example, a display 1080 px wide gives (int)(1080
        // * 0.95) = 1026 px, with a dim amount of 0.55 behind the dialog.
        if (mAlertDialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            StringUtils.copyWindowParams(mAlertDialog, layoutParams);
            // flags is replaced outright rather than combined, so whatever flags
            // StringUtils.copyWindowParams put into layoutParams are dropped and only
            // FLAG_DIM_BEHIND remains.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.width = (int) (width * 0.95);
            layoutParams.dimAmount = 0.55f;
            mAlertDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Chooses the offset added to a task's scheduled date when it is assigned: 0 to 7 whole days
     * plus 0 to 23 hours, saved as two separate int preferences.
     */
    public void showScheduleDateDialog() {
        // The defaults are 1 day and 0 hours when nothing has been saved; both values are used
        // directly as picker positions below.
        int savedDays = AppDialogs.getIntPref("SCHEDULE_DATE_DAYS", 1, context);
        int savedHours = AppDialogs.getIntPref("SCHEDULE_DATE_HOURS", 0, context);
        // The layout holds the two pickers that are looked up by id below; the dialog title and
        // icon are set on the builder directly.
        View dayHourLayout = activity.getLayoutInflater().inflate(R.layout.settings_scheduled_date_layout, null);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        builder.P.mTitle = "Time to be added for scheduled date while assigning a task";
        builder.P.mIcon = context.getResources().getDrawable(R.drawable.ic_schedule_time_add_icon);
        builder.setView(dayHourLayout);

        NumberPicker dayNumberPicker = dayHourLayout.findViewById(R.id.daysPicker);
        NumberPicker hoursNumberPicker = dayHourLayout.findViewById(R.id.hoursPicker);

        // Labels are indexed by picker value, so days[v] has to stay aligned with the 0..7 range
        // set on the day picker.
        String[] days = new String[8];
        days[0] = "0 days";
        days[1] = "1 day";
        days[2] = "2 days";
        days[3] = "3 days";
        days[4] = "4 days";
        days[5] = "5 days";
        days[6] = "6 days";
        days[7] = "7 days";

        String[] hours = new String[24];
        // Only the value 1 gets the singular label, which gives "0 hrs", "1 hr", "2 hrs" up to "23
        // hrs".
        for (int i = 0; i < 24; i++) {
            if (i == 1) {
                hours[i] = i + " hr";
            } else
                hours[i] = i + " hrs";
        }

        // The ranges are set before the displayed labels and the saved value, and the label arrays
        // cover every value in each range: 8 day entries and 24 hour entries.
        dayNumberPicker.setMinValue(0);
        dayNumberPicker.setMaxValue(7);
        dayNumberPicker.setDisplayedValues(days);
        // The saved value is applied after the range is set, so a stored 3 selects "3 days".
        dayNumberPicker.setValue(savedDays);
        dayNumberPicker.setWrapSelectorWheel(true);

        hoursNumberPicker.setMinValue(0);
        hoursNumberPicker.setMaxValue(23);
        hoursNumberPicker.setDisplayedValues(hours);
        hoursNumberPicker.setValue(savedHours);
        hoursNumberPicker.setWrapSelectorWheel(true);

        // Save writes both pickers even if only one was moved; Cancel keeps the previous pair.
        builder.setPositiveButton("Save", (dialogInterface, i) -> {
            AppDialogs.putIntPref("SCHEDULE_DATE_DAYS", dayNumberPicker.getValue(), context);
            AppDialogs.putIntPref("SCHEDULE_DATE_HOURS", hoursNumberPicker.getValue(), context);
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);

        AlertDialog mAlertDialog = builder.create();
        // A tap outside does not close this dialog, so a half-set pair of pickers is only dropped
        // through Cancel or the back key.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();

        mAlertDialog.show();
        // Width is 90% of the display, for example 1080 px gives 972 px; the background drawable
        // is applied to the window here rather than on the builder.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (mAlertDialog.getWindow() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            StringUtils.copyWindowParams(mAlertDialog, layoutParams);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.55f;
            layoutParams.width = (int) (width * 0.90);
            mAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
            mAlertDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Builds a three-button radio group in code, preselects the cached frequency, and on Save
     * stores the choice and reschedules notifications.
     */
    public void showNotificationsDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        alertDialogBuilder.P.mTitle = "Select notifications frequency";
        alertDialogBuilder.P.mIcon = resources.getDrawable(R.drawable.ic_notification_dark_icon);

        // The group is created in code rather than inflated, so its buttons get ids from
        // generateViewId instead of R.id constants.
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));

        // The generated ids are unique per dialog and are only compared inside this method's Save
        // lambda, so they never need to match anything outside it.
        int offButtonId = ViewCompat.generateViewId(), lowButtonId = ViewCompat.generateViewId(), highButtonId = ViewCompat.generateViewId();
        LinearLayout.LayoutParams rprms = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // The same margins are shared by all three buttons through one LayoutParams object.
        rprms.setMargins(AppDialogs.dpToPx(12), AppDialogs.dpToPx(8), AppDialogs.dpToPx(8), AppDialogs.dpToPx(4));
        RadioButton offButton = new RadioButton(context), lowButton = new RadioButton(context), highButton = new RadioButton(context);
        offButton.setLayoutParams(rprms);
        lowButton.setLayoutParams(rprms);
        highButton.setLayoutParams(rprms);
        offButton.setId(offButtonId);
        lowButton.setId(lowButtonId);
        highButton.setId(highButtonId);
        offButton.setText(resources.getString(R.string.off));
        lowButton.setText(resources.getString(R.string.low));
        highButton.setText(resources.getString(R.string.high));
        radioGroup.addView(offButton);
        radioGroup.addView(lowButton);
        radioGroup.addView(highButton);

        // Only "OFF" and "LOW" are matched exactly; any other stored value, including the default,
        // checks HIGH.
        if (notificationsFrequency.equals("OFF")) {
            radioGroup.check(offButtonId);
        } else if (notificationsFrequency.equals("LOW")) {
            radioGroup.check(lowButtonId);
        } else {
            radioGroup.check(highButtonId);
        }

        // The container and the info text are themed through ContextThemeWrapper; the HTML info
        // string sits above the radio buttons.
        LinearLayout layout = new LinearLayout(new ContextThemeWrapper(context, R.style.PopupContainer));
        layout.setPadding(AppDialogs.dpToPx(20), 0, AppDialogs.dpToPx(20), 0);

        Context infoContext = new ContextThemeWrapper(context, R.style.PopupInfoText);
        TextView info = new MaterialTextView(infoContext, null);
        info.setText(Html.fromHtml(context.getResources().getString(R.string.notifications_info)));
        layout.addView(info);
        layout.addView(radioGroup);

        alertDialogBuilder.setView(layout);
        // Save updates the cached field as well as the preference, so reopening the dialog in the
        // same fragment shows the new choice without rereading the preference.
        alertDialogBuilder.setPositiveButton("Save", (dialogInterface, i) -> {
            if (radioGroup.getCheckedRadioButtonId() == offButtonId) {
                notificationsFrequency = "OFF";
            } else if (radioGroup.getCheckedRadioButtonId() == lowButtonId) {
                notificationsFrequency = "LOW";
            } else {
                notificationsFrequency = "HIGH";
            }

            AppDialogs.putStringPref("NOTIFICATIONS_PREFERENCES", notificationsFrequency, context);
            // Notifications that are already scheduled are rescheduled as soon as the new
            // frequency has been written.
            AppDialogs.rescheduleAllNotifications(context);
        });
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        // The background is set on the builder here, while other dialogs in this class set it on
        // the window after the dialog is created.
        alertDialogBuilder.background = context.getResources().getDrawable(R.drawable.popup_background);
        AlertDialog mAlertDialog = alertDialogBuilder.create();
        mAlertDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (mAlertDialog.getWindow() != null) {
            StringUtils.copyWindowParams(mAlertDialog, layoutParams);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.55f;
            mAlertDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Shows the auto-revision explanation with one checkbox prefilled from the cached field; Save
     * writes the field and the AUTO_REVISION_ENABLED preference together.
     */
    public void showAutoRevisionDialog() {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        alertDialogBuilder.P.mTitle = context.getResources().getString(R.string.auto_add_revision);
        alertDialogBuilder.P.mIcon = context.getResources().getDrawable(R.drawable.ic_auto_add_icon);

        // A themed LinearLayout holds the HTML message view from AppDialogs.buildMessageView,
        // followed by the inflated checkbox.
        LinearLayout layout = new LinearLayout(new ContextThemeWrapper(context, R.style.PopupContainer), null, 0);
        TextView infoText = appPreferences.buildMessageView(context.getResources().getString(R.string.auto_revision_info));
        layout.addView(infoText);

        View checkBoxView = View.inflate(context, R.layout.checkbox, null);
        MaterialCheckBox checkBox = checkBoxView.findViewById(R.id.checkbox);
        checkBox.setText(context.getResources().getString(R.string.auto_add_revision));
        // The checkbox starts from the cached value read in onCreateView, not from a fresh
        // preference read.
        checkBox.setChecked(autoRevisionEnabled);
        layout.addView(checkBoxView);

        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setPositiveButton("Save", (dialog, which) -> {
            autoRevisionEnabled = checkBox.isChecked();
            AppDialogs.putBooleanPref("AUTO_REVISION_ENABLED", autoRevisionEnabled, context);
        });
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        alertDialogBuilder.background = context.getResources().getDrawable(R.drawable.popup_background);

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            StringUtils.copyWindowParams(dialog, layoutParams);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.55f;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Asks for confirmation before resetProgressData; the message explains that local progress and
     * tasks go but the Drive backup stays.
     */
    public void showResetProgressDialog() {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete_progress_icon, null);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        builder.P.mIcon = drawable;
        builder.P.mTitle = "Reset your progress";
        TextView messageView = appPreferences.buildMessageView("All your memorization progress and all your tasks will get deleted. If you have backed up your data, then your backup content won't get deleted. If you wish to continue, please click <b>confirm</b>.");
        builder.setView(messageView);

        // The method reference fits DialogInterface.OnClickListener because resetProgressData
        // takes a DialogInterface and an int.
        builder.setPositiveButton(context.getResources().getString(R.string.confirm), this::resetProgressData);
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        builder.background = context.getResources().getDrawable(R.drawable.popup_background);

        AlertDialog dialog = builder.create();
        // Outside taps cannot dismiss this destructive prompt; only the two buttons or the back
        // key close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            StringUtils.copyWindowParams(dialog, layoutParams);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.55f;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Resets progress in place rather than deleting rows: every Surahs and Aayah row is reset,
     * every Tasks row is deleted, and LAST_UPDATED_TIME moves to now. The null where clauses match
     * all rows.
     */
    public void resetProgressData(DialogInterface dialogInterface, int i) {
        SchedulerDatabase databaseHelper = this.databaseHelper;
        // The writable database is taken from the shared helper; the three statements below run
        // one after another without a transaction around them.
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // The same timestamp string from StringUtils.currentTimestamp goes into both updated-date
        // columns, so surah and aayah rows show one reset time.
        String currentDate = StringUtils.currentTimestamp();

        // The surah counters go back to 0 and the status to NOT_MEMORIZED, the same status text
        // the backup query filters aayahs against.
        ContentValues surahContent = new ContentValues();
        surahContent.put("SurahIsMemorized", "NOT_MEMORIZED");
        surahContent.put("SurahLastAayahMemorized", 0);
        surahContent.put("SurahLastAayahScheduled", 0);
        surahContent.put("SurahUpdatedDate", currentDate);
        // With null whereClause and whereArgs, update applies to the whole Surahs table.
        sqLiteDatabase.update("Surahs", surahContent, null, null);

        ContentValues aayahContent = new ContentValues();
        aayahContent.put("AayahIsMemorized", "NOT_MEMORIZED");
        aayahContent.put("AayahReadCount", 0);
        aayahContent.put("AayahUpdatedDate", currentDate);
        // Aayah read counts are zeroed as well, so no memorized aayah remains for the backup
        // query's GROUP_CONCAT to collect.
        sqLiteDatabase.update("Aayah", aayahContent, null, null);
        // Every task is deleted regardless of its status, unlike deleteSelectedTasks, which can
        // keep one status.
        sqLiteDatabase.delete("Tasks", null, null);

        // LAST_UPDATED_TIME is stamped in epoch milliseconds so it is newer than any earlier
        // backup time. For example, with a backup at 1000 and a reset at 2000, onBackupClick sees
        // 2000 > 1000 and offers a backup instead of "Data already backed up."
        Date date = new Date();
        String newLastUpdatedTime = String.valueOf(date.getTime());
        AppDialogs.putStringPref("LAST_UPDATED_TIME", newLastUpdatedTime, databaseHelper.context);
    }

    /**
     * Lets the user delete active, completed or all tasks; the radio buttons are built in code and
     * the active option is preselected.
     */
    public void showDeleteTasksDialog() {
        Resources res = context.getResources();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        builder.P.mTitle = res.getString(R.string.delete_tasks);
        builder.P.mIcon = res.getDrawable(R.drawable.ic_delete_tasks_icon);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));

        // defButton, btn1 and btn2 carry the active, completed and all labels respectively; only
        // btn1Id and btn2Id are needed by the Save lambda.
        int defButtonId = ViewCompat.generateViewId(), btn1Id = ViewCompat.generateViewId(), btn2Id = ViewCompat.generateViewId();
        LinearLayout.LayoutParams rprms = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        rprms.setMargins(AppDialogs.dpToPx(12), AppDialogs.dpToPx(8), AppDialogs.dpToPx(8), AppDialogs.dpToPx(4));
        RadioButton defButton = new RadioButton(context), btn1 = new RadioButton(context), btn2 = new RadioButton(context);
        defButton.setLayoutParams(rprms);
        btn1.setLayoutParams(rprms);
        btn2.setLayoutParams(rprms);
        defButton.setId(defButtonId);
        btn1.setId(btn1Id);
        btn2.setId(btn2Id);
        defButton.setText(res.getString(R.string.delete_active_tasks));
        btn1.setText(res.getString(R.string.delete_completed_tasks));
        btn2.setText(res.getString(R.string.delete_all_tasks));
        radioGroup.addView(defButton);
        radioGroup.addView(btn1);
        radioGroup.addView(btn2);
        // Deleting active tasks is the preselected choice, so confirming without touching the
        // group clears active tasks only.
        radioGroup.check(defButtonId);

        LinearLayout layout = new LinearLayout(new ContextThemeWrapper(context, R.style.PopupContainer));
        layout.setPadding(AppDialogs.dpToPx(20), 0, AppDialogs.dpToPx(20), 0);

        Context infoContext = new ContextThemeWrapper(context, R.style.PopupInfoText);
        TextView info = new MaterialTextView(infoContext, null);
        info.setText(Html.fromHtml(res.getString(R.string.delete_tasks_info)));
        layout.addView(info);
        layout.addView(radioGroup);

        builder.setView(layout);
        // btn2Id is passed as allTasksId and btn1Id as completedTasksId, which matches their "all"
        // and "completed" labels.
        builder.setPositiveButton(res.getString(R.string.confirm),
                (dialog, which) -> deleteSelectedTasks(radioGroup, btn2Id, btn1Id, dialog, which));
        builder.setNegativeButton(res.getString(R.string.cancel), null);
        builder.background = res.getDrawable(R.drawable.popup_background);

        AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            StringUtils.copyWindowParams(dialog, layoutParams);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.55f;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Deletes tasks according to the checked option. All: completed rows are deleted here, then
     * the method falls through to clearActiveTasks. Completed: only completed rows are deleted and
     * the method returns. Active, the default: only clearActiveTasks runs.
     */
    public void deleteSelectedTasks(RadioGroup radioGroup, int allTasksId, int completedTasksId,
            DialogInterface dialog, int which) {
        // The id is read when the button is pressed, so the last selection made before confirming
        // is the one applied.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == allTasksId) {
            SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
            // The all-tasks option removes COMPLETED rows here and relies on the clearActiveTasks
            // call below for the rest, so both steps must remain.
            sqLiteDatabase.delete("Tasks", "TaskStatus = 'COMPLETED'", null);
            sqLiteDatabase.close();
        } else if (checkedId == completedTasksId) {
            SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
            // The completed-tasks option also closes its handle before returning, so
            // clearActiveTasks is skipped and active tasks are kept.
            sqLiteDatabase.delete("Tasks", "TaskStatus = 'COMPLETED'", null);
            sqLiteDatabase.close();
            return;
        }

        // Reached for the active option and after the all option; the helper method removes the
        // active tasks.
        databaseHelper.clearActiveTasks();
    }

    /**
     * Sets how much material is suggested per memorization step for the current PROGRESS_MODE.
     * SURAH mode edits a plain word count; the other modes pick a coded quantity from radio
     * buttons, plus a word or page count for the custom options.
     */
    public void showWordCountDialog() {
        // The progress mode is read once when the dialog opens; the lambdas below capture this
        // value, so the layout and the save keys follow the mode at that moment.
        String quantityWordTitle = "Aayah range to be suggested for memorization", progressMode = AppDialogs.getStringPref("PROGRESS_MODE", "SURAH", context);

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        alertDialogBuilder.P.mTitle = quantityWordTitle;
        alertDialogBuilder.P.mIcon = context.getResources().getDrawable(R.drawable.ic_aayah_count_add_icon);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // The inflated layout supplies the heading, info text, text input and an empty radio group
        // that is filled in code below.
        View wordCountLayout = layoutInflater.inflate(R.layout.settings_word_count, null);
        TextView wordCountView = wordCountLayout.findViewById(R.id.wordCountText);
        MaterialTextView headingTextView = wordCountLayout.findViewById(R.id.wordCountHeading);
        TextInputLayout quantityInputLayout = wordCountLayout.findViewById(R.id.wordCountLabel);
        TextInputEditText wordCount = wordCountLayout.findViewById(R.id.wordCountInput);
        RadioGroup quantityGroup = wordCountLayout.findViewById(R.id.quantityWords);

        // Six generated ids are used only inside this dialog. Their names do not follow the button
        // labels, so the id-to-label mapping further down is what ties a check to a stored code.
        int custom_quarter_id = ViewCompat.generateViewId(),
                custom_half_id = ViewCompat.generateViewId(),
                custom_full_id = ViewCompat.generateViewId(),
                custom_quarter2_id = ViewCompat.generateViewId(),
                custom_three_quarter_id = ViewCompat.generateViewId(),
                custom_page_id = ViewCompat.generateViewId();

        // Gaining focus shows the soft keyboard and losing it hides it. The clearFocus and
        // requestFocus calls in the quantity listener therefore also drive the keyboard.
        wordCount.setOnFocusChangeListener((view, b) -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!b) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // SURAH mode shows only the text input, prefilled from SURAH_WORD_COUNT with a default of
        // 30; the radio group keeps its layout visibility.
        if (progressMode.equals("SURAH")) {
            StringUtils.setStringResource(context, R.string.word_count, headingTextView);
            wordCountView.setText(Html.fromHtml(context.getResources().getString(R.string.surah_word_count)));
            wordCount.setText(String.valueOf(AppDialogs.getIntPref("SURAH_WORD_COUNT", 30, context)));
        } else {
            // Every other mode hides the text input until a custom option is checked and shows the
            // radio group in its place.
            quantityGroup.setOrientation(LinearLayout.VERTICAL);
            quantityGroup.setVisibility(View.VISIBLE);
            wordCount.setVisibility(View.GONE);
            quantityInputLayout.setVisibility(View.GONE);
            headingTextView.setText(context.getResources().getString(R.string.select_quantity));

            LinearLayout.LayoutParams rprms = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            rprms.setMargins(AppDialogs.dpToPx(12), AppDialogs.dpToPx(8), AppDialogs.dpToPx(8), AppDialogs.dpToPx(4));
            // Id-to-label mapping: quarter_btn shows the half label and carries custom_quarter_id;
            // half_btn shows full with custom_half_id; custom_words_btn uses custom_full_id;
            // full_btn shows quarter with custom_quarter2_id.
            RadioButton quarter_btn = new RadioButton(context), half_btn = new RadioButton(context), custom_words_btn = new RadioButton(context),
                    full_btn = new RadioButton(context), three_quarter_btn = new RadioButton(context), custom_pages_btn = new RadioButton(context);
            quarter_btn.setLayoutParams(rprms);
            half_btn.setLayoutParams(rprms);
            custom_words_btn.setLayoutParams(rprms);
            full_btn.setLayoutParams(rprms);
            three_quarter_btn.setLayoutParams(rprms);
            custom_pages_btn.setLayoutParams(rprms);
            quarter_btn.setId(custom_quarter_id);
            half_btn.setId(custom_half_id);
            custom_words_btn.setId(custom_full_id);
            full_btn.setId(custom_quarter2_id);
            three_quarter_btn.setId(custom_three_quarter_id);
            custom_pages_btn.setId(custom_page_id);
            // The labels come from string resources, so the quarter, half and full wording lives
            // outside this method while the stored codes below stay fixed.
            quarter_btn.setText(resources.getString(R.string.half));
            half_btn.setText(resources.getString(R.string.full));
            custom_words_btn.setText(resources.getString(R.string.custom_words));
            full_btn.setText(resources.getString(R.string.quarter));
            three_quarter_btn.setText(resources.getString(R.string.three_quarter));
            custom_pages_btn.setText(resources.getString(R.string.custom_pages));

            // Buttons added per mode, by label. PAGE: half, full, custom words. RUB: quarter,
            // half, full, custom words. HIZB and JUZ: quarter, half, three-quarter, full, custom
            // pages, custom words.
            if (!progressMode.equals("PAGE")) quantityGroup.addView(full_btn);
            quantityGroup.addView(quarter_btn);
            if ((progressMode.equals("HIZB")) || (progressMode.equals("JUZ")))
                quantityGroup.addView(three_quarter_btn);
            quantityGroup.addView(half_btn);
            if ((progressMode.equals("HIZB")) || (progressMode.equals("JUZ")))
                quantityGroup.addView(custom_pages_btn);
            quantityGroup.addView(custom_words_btn);
            int quantity;

            // Each mode has its own quantity key with a default of 100, and its own HTML
            // explanation shown above the choices.
            switch (progressMode) {
                case "JUZ":
                    wordCountView.setText(Html.fromHtml(context.getResources().getString(R.string.juz_word_count)));
                    quantity = AppDialogs.getIntPref("JUZ_QUANTITY", 100, context);
                    break;
                case "HIZB":
                    wordCountView.setText(Html.fromHtml(context.getResources().getString(R.string.hizb_word_count)));
                    quantity = AppDialogs.getIntPref("HIZB_QUANTITY", 100, context);
                    break;
                case "RUB":
                    wordCountView.setText(Html.fromHtml(context.getResources().getString(R.string.rub_word_count)));
                    quantity = AppDialogs.getIntPref("RUB_QUANTITY", 100, context);
                    break;
                case "PAGE":
                    wordCountView.setText(Html.fromHtml(context.getResources().getString(R.string.page_word_count)));
                    quantity = AppDialogs.getIntPref("PAGE_QUANTITY", 100, context);
                    break;
                // A stored mode that is none of the four gets quantity 100 and no explanation
                // text.
                default:
                    quantity = 100;
                    break;
            }

            // Stored codes select buttons: 100 the full label, 75 three-quarter, 50 half, 25
            // quarter, 200 custom words with its count, 300 custom pages with its count. Any other
            // code checks nothing and leaves the input hidden.
            switch (quantity) {
                case 100:
                    quantityGroup.check(custom_half_id);
                    break;
                case 75:
                    quantityGroup.check(custom_three_quarter_id);
                    break;
                case 50:
                    quantityGroup.check(custom_quarter_id);
                    break;
                case 25:
                    quantityGroup.check(custom_quarter2_id);
                    break;
                // For custom words, the count is read from the mode's own WORD_COUNT key with a
                // default of 30, and the input is shown with a words hint.
                case 200:
                    quantityGroup.check(custom_full_id);
                    // Only the four grouped modes have word-count keys, so this switch needs no
                    // default branch here.
                    switch (progressMode) {
                        case "JUZ":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_WORD_COUNT", 30, context)));
                            break;
                        case "HIZB":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_WORD_COUNT", 30, context)));
                            break;
                        case "RUB":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("RUB_WORD_COUNT", 30, context)));
                            break;
                        case "PAGE":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("PAGE_WORD_COUNT", 30, context)));
                            break;
                    }
                    wordCount.setVisibility(View.VISIBLE);
                    quantityInputLayout.setHint("Enter words count");
                    quantityInputLayout.setVisibility(View.VISIBLE);
                    break;
                // For custom pages, HIZB reads HIZB_PAGE_COUNT and every other mode reads
                // JUZ_PAGE_COUNT, each with a default of 5.
                case 300:
                    quantityGroup.check(custom_page_id);
                    wordCount.setVisibility(View.VISIBLE);
                    if (progressMode.equals("HIZB"))
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_PAGE_COUNT", 5, context)));
                    else
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_PAGE_COUNT", 5, context)));
                    quantityInputLayout.setHint("Enter pages count");
                    quantityInputLayout.setVisibility(View.VISIBLE);
                    break;
            }

            // Changes which input is shown as the user picks a quantity; it only changes views,
            // and nothing is stored until Save.
            quantityGroup.setOnCheckedChangeListener((radioGroup, i) -> {
                // Fixed fractions hide the input; clearFocus comes first so the focus listener
                // hides the keyboard before the field disappears.
                if (i == custom_quarter2_id || i == custom_quarter_id || i == custom_three_quarter_id || i == custom_half_id) {
                    wordCount.clearFocus();
                    wordCount.setVisibility(View.GONE);
                    quantityInputLayout.setVisibility(View.GONE);
                } else {
                    // Picking custom pages reloads the stored page count, so text typed for a word
                    // count is replaced when switching between the two custom options.
                    if (i == custom_page_id) {
                        wordCount.setVisibility(View.VISIBLE);
                        if (progressMode.equals("HIZB"))
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_PAGE_COUNT", 5, context)));
                        else
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_PAGE_COUNT", 5, context)));
                        quantityInputLayout.setHint("Enter pages count");
                        quantityInputLayout.setVisibility(View.VISIBLE);
                        // requestFocus triggers the focus listener, which opens the keyboard; the
                        // selection then puts the cursor after the prefilled number.
                        wordCount.requestFocus();
                        // getText can return null for an EditText, so the cursor move is skipped
                        // in that case.
                        if (wordCount.getText() == null) {
                            return;
                        }
                        wordCount.setSelection(wordCount.getText().length());
                    } else {
                        // Custom words reloads the mode's stored word count, so switching away and
                        // back discards unsaved edits.
                        switch (progressMode) {
                            case "JUZ":
                                wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_WORD_COUNT", 30, context)));
                                break;
                            case "HIZB":
                                wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_WORD_COUNT", 30, context)));
                                break;
                            case "RUB":
                                wordCount.setText(String.valueOf(AppDialogs.getIntPref("RUB_WORD_COUNT", 30, context)));
                                break;
                            case "PAGE":
                                wordCount.setText(String.valueOf(AppDialogs.getIntPref("PAGE_WORD_COUNT", 30, context)));
                                break;
                        }
                        wordCount.setVisibility(View.VISIBLE);
                        quantityInputLayout.setHint("Enter words count");
                        quantityInputLayout.setVisibility(View.VISIBLE);
                        wordCount.requestFocus();
                        if (wordCount.getText() == null) {
                            return;
                        }
                        wordCount.setSelection(wordCount.getText().length());
                    }
                }
            });
        }

        alertDialogBuilder.setView(wordCountLayout);
        // Save reads the text field whatever option is checked; the parsed value is only used by
        // the custom options and by SURAH mode.
        alertDialogBuilder.setPositiveButton("Save", (dialog, which) -> {
            // Empty text and null text both leave the string empty, which leads to quantity 0
            // below.
            String quantityString = "";
            if (wordCount.getText() != null) {
                quantityString = wordCount.getText().toString();
            }

            // A value that is empty or rejected by AppDialogs.isNumeric becomes 0, and 0 means "no
            // usable value" for every custom branch. Integer.parseInt throws NumberFormatException
            // for digits outside the int range.
            int quantity = 0;
            if (!quantityString.isEmpty()) {
                if (AppDialogs.isNumeric(quantityString))
                    quantity = Integer.parseInt(quantityString);
            }

            // Maps the mode string to a small code: PAGE 0, RUB 1, HIZB 2, JUZ 3, SURAH 4 and
            // anything else -1. Codes 4 and -1 both take the default branch.
            int mode;
            switch (progressMode) {
                case "SURAH":
                    mode = 4;
                    break;
                case "JUZ":
                    mode = 3;
                    break;
                case "HIZB":
                    mode = 2;
                    break;
                case "RUB":
                    mode = 1;
                    break;
                case "PAGE":
                    mode = 0;
                    break;
                default:
                    mode = -1;
                    break;
            }

            // The first checked fixed option wins. Only when none of them is checked does the
            // typed number decide, and then a non-zero value is required.
            switch (mode) {
                // PAGE mode: the full-labelled custom_half_id stores 100 and the half-labelled
                // custom_quarter_id stores 50. For example, custom words with "45" stores
                // PAGE_QUANTITY 200 and PAGE_WORD_COUNT 45.
                case 0:
                    if (quantityGroup.getCheckedRadioButtonId() == custom_half_id) {
                        AppDialogs.putIntPref("PAGE_QUANTITY", 100, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_quarter_id) {
                        AppDialogs.putIntPref("PAGE_QUANTITY", 50, context);
                    } else if (quantity != 0) {
                        // The count key is written only together with code 200, so a failed entry
                        // leaves both the previous code and the previous count in place.
                        AppDialogs.putIntPref("PAGE_QUANTITY", 200, context);
                        AppDialogs.putIntPref("PAGE_WORD_COUNT", quantity, context);
                    } else {
                        showSnackbar("Unable to update data");
                    }
                    break;
                // RUB mode adds the quarter option (custom_quarter2_id, code 25) but has no
                // three-quarter or page option.
                case 1:
                    if (quantityGroup.getCheckedRadioButtonId() == custom_half_id) {
                        AppDialogs.putIntPref("RUB_QUANTITY", 100, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_quarter_id) {
                        AppDialogs.putIntPref("RUB_QUANTITY", 50, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_quarter2_id) {
                        AppDialogs.putIntPref("RUB_QUANTITY", 25, context);
                    } else if (quantity != 0) {
                        // Typing "0" is treated the same as empty text, because quantity 0 is the
                        // failure marker here.
                        AppDialogs.putIntPref("RUB_QUANTITY", 200, context);
                        AppDialogs.putIntPref("RUB_WORD_COUNT", quantity, context);
                    } else {
                        showSnackbar("Unable to update data");
                    }
                    break;
                // HIZB mode accepts every option; custom pages is checked before the final
                // custom-words fallback so that a page count is never saved as a word count.
                case 2:
                    if (quantityGroup.getCheckedRadioButtonId() == custom_half_id) {
                        AppDialogs.putIntPref("HIZB_QUANTITY", 100, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_quarter_id) {
                        AppDialogs.putIntPref("HIZB_QUANTITY", 50, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_three_quarter_id) {
                        AppDialogs.putIntPref("HIZB_QUANTITY", 75, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_quarter2_id) {
                        AppDialogs.putIntPref("HIZB_QUANTITY", 25, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_page_id) {
                        // Custom pages with a count stores 300 plus HIZB_PAGE_COUNT; for example
                        // "5" stores HIZB_QUANTITY 300 and HIZB_PAGE_COUNT 5.
                        if (quantity != 0) {
                            AppDialogs.putIntPref("HIZB_QUANTITY", 300, context);
                            AppDialogs.putIntPref("HIZB_PAGE_COUNT", quantity, context);
                        } else {
                            showSnackbar("Unable to update data");
                        }
                    } else {
                        // When no fixed option and not custom pages is checked, the text is
                        // treated as a word count.
                        if (quantity != 0) {
                            AppDialogs.putIntPref("HIZB_QUANTITY", 200, context);
                            AppDialogs.putIntPref("HIZB_WORD_COUNT", quantity, context);
                        } else {
                            showSnackbar("Unable to update data");
                        }
                    }
                    break;
                // JUZ mode mirrors HIZB but writes the JUZ keys, including JUZ_PAGE_COUNT, which
                // showWordCountDialog also reads for every mode other than HIZB.
                case 3:
                    if (quantityGroup.getCheckedRadioButtonId() == custom_half_id) {
                        AppDialogs.putIntPref("JUZ_QUANTITY", 100, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_quarter_id) {
                        AppDialogs.putIntPref("JUZ_QUANTITY", 50, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_three_quarter_id) {
                        AppDialogs.putIntPref("JUZ_QUANTITY", 75, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_quarter2_id) {
                        AppDialogs.putIntPref("JUZ_QUANTITY", 25, context);
                    } else if (quantityGroup.getCheckedRadioButtonId() == custom_page_id) {
                        if (quantity != 0) {
                            AppDialogs.putIntPref("JUZ_QUANTITY", 300, context);
                            AppDialogs.putIntPref("JUZ_PAGE_COUNT", quantity, context);
                        } else {
                            showSnackbar("Unable to update data");
                        }
                    } else {
                        if (quantity != 0) {
                            AppDialogs.putIntPref("JUZ_QUANTITY", 200, context);
                            AppDialogs.putIntPref("JUZ_WORD_COUNT", quantity, context);
                        } else {
                            showSnackbar("Unable to update data");
                        }
                    }
                    break;
                // SURAH mode and unknown modes store the typed number as SURAH_WORD_COUNT. For
                // example, "" gives 0, a snackbar appears, and the old value stays.
                default:
                    // SURAH_WORD_COUNT is the same key the bot dialog shows and saves for the
                    // Surah type, so the two dialogs edit one value.
                    if (quantity != 0) {
                        AppDialogs.putIntPref("SURAH_WORD_COUNT", quantity, context);
                    } else {
                        showSnackbar("Unable to update data");
                    }
                    break;
            }
        });
        // Cancel discards every radio and text change, since nothing is written before Save.
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Outside taps are ignored so a half-typed count isn't lost by accident.
        alertDialog.setCanceledOnTouchOutside(false);
        // In this method the window attributes are applied before show(), unlike the progress-mode
        // dialog, which sizes its window after showing it.
        if (alertDialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;

            StringUtils.copyWindowParams(alertDialog, layoutParams);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Width is 95% of the display width: for example 1080 px gives 1026 px.
            layoutParams.width = (int) (width * 0.95);
            layoutParams.dimAmount = 0.55f;
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
            alertDialog.getWindow().setAttributes(layoutParams);
            // ADJUST_RESIZE lets the dialog shrink when the keyboard opens for the count input.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Shown last, after its window has been sized and themed.
        alertDialog.show();
    }

    /**
     * Edits the bot preferences: on or off, Surah or Juz type, the mode and category for that
     * type, the quantity for Juz-type categories, and the revision flag. Listener objects handle
     * type and category changes, and BotSaveListener handles Save.
     */
    public final void showBotSettingsDialog() {
        String title = context.getResources().getString(R.string.bot);
        Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_bot_icon, null);
        // Defaults when nothing is stored: bot off, SURAH type, PRIORITY mode, SURAH category and
        // revision on.
        boolean botEnabled = AppDialogs.getBooleanPref("BOT_ENABLED", false, context);
        String botType = AppDialogs.getStringPref("BOT_TYPE", "SURAH", context);
        String botMode = AppDialogs.getStringPref("BOT_MODE", "PRIORITY", context);
        String botCategory = AppDialogs.getStringPref("BOT_CATEGORY", "SURAH", context);
        boolean botRevisionEnabled = AppDialogs.getBooleanPref("BOT_REVISION_ENABLED", true, context);

        // Same inflater fallback as in onCreateView: the cached fragment inflater, or a new one
        // when it is null.
        LayoutInflater layoutInflater = mLayoutInflater;
        View botView = (layoutInflater == null ? performGetLayoutInflater(null) : layoutInflater).inflate(R.layout.settings_bot_layout, null);
        SwitchMaterial enableSwitch = botView.findViewById(R.id.enableSwitch);
        RadioGroup typeGroup = botView.findViewById(R.id.typeGroup);
        RadioGroup modeGroup = botView.findViewById(R.id.surahModeGroup);
        RadioGroup categoryGroup = botView.findViewById(R.id.surahCategoryGroup);
        RadioGroup juzModeGroup = botView.findViewById(R.id.juzModeGroup);
        RadioGroup juzCategoryGroup = botView.findViewById(R.id.juzCategoryGroup);
        MaterialCheckBox revisionCheckbox = botView.findViewById(R.id.botRevision);
        TextInputLayout quantityInputLayout = botView.findViewById(R.id.wordCountLabel);
        TextInputEditText wordCount = botView.findViewById(R.id.wordCountInput);
        RadioGroup quantityGroup = botView.findViewById(R.id.quantityWords);
        // Same six generated ids and the same id-to-label pairing as in showWordCountDialog, and
        // the same stored codes 25, 50, 75, 100, 200 and 300.
        int custom_quarter_id = ViewCompat.generateViewId(),
                custom_half_id = ViewCompat.generateViewId(),
                custom_full_id = ViewCompat.generateViewId(),
                custom_quarter2_id = ViewCompat.generateViewId(),
                custom_three_quarter_id = ViewCompat.generateViewId(),
                custom_page_id = ViewCompat.generateViewId();

        // Everything quantity-related starts hidden, and the type branch below decides what
        // becomes visible.
        quantityGroup.setOrientation(LinearLayout.VERTICAL);
        quantityGroup.setVisibility(View.VISIBLE);
        wordCount.setVisibility(View.GONE);
        quantityInputLayout.setVisibility(View.GONE);

        // All six buttons share one LayoutParams object with the same margins.
        LinearLayout.LayoutParams rprms = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        rprms.setMargins(AppDialogs.dpToPx(12), AppDialogs.dpToPx(8), AppDialogs.dpToPx(8), AppDialogs.dpToPx(4));
        RadioButton quarter_btn = new RadioButton(context), half_btn = new RadioButton(context), custom_words_btn = new RadioButton(context),
                full_btn = new RadioButton(context), three_quarter_btn = new RadioButton(context), custom_pages_btn = new RadioButton(context);
        quarter_btn.setLayoutParams(rprms);
        half_btn.setLayoutParams(rprms);
        custom_words_btn.setLayoutParams(rprms);
        full_btn.setLayoutParams(rprms);
        three_quarter_btn.setLayoutParams(rprms);
        custom_pages_btn.setLayoutParams(rprms);
        // The id assignments repeat those of the word-count dialog, so the ids are passed to the
        // listener objects to keep that pairing in the code that reads them.
        quarter_btn.setId(custom_quarter_id);
        half_btn.setId(custom_half_id);
        custom_words_btn.setId(custom_full_id);
        full_btn.setId(custom_quarter2_id);
        three_quarter_btn.setId(custom_three_quarter_id);
        custom_pages_btn.setId(custom_page_id);
        quarter_btn.setText(resources.getString(R.string.half));
        half_btn.setText(resources.getString(R.string.full));
        custom_words_btn.setText(resources.getString(R.string.custom_words));
        full_btn.setText(resources.getString(R.string.quarter));
        three_quarter_btn.setText(resources.getString(R.string.three_quarter));
        custom_pages_btn.setText(resources.getString(R.string.custom_pages));
        // All six buttons are added here in label order quarter, half, three-quarter, full, custom
        // pages, custom words; per-category visibility is set afterwards instead of adding a
        // different set of buttons.
        quantityGroup.addView(full_btn);
        quantityGroup.addView(quarter_btn);
        quantityGroup.addView(three_quarter_btn);
        quantityGroup.addView(half_btn);
        quantityGroup.addView(custom_pages_btn);
        quantityGroup.addView(custom_words_btn);

        // Same keyboard show-and-hide behaviour as in the word-count dialog, driven by focus
        // changes of the count field.
        wordCount.setOnFocusChangeListener((view, b) -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!b) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Juz type shows the juz mode, juz category and quantity groups and hides the Surah
        // groups.
        if (botType.equals("JUZ")) {
            int quantity;

            typeGroup.check(R.id.juzType);
            modeGroup.setVisibility(View.GONE);
            categoryGroup.setVisibility(View.GONE);
            juzModeGroup.setVisibility(View.VISIBLE);
            juzCategoryGroup.setVisibility(View.VISIBLE);
            quantityGroup.setVisibility(View.VISIBLE);

            // Only "RANDOM" selects the random Juz mode; any other stored mode, including the
            // default PRIORITY, shows the order mode.
            if (botMode.equals("RANDOM"))
                juzModeGroup.check(R.id.randomJuzMode);
            else
                juzModeGroup.check(R.id.orderMode);

            // The category decides the quantity key and which buttons are hidden: RUB hides
            // three-quarter and custom pages, and PAGE also hides quarter. An unknown category
            // reads JUZ_QUANTITY and checks the Juz category.
            switch (botCategory) {
                case "HIZB":
                    juzCategoryGroup.check(R.id.hizbCategory);
                    quantity = AppDialogs.getIntPref("HIZB_QUANTITY", 100, context);
                    break;
                case "RUB":
                    juzCategoryGroup.check(R.id.rubCategory);
                    quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.GONE);
                    quantityGroup.findViewById(custom_page_id).setVisibility(View.GONE);
                    quantity = AppDialogs.getIntPref("RUB_QUANTITY", 100, context);
                    break;
                case "PAGE":
                    juzCategoryGroup.check(R.id.pageCategory);
                    quantityGroup.findViewById(custom_quarter2_id).setVisibility(View.GONE);
                    quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.GONE);
                    quantityGroup.findViewById(custom_page_id).setVisibility(View.GONE);
                    quantity = AppDialogs.getIntPref("PAGE_QUANTITY", 100, context);
                    break;
                default:
                    quantity = AppDialogs.getIntPref("JUZ_QUANTITY", 100, context);
                    juzCategoryGroup.check(R.id.juzCategory);
                    break;
            }

            // Same code-to-button mapping as in showWordCountDialog; any other code leaves the
            // quantity group unchecked and the input hidden.
            switch (quantity) {
                case 100:
                    quantityGroup.check(custom_half_id);
                    break;
                case 75:
                    quantityGroup.check(custom_three_quarter_id);
                    break;
                case 50:
                    quantityGroup.check(custom_quarter_id);
                    break;
                case 25:
                    quantityGroup.check(custom_quarter2_id);
                    break;
                // Custom words fills the field only for the four named categories; with the
                // default SURAH category the text stays as inflated even though JUZ_QUANTITY was
                // read.
                case 200:
                    quantityGroup.check(custom_full_id);
                    switch (botCategory) {
                        case "JUZ":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_WORD_COUNT", 30, context)));
                            break;
                        case "HIZB":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_WORD_COUNT", 30, context)));
                            break;
                        case "RUB":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("RUB_WORD_COUNT", 30, context)));
                            break;
                        case "PAGE":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("PAGE_WORD_COUNT", 30, context)));
                            break;
                    }
                    wordCount.setVisibility(View.VISIBLE);
                    quantityInputLayout.setHint("Enter words count");
                    quantityInputLayout.setVisibility(View.VISIBLE);
                    break;
                // Custom pages reads HIZB_PAGE_COUNT for HIZB and JUZ_PAGE_COUNT otherwise, with a
                // default of 5.
                case 300:
                    quantityGroup.check(custom_page_id);
                    wordCount.setVisibility(View.VISIBLE);
                    if (botCategory.equals("HIZB"))
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_PAGE_COUNT", 5, context)));
                    else
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_PAGE_COUNT", 5, context)));
                    quantityInputLayout.setHint("Enter pages count");
                    quantityInputLayout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Surah type hides the Juz groups and the quantity group and always shows the text
            // field, because this type only stores a word count.
            typeGroup.check(R.id.surahType);
            modeGroup.setVisibility(View.VISIBLE);
            categoryGroup.setVisibility(View.VISIBLE);
            juzModeGroup.setVisibility(View.GONE);
            juzCategoryGroup.setVisibility(View.GONE);
            quantityGroup.setVisibility(View.GONE);
            wordCount.setVisibility(View.VISIBLE);
            // This is the same SURAH_WORD_COUNT key that the word-count dialog edits in SURAH
            // mode.
            wordCount.setText(String.valueOf(AppDialogs.getIntPref("SURAH_WORD_COUNT", 30, context)));
            quantityInputLayout.setHint("Enter words count");
            quantityInputLayout.setVisibility(View.VISIBLE);

            // The two Surah category buttons are reused for every mode and relabelled: RANDOM
            // shows surah and aayah, REVELATION shows mecca and medina, SIZE shows small and
            // large.
            switch (botMode) {
                case "RANDOM":
                    modeGroup.check(R.id.randomSurahMode);
                    ((RadioButton) categoryGroup.getChildAt(0)).setText(resources.getString(R.string.c_surah));
                    ((RadioButton) categoryGroup.getChildAt(1)).setText(resources.getString(R.string.c_aayah));
                    if (botCategory.equals("AAYAH"))
                        categoryGroup.check(R.id.surahCategory_2);
                    else
                        categoryGroup.check(R.id.surahCategory_1);
                    break;
                case "REVELATION":
                    modeGroup.check(R.id.revelationMode);
                    ((RadioButton) categoryGroup.getChildAt(0)).setText(resources.getString(R.string.c_mecca));
                    ((RadioButton) categoryGroup.getChildAt(1)).setText(resources.getString(R.string.c_medina));
                    if (botCategory.equals("MEDINA"))
                        categoryGroup.check(R.id.surahCategory_2);
                    else
                        categoryGroup.check(R.id.surahCategory_1);
                    break;
                case "SIZE":
                    modeGroup.check(R.id.sizeMode);
                    ((RadioButton) categoryGroup.getChildAt(0)).setText(resources.getString(R.string.c_small));
                    ((RadioButton) categoryGroup.getChildAt(1)).setText(resources.getString(R.string.c_large));
                    if (botCategory.equals("LARGE"))
                        categoryGroup.check(R.id.surahCategory_2);
                    else
                        categoryGroup.check(R.id.surahCategory_1);
                    break;
                // PRIORITY, or any unknown mode, checks the first category and disables the
                // second, so PRIORITY is always stored with category SURAH.
                default:
                    modeGroup.check(R.id.priorityMode);
                    ((RadioButton) categoryGroup.getChildAt(0)).setText(resources.getString(R.string.c_surah));
                    ((RadioButton) categoryGroup.getChildAt(1)).setText(resources.getString(R.string.c_aayah));
                    categoryGroup.check(R.id.surahCategory_1);
                    // This disable is repeated by the enable switch and mode listeners, because
                    // their loops re-enable every child.
                    categoryGroup.getChildAt(1).setEnabled(false);
                    break;
            }
        }

        // The revision checkbox reflects BOT_REVISION_ENABLED even when the bot is off, but it is
        // disabled in that case.
        revisionCheckbox.setChecked(botRevisionEnabled);
        // When the bot is off, every control except the switch itself is disabled, though the
        // stored choices stay visible.
        if (botEnabled) {
            enableSwitch.setChecked(true);
        } else {
            enableSwitch.setChecked(false);
            for (int i = 0; i < typeGroup.getChildCount(); i++) typeGroup.getChildAt(i).setEnabled(false);
            for (int i = 0; i < modeGroup.getChildCount(); i++) modeGroup.getChildAt(i).setEnabled(false);
            for (int i = 0; i < categoryGroup.getChildCount(); i++) categoryGroup.getChildAt(i).setEnabled(false);
            for (int i = 0; i < juzModeGroup.getChildCount(); i++) juzModeGroup.getChildAt(i).setEnabled(false);
            for (int i = 0; i < juzCategoryGroup.getChildCount(); i++) juzCategoryGroup.getChildAt(i).setEnabled(false);
            for (int i = 0; i < quantityGroup.getChildCount(); i++) quantityGroup.getChildAt(i).setEnabled(false);
            wordCount.setEnabled(false);
            quantityInputLayout.setEnabled(false);
            revisionCheckbox.setEnabled(false);
        }

        // Toggling revision only clears focus, which hides the keyboard through the field's focus
        // listener.
        revisionCheckbox.setOnCheckedChangeListener((compoundButton, b) -> {
            wordCount.clearFocus();
        });
        // Turning the switch on or off sets every group, the field and the checkbox to the same
        // enabled state.
        enableSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            wordCount.clearFocus();
            for (int i = 0; i < typeGroup.getChildCount(); i++) typeGroup.getChildAt(i).setEnabled(b);
            for (int i = 0; i < modeGroup.getChildCount(); i++) modeGroup.getChildAt(i).setEnabled(b);
            for (int i = 0; i < categoryGroup.getChildCount(); i++) categoryGroup.getChildAt(i).setEnabled(b);
            for (int i = 0; i < juzModeGroup.getChildCount(); i++) juzModeGroup.getChildAt(i).setEnabled(b);
            for (int i = 0; i < juzCategoryGroup.getChildCount(); i++) juzCategoryGroup.getChildAt(i).setEnabled(b);
            // This check runs after the mode and category loops have re-enabled everything, so
            // PRIORITY mode keeps its second category disabled.
            if (modeGroup.getCheckedRadioButtonId() == R.id.priorityMode) {
                categoryGroup.check(R.id.surahCategory_1);
                categoryGroup.getChildAt(1).setEnabled(false);
            }
            for (int i = 0; i < quantityGroup.getChildCount(); i++) quantityGroup.getChildAt(i).setEnabled(b);
            wordCount.setEnabled(b);
            quantityInputLayout.setEnabled(b);
            revisionCheckbox.setEnabled(b);
        });

        // Changes of the Surah or Juz type go to TypeCheckListener, which receives the views, the
        // six ids and the category read when the dialog opened.
        typeGroup.setOnCheckedChangeListener(new TypeCheckListener(this, wordCount, modeGroup,
                categoryGroup, juzModeGroup, juzCategoryGroup, quantityGroup, custom_quarter2_id,
                custom_three_quarter_id, custom_page_id, custom_quarter_id, custom_half_id, custom_full_id,
                botCategory, quantityInputLayout));

        // Relabels the shared category buttons for the new mode. RANDOM, REVELATION and SIZE
        // enable both buttons; PRIORITY checks the first and disables the second.
        modeGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            wordCount.clearFocus();
            if (i == R.id.randomSurahMode) {
                ((RadioButton) categoryGroup.getChildAt(0)).setText(resources.getString(R.string.c_surah));
                ((RadioButton) categoryGroup.getChildAt(1)).setText(resources.getString(R.string.c_aayah));
                for (int j = 0; j < categoryGroup.getChildCount(); j++) categoryGroup.getChildAt(j).setEnabled(true);
            } else if (i == R.id.revelationMode) {
                ((RadioButton) categoryGroup.getChildAt(0)).setText(resources.getString(R.string.c_mecca));
                ((RadioButton) categoryGroup.getChildAt(1)).setText(resources.getString(R.string.c_medina));
                for (int j = 0; j < categoryGroup.getChildCount(); j++) categoryGroup.getChildAt(j).setEnabled(true);
            } else if (i == R.id.sizeMode) {
                ((RadioButton) categoryGroup.getChildAt(0)).setText(resources.getString(R.string.c_small));
                ((RadioButton) categoryGroup.getChildAt(1)).setText(resources.getString(R.string.c_large));
                for (int j = 0; j < categoryGroup.getChildCount(); j++) categoryGroup.getChildAt(j).setEnabled(true);
            } else {
                ((RadioButton) categoryGroup.getChildAt(0)).setText(resources.getString(R.string.c_surah));
                ((RadioButton) categoryGroup.getChildAt(1)).setText(resources.getString(R.string.c_aayah));
                categoryGroup.check(R.id.surahCategory_1);
                categoryGroup.getChildAt(1).setEnabled(false);
            }
        });

        // Changes of the Juz category go to CategoryCheckListener with the quantity views and ids.
        CategoryCheckListener modeCheckListener = new CategoryCheckListener(this, quantityGroup,
                custom_quarter2_id, custom_three_quarter_id, custom_page_id, custom_quarter_id,
                custom_half_id, custom_full_id, botCategory, wordCount, quantityInputLayout);

        juzCategoryGroup.setOnCheckedChangeListener(modeCheckListener);

        // Shows or hides the count field for the chosen quantity. The count key is chosen from the
        // currently checked Juz category, not from the category stored when the dialog opened.
        quantityGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == custom_quarter2_id || i == custom_quarter_id || i == custom_three_quarter_id || i == custom_half_id) {
                wordCount.clearFocus();
                wordCount.setVisibility(View.GONE);
                quantityInputLayout.setVisibility(View.GONE);
            } else {
                // Custom pages reads HIZB_PAGE_COUNT when the Hizb category is checked and
                // JUZ_PAGE_COUNT for every other category, then returns before the word-count
                // branch.
                if (i == custom_page_id) {
                    wordCount.setVisibility(View.VISIBLE);
                    if (juzCategoryGroup.getCheckedRadioButtonId() == R.id.hizbCategory)
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_PAGE_COUNT", 5, context)));
                    else
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_PAGE_COUNT", 5, context)));
                    quantityInputLayout.setHint("Enter pages count");
                    quantityInputLayout.setVisibility(View.VISIBLE);
                    wordCount.requestFocus();
                    if (wordCount.getText() != null) {
                        wordCount.setSelection(wordCount.getText().length());
                    }
                    return;
                }
                // Custom words loads that category's stored word count; with no category checked
                // the text stays unchanged.
                switch (juzCategoryGroup.getCheckedRadioButtonId()) {
                    case R.id.juzCategory:
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_WORD_COUNT", 30, context)));
                        break;
                    case R.id.hizbCategory:
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_WORD_COUNT", 30, context)));
                        break;
                    case R.id.rubCategory:
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("RUB_WORD_COUNT", 30, context)));
                        break;
                    case R.id.pageCategory:
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("PAGE_WORD_COUNT", 30, context)));
                        break;
                }
                wordCount.setVisibility(View.VISIBLE);
                wordCount.requestFocus();
                if (wordCount.getText() != null) {
                    wordCount.setSelection(wordCount.getText().length());
                }
                quantityInputLayout.setHint("Enter words count");
                quantityInputLayout.setVisibility(View.VISIBLE);
            }
        });

        // The dialog is assembled after every listener is attached, so the initial checks above do
        // not fire these listeners.
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        alertDialogBuilder.P.mIcon = icon;
        alertDialogBuilder.P.mTitle = title;
        alertDialogBuilder.setView(botView);
        // Save is handled by BotSaveListener, which receives the fragment, every view the save
        // needs and five of the generated ids.
        alertDialogBuilder.setPositiveButton("Save", new BotSaveListener(this, wordCount, enableSwitch,
                typeGroup, juzModeGroup, juzCategoryGroup, quantityGroup, custom_quarter_id, custom_half_id,
                custom_quarter2_id, custom_three_quarter_id, custom_page_id, modeGroup, categoryGroup, revisionCheckbox));
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        AlertDialog mAlertDialog = alertDialogBuilder.create();
        // Outside taps are ignored so a long set of choices isn't dropped by accident.
        mAlertDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (mAlertDialog.getWindow() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            double width = displaymetrics.widthPixels;
            StringUtils.copyWindowParams(mAlertDialog, layoutParams);
            // Width is 95% of the display width, held in a double and truncated by the cast; the
            // dim amount here is 0.4 rather than the 0.55 used by the other dialogs.
            layoutParams.width = (int) (0.95 * width);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.4f;
            mAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
            mAlertDialog.getWindow().setAttributes(layoutParams);
            mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // ADJUST_RESIZE above keeps the count field visible over the keyboard once the dialog
        // shows.
        mAlertDialog.show();
    }

    /**
     * Reads the bot dialog's controls and writes quantity codes as it goes. It then stores
     * BOT_ENABLED and, only when the bot is on, the type, mode, category and revision flag, and
     * finally triggers an immediate selection through AppDialogs.
     */
    public void saveBotSettings(
            TextInputEditText wordCount,
            SwitchMaterial enableSwitch,
            RadioGroup typeGroup,
            RadioGroup juzModeGroup,
            RadioGroup categoryGroup,
            RadioGroup quantityGroup,
            int custom_half_id,
            int custom_full_id,
            int custom_quarter_id,
            int custom_three_quarter_id,
            int custom_page_id,
            RadioGroup modeGroup,
            RadioGroup surahCategoryGroup,
            MaterialCheckBox revisionCheckbox,
            DialogInterface dialogInterface,
            int i
    ) {
        // Parsed the same way as in the word-count dialog: empty or non-numeric text becomes 0,
        // which the custom branches reject.
        String quantityString = "";
        if (wordCount.getText() != null) {
            quantityString = wordCount.getText().toString();
        }

        int quantity = 0;
        if (!quantityString.isEmpty()) {
            if (AppDialogs.isNumeric(quantityString))
                quantity = Integer.parseInt(quantityString);
        }

        // SURAH is the starting type; it is only replaced when the bot is enabled with the Juz
        // type checked.
        String botType = "SURAH";
        String botMode;
        String botCategory;
        // When the switch is off, no quantity or count preference is touched and only BOT_ENABLED
        // changes below.
        if (enableSwitch.isChecked()) {
            if (typeGroup.getCheckedRadioButtonId() == R.id.juzType) {
                botType = "JUZ";
                // Any Juz mode other than the random button, including none checked, is saved as
                // ORDER.
                if (juzModeGroup.getCheckedRadioButtonId() == R.id.randomJuzMode)
                    botMode = "RANDOM";
                else
                    botMode = "ORDER";
                // In this method the id passed as custom_quarter_id stores 25, custom_half_id 50,
                // custom_three_quarter_id 75 and custom_full_id 100. Custom pages with a count
                // stores 300, and anything else with a count stores 200.
                switch (categoryGroup.getCheckedRadioButtonId()) {
                    case R.id.hizbCategory:
                        botCategory = "HIZB";
                        // For example, with custom_page_id checked and "4" typed, this stores
                        // HIZB_QUANTITY 300 and HIZB_PAGE_COUNT 4.
                        if (quantityGroup.getCheckedRadioButtonId() == custom_quarter_id) {
                            AppDialogs.putIntPref("HIZB_QUANTITY", 25, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_half_id) {
                            AppDialogs.putIntPref("HIZB_QUANTITY", 50, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_three_quarter_id) {
                            AppDialogs.putIntPref("HIZB_QUANTITY", 75, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_full_id) {
                            AppDialogs.putIntPref("HIZB_QUANTITY", 100, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_page_id) {
                            if (quantity != 0) {
                                AppDialogs.putIntPref("HIZB_QUANTITY", 300, context);
                                AppDialogs.putIntPref("HIZB_PAGE_COUNT", quantity, context);
                            } else {
                                showSnackbar("Unable to update data");
                            }
                        } else {
                            if (quantity != 0) {
                                AppDialogs.putIntPref("HIZB_QUANTITY", 200, context);
                                AppDialogs.putIntPref("HIZB_WORD_COUNT", quantity, context);
                            } else {
                                showSnackbar("Unable to update data");
                            }
                        }
                        break;
                    // RUB has no 75 or page code; any check other than the three fixed ids needs a
                    // non-zero typed count.
                    case R.id.rubCategory:
                        botCategory = "RUB";
                        if (quantityGroup.getCheckedRadioButtonId() == custom_quarter_id) {
                            AppDialogs.putIntPref("RUB_QUANTITY", 25, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_half_id) {
                            AppDialogs.putIntPref("RUB_QUANTITY", 50, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_full_id) {
                            AppDialogs.putIntPref("RUB_QUANTITY", 100, context);
                        } else if (quantity != 0) {
                            AppDialogs.putIntPref("RUB_QUANTITY", 200, context);
                            AppDialogs.putIntPref("RUB_WORD_COUNT", quantity, context);
                        } else {
                            showSnackbar("Unable to update data");
                        }
                        break;
                    // PAGE only has the 50 and 100 fixed codes; every other check is treated as a
                    // custom word count.
                    case R.id.pageCategory:
                        botCategory = "PAGE";
                        if (quantityGroup.getCheckedRadioButtonId() == custom_half_id) {
                            AppDialogs.putIntPref("PAGE_QUANTITY", 50, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_full_id) {
                            AppDialogs.putIntPref("PAGE_QUANTITY", 100, context);
                        } else if (quantity != 0) {
                            AppDialogs.putIntPref("PAGE_QUANTITY", 200, context);
                            AppDialogs.putIntPref("PAGE_WORD_COUNT", quantity, context);
                        } else {
                            showSnackbar("Unable to update data");
                        }
                        break;
                    // With no category checked, or the Juz category, the JUZ keys are written and
                    // the category is saved as JUZ.
                    default:
                        botCategory = "JUZ";
                        if (quantityGroup.getCheckedRadioButtonId() == custom_quarter_id) {
                            AppDialogs.putIntPref("JUZ_QUANTITY", 25, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_half_id) {
                            AppDialogs.putIntPref("JUZ_QUANTITY", 50, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_three_quarter_id) {
                            AppDialogs.putIntPref("JUZ_QUANTITY", 75, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_full_id) {
                            AppDialogs.putIntPref("JUZ_QUANTITY", 100, context);
                        } else if (quantityGroup.getCheckedRadioButtonId() == custom_page_id) {
                            if (quantity != 0) {
                                AppDialogs.putIntPref("JUZ_QUANTITY", 300, context);
                                AppDialogs.putIntPref("JUZ_PAGE_COUNT", quantity, context);
                            } else {
                                showSnackbar("Unable to update data");
                            }
                        } else {
                            if (quantity != 0) {
                                AppDialogs.putIntPref("JUZ_QUANTITY", 200, context);
                                AppDialogs.putIntPref("JUZ_WORD_COUNT", quantity, context);
                            } else {
                                showSnackbar("Unable to update data");
                            }
                        }
                        break;
                }
            } else {
                // Surah type maps the mode and the second-category check to pairs: RANDOM with
                // AAYAH or SURAH, REVELATION with MEDINA or MECCA, SIZE with LARGE or SMALL,
                // otherwise PRIORITY with SURAH.
                botType = "SURAH";
                switch (modeGroup.getCheckedRadioButtonId()) {
                    case R.id.randomSurahMode:
                        botMode = "RANDOM";
                        if (surahCategoryGroup.getCheckedRadioButtonId() == R.id.surahCategory_2)
                            botCategory = "AAYAH";
                        else
                            botCategory = "SURAH";
                        break;
                    case R.id.revelationMode:
                        botMode = "REVELATION";
                        if (surahCategoryGroup.getCheckedRadioButtonId() == R.id.surahCategory_2)
                            botCategory = "MEDINA";
                        else
                            botCategory = "MECCA";
                        break;
                    case R.id.sizeMode:
                        botMode = "SIZE";
                        if (surahCategoryGroup.getCheckedRadioButtonId() == R.id.surahCategory_2)
                            botCategory = "LARGE";
                        else
                            botCategory = "SMALL";
                        break;
                    default:
                        botMode = "PRIORITY";
                        botCategory = "SURAH";
                        break;
                }
                // A zero count only shows the snackbar; the method goes on, so the type, mode and
                // category below are still saved.
                if (quantity != 0) {
                    AppDialogs.putIntPref("SURAH_WORD_COUNT", quantity, context);
                } else {
                    showSnackbar("Unable to update data");
                }
            }
        } else {
            // These values only satisfy definite assignment; when the bot is off they are never
            // written.
            botCategory = "SURAH";
            botMode = "PRIORITY";
        }

        // The switch is read again here, so botEnabled always matches the branch taken above.
        boolean botEnabled = enableSwitch.isChecked();
        boolean botRevisionEnabled = revisionCheckbox.isChecked();
        // BOT_ENABLED is always written, but the other bot keys only when enabled, so turning the
        // bot off keeps the last choices for the next opening of the dialog.
        AppDialogs.putBooleanPref("BOT_ENABLED", botEnabled, context);
        if (botEnabled) {
            AppDialogs.putStringPref("BOT_TYPE", botType, context);
            AppDialogs.putStringPref("BOT_MODE", botMode, context);
            AppDialogs.putStringPref("BOT_CATEGORY", botCategory, context);
            AppDialogs.putBooleanPref("BOT_REVISION_ENABLED", botRevisionEnabled, context);

            // Juz type hands mode and category to selectMemorization and Surah type to
            // selectSurah, each with rootView and true, so a selection runs as soon as settings
            // are saved.
            if (botType.equals("JUZ")) {
                appPreferences.selectMemorization(botMode, botCategory, rootView, true);
            } else appPreferences.selectSurah(botMode, botCategory, rootView, true);

            // Revision is started only when the bot is enabled and the checkbox is ticked.
            if (botRevisionEnabled) {
                appPreferences.startRevision(rootView, true);
            }
        }
    }

    /**
     * Reconfigures the bot dialog after a type change. A category equal to R.id.juzType shows the
     * Juz groups and reselects the stored quantity for the checked Juz category; any other value
     * shows the Surah groups with SURAH_WORD_COUNT in the field.
     */
    public void updateWordCountFields(
            TextInputEditText wordCount,
            RadioGroup modeGroup,
            RadioGroup surahCategoryGroup,
            RadioGroup juzModeGroup,
            RadioGroup juzCategoryGroup,
            RadioGroup quantityGroup,
            int custom_quarter_id,
            int custom_three_quarter_id,
            int custom_page_id,
            int custom_half_id,
            int custom_full_id,
            int custom_quarter2_id,
            String progressMode,
            TextInputLayout quantityInputLayout,
            RadioGroup categoryCheck,
            int category
    ) {
        // Clearing focus first hides the keyboard through the field's focus listener before the
        // field may be hidden.
        wordCount.clearFocus();
        String hint;
        // Only the id of the Juz type button selects the Juz layout; any other id falls to the
        // Surah layout.
        if (category == R.id.juzType) {
            modeGroup.setVisibility(View.GONE);
            surahCategoryGroup.setVisibility(View.GONE);
            juzModeGroup.setVisibility(View.VISIBLE);
            juzCategoryGroup.setVisibility(View.VISIBLE);
            quantityGroup.setVisibility(View.VISIBLE);
            int quantity;
            // Visibility follows the checked Juz category. Hizb and the default show all three
            // optional buttons, Page hides all three, and Rub keeps only the button with the
            // custom_quarter_id parameter.
            switch (juzCategoryGroup.getCheckedRadioButtonId()) {
                case R.id.hizbCategory:
                    quantityGroup.findViewById(custom_quarter_id).setVisibility(View.VISIBLE);
                    quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.VISIBLE);
                    quantityGroup.findViewById(custom_page_id).setVisibility(View.VISIBLE);
                    quantity = AppDialogs.getIntPref("HIZB_QUANTITY", 100, context);
                    break;
                case R.id.pageCategory:
                    quantityGroup.findViewById(custom_quarter_id).setVisibility(View.GONE);
                    quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.GONE);
                    quantityGroup.findViewById(custom_page_id).setVisibility(View.GONE);
                    quantity = AppDialogs.getIntPref("PAGE_QUANTITY", 100, context);
                    break;
                case R.id.rubCategory:
                    quantityGroup.findViewById(custom_quarter_id).setVisibility(View.VISIBLE);
                    quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.GONE);
                    quantityGroup.findViewById(custom_page_id).setVisibility(View.GONE);
                    quantity = AppDialogs.getIntPref("RUB_QUANTITY", 100, context);
                    break;
                default:
                    quantityGroup.findViewById(custom_quarter_id).setVisibility(View.VISIBLE);
                    quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.VISIBLE);
                    quantityGroup.findViewById(custom_page_id).setVisibility(View.VISIBLE);
                    quantity = AppDialogs.getIntPref("JUZ_QUANTITY", 100, context);
                    break;
            }

            // In this method 25 checks custom_quarter_id, 50 custom_half_id, 75
            // custom_three_quarter_id, 100 custom_full_id, 200 custom_quarter2_id and 300
            // custom_page_id.
            switch (quantity) {
                // The fixed codes return at once, before the hint and visibility lines at the end,
                // so the input keeps whatever hint and visibility it had.
                case 25:
                    quantityGroup.check(custom_quarter_id);
                    return;
                case 50:
                    quantityGroup.check(custom_half_id);
                    return;
                case 75:
                    quantityGroup.check(custom_three_quarter_id);
                    return;
                case 100:
                    quantityGroup.check(custom_full_id);
                    return;
                // The word-count key comes from the progressMode string passed in, not from the
                // checked category; values other than the four leave the text unchanged.
                case 200:
                    quantityGroup.check(custom_quarter2_id);
                    switch (progressMode) {
                        case "JUZ":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_WORD_COUNT", 30, context)));
                            break;
                        case "RUB":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("RUB_WORD_COUNT", 30, context)));
                            break;
                        case "HIZB":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_WORD_COUNT", 30, context)));
                            break;
                        case "PAGE":
                            wordCount.setText(String.valueOf(AppDialogs.getIntPref("PAGE_WORD_COUNT", 30, context)));
                            break;
                    }
                    wordCount.setVisibility(View.VISIBLE);
                    hint = "Enter words count";
                    break;
                // Page counts use HIZB_PAGE_COUNT only when progressMode is "HIZB", and
                // JUZ_PAGE_COUNT otherwise, with a default of 5.
                case 300:
                    quantityGroup.check(custom_page_id);
                    wordCount.setVisibility(View.VISIBLE);
                    if (progressMode.equals("HIZB"))
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_PAGE_COUNT", 5, context)));
                    else
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_PAGE_COUNT", 5, context)));
                    hint = "Enter pages count";
                    break;
                // An unknown stored code also returns early, leaving the quantity group unchecked.
                default:
                    return;
            }
        } else {
            // The Surah layout mirrors the Surah branch of showBotSettingsDialog: the Surah groups
            // are shown, the Juz and quantity groups hidden, and the field always shown.
            modeGroup.setVisibility(View.VISIBLE);
            surahCategoryGroup.setVisibility(View.VISIBLE);
            juzModeGroup.setVisibility(View.GONE);
            juzCategoryGroup.setVisibility(View.GONE);
            quantityGroup.setVisibility(View.GONE);

            wordCount.setVisibility(View.VISIBLE);
            wordCount.setText(String.valueOf(AppDialogs.getIntPref("SURAH_WORD_COUNT", 30, context)));
            hint = "Enter words count";
        }
        // Reached only for codes 200 and 300 and for the Surah type, which are the cases where the
        // field holds a count.
        quantityInputLayout.setHint(hint);
        quantityInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reselects the stored quantity after a Juz category change, using the same code-to-id mapping
     * as updateWordCountFields. Here category is the checked Juz category id, and the type groups
     * are left as they are.
     */
    public void updateProgressQuantityFields(
            RadioGroup quantityGroup,
            int custom_quarter_id,
            int custom_three_quarter_id,
            int custom_page_id,
            int custom_half_id,
            int custom_full_id,
            int custom_quarter2_id,
            String progressMode,
            TextInputEditText wordCount,
            TextInputLayout quantityInputLayout,
            RadioGroup categoryCheck,
            int category
    ) {
        // Each category shows or hides the optional buttons and reads its own QUANTITY key with a
        // default of 100; any unknown id is treated as Juz.
        int quantity;
        switch (category) {
            case R.id.hizbCategory:
                quantityGroup.findViewById(custom_quarter_id).setVisibility(View.VISIBLE);
                quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.VISIBLE);
                quantityGroup.findViewById(custom_page_id).setVisibility(View.VISIBLE);
                quantity = AppDialogs.getIntPref("HIZB_QUANTITY", 100, context);
                break;
            case R.id.pageCategory:
                quantityGroup.findViewById(custom_quarter_id).setVisibility(View.GONE);
                quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.GONE);
                quantityGroup.findViewById(custom_page_id).setVisibility(View.GONE);
                quantity = AppDialogs.getIntPref("PAGE_QUANTITY", 100, context);
                break;
            case R.id.rubCategory:
                quantityGroup.findViewById(custom_quarter_id).setVisibility(View.VISIBLE);
                quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.GONE);
                quantityGroup.findViewById(custom_page_id).setVisibility(View.GONE);
                quantity = AppDialogs.getIntPref("RUB_QUANTITY", 100, context);
                break;
            default:
                quantityGroup.findViewById(custom_quarter_id).setVisibility(View.VISIBLE);
                quantityGroup.findViewById(custom_three_quarter_id).setVisibility(View.VISIBLE);
                quantityGroup.findViewById(custom_page_id).setVisibility(View.VISIBLE);
                quantity = AppDialogs.getIntPref("JUZ_QUANTITY", 100, context);
                break;
        }
        String hint;
        // Same code mapping as updateWordCountFields; codes 25 to 100 and unknown codes return
        // before the hint is touched.
        switch (quantity) {
            case 100:
                quantityGroup.check(custom_full_id);
                return;
            case 75:
                quantityGroup.check(custom_three_quarter_id);
                return;
            case 50:
                quantityGroup.check(custom_half_id);
                return;
            case 25:
                quantityGroup.check(custom_quarter_id);
                return;
            // The word-count key follows progressMode; for example "RUB" reads RUB_WORD_COUNT with
            // a default of 30.
            case 200:
                quantityGroup.check(custom_quarter2_id);
                switch (progressMode) {
                    case "JUZ":
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_WORD_COUNT", 30, context)));
                        break;
                    case "RUB":
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("RUB_WORD_COUNT", 30, context)));
                        break;
                    case "HIZB":
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_WORD_COUNT", 30, context)));
                        break;
                    case "PAGE":
                        wordCount.setText(String.valueOf(AppDialogs.getIntPref("PAGE_WORD_COUNT", 30, context)));
                        break;
                }
                wordCount.setVisibility(View.VISIBLE);
                hint = "Enter words count";
                break;
            // Page codes read HIZB_PAGE_COUNT for "HIZB" and JUZ_PAGE_COUNT for every other mode.
            case 300:
                quantityGroup.check(custom_page_id);
                wordCount.setVisibility(View.VISIBLE);
                if (progressMode.equals("HIZB"))
                    wordCount.setText(String.valueOf(AppDialogs.getIntPref("HIZB_PAGE_COUNT", 5, context)));
                else
                    wordCount.setText(String.valueOf(AppDialogs.getIntPref("JUZ_PAGE_COUNT", 5, context)));
                hint = "Enter pages count";
                break;
            default:
                return;
        }
        quantityInputLayout.setHint(hint);
        quantityInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from the main-thread success listener in onActivityResult. It builds a Drive client for
     * the signed-in account, wraps it in DriveBackup, and continues with the confirm dialog for
     * the pending cloudAction.
     */
    public void onSignedIn(GoogleSignInAccount account) {
        // The credential asks for the same drive.appdata scope that was put into the sign-in
        // options in onCreateView.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(context, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
        // account.getAccount() binds the credential to the Android account just chosen, so Drive
        // calls run as that user.
        credential.setSelectedAccount(account.getAccount());
        // The client uses the java.net HTTP transport and the Gson JSON factory, and identifies
        // itself with the app_name string resource.
        Drive drive = new Drive.Builder(
                new NetHttpTransport(), new GsonFactory(), credential)
                .setApplicationName(getResources().getString(R.string.app_name))
                .build();
        // The email is kept as the repository's accountName; later clicks use it to title the
        // confirm dialog without signing in again.
        driveRepository = new DriveBackup(drive, account.email);
        // The loader shown by startSignIn is dismissed before the confirm dialog appears on top of
        // the screen.
        loaderDialog.dismiss();
        showCloudConfirmDialog(account.email);
    }

    /**
     * Only the Google client's signed-in account is cleared; the fields of this fragment,
     * including driveRepository, are left as they are.
     */
    public void signOut() {
        signInClient.signOut();
    }

    /**
     * Shows the shared spinner and then narrows its window to 54 dp with a light dim of 0.3. When
     * the dialog has no window, it is shown at its default size.
     */
    public void showLoader() {
        loaderDialog.show();
        if (loaderDialog.getWindow() == null) return;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Width is fixed in density-independent pixels rather than derived from the display
        // metrics read above.
        int width = AppDialogs.dpToPx(54);
        StringUtils.copyWindowParams(loaderDialog, layoutParams);
        layoutParams.width = width;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.3f;
        loaderDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Offers a backup only when data changed since the last backup or restore, the device is
     * online and no sync is running. It then confirms directly, or signs in first when no Drive
     * repository exists yet.
     */
    public void onBackupClick() {
        // All three times are epoch milliseconds stored as strings. A missing value reads as ""
        // and counts as 0, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String strLastUpdatedTime = AppDialogs.getStringPref("LAST_UPDATED_TIME", "", context);
        String strLastBackupTime = AppDialogs.getStringPref("LAST_BACKUP_TIME", "", context);
        String strLastRestoredTime = AppDialogs.getStringPref("LAST_RESTORED_TIME", "", context);

        String statusMessage;
        long longLastUpdatedTime = !strLastUpdatedTime.equals("") ? Long.parseLong(strLastUpdatedTime) : 0;
        long longLastBackupTime = !strLastBackupTime.equals("") ? Long.parseLong(strLastBackupTime) : 0;
        long longLastRestoredTime = !strLastRestoredTime.equals("") ? Long.parseLong(strLastRestoredTime) : 0;

        // For example, with updated 5000, backup 4000 and restored 6000, the backup test fails
        // (5000 > 4000) but the restore test holds (5000 <= 6000), so the snackbar says "Data
        // already backed up." A stored 0, as written after a Drive delete, counts as never.
        if ((longLastBackupTime != 0 && longLastUpdatedTime <= longLastBackupTime)
                || (longLastRestoredTime != 0 && longLastUpdatedTime <= longLastRestoredTime)) {
            statusMessage = "Data already backed up.";
        } else {
            // The connection is checked before the sync flag, so an offline device always gets the
            // connect-to-internet snackbar.
            if (AppDialogs.isOnline(context)) {
                if (!syncInProgress) {
                    // cloudAction is set on both paths; on the sign-in path,
                    // showCloudConfirmDialog runs later from onSignedIn and needs it already set.
                    if (driveRepository != null) {
                        cloudAction = "BACKUP";
                        showCloudConfirmDialog(driveRepository.accountName);
                    } else {
                        // The toast only explains what the sign-in is for; startSignIn then shows
                        // the loader and launches the Google account chooser.
                        Toast.makeText(context, "Please sign in by your email. Your memorization progress will be saved in your Google Drive linked with this email ID.", Toast.LENGTH_SHORT).show();
                        cloudAction = "BACKUP";
                        startSignIn();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.data_progress), Toast.LENGTH_SHORT).show();
                }
                // The toast or dialog has already informed the user, so the snackbar is suppressed
                // on this path.
                statusMessage = null;
            } else {
                statusMessage = context.getResources().getString(R.string.connect_to_internet);
            }
        }

        if (statusMessage != null) showSnackbar(statusMessage);
    }

    /**
     * Offers a restore unless a restore has already happened and neither a backup nor a local
     * change came after it; the other checks match onBackupClick.
     */
    public void onRestoreClick() {
        String statusMessage;

        // The same string-to-millisecond parsing as in onBackupClick, with "" read as 0.
        String strLastBackupTime = AppDialogs.getStringPref("LAST_BACKUP_TIME", "", context);
        String strLastRestoredTime = AppDialogs.getStringPref("LAST_RESTORED_TIME", "", context);
        String strLastUpdatedTime = AppDialogs.getStringPref("LAST_UPDATED_TIME", "", context);

        long longLastBackupTime = !strLastBackupTime.equals("") ? Long.parseLong(strLastBackupTime) : 0;
        long longLastRestoredTime = !strLastRestoredTime.equals("") ? Long.parseLong(strLastRestoredTime) : 0;
        long longLastUpdatedTime = !strLastUpdatedTime.equals("") ? Long.parseLong(strLastUpdatedTime) : 0;

        // For example, with restored 6000, backup 5000 and updated 5500, both comparisons hold and
        // the snackbar says "Data already restored. No changes detected." With updated 7000 the
        // restore is offered again.
        if ((longLastRestoredTime != 0 && longLastBackupTime <= longLastRestoredTime)
                && (longLastUpdatedTime <= longLastRestoredTime)) {
            statusMessage = "Data already restored. No changes detected.";
        } else {
            if (AppDialogs.isOnline(context)) {
                if (!syncInProgress) {
                    if (driveRepository != null) {
                        cloudAction = "RESTORE";
                        showCloudConfirmDialog(driveRepository.accountName);
                    } else {
                        Toast.makeText(context, "Please sign in by your email. Your memorization progress will be restored from the data saved in your Google Drive linked with this email ID.", Toast.LENGTH_SHORT).show();
                        cloudAction = "RESTORE";
                        startSignIn();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.data_progress), Toast.LENGTH_SHORT).show();
                }
                statusMessage = null;
            } else {
                statusMessage = context.getResources().getString(R.string.connect_to_internet);
            }
        }

        if (statusMessage != null) showSnackbar(statusMessage);
    }

    /**
     * Deletion has no timestamp check; it only needs a connection and no running sync, then
     * confirms or signs in like the other two actions.
     */
    public void onDeleteClick() {
        String statusMessage;
        // With cloudAction set to DELETE, performCloudAction takes its final branch once the user
        // confirms.
        if (AppDialogs.isOnline(context)) {
            if (!syncInProgress) {
                if (driveRepository != null) {
                    cloudAction = "DELETE";
                    showCloudConfirmDialog(driveRepository.accountName);
                } else {
                    Toast.makeText(context, "Please sign in by your email. Your memorization data, if any, saved in your Google Drive linked with this email ID will be deleted.", Toast.LENGTH_SHORT).show();
                    cloudAction = "DELETE";
                    startSignIn();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.data_progress), Toast.LENGTH_SHORT).show();
            }
            statusMessage = null;
        } else {
            statusMessage = context.getResources().getString(R.string.connect_to_internet);
        }

        if (statusMessage != null) showSnackbar(statusMessage);
    }

    /**
     * Receives the result of the sign-in activity started by startSignIn; every path through this
     * method ends with the loader dismissed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request, a cancelled chooser or missing data only dismisses the loader,
        // because the spinner cannot be closed by the user.
        if (requestCode == signInRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The sign-in result is turned into a Task: a successful status with an account
            // becomes a completed task, and anything else becomes a failed task carrying the
            // ApiException built from the status.
            GoogleSignInResult result = SignInIntentHelper.getSignInResultFromIntent(data);
            GoogleSignInAccount signedInAccount = result.signInAccount;
            Task<GoogleSignInAccount> accountTask = result.status.isSuccess() && signedInAccount != null
                    ? Tasks.forResult(signedInAccount) : Tasks.forException(ApiExceptionUtil.fromStatus(result.status));
            // Both listeners run on TaskExecutors.MAIN_THREAD, so onSignedIn and the failure
            // handling can touch views directly.
            accountTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this::onSignedIn);
            // On failure the loader is dismissed and the client signed out, so the next attempt
            // starts a fresh account choice.
            accountTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> {
                loaderDialog.dismiss();
                signOut();
                appPreferences.showSnackbar("Sign in failed. Please try again.", rootView, R.id.nav_view);
            });
        } else {
            loaderDialog.dismiss();
        }
        // The result is passed on to the Fragment implementation after handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Carries out the confirmed cloudAction: BACKUP serialises surah progress and uploads it,
     * RESTORE downloads, checks and applies a backup, and any other value deletes the Drive copy.
     * Each Drive call runs through Tasks.call and clears syncInProgress in its completion
     * listener.
     */
    public void performCloudAction(String acctName, DialogInterface dialogInterface, int i) {
        if (cloudAction.equals("BACKUP")) {
            // The backup time is taken before the query but is stored as LAST_BACKUP_TIME only
            // after a successful upload.
            Date date = new Date();
            String backupTime = String.valueOf(date.getTime());
            // LAST_UPDATED_TIME is copied into the backup as a string; it is "" when no change was
            // ever recorded.
            String lastUpdatedTime = AppDialogs.getStringPref("LAST_UPDATED_TIME", "", context);
            // Only reads are needed here; the cursor below is closed once every row has been
            // copied.
            SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

            // Gives one row per surah in number order. The LEFT JOIN adds a comma-separated list
            // of memorized aayah numbers such as "1,2,5", and the CASE turns the NULL for a surah
            // with none into ''.
            String query = "SELECT SurahNumber, SurahIsMemorized, SurahLastAayahMemorized, CASE WHEN SurahAayahNumbers ISNULL THEN '' ELSE SurahAayahNumbers END AS SurahAayahProgress, SurahCreatedDate, SurahUpdatedDate FROM Surahs S LEFT JOIN (SELECT AayahSurah, GROUP_CONCAT(AayahNumber) AS SurahAayahNumbers FROM Aayah WHERE AayahIsMemorized = 'MEMORIZED' GROUP BY AayahSurah) AS AT ON AT.AayahSurah = S.SurahNumber ORDER BY SurahNumber ASC";
            // Rows are first copied into TaskRecord objects before being turned into string maps.
            ArrayList<TaskRecord> taskRecordArrayList = new ArrayList<>();
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                // TaskRecord is used as a plain holder and its fields do not match the columns.
                // taskId holds SurahNumber, taskTitle SurahIsMemorized, priority
                // SurahLastAayahMemorized, status SurahCreatedDate, startDate SurahUpdatedDate and
                // endDate SurahAayahProgress.
                TaskRecord taskRecord = new TaskRecord();
                // Columns are looked up by name or alias from the query, so renaming a column in
                // the SQL means changing the matching getColumnIndex string.
                taskRecord.taskId = cursor.getInt(cursor.getColumnIndex("SurahNumber"));
                taskRecord.taskTitle = cursor.getString(cursor.getColumnIndex("SurahIsMemorized"));
                taskRecord.priority = cursor.getInt(cursor.getColumnIndex("SurahLastAayahMemorized"));
                taskRecord.status = cursor.getString(cursor.getColumnIndex("SurahCreatedDate"));
                taskRecord.startDate = cursor.getString(cursor.getColumnIndex("SurahUpdatedDate"));
                taskRecord.endDate = cursor.getString(cursor.getColumnIndex("SurahAayahProgress"));
                taskRecordArrayList.add(taskRecord);
            }
            cursor.close();

            ArrayList<HashMap<String, String>> surahList = new ArrayList<>();
            HashMap<String, String> surahItem;
            // Each record becomes a HashMap of strings, because openBackupStream on restore
            // accepts only HashMap, ArrayList and String.
            for (TaskRecord record : taskRecordArrayList) {
                surahItem = new HashMap<>();
                surahItem.put("SurahNumber", String.valueOf(record.taskId));
                // The status, last aayah and progress list go through AppDialogs.decryptSafe,
                // while the number and the two dates are copied unchanged.
                surahItem.put("SurahIsMemorized", AppDialogs.decryptSafe(record.taskTitle));
                surahItem.put("SurahLastAayahMemorized", AppDialogs.decryptSafe(String.valueOf(record.priority)));
                surahItem.put("SurahCreatedDate", record.status);
                surahItem.put("SurahUpdatedDate", record.startDate);
                surahItem.put("SurahAayahProgress", AppDialogs.decryptSafe(record.endDate));
                surahList.add(surahItem);
            }

            // With an empty Surahs table nothing is uploaded; the client is signed out and the
            // loader and sync flag are never touched.
            if (surahList.size() > 0) {
                syncInProgress = true;
                showLoader();
                // The backup map has keys Surahs, BackupTime, LastUpdatedTime and VersionCode, and
                // every value is a String or the list of string maps, which keeps it readable by
                // openBackupStream.
                HashMap<String, Object> backupItem = new HashMap<>();
                backupItem.put("Surahs", surahList);
                backupItem.put("BackupTime", backupTime);
                backupItem.put("LastUpdatedTime", lastUpdatedTime);
                // The version code is taken as a string resource, so it also passes the
                // String-only filter on restore.
                backupItem.put("VersionCode", context.getResources().getString(R.string.app_version_code));

                // The map is written with Java object serialization into memory; the bytes are
                // then Base64 encoded before upload.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ObjectOutputStream os = new ObjectOutputStream(out);
                    os.writeObject(backupItem);
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The whole backup is held in memory as one byte array and one string.
                byte[] bytes = out.toByteArray();
                // Base64.DEFAULT breaks long output into lines. The restore
                // decodes with the same flag, so the two sides have to change together.
                String json_string = Base64.encodeToString(bytes, Base64.DEFAULT);
                // Copying the field into a local keeps this upload on the repository in use now,
                // even if a later sign-in replaces driveRepository.
                DriveBackup repository = this.driveRepository;
                // The upload runs on the repository's executor; a completion listener added
                // without an executor runs on the main thread, so it can show snackbars.
                Tasks.call(repository.executor, () -> repository.uploadBackup(json_string)).addOnCompleteListener(task -> {
                    // Success requires a non-null, non-empty string returned by uploadBackup;
                    // anything else is reported as an internal error.
                    if (task.isSuccessful() && task.getResult() != null && !task.getResult().isEmpty()) {
                        appPreferences.showSnackbar(StringUtils.buildHtmlMessage("Your memorization progress successfully backed up to your Google Drive linked with this email ID ", acctName, "."), rootView, R.id.nav_view);
                        // This update is what makes onBackupClick report "already backed up" until
                        // LAST_UPDATED_TIME moves past backupTime.
                        AppDialogs.putStringPref("LAST_BACKUP_TIME", backupTime, context);
                    } else {
                        appPreferences.showSnackbar("Internal error occurred. Unable to backup your data. Please try again.", rootView, R.id.nav_view);
                    }
                    // The loader is dismissed and the flag cleared on success and on failure,
                    // which re-enables the three cloud buttons.
                    loaderDialog.dismiss();
                    syncInProgress = false;
                });
            } else {
                // The client is signed out when there is nothing to back up.
                signInClient.signOut();
                Toast.makeText(context, "No data is available to back up.", Toast.LENGTH_SHORT).show();
            }
        } else if (cloudAction.equals("RESTORE")) {
            // Restore sets the flag and shows the loader before any network work, since nothing
            // local has to be checked first.
            syncInProgress = true;
            showLoader();
            DriveBackup repository = this.driveRepository;
            // A null result from a successful download means no backup file exists on Drive; that
            // case is handled separately below.
            Tasks.call(repository.executor, () -> repository.downloadBackup()).addOnCompleteListener(task -> {
                // Only a successful task with a non-null result is decoded.
                if (task.isSuccessful() && task.getResult() != null) {
                    // Decoded with the same flag that was used when the backup was encoded.
                    byte[] data = Base64.decode(task.getResult(), Base64.DEFAULT);
                    try {
                        // The filtered stream rejects any class except HashMap, ArrayList and
                        // String, so a foreign object graph fails with an IOException caught
                        // below.
                        ObjectInputStream is = openBackupStream(data);
                        Object item = is.readObject();
                        is.close();

                        // The cast assumes the top-level object is a map, and the surah list is
                        // read from the same key the backup branch writes.
                        HashMap<String, Object> backupItem = (HashMap<String, Object>) item;
                        @SuppressWarnings("unchecked") ArrayList<HashMap<String, String>> surahList = (ArrayList<HashMap<String, String>>) backupItem.get("Surahs");

                        // The backup is applied only when the list has exactly 114 entries; a
                        // missing key or any other count gives the error snackbar and the local
                        // data stays untouched.
                        if (surahList != null && surahList.size() == 114) {
                            // The whole map, not just the list, is passed on, so restoreBackup can
                            // also use the stored time fields.
                            databaseHelper.restoreBackup(backupItem);
                            appPreferences.showSnackbar("Your memorization progress successfully restored from your Google Drive linked with this email ID " + acctName + ".", rootView, R.id.nav_view);
                        } else {
                            appPreferences.showSnackbar("Internal error occurred. Unable to restore your data. Please try again.", rootView, R.id.nav_view);
                        }
                    } catch (IOException | ClassNotFoundException e) {
                        // Decoding, class-filter and deserialization failures all end here with
                        // the generic restore error.
                        appPreferences.showSnackbar("Internal error occurred. Unable to restore your data. Please try again.", rootView, R.id.nav_view);
                    }
                } else if (task.isSuccessful() && task.getResult() == null) {
                    // Tells the user no backup exists and where the Drive app data can be managed.
                    appPreferences.showSnackbar("No data is available on your Google Drive. Restore unsuccessful. You can even control the app data in your Google Drive data by navigating to Settings->Manage Apps->" + context.getResources().getString(R.string.app_name) + "->Delete app data.", rootView, R.id.nav_view);
                } else {
                    appPreferences.showSnackbar("Internal error occurred. Unable to restore your data. Please try again.", rootView, R.id.nav_view);
                }
                // Every restore outcome dismisses the loader and clears the flag.
                loaderDialog.dismiss();
                syncInProgress = false;
            });
        } else {
            // Delete follows the same loader and flag pattern as the other two actions.
            syncInProgress = true;
            showLoader();
            DriveBackup repository = this.driveRepository;
            // deleteBackup returns a Boolean: true means deleted, null means nothing was stored,
            // and false or an exception means the delete failed.
            Tasks.call(repository.executor, () -> repository.deleteBackup()).addOnCompleteListener(task -> {
                // The null check comes before unboxing, so a null result never reaches the boolean
                // test.
                if (task.isSuccessful() && task.getResult() != null && task.getResult()) {
                    appPreferences.showSnackbar(StringUtils.buildHtmlMessage("Your memorization progress deleted successfully. Your data is no longer available on your Google Drive linked with this email ID ", acctName, "."), rootView, R.id.nav_view);
                    // Both times become "0", which parses to 0 and counts as never. For example,
                    // afterwards onBackupClick no longer reports "already backed up", and
                    // onRestoreClick no longer reports "already restored".
                    AppDialogs.putStringPref("LAST_BACKUP_TIME", String.valueOf(0), context);
                    AppDialogs.putStringPref("LAST_RESTORED_TIME", String.valueOf(0), context);
                } else {
                    // A null result gets the "no data" message; false results and failed tasks get
                    // the generic delete error.
                    if (task.isSuccessful() && task.getResult() == null) {
                        appPreferences.showSnackbar("No data is available on your Google Drive. Deletion failed. You can even control the app data in your Google Drive by navigating to Settings->Manage Apps->" + context.getResources().getString(R.string.app_name) + "->Delete app data.", rootView, R.id.nav_view);
                    } else {
                        appPreferences.showSnackbar("Unable to delete your data on your Google Drive. Please try again. Or try to delete the app data from your Google Drive by navigating to Settings->Manage Apps->" + context.getResources().getString(R.string.app_name) + "->Delete app data.", rootView, R.id.nav_view);
                    }
                }
                // The flag and loader are reset whichever message was shown.
                syncInProgress = false;
                loaderDialog.dismiss();
            });
        }
    }

    /**
     * Opens an ObjectInputStream over the decoded backup. Its resolveClass accepts only HashMap,
     * ArrayList and String by exact name and throws InvalidClassException for any other descriptor
     * before that class is resolved. The backup writer must therefore keep every value within
     * those types: an Integer value, for example, would make every restore fail.
     */
    private static ObjectInputStream openBackupStream(byte[] data) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // The name is compared exactly, so subclasses such as LinkedHashMap are rejected
                // as well.
                String name = desc.getName();
                if (!name.equals(HashMap.class.getName()) && !name.equals(ArrayList.class.getName())
                        && !name.equals(String.class.getName())) {
                    // InvalidClassException is an IOException, so the restore handler's catch
                    // reports it as a normal restore failure.
                    throw new InvalidClassException(name, "Unexpected class in backup data");
                }
                // Allowed names go on to the default resolution.
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Neutral-button handler of the confirm dialog: it signs out and starts sign-in again, and
     * cloudAction is unchanged, so the same action's dialog returns for the newly chosen account.
     */
    public void onChangeEmailClick(DialogInterface dialogInterface, int which) {
        signInClient.signOut();
        startSignIn();
    }

    /**
     * Shared status snackbar, anchored above the nav_view bottom navigation, with the gray
     * background and primary-colour text.
     */
    public void showSnackbar(String statusMessage) {
        Snackbar snackbar = Snackbar.make(rootView, statusMessage, Snackbar.LENGTH_SHORT);
        snackbar.setAnchorView(R.id.nav_view);
        snackbar.setBackgroundTint(context.getResources().getColor(R.color.gray));
        snackbar.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Builds the confirmation for the pending cloudAction, naming the account it will act on.
     * Confirm runs performCloudAction and the neutral button switches accounts.
     */
    public void showCloudConfirmDialog(String acctName) {
        String action;
        String title;
        // This local hides the field of the same name; all three branches fill it from context.
        Resources resources;
        int resId;
        // The backup and restore messages are HTML built by StringUtils.buildHtmlMessage with the
        // account name in bold; the delete message is concatenated directly.
        if (cloudAction.equals("BACKUP")) {
            action = StringUtils.buildHtmlMessage("Your data will be backed up into your Google Drive linked with this email ID: <b>", acctName, "</b>. All the previously backed up data will be deleted. No tasks will be backed up, only the memorized progress will get backed up.");
            title = context.getResources().getString(R.string.backup);
            resources = context.getResources();
            resId = R.drawable.ic_backup_cloud_icon;
        } else if (cloudAction.equals("RESTORE")) {
            action = StringUtils.buildHtmlMessage("Your data will be restored from your Google Drive linked this email ID: <b>", acctName, "</b>. All the data available on this device will be deleted. Any active tasks related to corresponding changes will get deleted.");
            title = context.getResources().getString(R.string.restore);
            resources = context.getResources();
            resId = R.drawable.ic_restore_cloud_icon;
        } else {
            // Any cloudAction other than BACKUP or RESTORE gets the delete text, which matches the
            // final branch in performCloudAction.
            action = "Your <b>" +
                    context.getResources().getString(R.string.app_name) +
                    "</b> app data, if any, present in your Google Drive linked this email ID: <b>" +
                    acctName +
                    "</b> will get deleted. You will be no longer be able to access this data.";
            title = context.getResources().getString(R.string.delete);
            resources = context.getResources();
            resId = R.drawable.ic_reset_cloud_icon;
        }
        // The icon is loaded with a null theme, using the resources chosen for the action.
        Drawable drawable = ResourcesCompat.getDrawable(resources, resId, null);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
        builder.P.mIcon = drawable;
        builder.P.mTitle = title;
        TextView messageView = appPreferences.buildMessageView(action);
        builder.setView(messageView);

        // The background is set on the builder, as in the other dialogs that change the builder's
        // background.
        builder.background = context.getResources().getDrawable(R.drawable.popup_background);
        // The account name is captured so the completion snackbars of performCloudAction can name
        // the account.
        builder.setPositiveButton(context.getResources().getString(R.string.confirm), (dialogInterface, i) -> performCloudAction(acctName, dialogInterface, i));
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        // The neutral button is set through the builder's params fields, like the title and icon
        // above.
        builder.P.mNeutralButtonText = "Change email";
        builder.P.mNeutralButtonListener = this::onChangeEmailClick;

        AlertDialog dialog = builder.create();
        // Outside taps are ignored; only the three buttons or the back key close the confirmation.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            StringUtils.copyWindowParams(dialog, layoutParams);
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.55f;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Shows the loader, builds a sign-in intent from the client's mode and options, and starts it
     * with signInRequestCode; onActivityResult then dismisses the loader on every outcome.
     */
    public void startSignIn() {
        // The loader goes up first so the screen is blocked while the account chooser launches.
        showLoader();
        GoogleSignInClient client = this.signInClient;
        Context clientContext = client.applicationContext;
        // The intent is chosen from signInMode minus one. For example, mode 3 gives index 2 and
        // the APPAUTH_SIGN_IN action, mode 4 gives index 3 and the plain intent, and any other
        // non-zero mode gives the NO_IMPL action.
        int signInMode = client.getSignInMode();
        int modeIndex = signInMode - 1;
        // A mode of 0 is rejected with throw null, which in Java raises a NullPointerException.
        if (signInMode == 0) {
            throw null;
        }
        Intent intent;
        // The sign-in intent depends on the client's implementation mode
        if (modeIndex != 2) {
            // Index 3 skips this branch and uses the unmodified intent.
            if (modeIndex != 3) {
                // Both modified paths build the same intent from the client's options and differ
                // only in the action string set on it.
                GoogleSignInOptions options = client.apiOptions;
                SignInIntentHelper.logger.d("getNoImplementationSignInIntent()");
                intent = SignInIntentHelper.getSignInIntent(clientContext, options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                // No action override here, so the intent keeps the action given to it by
                // SignInIntentHelper.getSignInIntent.
                intent = SignInIntentHelper.getSignInIntent(clientContext, client.apiOptions);
            }
        } else {
            // The fallback branch logs its call and then sets the APPAUTH_SIGN_IN action.
            GoogleSignInOptions options = client.apiOptions;
            SignInIntentHelper.logger.d("getFallbackSignInIntent()");
            intent = SignInIntentHelper.getSignInIntent(clientContext, options);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        // Started from the fragment, so the result comes back to this fragment's onActivityResult,
        // where it is matched against the same request code.
        startActivityForResult(intent, signInRequestCode);
    }
}
