// Stands in for com.android.billingclient.api.BillingResult (real name); one class with its R8
// twin d.a.a.a.c_2, whose field a it maps getResponseCode() to.
package com.android.billingclient.api;

import d.a.a.a.c_2;

public class BillingResult extends c_2 {
    public BillingResult(int responseCode) {
        super(responseCode);
    }

    /**
     * The library's BillingResult also carries a debug message, which is absent here.
     */
    public int getResponseCode() {
        return a;
    }
}
