/*
 * Continues into the owner's remote configuration step when field a of the setup result is 0; for
 * any other value it closes the owner's dialog and shows a short failure toast.
 */
package app.schedule.ui;

import android.widget.Toast;

import d.a.a.a.c_2;

public class BillingSetupListener {
    public final AppDialogs owner;

    public BillingSetupListener(AppDialogs owner) {
        this.owner = owner;
    }

    public void handleSetupResult(c_2 billingResult) {
        if (billingResult.a == 0) owner.initRemoteConfig();
        else {
            owner.dialog.dismiss();
            Toast.makeText(owner.context, "Unable to connect to Google Play Billing service. Please try again after some time.",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
