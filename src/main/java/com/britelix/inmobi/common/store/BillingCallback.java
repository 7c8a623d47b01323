package com.britelix.inmobi.common.store;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * The Interface BillingCallback.
 */
public interface BillingCallback {
    /**
     * On ready.
     */
    void onReady();

    /**
     * On sku.
     *
     * @param sku the sku
     */
    void onSku(String sku);

    /**
     * On error.
     *
     * @param responseCode the response code
     */
    void onError(int responseCode);

    /**
     * On purchase update.
     *
     * @param billingResult the billing result
     * @param purchase      the purchase
     * @param data          the data
     */
    void onPurchaseUpdate(BillingResult billingResult, Purchase purchase, String data);

    /**
     * On message.
     *
     * @param message the message
     * @param data    the data
     */
    void onMessage(String message, String data);
}
