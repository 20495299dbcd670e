// Stands in for com.android.billingclient.api.BillingResult under its R8 name d.a.a.a.c_2:
// a = the response code (0 OK, 1 USER_CANCELED, -1 SERVICE_DISCONNECTED, ...). Every result is
// made as the real-named BillingResult, which extends this class.
package d.a.a.a;

public class c_2 {
    public final int a;

    protected c_2(int responseCode) {
        a = responseCode;
    }
}
