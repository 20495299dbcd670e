// Stands in for com.android.billingclient.api.PurchasesUpdatedListener: told the outcome of a
// purchase flow, with the purchases (d.a.a.a.e_2 = Purchase) or null.
package com.android.billingclient.api;

import java.util.List;

import d.a.a.a.e_2;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<e_2> purchases);
}
