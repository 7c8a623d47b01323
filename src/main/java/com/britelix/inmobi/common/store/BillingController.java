package com.britelix.inmobi.common.store;
import app.strings.StringDecoder;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Controller for managing billing operations.
 */
public class BillingController implements PurchasesUpdatedListener {

    public static final int NO_RESPONSE_CODE = -1;
    protected BillingListener listener;
    protected BillingClient billingClient;
    private final String logTag = StringDecoder.Decoder.decodeString(new byte[]{}, "");
    private BillingClientApi billingClientApi = null;
    private final int maxRetries = 3;
    private final long retryDelayMillis = 5000;
    private int retryCount = 0;

    /**
     * Constructs a new instance.
     *
     * @param context  the context
     * @param listener the listener
     */
    public BillingController(Context context, BillingListener listener) {
        this.listener = listener;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        startConnection(new Runnable() {
            @Override
            public void run() {
                if (BillingController.this.listener != null) {
                    BillingController.this.listener.onConnected();
                }

                boolean isSubscriptionSupported = isSubscriptionSupported();
                DebugLogger.log(StringDecoder.Decoder.decodeString(new byte[]{}, ""), StringDecoder.Decoder.decodeString(new byte[]{}, "") + isSubscriptionSupported);

                // Pick the implementation depending on subscription support
                if (billingClientApi != null) {
                    // a reconnect keeps the backend and the details it holds
                } else if (isSubscriptionSupported) {
                    billingClientApi = new PurchaseManager(billingClient, BillingController.this.listener);
                } else {
                    billingClientApi = new EventSink(billingClient, BillingController.this.listener);
                }
                StringDecoder.Decoder.decodeString(new byte[]{}, "");
                StringDecoder.Decoder.decodeString(new byte[]{}, "");
            }
        });
        DebugLogger.log(StringDecoder.Decoder.decodeString(new byte[]{}, ""), StringDecoder.Decoder.decodeString(new byte[]{}, ""));
    }

    /**
     * Checks if is sku supported.
     *
     * @param sku the sku
     * @return the boolean
     */
    public boolean isSkuSupported(String sku) {
        if (billingClientApi != null) {
            return billingClientApi.isSkuSupported(sku);
        }
        return false;
    }

    public void consumePurchase(String purchaseToken) {
        if (billingClientApi != null) {
            billingClientApi.consumePurchase(purchaseToken);
        }
    }


    /**
     * Checks if is connected.
     *
     * @return the boolean
     */
    public boolean isConnected() {
        if (billingClient != null) {
            return billingClient.isReady();
        }
        return false;
    }

