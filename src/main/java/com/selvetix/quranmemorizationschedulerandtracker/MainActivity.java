/*
 * Sets up the main screen, where a toolbar and bottom navigation bar are wired to a NavController
 * over five top-level destinations. onCreate then applies Firebase Remote Config, fetching first
 * when the cache is missing or older than ten days. It also shows a progress dialog while a stored
 * flag is unset, records launch data, refreshes alarms and prompts the user when no task was
 * completed recently. The AppDialogs object in helper supplies the context, activity, database and
 * callbacks for every step. Menu items either delegate to helper, open a notes editor backed by
 * SharedPreferences, or start a Remote Config fetch whose listeners pass the outcome to helper.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.ActionBarOnDestinationChangedListener;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.BottomNavigationDestinationListener;
import androidx.navigation.ui.BottomNavigationItemSelectedListener;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.quran.model.SessionData;
import app.schedule.ui.NotesWatcher;
import app.schedule.ui.AppDialogs;
import app.common.text.util.StringUtils;
import app.schedule.ui.SchedulerDatabase;

import java.lang.ref.WeakReference;

public class MainActivity extends AppCompatActivity {
    /**
     * Built with this activity as both constructor arguments, so the dialogs, preferences,
     * database and Remote Config callbacks all reach the activity through this one object.
     */
    public AppDialogs helper = new AppDialogs(MainActivity.this, this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the
        // ActionBarOnDestinationChangedListener below can update its title and Up state.
        setSupportActionBar(toolbar);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.gradient_background, null));

        // All five ids are treated as top level, so the action bar shows no Up arrow on any of
        // them.
        int[] mTopLevelDestinations = new int[5];
        mTopLevelDestinations[0] = R.id.navigation_dashboard;
        mTopLevelDestinations[1] = R.id.navigation_assign;
        mTopLevelDestinations[2] = R.id.navigation_progress;
        mTopLevelDestinations[3] = R.id.navigation_history;
        mTopLevelDestinations[4] = R.id.navigation_settings;

        AppBarConfiguration.Builder builder = new AppBarConfiguration.Builder(mTopLevelDestinations);

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration(builder.mTopLevelDestinations, null, null, null);
        // requireViewById already throws if nav_host_fragment is absent, so the null check below
        // only catches a view with no NavController attached.
        NavController navController = Navigation.findViewNavController(ActivityCompat.requireViewById(this, R.id.nav_host_fragment));

        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on " + R.id.nav_host_fragment);
        }
        // The first listener updates the action bar on each destination change, the second
        // navigates when a bottom item is tapped, and the third keeps the selected bottom item
        // matching the current destination.
        navController.addOnDestinationChangedListener(new ActionBarOnDestinationChangedListener(this, appBarConfiguration));
        navView.setOnNavigationItemSelectedListener(new BottomNavigationItemSelectedListener(navController));
        // The WeakReference keeps this long-lived listener from keeping navView alive on its own.
        navController.addOnDestinationChangedListener(new BottomNavigationDestinationListener(new WeakReference<BottomNavigationView>(navView), navController));

        //Remote config fetch
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // In days: 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, so a cache fetched at time F counts
        // as outdated once F + 864,000,000 is before now. The product is int arithmetic, so values
        // of 25 or more would not fit.
        int checkInterval = 10;
        //If no data in cache or outdated fetch
        if(mFirebaseRemoteConfig.getInfo().getLastFetchStatus() == FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET || mFirebaseRemoteConfig.getInfo().getFetchTimeMillis() == -1
                || (mFirebaseRemoteConfig.getInfo().getFetchTimeMillis() + (checkInterval * 24 * 60 * 60 * 1000)) < System.currentTimeMillis())
        {
            // Minimum fetch interval of 3600 s, one hour.
            FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();

            configSettings.setMinimumFetchIntervalInSeconds(3600);
            FirebaseRemoteConfigSettings mFirebaseRemoteConfigSettings = configSettings.build();
            // setConfigSettings runs as a task on the instance's executor and is not awaited
            // before the defaults and fetch are issued.
            Tasks.call(mFirebaseRemoteConfig.executor, () -> mFirebaseRemoteConfig.setConfigSettings(mFirebaseRemoteConfigSettings));

            //Set defaults values
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_default_values);
            // Both branches end in applyRemoteConfig then fetchRemoteConfig(true). Here that
            // happens only after the task from fetchAndActivate() completes.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
                // The complete listener fires on success and on failure, so whatever values are
                // active then get applied.
                helper.applyRemoteConfig();
                helper.fetchRemoteConfig(true);
            });
        }
        else {
            // The cache is recent, so the values are applied now and no fetchAndActivate is
            // started here.
            helper.applyRemoteConfig();
            helper.fetchRemoteConfig(true);
        }

        //Show the manage progress dialog until it has been displayed once
        SharedPreferences preferences = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        // A missing key reads as false, so the dialog appears on every creation until true is
        // stored under MANAGE_PROGRESS_DISPLAYED.
        boolean manageProgressTourDisplayed = preferences.getBoolean("MANAGE_PROGRESS_DISPLAYED", false);
        if(!manageProgressTourDisplayed) {
            MaterialAlertDialogBuilder progressDialogBuilder = new MaterialAlertDialogBuilder(helper.context, R.style.AlertDialogTheme);
            // Title, view and icon go straight into the builder's P params, and a layout id of 0
            // with spacing unset makes the dialog use messageView as given.
            progressDialogBuilder.P.mTitle = "Manage your progress";
            TextView messageView = helper.buildMessageView(helper.context.getResources().getString(R.string.progress_edit_request));
            progressDialogBuilder.P.mView = messageView;
            progressDialogBuilder.P.mViewLayoutResId = 0;
            progressDialogBuilder.P.mViewSpacingSpecified = false;
            Drawable progressIcon = ResourcesCompat.getDrawable(helper.context.getResources(), R.drawable.ic_edit_progress_icon, null);
            progressDialogBuilder.P.mIcon = progressIcon;
            progressDialogBuilder.setPositiveButton(helper.context.getResources().getString(R.string.manage),
                    (dialog, which) -> helper.onManageProgressClicked(dialog, which));
            progressDialogBuilder.setNegativeButton(helper.context.getResources().getString(R.string.cancel),
                    (dialog, which) -> helper.onManageProgressCancelled(dialog, which));
            // With cancelable false and outside touches ignored below, the dialog closes only
            // through one of its two buttons.
            progressDialogBuilder.P.mCancelable = false;

            AlertDialog progressDialog = progressDialogBuilder.create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // set dimensions of dialog
            if(progressDialog.getWindow() != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                DisplayMetrics displaymetrics = new DisplayMetrics();
                helper.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                double dialogScreenWidth = displaymetrics.widthPixels;
                // copyWindowParams gets the fresh params before the fields below are set, so those
                // assignments take precedence.
                StringUtils.copyWindowParams(progressDialog, layoutParams);

                // Assigning flags replaces the whole set with FLAG_DIM_BEHIND alone, which
                // dimAmount needs in order to take effect.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                layoutParams.dimAmount = 0.55f;
                // 90% of the screen width, so a 1080 px display gives 1080 × 0.9 = 972 px.
                layoutParams.width = (int) (dialogScreenWidth * 0.9);
                progressDialog.getWindow().setBackgroundDrawable(helper.context.getResources().getDrawable(R.drawable.popup_background));
                progressDialog.getWindow().setAttributes(layoutParams);
            }
        }

        // Record this launch
        AppDialogs.putLongPref("APP_LAUNCH_COUNT", AppDialogs.getLongPref("APP_LAUNCH_COUNT", 0L, helper.context) + 1L, helper.context);
        // The launch count above defaults to 0, so the first launch stores 1. The open time is
        // epoch milliseconds.
        AppDialogs.putLongPref("APP_LAST_OPEN_TIME", System.currentTimeMillis(), helper.context);
        // Same alarm refresh that the boot receiver performs, repeated on every creation.
        AppDialogs.refreshAlarms(helper.context);

        // Find the most recently completed task
        SchedulerDatabase database = helper.dbHelper;
        // 0 stands for "none found", so a task whose id is 0 would be treated the same way.
        int lastCompletedTaskId = 0;
        Cursor cursor = database.getReadableDatabase()
                .rawQuery("SELECT TaskId FROM Tasks WHERE TaskStatus = 'COMPLETED' ORDER BY TaskUpdatedDate DESC", null);
        // Rows are newest first by TaskUpdatedDate, so moveToNext from before-first lands on the
        // latest completion. The count check keeps an empty result from being read.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            lastCompletedTaskId = cursor.getInt(cursor.getColumnIndex("TaskId"));
        }
        cursor.close();
        SessionData lastCompletedTask = null;
        if (lastCompletedTaskId != 0) {
            // A null from getTask falls into the inactivity prompt below, the same as having no
            // completed task.
            lastCompletedTask = database.getTask(lastCompletedTaskId);
        }

        // Prompt when no task was completed within the last five days
        if (lastCompletedTask == null
                || AppDialogs.parseStoredDateTime(lastCompletedTask.updatedDate).getTime() + 432000000L < System.currentTimeMillis()) {
            // Reached when no completed task exists, or when its update time plus 432,000,000 ms
            // (5 × 86,400,000) is earlier than now. A task updated at time T triggers it from T +
            // 432,000,000 on. The null test comes first, so parseStoredDateTime never gets a null
            // task.
            helper.showInactivityPrompt();
        }
    }

    /**
     * Returning true lets the inflated menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);return true;
    }

    /**
     * Each handled id returns true to consume the click, and unmatched ids reach the superclass at
     * the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle the selected menu item.
        switch (item.getItemId()){
            case R.id.action_share:
                helper.shareApp();
                return true;

            case R.id.action_rate:
                helper.rateApp();
                return true;

            case R.id.action_support_us:
                helper.startBillingConnection2();
                return true;

            case R.id.action_notes:

                // Inflated with a null parent, so the root's layout params are not applied and the
                // dialog sizes the view instead.
                View view = helper.activity.getLayoutInflater().inflate(R.layout.notes_layout,null);

                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(helper.context, R.style.AlertDialogTheme);

                // material alert dialog Settings
                materialAlertDialogBuilder.P.mTitle = "Edit notes";
                Drawable drawable = helper.context.getResources().getDrawable(R.drawable.ic_notes_dark_icon);
                materialAlertDialogBuilder.P.mIcon = drawable;

                materialAlertDialogBuilder.setView(view);

                // The setCanceledOnTouchOutside(true) call below turns this back on, because
                // Dialog becomes cancelable when outside-touch cancel is enabled.
                materialAlertDialogBuilder.P.mCancelable = false;
                materialAlertDialogBuilder.P.mPositiveButtonText = "Done";
                // A null listener still closes the dialog on tap, since AlertDialog buttons
                // dismiss it by default.
                materialAlertDialogBuilder.P.mPositiveButtonListener = null;

                // create and show the alert dialog
                AlertDialog notesDialog = materialAlertDialogBuilder.create();

                //Set dialog cancel function
                notesDialog.setCanceledOnTouchOutside(true);

                //Set the dialog background
                if(notesDialog.getWindow() != null) {
                    notesDialog.getWindow().setBackgroundDrawableResource(R.drawable.popup_background);
                }

                //Show dialog
                notesDialog.show();

                // set dimensions of dialog
                if(notesDialog.getWindow() != null) {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    helper.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    // 95% of the width, so a 1080 px display gives 1026 px. Flags are again
                    // replaced by FLAG_DIM_BEHIND alone so that the 0.5 dim applies.
                    double dialogScreenWidth = displaymetrics.widthPixels * 0.95;
                    StringUtils.copyWindowParams(notesDialog, layoutParams);

                    layoutParams.width = (int) (dialogScreenWidth);
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    layoutParams.dimAmount = 0.5f;
                    notesDialog.getWindow().setAttributes(layoutParams);
                }

                TextInputEditText input = view.findViewById(R.id.notesInput);
                SharedPreferences preferences =
                        helper.context.getSharedPreferences("NOTES", MODE_PRIVATE);

                //Get previous saved notes if present and update edit text
                String lastEdit = preferences.getString("Notes", "");
                // The text is set before the watcher is attached, so loading saved notes does not
                // pass through NotesWatcher.
                input.setText(lastEdit);

                //Save the typed notes in sharedPreference
                input.addTextChangedListener(new NotesWatcher(helper, preferences));

                return true;

            case R.id.action_about:
                helper.showAbout();
                return true;

            case R.id.action_send_feedback:
                helper.sendFeedback();
                return true;

            case R.id.action_benefits:
            {
                // Refresh remote config, the listeners show the result
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
                settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
                FirebaseRemoteConfigSettings fetchSettings = settingsBuilder.build();
                // As in onCreate, the settings are applied through Tasks.call and not awaited. All
                // three fetching items use the same 3600 s interval.
                Tasks.call(remoteConfig.executor, () -> remoteConfig.setConfigSettings(fetchSettings));
                remoteConfig.setDefaultsAsync(R.xml.remote_config_default_values);
                // Both calls run before the fetch starts, so the progress UI is up before any
                // listener can fire.
                helper.prepareRemoteFetch();
                helper.showFetchProgress();
                // The complete listener also runs on failure, so a failed fetch reaches both
                // onBenefitsFetched and onBenefitsFetchFailed. The activity-bound listener is
                // removed when the activity stops.
                Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();
                // The success listener is tied to helper.activity, while the failure listener is
                // registered with TaskExecutors.MAIN_THREAD.
                fetchTask.addOnCompleteListener(helper.activity, task -> helper.onBenefitsFetched(remoteConfig, task));
                fetchTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, exception -> helper.onBenefitsFetchFailed(remoteConfig, exception));
                return true;
            }

            case R.id.action_tips:
            {
                // Refresh remote config, the listeners show the result
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
                settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
                FirebaseRemoteConfigSettings fetchSettings = settingsBuilder.build();
                // Same sequence as the benefits item, with the tips handlers receiving the
                // outcome.
                Tasks.call(remoteConfig.executor, () -> remoteConfig.setConfigSettings(fetchSettings));
                remoteConfig.setDefaultsAsync(R.xml.remote_config_default_values);
                helper.prepareRemoteFetch();
                helper.showFetchProgress();
                Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();
                // On failure, onTipsFetched gets the failed task and onTipsFetchFailed is called
                // too.
                fetchTask.addOnCompleteListener(helper.activity, task -> helper.onTipsFetched(remoteConfig, task));
                fetchTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, exception -> helper.onTipsFetchFailed(remoteConfig, exception));
                return true;
            }

            case R.id.action_updates:
                // Passes false where onCreate passes true, with no settings, defaults or progress
                // set up beforehand.
                helper.fetchRemoteConfig(false);
                return true;

            case R.id.action_privacy:
            {
                // Refresh remote config, the listeners show the result
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
                settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
                FirebaseRemoteConfigSettings fetchSettings = settingsBuilder.build();
                // Same sequence again, with the privacy policy handlers.
                Tasks.call(remoteConfig.executor, () -> remoteConfig.setConfigSettings(fetchSettings));
                remoteConfig.setDefaultsAsync(R.xml.remote_config_default_values);
                helper.prepareRemoteFetch();
                helper.showFetchProgress();
                Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();
                // A failed fetch reaches onPrivacyPolicyFetched with the failed task as well as
                // onPrivacyPolicyFetchFailed.
                fetchTask.addOnCompleteListener(helper.activity, task -> helper.onPrivacyPolicyFetched(remoteConfig, task));
                fetchTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, exception -> helper.onPrivacyPolicyFetchFailed(remoteConfig, exception));
                return true;
            }
        }
        // Ids not matched above get AppCompatActivity's default handling and its return value.
        return super.onOptionsItemSelected(item);
    }
}
