// Stands in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (R8 name taken
// as d.a.a.a.b): a = onAcknowledgePurchaseResponse.
package d.a.a.a;

public interface b {
    void a(c_2 billingResult);
}
