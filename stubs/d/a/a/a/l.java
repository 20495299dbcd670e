// Stands in for the Play Billing result constants (R8 name d.a.a.a.l): j = SERVICE_DISCONNECTED.
package d.a.a.a;

import com.android.billingclient.api.BillingResult;

public class l {
    public static final c_2 j = new BillingResult(-1);
}
