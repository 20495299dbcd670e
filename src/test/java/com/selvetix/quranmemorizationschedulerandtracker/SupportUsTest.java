/*
 * Before each test, MainActivity is launched and its Support us menu item is clicked, which shows
 * a list of products alongside helper.dialog. Purchases are fed in by calling the billing client's
 * purchasesUpdatedListener directly with response code 0 and one purchase parsed from JSON. The
 * outcome is checked through toasts, the state of helper.dialog and the records found in
 * FirebaseFirestore.documents. One test reinitializes FirebaseApp and relaunches the screen to
 * show that fetched Remote Config values are reused without a new fetch.
 */
package com.selvetix.quranmemorizationschedulerandtracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.schedule.ui.AppDialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SupportUsTest {
    /**
     * The AppDialogs instance of the activity launched in setup. The tests reach its billing
     * client and its dialog through it.
     */
    private AppDialogs helper;

    @Before
    public void startFromTheMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_support_us);
        shadowOf(Looper.getMainLooper()).idle();
        helper = activity.helper;
    }

    private void hand(String purchaseJson) throws Exception {
        // Response code 0 is the billing library's OK code. The listener runs on the same thread,
        // and the idle then runs the UI work it posted.
        helper.billingClient.purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(0),
                Collections.singletonList(new d.a.a.a.e_2(purchaseJson)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPurchaseFlowEndsUnpaid() {
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Support us", shadowOf(choices).getTitle().toString());
        // The dialog offers three product choices.
        assertEquals(3, shadowOf(choices).getItems().length);

        // helper.dialog shows a progress bar while the choices are open.
        assertEquals(View.VISIBLE, helper.dialog.findViewById(R.id.progressBar).getVisibility());

        // Choosing the first product ends with the user-cancelled toast and closes helper.dialog.
        shadowOf(choices).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Transaction cancelled by the user. Try to purchase again.", ShadowToast.getTextOfLatestToast());
        assertFalse(helper.dialog.isShowing());
    }

    @Test
    public void remoteConfigValuesSurviveARestart() {
        CharSequence[] products = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // The time of the last fetch, compared after the relaunch to show that no new fetch took
        // place.
        long lastFetch = FirebaseRemoteConfig.getInstance().getInfo().getFetchTimeMillis();

        // A new process: a new Remote Config instance, and a launch with a recent fetch
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_support_us);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(lastFetch, FirebaseRemoteConfig.getInstance().getInfo().getFetchTimeMillis());
        assertArrayEquals(products, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        // The relaunch leaves a latest version code of 1 in the SETTINGS preferences.
        assertEquals(1L, activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getLong("LATEST_VERSION_CODE", 0));
    }

    @Test
    public void anUnacknowledgedPurchaseIsAcknowledgedAndRecorded() throws Exception {
        // The documents are cleared so the only record read below is the one this purchase writes.
        FirebaseFirestore.documents.clear();
        // A purchase that is not yet acknowledged gets acknowledged, recorded, and answered with a
        // thank-you toast, as asserted below.
        hand("{\"orderId\":\"GPA.1\",\"purchaseToken\":\"tok\",\"productId\":\"support_us_small\",\"purchaseState\":1,\"acknowledged\":false,\"purchaseTime\":123}");

        Map<String, Map<String, Object>> records = FirebaseFirestore.documents.get("quranmemorizationschedulerandtrackersupportus");
        // Exactly one record is expected, so the first value is taken whatever its document id is.
        Map<String, Object> record = records.values().iterator().next();
        assertEquals("GPA.1", record.get("GoogleOrderId"));
        assertEquals("support_us_small", record.get("GoogleSkuId"));
        assertEquals("PURCHASED", record.get("GooglePurchaseStatus"));
        // VersionCode is stored as a string.
        assertEquals("1", record.get("VersionCode"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you for your support"));
        assertFalse(helper.dialog.isShowing());
    }

    @Test
    public void pendingAndAcknowledgedPurchasesGetTheirMessages() throws Exception {
        // A purchase in state 4 produces the PENDING message, and one already marked acknowledged
        // gets its own message and closes the dialog.
        hand("{\"orderId\":\"GPA.2\",\"purchaseToken\":\"tok\",\"productId\":\"support_us_small\",\"purchaseState\":4}");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("still PENDING"));

        hand("{\"orderId\":\"GPA.3\",\"purchaseToken\":\"tok\",\"productId\":\"support_us_small\",\"purchaseState\":1,\"acknowledged\":true}");
        assertEquals("Your purchase has been already acknowledged. Thank you for your contribution.", ShadowToast.getTextOfLatestToast());
        assertFalse(helper.dialog.isShowing());
    }
}
