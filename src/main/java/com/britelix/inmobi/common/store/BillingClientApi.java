/*
 * Declares the billing operations the store package expects from a billing backend: product and
 * legacy SKU detail queries, launching the purchase flow, validating, acknowledging and consuming
 * purchases, and reading title and price data for a SKU.
 */
package com.britelix.inmobi.common.store;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public interface BillingClientApi {
    String logEvent(String msg);

    String getSkuTitle(String sku);

    /**
     * Price in micros, millionths of the currency unit as the Play Billing library reports prices,
     * so 1990000 means 1.99.
     */
    long getSkuPriceMicros(String sku);

    String getSubscriptionPrice(String sku);

    void queryProductDetails(String productType, List<String> subSkus, ProductDetailsResponseListener listener);

    void querySkuDetails(String skuType, List<String> skuList, SkuDetailsResponseListener listener);

    void acknowledgePurchases(List<Purchase> purchases);

    boolean launchBillingFlow(final Activity activity, final String sku, String skuType, String accountId);

    boolean isPurchaseValid(Purchase purchase);

    boolean isSkuSupported(String sku);

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

    void consumePurchase(String purchaseToken);


}
