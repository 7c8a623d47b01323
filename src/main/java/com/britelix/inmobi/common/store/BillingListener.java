/*
 * Callback contract for billing events: BillingController calls onConnected after a successful
 * setup and hands this listener to its purchase backends.
 */
package com.britelix.inmobi.common.store;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface BillingListener {
    void onConnected();
    void onPurchaseResult(BillingResult billingResult, Purchase purchase, String sku);
    void onPurchase(Purchase purchase);
    void onSkuStatus(String sku, int state);
    void onError(int responseCode);
}
