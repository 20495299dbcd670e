/*
 * Relays each billing SKU details response straight to the owning AppDialogs, giving the billing
 * client a separate listener object to hold.
 */
package app.schedule.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public final class ChangeForwarder implements SkuDetailsResponseListener {
    public final AppDialogs owner;

    public ChangeForwarder(AppDialogs owner) {
        this.owner = owner;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult details, List skuDetail) {
        this.owner.onSkuDetailsResponse(details, skuDetail);
    }
}
