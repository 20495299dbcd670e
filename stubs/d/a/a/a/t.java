// Stands in for the timeout Runnable of BillingClient.acknowledgePurchase (R8 name d.a.a.a.t):
// tells the listener SERVICE_TIMEOUT (-3).
package d.a.a.a;

import com.android.billingclient.api.BillingResult;

public class t implements Runnable {
    private final b listener;

    public t(b listener, d_2 params) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(new BillingResult(-3));
    }
}
