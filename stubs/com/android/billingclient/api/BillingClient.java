// Stand-in for Play Billing's BillingClient: connects, answers product queries from the catalogue set on it (empty by default),
// and answers every purchase flow unpaid (the user cancels) unless a test has set that product paid. It keeps no key and signs nothing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Set<String> paidForTest = new HashSet<>();
    private static int orderCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Puts a product in the catalogue the queries answer from. */
    public static void addProduct(SkuDetails product) {
        synchronized (catalogue) {
            catalogue.put(product.getSku(), product);
        }
    }

    /** The same, from plain values (type "inapp" or "subs", price as shown, e.g. "$0.99"), as a start line can give them. */
    public static void addProduct(String sku, String type, String price, long priceMicros, String currency) {
        addProduct(new SkuDetails(sku, type, price, priceMicros, currency));
    }

    public static void clearCatalogue() {
        synchronized (catalogue) {
            catalogue.clear();
        }
        synchronized (paidForTest) {
            paidForTest.clear();
        }
    }

    /** Test hook: the next purchase flow for this product answers paid. Only tests call it. */
    public static void setPaidForTest(String sku) {
        synchronized (paidForTest) {
            paidForTest.add(sku);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Ready turns true at once and setup always answers OK. onBillingServiceDisconnected is
        // never called, so reconnect paths do not run against this stub.
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Every feature reports OK, unlike Play Billing, which answers FEATURE_NOT_SUPPORTED for
     * features the device lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        // Only the ids are matched against the catalogue, and ids not in it are left out of the
        // answer without an error.
        for (String sku : params.skus) {
            SkuDetails product = find(sku);
            if (product != null) {
                found.add(product);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product asked : params.products) {
            SkuDetails product = find(asked.productId);
            if (product != null) {
                found.add(new ProductDetails(product));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        answerHistory(listener);
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        answerHistory(listener);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.sku;
        boolean paid;
        synchronized (paidForTest) {
            paid = paidForTest.remove(sku);
        }
        final BillingResult answer = result(paid ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED);
        final List<Purchase> purchases = paid ? Collections.singletonList(paidPurchase(sku)) : null;
        System.out.println("BillingClient.launchBillingFlow " + sku + " -> " + (paid ? "paid (test)" : "user cancelled"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) {
                    purchasesListener.onPurchasesUpdated(answer, purchases);
                }
            }
        });
        // The launch itself always answers OK, even when not connected, where Play Billing answers
        // SERVICE_DISCONNECTED.
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any token, even an unknown or null one, is acknowledged with OK.
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken);
            }
        });
    }

    private void answerHistory(final PurchaseHistoryResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The history is always empty, as if nothing had been bought before.
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), new ArrayList<PurchaseHistoryRecord>());
            }
        });
    }

    private static Purchase paidPurchase(String sku) {
        int order = ++orderCount;
        try {
            return new Purchase(new JSONObject().put("orderId", "test-order-" + order).put("productId", sku)
                    .put("purchaseToken", "test-token-" + order).put("purchaseState", 0)
                    .put("acknowledged", false).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Finds a product by id; its type comes from the catalogue. */
    private static SkuDetails find(String sku) {
        synchronized (catalogue) {
            return catalogue.get(sku);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * A missing purchases listener is allowed here, while Play Billing's builder throws
         * without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
