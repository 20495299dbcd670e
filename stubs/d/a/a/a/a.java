// Stands in for com.android.billingclient.api.BillingClient(Impl) under its R8 name d.a.a.a.a, the
// client BillingClient.newBuilder(..).build() makes. There is no Play Store and nothing is ever
// paid: startConnection connects and tells the listener OK; querySkuDetailsAsync answers OK with
// one SkuDetails per requested id (title and price are the id); launchBillingFlow opens nothing
// and the purchases listener (purchasesUpdatedListener) gets USER_CANCELED with no purchase.
// Only a test's own call to purchasesUpdatedListener can hand the app a purchase. Listeners run
// on the main Looper. a() = isReady, b() = the UI-thread Handler, d() = the result when a call
// could not be run, e(..) = runs an internal call (at once, so it never times out).
package d.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class a extends BillingClient {
    public final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    /**
     * The context is ignored, unlike the real client, which binds to the Play Store billing
     * service with it.
     */
    public a(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    // isReady()
    public boolean a() {
        return ready;
    }

    // the UI-thread Handler
    public Handler b() {
        return new Handler(Looper.getMainLooper());
    }

    // the result when a call could not be run: ERROR
    public c_2 d() {
        return new BillingResult(6);
    }

    // runs an internal call; it runs at once, so the timeout never comes
    public Future<?> e(Callable<?> call, long timeoutMillis, Runnable onTimeout, Handler handler) {
        FutureTask<?> future = new FutureTask<>(call);
        future.run();
        return future;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        b().post(() -> listener.onBillingSetupFinished(new BillingResult(0)));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            b().post(() -> listener.onSkuDetailsResponse(new BillingResult(-1), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("price", sku);
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        b().post(() -> listener.onSkuDetailsResponse(new BillingResult(0), details));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(-1);
        b().post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(1), null));
        return new BillingResult(0);
    }
}
