// Stands in for the Callable BillingClient.acknowledgePurchase runs (R8 name d.a.a.a.p). There is
// no Play Store: the acknowledgement is accepted and the listener is told OK on the UI thread.
package d.a.a.a;

import com.android.billingclient.api.BillingResult;

import java.util.concurrent.Callable;

public class p implements Callable<Void> {
    private final a client;
    private final b listener;

    /**
     * The params are ignored, so any purchase token is acknowledged OK.
     */
    public p(a client, d_2 params, b listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.b().post(() -> listener.a(new BillingResult(0)));
        return null;
    }
}
