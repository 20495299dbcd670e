/*
 * Drives the app shell under Robolectric. The splash hands over to MainActivity, each launch adds
 * to APP_LAUNCH_COUNT, one-time prompts are tracked through preference flags, and each toolbar
 * menu item either starts an intent or shows a dialog. Dialogs are found by title through helpers
 * shared with DashboardFragmentTest. Shown dialogs stay tracked across launches within a test, so
 * ShadowDialog.reset comes before any relaunch that checks a prompt is absent. Tasks are added
 * directly through SchedulerDatabase to change what MainActivity shows on start.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selvetix.quranmemorizationschedulerandtracker.ui.DashboardFragmentTest.dialogTitled;
import static com.selvetix.quranmemorizationschedulerandtracker.ui.DashboardFragmentTest.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.schedule.ui.AppDialogs;
import app.schedule.ui.SchedulerDatabase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setupActivity runs the activity through create, start and resume. Idling the main looper
     * then runs work posted meanwhile, so prompts queued during start exist before a test looks
     * for them.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void splashOpensTheShellWithItsFiveTabs() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash must have started MainActivity and be finishing by the end of its own setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.toolbar));
        for (int tab : new int[]{R.id.navigation_dashboard, R.id.navigation_assign, R.id.navigation_progress, R.id.navigation_history, R.id.navigation_settings}) {
            assertNotNull(activity.findViewById(tab));
        }
        // Preferences start empty in each test, so the first launch counts as 1.
        assertEquals(1L, AppDialogs.getLongPref("APP_LAUNCH_COUNT", 0L, context));
    }

    @Test
    public void manageProgressPromptShowsOnceAndOpensTheEditor() {
        MainActivity activity = launch();
        // The prompt appears on the first launch. Its positive button both sets
        // MANAGE_PROGRESS_DISPLAYED and starts ProgressEditActivity.
        AlertDialog prompt = dialogTitled("Manage your progress");
        assertNotNull(prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppDialogs.getBooleanPref("MANAGE_PROGRESS_DISPLAYED", false, context));
        assertEquals(ProgressEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Clears the tracked dialogs so the lookup below sees only the second launch. The flag set
        // above keeps the prompt away, while the launch count still rises to 2.
        ShadowDialog.reset();
        launch();
        assertNull(dialogTitled("Manage your progress"));
        assertEquals(2L, AppDialogs.getLongPref("APP_LAUNCH_COUNT", 0L, context));
    }

    @Test
    public void cancellingThePromptAlsoStopsIt() {
        launch();
        // The negative button sets the same flag, so declining also keeps the prompt from coming
        // back.
        dialogTitled("Manage your progress").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppDialogs.getBooleanPref("MANAGE_PROGRESS_DISPLAYED", false, context));
    }

    @Test
    public void inactivityPromptFollowsTheLastCompletedTask() {
        launch();
        // With no completed task, the inactivity prompt shows on launch.
        assertNotNull(dialogTitled("Keep memorizing"));

        SchedulerDatabase database = new SchedulerDatabase(context);
        int taskId = database.addTask(1, 1, 7, "SURAH", "MEMORIZATION", "USER", "2030-01-01 08:00:00");
        // Marking one task COMPLETED is enough for the next launch to skip the prompt.
        database.setTaskStatus(database.getTask(taskId), "COMPLETED");
        ShadowDialog.reset();
        launch();
        assertNull(dialogTitled("Keep memorizing"));
    }

    @Test
    public void menuActionsFireTheirIntents() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share and feedback are wrapped in a chooser, so the real intent is the EXTRA_INTENT of
        // the started one. Rate opens the store URI directly.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));

        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_send_feedback);
        Intent feedback = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
    }

    @Test
    public void notesSurviveReopening() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_notes);
        // The typed text survives a plain dismiss with no button pressed, and it shows again when
        // the dialog is reopened.
        EditText notes = dialogTitled("Edit notes").findViewById(R.id.notesInput);
        notes.setText("Revise Al-Mulk on Friday");
        dialogTitled("Edit notes").dismiss();

        shadowOf(activity).clickMenuItem(R.id.action_notes);
        EditText reopened = dialogTitled("Edit notes").findViewById(R.id.notesInput);
        assertEquals("Revise Al-Mulk on Friday", reopened.getText().toString());
    }

    @Test
    public void aboutAndRemoteContentDialogs() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertTrue(message(dialogTitled(context.getString(R.string.app_name))).contains("revision of the Quran"));

        shadowOf(activity).clickMenuItem(R.id.action_tips);
        // Tips, privacy and benefits load their content after the click, so the looper is idled
        // first. Once the content shows, the helper's progress dialog must be hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(message(dialogTitled("Memorization tips")).startsWith("Little and often"));
        assertFalse(activity.helper.dialog.isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialogTitled("Privacy policy"));

        shadowOf(activity).clickMenuItem(R.id.action_benefits);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialogTitled("Benefits of memorizing the Quran"));

        // Shows the progress dialog by hand, then reports a failed fetch. The helper must hide the
        // dialog and toast an error.
        activity.helper.showProgressDialog();
        activity.helper.onBenefitsFetchFailed(FirebaseRemoteConfig.getInstance(), new Exception("offline"));
        assertFalse(activity.helper.dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to load the content"));
    }

    @Test
    public void updatesReportTheVersionCheck() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_updates);
        // With no LATEST_VERSION_CODE stored, the check reports that the app is up to date.
        assertEquals("You are using the latest version of the app.", ShadowToast.getTextOfLatestToast());

        // Storing a higher LATEST_VERSION_CODE makes the same menu action show the update dialog
        // instead.
        AppDialogs.putLongPref("LATEST_VERSION_CODE", 5L, context);
        shadowOf(activity).clickMenuItem(R.id.action_updates);
        assertNotNull(dialogTitled("Update available"));
    }
}
