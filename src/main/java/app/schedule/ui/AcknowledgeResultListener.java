/*
 * A new PurchaseVerifier is built around the shared AppDialogs for every result, so no verifier
 * state carries over between calls.
 */
package app.schedule.ui;

import d.a.a.a.b;
import d.a.a.a.c_2;

/**
 * Hands the result of acknowledging a purchase to PurchaseVerifier, which records the purchase.
 */
public class AcknowledgeResultListener implements b {
    public final AppDialogs owner;

    public AcknowledgeResultListener(AppDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void a(c_2 billingResult) {
        new PurchaseVerifier(owner).verifyPurchase(billingResult);
    }
}
