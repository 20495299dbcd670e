// Stands in for com.android.billingclient.api.BillingClient (real name, Play Billing 3.x): the
// abstract client; newBuilder(context).setListener(..).enablePendingPurchases().build() makes the
// one implementation, d.a.a.a.a (see there for what each call answers). SkuType.INAPP is the
// one-time product type.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public abstract class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        /**
         * Declared to return d.a.a.a.a, where the library's build returns BillingClient.
         */
        public d.a.a.a.a build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchasesEnabled) throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            return new d.a.a.a.a(context, listener);
        }
    }

    /**
     * Only these three of the library's abstract operations exist; isReady, endConnection,
     * acknowledgePurchase and the rest are absent.
     */
    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
}