    /**
     * Start connection.
     *
     * @param callback the callback
     */
    public void startConnection(Runnable callback) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                StringDecoder.Decoder.decodeString(new byte[]{}, "");
                StringDecoder.Decoder.decodeString(new byte[]{}, "");
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    retryCount = 0;
                    if (callback != null) {
                        callback.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                scheduleRetry(callback);
            }
        });
    }

    /**
     * On purchases updated.
     *
     * @param billingResult the billing result
     * @param list          the list
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingClientApi != null) {
            billingClientApi.onPurchasesUpdated(billingResult, list);
        }
    }

    /**
     * Gets the sku title.
     *
     * @param sku the sku
     * @return the sku title
     */
    public String getSkuTitle(String sku) {
        if (billingClientApi != null) {
            return billingClientApi.getSkuTitle(sku);
        }
        return null;
    }

    /**
     * Gets the subscription price.
     *
     * @param sku the sku
     * @return the subscription price
     */
    public String getSubscriptionPrice(String sku) {
        if (billingClientApi != null) {
            return billingClientApi.getSubscriptionPrice(sku);
        }
        return null;
    }

    /**
     * Log event.
     *
     * @param sku the sku
     * @return the string
     */
    public String logEvent(String sku) {
        if (billingClientApi != null) {
            return billingClientApi.logEvent(sku);
        }

        return null;
    }

    /**
     * Schedule retry.
     *
     * @param callback the callback
     */
    private void scheduleRetry(final Runnable callback) {
        if (retryCount < maxRetries) {
            PurchaseBridge.getMainHandler().postDelayed(new RetryTask(callback), retryDelayMillis);
            retryCount++;
        }
    }

    /**
     * Launch billing flow.
     *
     * @param activity         the activity
     * @param sku              the sku
     * @param packageName      the package name
     * @param developerPayload the developer payload
     * @return the boolean
     */
    public boolean launchBillingFlow(Activity activity, String sku, String packageName, String developerPayload) {
        if (billingClientApi != null) {
            return billingClientApi.launchBillingFlow(activity, sku, packageName, developerPayload);
        }
        return false;
    }

    /**
     * Query product details.
     *
     * @param sku              the sku
     * @param appId            the app id
     * @param productDetailsResponseListener the product details response listener
     */
    public void queryProductDetails(String sku, List<String> appId, ProductDetailsResponseListener productDetailsResponseListener) {
        if (billingClientApi != null) {
            billingClientApi.queryProductDetails(sku, appId, productDetailsResponseListener);
        }
    }

    /**
     * Query sku details.
     *
     * @param sku              the sku
     * @param appId            the app id
     * @param skuDetailsResponseListener the sku details response listener
     */
    public void querySkuDetails(String sku, List<String> appId, SkuDetailsResponseListener skuDetailsResponseListener) {
        if (billingClientApi != null) {
            billingClientApi.querySkuDetails(sku, appId, skuDetailsResponseListener);
        }
    }

    /**
     * Gets the sku price micros.
     *
     * @param sk the sk
     * @return the sku price micros
     */
    public long getSkuPriceMicros(String sk) {
        if (billingClientApi != null) {
            return billingClientApi.getSkuPriceMicros(sk);
        }
        return 0;
    }

    /**
     * Checks if is purchase valid.
     *
     * @param purchase the purchase
     * @return the boolean
     */
    public boolean isPurchaseValid(Purchase purchase) {
        if (billingClientApi != null) {
            return billingClientApi.isPurchaseValid(purchase);
        }
        return false;
    }

    /**
     * Checks if is subscription supported.
     *
     * @return the boolean
     */
    public boolean isSubscriptionSupported() {
        if (billingClient == null) return false;
        BillingResult billingResult = billingClient.isFeatureSupported(StringDecoder.Decoder.decodeString(new byte[]{}, ""));
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            DebugLogger.log(logTag, StringDecoder.Decoder.decodeString(new byte[]{}, "") + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Acknowledge purchases.
     *
     * @param purchases the purchases
     */
    public void acknowledgePurchases(List<Purchase> purchases) {
        if (billingClientApi != null) {
            billingClientApi.acknowledgePurchases(purchases);
        }
    }

    /**
     * Checks if is subscription supported.
     *
     * @param billingClient the billing client
     * @return the boolean
     */
    public boolean isSubscriptionSupported(BillingClient billingClient) {
        if (billingClient == null) return false;
        BillingResult billingResult = billingClient.isFeatureSupported(StringDecoder.Decoder.decodeString(new byte[]{}, ""));
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            DebugLogger.log(logTag, StringDecoder.Decoder.decodeString(new byte[]{}, "") + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Execute when ready.
     *
     * @param task the task
     */
    protected void executeWhenReady(final Runnable task) {
        if (billingClient.isReady()) {
            task.run();
        } else {
            startConnection(task);
        }
    }

    /**
     * The Class RetryTask.
     */
    private class RetryTask implements Runnable {

        /**
         * The callback.
         */
        private Runnable callback = null;

        /**
         * Constructs a new instance.
         *
         * @param callback the callback
         */
        public RetryTask(Runnable callback) {
            this.callback = callback;
        }

        /**
         * Run.
         */
        @Override
        public void run() {
            startConnection(callback);
        }
    }
}
