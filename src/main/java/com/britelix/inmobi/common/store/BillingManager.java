/*
 * Singleton that sits between the app and a BillingController. init builds the controller with
 * this manager as its listener, and registerSkus records the in-app and subscription SKU sets and
 * queries their details. The controller's purchase, error and result events are forwarded to
 * PurchaseBridge.callback. Readiness is tracked by four flags: querySkus clears a type's pending
 * flag before its query, and a successful response sets that pending flag and the done flag,
 * firing onReady once both pending flags are true. init must run before any method that reaches
 * the controller unchecked, and PurchaseBridge.callback must be set before responses or purchases
 * arrive.
 */
package com.britelix.inmobi.common.store;
import app.strings.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import android.util.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.britelix.inmobi.common.log.EventLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class BillingManager implements BillingListener {
    private static String logTag = "";
    private BillingController billingClient;
    static {
        logTag = StringDecoder.Decoder.decodeString(new byte[]{}, "");
    }
    private Context context;

    /**
     * Pending flags start true, so a type that is never queried does not hold back onReady or
     * isReady; querySkus sets one false while its query is outstanding.
     */
    private boolean inAppPending = true;
    private boolean subsPending = true;

    /**
     * Done flags become true only after a successful details response for that type and are never
     * cleared here, so a later failed re-query still leaves isReady true once both types have
     * loaded.
     */
    private boolean inAppDone = false;
    private boolean subsDone = false;

    /**
     * onPurchase uses these sets to route a purchase; the sets drop duplicate ids, and ids are
     * added even when the query is skipped for lack of a connection.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subsSkus = new ArraySet<>();


    /**
     * Returns false before init, because billingClient is still null; otherwise the controller
     * decides whether the sku is supported.
     */
    public boolean isSubscriptionSku(String sku) {
        return billingClient != null && billingClient.isSkuSupported(sku);
    }
    private BillingManager() {
    }

    /**
     * Ready means connected and either no query outstanding (both pending flags true, which
     * includes the state before any registerSkus) or both types loaded. Example: after querying
     * both types, a successful in-app response leaves subsPending and subsDone false, so this
     * returns false until the subscription response succeeds.
     */
    public boolean isReady() {

        boolean connected = billingClient != null && billingClient.isConnected();
        boolean skuLoaded = false;
        skuLoaded = inAppPending && subsPending;

        boolean loadDone = inAppDone && subsDone;

        boolean doneAll = billingClient != null && connected && (skuLoaded || loadDone);

        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        StringDecoder.Decoder.decodeString(new byte[]{}, "");

        return doneAll;
    }

    /**
     * This method, the getters below, launchBillingFlow and getSkuPriceText dereference
     * billingClient without a null check, so they throw NullPointerException before init.
     */
    public String getSkuDescription(String sku) {
        return billingClient.getSkuTitle(sku);
    }

    /**
     * The result is whatever the controller's logEvent returns for this sku; getSkuDescription
     * above is the method that calls the controller's getSkuTitle.
     */
    public String getSkuTitle(String sku) {
        return billingClient.logEvent(sku);
    }

    public long getSkuPriceMicros(String sku) {
        return billingClient.getSkuPriceMicros(sku);
    }

    /**
     * Does nothing before init or while disconnected; otherwise it passes two constant strings
     * produced by StringDecoder to consumePurchase.
     */
    public void queryPurchases() {
        if (billingClient !=null&& billingClient.isConnected()) {

            billingClient.consumePurchase(StringDecoder.Decoder.decodeString(new byte[]{}, ""));
            billingClient.consumePurchase(StringDecoder.Decoder.decodeString(new byte[]{}, ""));
        }
    }
    /**
     * The JVM creates the instance once, on the first getInstance call, under class-initialization
     * locking.
     */
    private static final class InstanceHolder {
        static final BillingManager instance = new BillingManager();
    }

    public static BillingManager getInstance() {
        return BillingManager.InstanceHolder.instance;
    }

    public boolean launchBillingFlow(Activity activity, String skuId, String skuType, String accountId) {
        boolean ok = billingClient.launchBillingFlow(activity, skuId, skuType, accountId);
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        return ok;
    }

    /**
     * Each resume re-runs queryPurchases, which does nothing while the controller is disconnected.
     */
    public void onActivityResumed(Activity activity) {
        queryPurchases();
    }

    public void onActivityStopped(final Activity activity) {
    }

    /**
     * Null or empty arrays are skipped, leaving that type's pending flag untouched; the in-app
     * query is started before the subscription query.
     */
    public void registerSkus(String[] inAppSkus, String[] subsSkus) {

        StringDecoder.Decoder.decodeString(new byte[]{}, "");


        if (inAppSkus != null && inAppSkus.length > 0) {
            this.inAppSkus.addAll(Arrays.asList(inAppSkus));
            querySkus(StringDecoder.Decoder.decodeString(new byte[]{}, ""), inAppSkus);
        }

        if (subsSkus != null && subsSkus.length > 0) {
            this.subsSkus.addAll(Arrays.asList(subsSkus));
            querySkus(StringDecoder.Decoder.decodeString(new byte[]{}, ""), subsSkus);
        }
    }

    public String getSkuPriceText(String sku) {
        return billingClient.getSubscriptionPrice(sku);
    }
    /**
     * Synchronized on the manager instance, so two querySkus calls do not run at the same time.
     */
    private synchronized void querySkus(String type, String[] skus) {
        // When disconnected or before init, nothing is queried and no flag changes, so the SKUs
        // stay registered but this call never requests their details.
        if (billingClient != null&& billingClient.isConnected()) {
            List<String> skuList = new ArrayList<>(Arrays.asList(skus));

            // Matching the in-app type constant selects which pending flag to clear; any other
            // type string counts as subscriptions.
            if (TextUtils.equals(StringDecoder.Decoder.decodeString(new byte[]{}, ""), type)) {
                inAppPending = false;
            } else {
                subsPending = false;
            }

            StringDecoder.Decoder.decodeString(new byte[]{}, "");
            skuList.toString();

            // Uses the product-details query when the controller reports subscription support,
            // otherwise the SKU-details query.
            if (billingClient.isSubscriptionSupported()) {
                billingClient.queryProductDetails(type, skuList, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // On failure the pending flag stays false, so this response cannot fire
                        // onReady.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            billingResult.getResponseCode();
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            billingResult.getDebugMessage();
                        } else {
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");

                            // Success restores the pending flag and marks the type loaded.
                            // Example: with both types queried, the first success leaves the other
                            // pending flag false, and only the second success makes both true and
                            // fires onReady once.
                            if (TextUtils.equals(type, StringDecoder.Decoder.decodeString(new byte[]{}, ""))) {
                                // in
                                inAppPending = true;
                                inAppDone = true;
                            } else {    // subs
                                subsPending = true;
                                subsDone = true;
                            }
                        }
                        if (inAppPending && subsPending) {
                            // FIRE API READY
                            PurchaseBridge.callback.onReady();
                        }
                    }
                });

            } else {
                // the legacy SKU query takes its own type name
                String skuType;
                // Maps the query type onto one of two StringDecoder constants that serve as the
                // legacy SKU type.
                if (TextUtils.equals(StringDecoder.Decoder.decodeString(new byte[]{}, ""), type)) {
                    skuType = StringDecoder.Decoder.decodeString(new byte[]{}, "");
                }else{
                    skuType = StringDecoder.Decoder.decodeString(new byte[]{}, "");
                }

                billingClient.querySkuDetails(skuType, skuList, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A null billingResult falls through to the success branch, so it still
                        // marks the type loaded.
                        if (billingResult != null && billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            billingResult.getResponseCode();
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            billingResult.getDebugMessage();
                        } else {
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");
                            StringDecoder.Decoder.decodeString(new byte[]{}, "");

                            if (skuDetailsList != null) {
                                StringDecoder.Decoder.decodeString(new byte[]{}, "");
                                StringDecoder.Decoder.decodeString(new byte[]{}, "");
                                skuDetailsList.size();
                            }

                            if (TextUtils.equals(type, StringDecoder.Decoder.decodeString(new byte[]{}, ""))) {
                                // in
                                inAppPending = true;
                                inAppDone = true;
                            } else {
                                subsPending = true;
                                subsDone = true;
                            }
                        }

                        // Same gate as the product-details path: onReady fires only when neither
                        // type has a query outstanding.
                        if (inAppPending && subsPending) {
                            PurchaseBridge.callback.onReady();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onPurchase(Purchase purchase) {
        // Only the first sku of the purchase is used for routing; an empty list returns before
        // anything is forwarded.
        ArrayList<String> skus = purchase.getSkus();
        String tag = logTag;
        String logMsg = StringDecoder.Decoder.decodeString(new byte[]{}, "") + skus;

        if (skus.isEmpty()) {
            StringDecoder.Decoder.decodeString(new byte[]{}, "");
            return;
        }
        String sku = skus.get(0);

        DebugLogger.log(tag, StringDecoder.Decoder.decodeString(new byte[]{}, "")+purchase.toString());

        if (TextUtils.isEmpty(sku)) {
            Log.e(tag, StringDecoder.Decoder.decodeString(new byte[]{}, ""));
        } else {
            // Subscription delivery needs both a valid purchase and a registered subscription sku.
            // Otherwise the purchase goes out through onMessage only when its sku is a registered
            // in-app sku, a branch that does not consult isPurchaseValid, and any other purchase
            // is dropped.
            if (billingClient.isPurchaseValid(purchase) && subsSkus.contains(sku)) {
                StringDecoder.Decoder.decodeString(new byte[]{}, "");
                EventLog.logCountEvent(StringDecoder.Decoder.decodeString(new byte[]{}, ""), 1, true);
                String payload = "";
                // The payload is the purchase JSON plus this app's package name under one extra
                // key; if parsing or put fails, onSku still runs with an empty payload.
                try {
                    final JSONObject data = new JSONObject(purchase.getOriginalJson());
                    data.put(StringDecoder.Decoder.decodeString(new byte[]{}, ""), context.getPackageName());
                    payload = data.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PurchaseBridge.callback.onSku(payload);
            } else if (inAppSkus.contains(sku)) {
                StringDecoder.Decoder.decodeString(new byte[]{}, "");
                EventLog.logCountEvent(StringDecoder.Decoder.decodeString(new byte[]{}, ""), 1, true);
                PurchaseBridge.callback.onMessage(purchase.getOriginalJson(), purchase.getSignature());
            }
        }
    }

    @Override
    public void onSkuStatus(String func, int responseCode) {
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
    }

    /**
     * Error codes and purchase results pass straight to PurchaseBridge.callback with no state
     * change here.
     */
    @Override
    public void onError(int responseCode) {
        PurchaseBridge.callback.onError(responseCode);
    }

    @Override
    public void onPurchaseResult(BillingResult billingResult, Purchase purchase, String signature) {
        PurchaseBridge.callback.onPurchaseUpdate(billingResult, purchase, signature);
    }

    /**
     * Stores the context that onPurchase uses for the package name and creates the controller with
     * this manager as listener; calling init again replaces the controller but keeps the flags and
     * SKU sets.
     */
    public void init(Context context) {
        this.context = context;

        billingClient = new BillingController(context, this);
    }
}
