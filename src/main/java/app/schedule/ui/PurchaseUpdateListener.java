/*
 * Handles the outcome of a purchase flow for the shared AppDialogs screen. It first shows a
 * progress dialog. For a result whose code is 0 with a non-empty list, it walks each purchase and
 * acknowledges completed, unacknowledged ones through screen.billingClient and
 * screen.billingHelper. Pending or already acknowledged purchases, a code of 1, and any other
 * outcome dismiss screen.dialog and show a toast.
 */
package app.schedule.ui;

import android.content.Context;
import android.widget.Toast;

import d.a.a.a.a;
import d.a.a.a.c_2;
import d.a.a.a.d_2;
import d.a.a.a.e_2;
import d.a.a.a.l;
import d.a.a.a.p;
import d.a.a.a.t;

import java.util.List;

import org.json.JSONObject;

public class PurchaseUpdateListener {
    public final AppDialogs screen;

    public void handlePurchases(c_2 billingResult, List<e_2> purchases) {
        Toast toast;
        screen.showProgressDialog();
        if (billingResult.a == 0 && purchases != null && !purchases.isEmpty()) {
            for (e_2 purchase : purchases) {
                // Overwritten on every pass, so after the loop screen.billingClient2 refers to the
                // last purchase in the list.
                screen.billingClient2 = purchase;
                // A purchase state of 4 in the purchase JSON means the purchase is pending
                int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                if (purchaseState == 1) {
                    // A missing acknowledged key defaults to true, so such a purchase takes the
                    // already-acknowledged branch.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        c_2 billingResult2;
                        JSONObject purchaseJson = purchase.c;
                        // Reads the token key first and falls back to purchaseToken.
                        String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        d_2 acknowledgePurchaseParams = new d_2();
                        acknowledgePurchaseParams.a = purchaseToken;
                        final a client = screen.billingClient;
                        d_2 params = acknowledgePurchaseParams;
                        final AcknowledgeResultListener listener = screen.billingHelper;
                        // Three outcomes: if client.a() is false, listener.a receives l.j; if
                        // client.e returns non-null, continue moves to the next purchase without
                        // calling listener.a here; otherwise listener.a receives client.d(). The
                        // progress dialog is not dismissed on this path.
                        if (!client.a()) {
                            billingResult2 = l.j;
                        } else if (client.e(new p(client, params, listener), 30000L, new t(listener, params), client.b()) != null) {
                            continue;
                        } else {
                            billingResult2 = client.d();
                        }
                        listener.a(billingResult2);
                    } else {
                        screen.dialog.dismiss();
                        Context context = screen.context;
                        Toast.makeText(context, "Your purchase has been already acknowledged. Thank you for your contribution.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    screen.dialog.dismiss();
                    toast = Toast.makeText(screen.context, "Unable to verify your purchase from the Google Play end. A probable reason may be that your purchase is still PENDING.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        } else if (billingResult.a == 1) {
            screen.dialog.dismiss();
            toast = Toast.makeText(screen.context, "Transaction cancelled by the user. Try to purchase again.", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            screen.dialog.dismiss();
            toast = Toast.makeText(screen.context, "Unable to verify your purchase from the Google Play end. A probable reason may be that your purchase is still PENDING.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    public PurchaseUpdateListener(AppDialogs screen) {
        this.screen = screen;
    }
}
