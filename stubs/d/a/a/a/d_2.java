// Stands in for com.android.billingclient.api.AcknowledgePurchaseParams (R8 name d.a.a.a.d_2):
// a = the purchase token to acknowledge.
package d.a.a.a;

public class d_2 {
    public String a;
}
