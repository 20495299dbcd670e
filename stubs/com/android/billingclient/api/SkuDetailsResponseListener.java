// Stands in for com.android.billingclient.api.SkuDetailsResponseListener: told the details of the
// products querySkuDetailsAsync asked for (null when the query failed).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
