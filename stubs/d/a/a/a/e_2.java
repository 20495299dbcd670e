// Stands in for com.android.billingclient.api.Purchase (R8 name d.a.a.a.e_2): c = the purchase
// data parsed from its JSON (orderId, purchaseToken, productId(s), purchaseState, acknowledged,
// purchaseTime). The billing stand-in never makes one; only a test builds one from JSON.
package d.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class e_2 {
    public final JSONObject c;

    /**
     * Takes no signature, unlike the real Purchase(json, signature).
     */
    public e_2(String jsonPurchaseInfo) throws JSONException {
        c = new JSONObject(jsonPurchaseInfo);
    }
}
