/*
 * Static facade the game calls for in-app purchases: most methods forward straight to the
 * BillingManager singleton, while setPublicKey and setPurchaseListener store values in static
 * fields of PurchaseBridge. initBilling must run first so the manager is initialised, with debug
 * logging switched on when the app is debuggable; setSkus passes the in-app and subscription id
 * lists to the manager. purchaseProduct runs the billing flow on the handler from
 * PurchaseBridge.getMainHandler rather than on the calling thread. logPurchaseEvent builds a JSON
 * record of a purchase and hands it to EventLog.
 */
package com.britelix.inmobi.common.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.device.AppUtils;

import com.britelix.inmobi.common.log.EventLog;

import org.json.JSONObject;

import app.strings.StringDecoder;

/**
 * Description: Entry point for the purchase flow
 */

public class BillingSdk {

    private static String productName=StringDecoder.decodeString(new byte[]{},"");

    /**
     * Use this method for purchase checking in Application
     */
    public static boolean isProductPurchased(String productSku) {
        boolean status = false;
        // The answer comes from the manager's isSubscriptionSku check for the given id.
        status=BillingManager.getInstance().isSubscriptionSku(productSku);
        StringDecoder.decodeString(new byte[]{}, "");
        return status;
    }

    public static void setPublicKey(String payload) {
        PurchaseBridge.payload = payload;

    }

    public static void startBilling(Activity activity) {
        BillingManager.getInstance().onActivityResumed(activity);

    }

    public static String getProductPrice(String sku) {
        return BillingManager.getInstance().getSkuPriceText(sku);

    }

    public static void initBilling(Context context) {
        DebugLogger.setDebugEnabled(AppUtils.isDebuggable(context));
        BillingManager.getInstance().init(context);

    }

    public static String getPurchaseData(String sku) {
        return BillingManager.getInstance().getSkuDescription(sku);
    }

    public static void refreshPurchases() {
        BillingManager.getInstance().queryPurchases();

    }

    public static String getProductTitle(String sku) {
        return BillingManager.getInstance().getSkuTitle(sku);
    }


    /**
     * Besides storing the callback, logs a fixed two-entry map through EventLog each time it is
     * called.
     */
    public static void setPurchaseListener(BillingCallback callback) {
        PurchaseBridge.callback = callback;
        HashMap arrayMap = new HashMap<String, Object>() {
            {
                put(StringDecoder.decodeString(new byte[]{}, ""), StringDecoder.decodeString(new byte[]{}, ""));
                put(StringDecoder.decodeString(new byte[]{}, ""), StringDecoder.decodeString(new byte[]{}, ""));
            }
        };

        EventLog.logMap(StringDecoder.decodeString(new byte[]{}, ""), arrayMap);

    }

    public static void openPurchaseScreen(Activity activity) {
        BillingManager.getInstance().onActivityStopped(activity);

    }

    public static boolean isBillingReady() {
        return BillingManager.getInstance().isReady();
    }

    public static void setSkus(String[] inapp, String[] subs) {
        BillingManager.getInstance().registerSkus(inapp, subs);
    }

    public static void purchaseProduct(final Activity activity, final String sku, final String type, final String accountId) {
        // Arguments are captured as finals so the posted Runnable can launch the flow later, after
        // this method has returned.
        PurchaseBridge.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().launchBillingFlow(activity, sku, type, accountId);
            }
        });
    }

    public static long getPurchaseTimestamp(String sku) {
        return BillingManager.getInstance().getSkuPriceMicros(sku);
    }

    public static void logPurchaseEvent(String sku, String id, String token, String productTitle, long purchaseTime, String category, double value, String currency) {
        // A non-empty category lacking the required prefix ends the method without logging; an
        // empty or null category is let through and simply left out of the JSON.
        if (!TextUtils.isEmpty(category) && !category.startsWith(StringDecoder.decodeString(new byte[]{}, ""))) {
            return;
        }
        try {
            JSONObject jsonData = new JSONObject();
            JSONObject originalJson = new JSONObject();

            // Only sku is always written; each optional field is added only when non-empty or, for
            // the time, positive, so absent data leaves keys out instead of storing blanks.
            originalJson.put(StringDecoder.decodeString(new byte[]{}, ""), sku);
            if (!TextUtils.isEmpty(id)) originalJson.put(StringDecoder.decodeString(new byte[]{}, ""), id);
            if (!TextUtils.isEmpty(token))
                originalJson.put(StringDecoder.decodeString(new byte[]{}, ""), token);
            if (!TextUtils.isEmpty(productTitle))
                originalJson.put(StringDecoder.decodeString(new byte[]{}, ""), productTitle);
            if (purchaseTime > 0)
                originalJson.put(StringDecoder.decodeString(new byte[]{}, ""), purchaseTime);
            if (!TextUtils.isEmpty(category))
                originalJson.put(StringDecoder.decodeString(new byte[]{}, ""), category);


            originalJson.put(StringDecoder.decodeString(new byte[]{}, "")
                    , PackageVerifier.sourceValue);

            // Amounts of zero or less are dropped; for the one sku equal to
            // PackageVerifier.subscriptionType a second value, scaled by CurrencyConverter for the
            // currency, is added as well.
            if (value > 0) {
                originalJson.put(StringDecoder.decodeString(new byte[]{}, ""), value);
                if (PackageVerifier.subscriptionType.equals(sku)) {
                    originalJson.put(StringDecoder.decodeString(new byte[]{}, ""), CurrencyConverter.scaleByFactor(currency, value));
                }

            }
            if (!TextUtils.isEmpty(currency))
                originalJson.put(StringDecoder.decodeString(new byte[]{}, ""), currency);


            // The outer object carries a fixed pair plus the purchase details nested under their
            // own key, and is logged as one event; any JSON failure is only printed.
            jsonData.put(StringDecoder.decodeString(new byte[]{}, ""), StringDecoder.decodeString(new byte[]{}, ""));
            jsonData.put(StringDecoder.decodeString(new byte[]{}, ""), originalJson);
            EventLog.logJson(StringDecoder.decodeString(new byte[]{}, ""), jsonData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
