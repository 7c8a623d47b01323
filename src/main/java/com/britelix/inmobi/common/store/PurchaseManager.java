/*
 * Wraps a Play Billing BillingClient. It connects on construction, caches ProductDetails fetched
 * by queryProductDetails, reads prices and currency codes from that cache, launches purchase
 * flows, and acknowledges or consumes completed purchases. Results arrive through the client's
 * callbacks, which forward to a BillingListener and record events through BillingSdk.
 * productDetailsMap is both the cache and the lock for price lookups and validity checks.
 * pendingSku and pendingValue carry the SKU and value of the flow in progress from
 * launchBillingFlow to the failure or consume callbacks, and clearPending resets them. Several
 * calls check isReady and return early, while executeWhenReady reconnects first and runs the work
 * only once setup succeeds.
 */
package com.britelix.inmobi.common.store;

import app.data2.NameValuePair;
import app.strings.StringDecoder.StringCodec;

import android.app.Activity;
import android.text.TextUtils;

import android.util.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PurchaseManager implements BillingClientApi {
    private final String logTag;
    /**
     * Cache of ProductDetails keyed by product id, filled only by OK queryProductDetails
     * responses; reads and writes synchronize on the map itself, and the validity checks read
     * subscriptionSkus under the same lock.
     */
    private final Map<String, ProductDetails> productDetailsMap;

    private BillingClient billingClient;
    /**
     * Set true after an OK setup and false on disconnect.
     */
    private boolean isConnected;
    /**
     * Purchase tokens already passed to consumePurchase(token, ...); created lazily on the first
     * such call and used to drop repeat calls for the same token.
     */
    private Set<String> pendingConsumeTokens;
    protected BillingListener listener;
    private static final String TAG = StringCodec.Decoder.decodeString(new byte[]{}, "");

    /**
     * SKU and raw value of the flow most recently launched through the public launchBillingFlow;
     * read by the failure branch of onPurchasesUpdated and by the consume callback, and reset to
     * null by clearPending.
     */
    private String pendingSku;
    private String pendingValue;


    /**
     * Purchases whose acknowledge or consume call returned OK; cleared each time
     * acknowledgePurchases replays a list.
     */
    private final Set<Purchase> handledPurchases;


    private final int maxRetries = 3;

    /**
     * Delay before each reconnection attempt posted by scheduleRetry, 5000 ms.
     */
    private final long retryDelayMillis = 5000L;
    /**
     * Reconnection attempts scheduled since the last OK setup; reset to 0 in
     * onBillingSetupFinished.
     */
    private int retryCount = 0;


    /**
     * Product ids passed to queryProductDetails whose type matched the decoded type string; other
     * queries go to subscriptionSkus, which isPurchaseValid and isSkuSupported consult when no
     * cached details exist.
     */
    private Set<String> inAppSkus = new ArraySet<String>();

    private Set<String> subscriptionSkus = new ArraySet<String>();

    /**
     * Stores the client and listener and starts connecting right away. The listener's onConnected
     * runs only after setup reports OK, so callers should wait for it before querying products,
     * because queryProductDetails returns without work while the client is not ready.
     */
    public PurchaseManager(BillingClient client, BillingListener billingListener) {
        this.logTag = StringCodec.Decoder.decodeString(new byte[]{}, "");
        this.productDetailsMap = new HashMap<>();
        this.pendingSku = null;
        this.pendingValue = null;
        this.handledPurchases = new HashSet<>();
        this.billingClient = null;
        this.billingClient = client;
        this.listener = billingListener;
        startConnection(new Runnable() {
            @Override
            public void run() {
                BillingListener billingListener = listener;
                if (billingListener != null) {
                    billingListener.onConnected();
                }
                StringCodec.Decoder.decodeString(new byte[]{}, "");
                StringCodec.Decoder.decodeString(new byte[]{}, "");
            }
        });
    }


    @Override
    public String getSubscriptionPrice(String str) {
        String str2 = "";
        // Returns an empty string when the id is not cached. When
        // BillingSdk.isProductPurchased(str) is false it reads the one-time offer price; otherwise
        // it reads the first pricing phase of the first subscription offer, e.g. phases priced
        // "$0.99" then "$4.99" give "$0.99".
        synchronized (this.productDetailsMap) {
            if (this.productDetailsMap.containsKey(str)) {
                ProductDetails productDetails = this.productDetailsMap.get(str);
                if (productDetails != null) {
                    if (!BillingSdk.isProductPurchased(str)) {
                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                            str2 = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        }
                        return str2;
                    }
                    List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                    if (subscriptionOfferDetails == null || subscriptionOfferDetails.size() <= 0) {
                        return str2;
                    }
                    List<ProductDetails.PricingPhase> list = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    if (!list.isEmpty()) {
                        return list.get(0).getFormattedPrice();
                    }
                    return str2;
                }
            }
            return str2;
        }
    }

    @Override
    public String logEvent(String str) {
        String str2 = "";
        // Picks the offer the same way as getSubscriptionPrice but returns the ISO 4217 currency
        // code of the chosen offer or phase, or an empty string when nothing matches.
        synchronized (this.productDetailsMap) {
            if (this.productDetailsMap.containsKey(str)) {
                ProductDetails productDetails = this.productDetailsMap.get(str);
                if (productDetails != null) {
                    if (!BillingSdk.isProductPurchased(str)) {
                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                            str2 = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        }
                        return str2;
                    }
                    List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                    if (subscriptionOfferDetails == null || subscriptionOfferDetails.size() <= 0) {
                        return str2;
                    }
                    List<ProductDetails.PricingPhase> list = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    if (!list.isEmpty()) {
                        return list.get(0).getPriceCurrencyCode();
                    }
                    return str2;
                }
            }
            return str2;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        String str;
        int responseCode = billingResult.getResponseCode();
        // Every response code, including OK (0), is reported to listener.onError before branching.
        this.listener.onError(responseCode);
        // OK with a non-null list sends each purchase through handlePurchase; any other outcome is
        // logged and, if a flow is pending, recorded as a failed purchase event.
        if (responseCode == 0 && list != null) {
            for (Purchase handlePurchase : list) {
                handlePurchase(handlePurchase);
            }
            return;
        }
        String str2 = StringCodec.Decoder.decodeString(new byte[]{}, "") + responseCode + billingResult.getDebugMessage();
        // Code 1 is USER_CANCELED in the billing library and gets its own decoded message instead
        // of the code and debug text.
        if (responseCode == 1) {
            str = StringCodec.Decoder.decodeString(new byte[]{}, "");
        } else {
            str = str2;
        }
        DebugLogger.log(this.logTag, str);
        if (!TextUtils.isEmpty(this.pendingSku)) {
            // pendingValue is parsed as the event value; null or non-numeric text leaves -1, e.g.
            // "250" gives 250 and "abc" gives -1.
            long j = -1;
            try {
                j = Long.parseLong(this.pendingValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String str3 = PackageVerifier.PURCHASE_FAILED;
            BillingSdk.logPurchaseEvent(str3, str, this.pendingSku, BillingSdk.isProductPurchased(this.pendingSku) ? StringCodec.Decoder.decodeString(new byte[]{}, "") : StringCodec.Decoder.decodeString(new byte[]{}, ""), j, null, BillingSdk.getPurchaseTimestamp(this.pendingSku) / 1E06, BillingSdk.getProductTitle(this.pendingSku));
        }
    }

    @Override
    public long getSkuPriceMicros(String str) {
        // Returns 0 when the id is uncached, the chosen offer is absent or the subscription has no
        // phases. Amounts are in micros, so a price of 1.99 comes back as 1990000.
        synchronized (this.productDetailsMap) {
            if (this.productDetailsMap.containsKey(str)) {
                ProductDetails productDetails = this.productDetailsMap.get(str);
                if (productDetails != null) {
                    if (!BillingSdk.isProductPurchased(str)) {
                        return productDetails.getOneTimePurchaseOfferDetails() != null ? productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() : 0;
                    }
                    List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                    if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> list = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                        if (!list.isEmpty()) {
                            return list.get(0).getPriceAmountMicros();
                        }
                        return 0;
                    }
                }
            }
            return 0;
        }
    }

    @Override
    public String getSkuTitle(String str) {
        String str2 = "";
        // Picks the offer exactly as getSubscriptionPrice does and returns that offer's formatted
        // price string; an empty string means no match.
        synchronized (this.productDetailsMap) {
            if (this.productDetailsMap.containsKey(str)) {
                ProductDetails productDetails = this.productDetailsMap.get(str);
                if (productDetails != null) {
                    if (!BillingSdk.isProductPurchased(str)) {
                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                            str2 = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        }
                        return str2;
                    }
                    List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                    if (subscriptionOfferDetails == null || subscriptionOfferDetails.size() <= 0) {
                        return str2;
                    }
                    List<ProductDetails.PricingPhase> list = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    if (!list.isEmpty()) {
                        return list.get(0).getFormattedPrice();
                    }
                    return str2;
                }
            }
            return str2;
        }
    }

    @Override
    public void consumePurchase(String str) {
        // str is used as the product type for the purchase history query. When the client is not
        // ready nothing is queried and no callback runs.
        if (!this.billingClient.isReady()) {
            StringCodec.Decoder.decodeString(new byte[]{}, "");
        } else {
            // The anonymous Runnable is invoked at once with run() on the calling thread, not
            // posted anywhere.
            new Runnable() {
                @Override
                public void run() {
                    // When str equals the decoded type string and the subscriptions feature is
                    // unsupported, the history query is skipped.
                    if (StringCodec.Decoder.decodeString(new byte[]{}, "").equals(str) && !isSubscriptionSupported()) {
                        return;
                    }
                    billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(str).build(), new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> historyRecords) {
                            try {
                                if (result.getResponseCode() == 0) {
                                    if (historyRecords == null || historyRecords.isEmpty()) {
                                        DebugLogger.log(StringCodec.Decoder.decodeString(new byte[]{}, ""), StringCodec.Decoder.decodeString(new byte[]{}, ""));
                                        return;
                                    }
                                    // History records are rebuilt as Purchase objects from their
                                    // JSON and signature so they can go through
                                    // acknowledgePurchases, which replays them via
                                    // onPurchasesUpdated into handlePurchase.
                                    List<Purchase> arrayList = new ArrayList<>();
                                    for (PurchaseHistoryRecord finalList : historyRecords) {
                                        arrayList.add(new Purchase(finalList.getOriginalJson(), finalList.getSignature()));
                                    }
                                    DebugLogger.log(StringCodec.Decoder.decodeString(new byte[]{}, ""), StringCodec.Decoder.decodeString(new byte[]{}, "") + result + StringCodec.Decoder.decodeString(new byte[]{}, "") + historyRecords);
                                    acknowledgePurchases(arrayList);
                                } else {
                                    StringCodec.Decoder.decodeString(new byte[]{}, "");
                                    String.format(StringCodec.Decoder.decodeString(new byte[]{}, ""), Integer.valueOf(result.getResponseCode()), result.getDebugMessage());
                                }
                            } catch (Exception e) {
                                // Any exception while rebuilding or replaying purchases is printed
                                // and dropped, so the caller gets no signal.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.run();
        }
    }

    @Override
    public boolean launchBillingFlow(Activity activity, String str, String str2, String str3) {
        long j;
        try {
            j = Long.parseLong(str3);
        } catch (Exception e) {
            e.printStackTrace();
            j = -1;
        }

        // The start event is logged before the cache check, so an uncached product id yields a
        // start event followed by a launch-failed event.
        BillingSdk.logPurchaseEvent(PackageVerifier.PURCHASE_STARTED, null, str, BillingSdk.isProductPurchased(str) ? StringCodec.Decoder.decodeString(new byte[]{}, "") : StringCodec.Decoder.decodeString(new byte[]{}, ""), j, null, BillingSdk.getPurchaseTimestamp(str) / 1E06, BillingSdk.getProductTitle(str));
        // Holding the map lock across the launch keeps the cached details from changing between
        // the containsKey check and the get.
        synchronized (this.productDetailsMap) {
            if (!this.productDetailsMap.containsKey(str)) {
                logPurchaseResult(str, j, false, StringCodec.Decoder.decodeString(new byte[]{}, ""));
                return false;
            }
            // pendingSku and pendingValue are set only after the id is found, so later failure and
            // completion events can name this SKU.
            this.pendingSku = str;
            this.pendingValue = str3;
            return launchBillingFlow(activity, str, this.productDetailsMap.get(str), str2, str3);
        }
    }


    private void handlePurchase(Purchase purchase) {
        NameValuePair instance = new NameValuePair();
        instance.value = PurchaseBridge.payload;
        if (!purchase.getProducts().isEmpty()) {
            instance.name = purchase.getProducts().get(0);
        }
        DebugLogger.log(this.logTag, String.format(StringCodec.Decoder.decodeString(new byte[]{}, ""), Boolean.valueOf(purchase.isAcknowledged()), Integer.valueOf(purchase.getPurchaseState()), purchase.getOriginalJson()));
        // Only purchases in state 1 (PURCHASED in the billing library) are handled; pending and
        // unspecified purchases get only the log line above.
        if (purchase.getPurchaseState() == 1) {
            // Purchases that pass isPurchaseValid are acknowledged; all others are consumed, which
            // lets a one-time product be bought again. Both callbacks do nothing on a non-OK
            // result, and on OK record the purchase, notify the listener, log a completed event
            // and clear the pending flow.
            if (isPurchaseValid(purchase)) {
                this.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        if (result.getResponseCode() != 0) {
                            return;
                        }
                        handledPurchases.add(purchase);
                        BillingListener billingListener = listener;
                        if (billingListener != null) {
                            billingListener.onPurchase(purchase);
                            listener.onPurchaseResult(result, purchase, StringCodec.Decoder.decodeString(new byte[]{}, ""));
                        }
                        DebugLogger.logInfo(StringCodec.Decoder.decodeString(new byte[]{}, ""), StringCodec.Decoder.decodeString(new byte[]{}, "") + purchase.getOriginalJson());
                        if (!TextUtils.isEmpty(getFirstSku(purchase))) {
                            // The acknowledge path logs -1 as the value, while the consume path
                            // below uses the parsed pendingValue.
                            BillingSdk.logPurchaseEvent(PackageVerifier.PURCHASE_COMPLETED, null, getFirstSku(purchase), StringCodec.Decoder.decodeString(new byte[]{}, ""), -1L, purchase.getOrderId(), BillingSdk.getPurchaseTimestamp(getFirstSku(purchase)) / 1E06, BillingSdk.getProductTitle(getFirstSku(purchase)));
                            clearPending();
                        }
                    }
                });
            } else {
                this.billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String str) {
                        long j = -1;
                        if (billingResult.getResponseCode() != 0) {
                            return;
                        }
                        handledPurchases.add(purchase);
                        BillingListener billingListener = listener;
                        if (billingListener != null) {
                            billingListener.onPurchase(purchase);
                            listener.onPurchaseResult(billingResult, purchase, StringCodec.Decoder.decodeString(new byte[]{}, ""));
                        }
                        DebugLogger.logInfo(StringCodec.Decoder.decodeString(new byte[]{}, ""), StringCodec.Decoder.decodeString(new byte[]{}, "") + purchase.getOriginalJson());
                        if (!TextUtils.isEmpty(getFirstSku(purchase))) {
                            try {
                                // Parsing happens before clearPending, so a null pendingValue,
                                // when no flow was launched here, leaves -1.
                                j = Long.parseLong(pendingValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BillingSdk.logPurchaseEvent(PackageVerifier.PURCHASE_COMPLETED, null, getFirstSku(purchase), StringCodec.Decoder.decodeString(new byte[]{}, ""), j, purchase.getOrderId(), BillingSdk.getPurchaseTimestamp(getFirstSku(purchase)) / 1E06, BillingSdk.getProductTitle(getFirstSku(purchase)));
                            clearPending();
                        }
                    }

                });
            }
            DebugLogger.log(this.logTag, StringCodec.Decoder.decodeString(new byte[]{}, "") + purchase + StringCodec.Decoder.decodeString(new byte[]{}, "") + purchase.getSignature() + purchase.isAutoRenewing());
        }
    }


    /**
     * Called after a completed event and after a failed launch; the onPurchasesUpdated failure
     * branch does not call it, so pending values survive a cancelled flow until the next launch
     * replaces or clears them.
     */
    public void clearPending() {
        this.pendingSku = null;
        this.pendingValue = null;
    }

    /**
     * Returns the first SKU, or null for a null purchase, an empty SKU list or an empty first
     * entry, so callers can test it with TextUtils.isEmpty.
     */
    private String getFirstSku(Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        ArrayList<String> skus = purchase.getSkus();
        if (skus.isEmpty()) {
            return null;
        }
        String str = skus.get(0);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return str;
    }

    /**
     * Posts a reconnection to the main handler after retryDelayMillis while fewer than three
     * attempts have been scheduled since the last OK setup. Example: three disconnects in a row
     * schedule attempts and raise retryCount to 3; a fourth schedules nothing until an OK setup
     * resets the count to 0.
     */
    private void scheduleRetry(Runnable runnable) {
        if (this.retryCount < 3) {
            PurchaseBridge.getMainHandler().postDelayed(new DelayedRunnable(runnable), this.retryDelayMillis);
            this.retryCount++;
        }
    }



    private boolean launchBillingFlow(Activity activity, String str, ProductDetails productDetails, String str2, String str3) {
        long j;
        try {
            j = Long.parseLong(str3);
        } catch (Exception e) {
            e.printStackTrace();
            j = -1;
        }
        // Missing details log a failed launch against pendingSku, and logPurchaseResult then
        // clears the pending values.
        if (productDetails == null) {
            logPurchaseResult(this.pendingSku, j, false, StringCodec.Decoder.decodeString(new byte[]{}, ""));
            return false;
        } else if (!this.billingClient.isReady()) {
            StringCodec.Decoder.decodeString(new byte[]{}, "");
            return false;
        } else {
            StringCodec.Decoder.decodeString(new byte[]{}, "");
            StringCodec.Decoder.decodeString(new byte[]{}, "");
            List<BillingFlowParams.ProductDetailsParams> arrayList = new ArrayList<>();
            // When BillingSdk.isProductPurchased(str) is true the flow uses the offer token of the
            // first subscription offer, and with no offer the list stays empty and the method
            // returns false; otherwise the details are passed with no offer token.
            if (BillingSdk.isProductPurchased(str)) {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                    arrayList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()).build());
                }
            } else {
                arrayList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
            }
            if (arrayList.isEmpty()) {
                StringCodec.Decoder.decodeString(new byte[]{}, "");
                return false;
            }
            // The account and profile ids are attached only when both str2 and str3 are non-empty;
            // if either is empty, neither is set.
            BillingFlowParams build = (TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3)) ? BillingFlowParams.newBuilder().setProductDetailsParamsList(arrayList).build() : BillingFlowParams.newBuilder().setProductDetailsParamsList(arrayList).setObfuscatedAccountId(str2).setObfuscatedProfileId(str3).build();
            BillingResult launchBillingFlow = this.billingClient.launchBillingFlow(activity, build);
            // Only response code 0 (OK) counts as a successful launch; the outcome and debug
            // message are logged against pendingSku, and a failure clears the pending values.
            boolean z = launchBillingFlow.getResponseCode() == 0;
            logPurchaseResult(this.pendingSku, j, z, launchBillingFlow.getDebugMessage());
            return z;
        }
    }

    /**
     * The error text is passed only on failure, and a success keeps pendingSku so the purchase
     * callbacks can complete the flow. Exceptions from logging are printed and swallowed so they
     * never reach the launch path.
     */
    public void logPurchaseResult(String str, long j, boolean z, String str2) {
        String str3;
        try {
            String str4 = z ? PackageVerifier.LAUNCH_SUCCEEDED : PackageVerifier.LAUNCH_FAILED;
            if (z) {
                str3 = null;
            } else {
                str3 = str2;
            }
            BillingSdk.logPurchaseEvent(str4, str3, str, BillingSdk.isProductPurchased(str) ? StringCodec.Decoder.decodeString(new byte[]{}, "") : StringCodec.Decoder.decodeString(new byte[]{}, ""), j, null, BillingSdk.getPurchaseTimestamp(str) / 1E06, BillingSdk.getProductTitle(str));
            if (!z) {
                clearPending();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same runnable is carried through retries: a disconnect schedules
     * startConnection(runnable) again via scheduleRetry, and only an OK setup runs it. A non-OK
     * setup result neither runs the runnable nor schedules a retry.
     */
    public void startConnection(Runnable runnable) {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                isConnected = false;
                scheduleRetry(runnable);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                StringCodec.Decoder.decodeString(new byte[]{}, "");
                StringCodec.Decoder.decodeString(new byte[]{}, "");
                if (responseCode == 0) {
                    isConnected = true;
                    // Resetting retryCount here gives the next disconnect a fresh budget of three
                    // attempts.
                    retryCount = 0;
                    if (runnable != null) {
                        runnable.run();
                    }
                }

            }
        });
    }

    @Override
    public void queryProductDetails(String str, List<String> list, final ProductDetailsResponseListener productDetailsResponseListener) {
        // When the client is not ready the call returns without invoking
        // productDetailsResponseListener, so a caller waiting on it gets no response.
        if (!this.billingClient.isReady()) {
            StringCodec.Decoder.decodeString(new byte[]{}, "");
            return;
        }
        // Ids are sorted into inAppSkus or subscriptionSkus by product type before the query, so
        // isPurchaseValid and isSkuSupported can classify them even if the query fails.
        if (TextUtils.equals(StringCodec.Decoder.decodeString(new byte[]{}, ""), str)) {
            this.inAppSkus.addAll(list);
        } else {
            this.subscriptionSkus.addAll(list);
        }

        List<QueryProductDetailsParams.Product> arrayList = new ArrayList<>();
        for (String str2 : list) {
            arrayList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(str2).setProductType(str).build());
        }
        QueryProductDetailsParams build = QueryProductDetailsParams.newBuilder().setProductList(arrayList).build();
        // The client was ready at the check above, so executeWhenReady normally runs this at once;
        // if it became unready meanwhile, the query waits for an OK reconnection.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                billingClient.queryProductDetailsAsync(build, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                                // Only an OK result is cached, keyed by product id so newer
                                // details replace older ones for the same id; the caller's
                                // listener is called for every result.
                                if (result.getResponseCode() == 0) {
                                    synchronized (productDetailsMap) {
                                        for (ProductDetails productDetails : list) {
                                            DebugLogger.log(StringCodec.Decoder.decodeString(new byte[]{}, ""), StringCodec.Decoder.decodeString(new byte[]{}, "") + productDetails);
                                            productDetailsMap.put(productDetails.getProductId(), productDetails);
                                        }
                                    }
                                }
                                productDetailsResponseListener.onProductDetailsResponse(result, list);
                            }
                        }

                );
            }
        });

    }

    /**
     * A token is remembered before the consume is sent and removed nowhere in this class, so a
     * repeat call with the same token only logs and returns, whatever the first consume's outcome.
     */
    public void consumePurchase(final String purchaseToken, final String str2) {
        Set<String> set = this.pendingConsumeTokens;
        if (set == null) {
            this.pendingConsumeTokens = new HashSet<>();
        } else if (set.contains(purchaseToken)) {
            DebugLogger.logInfo(this.logTag, StringCodec.Decoder.decodeString(new byte[]{}, ""));
            return;
        }
        this.pendingConsumeTokens.add(purchaseToken);
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String str) {
                BillingListener billingListener = listener;
                if (billingListener != null) {
                    // The listener receives the purchase token returned by the consume response
                    // together with its response code.
                    billingListener.onSkuStatus(str, billingResult.getResponseCode());
                }
            }
        };
        // executeWhenReady sends the consume now if the client is ready, otherwise after an OK
        // reconnection.
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder newBuilder = ConsumeParams.newBuilder();
                newBuilder.setPurchaseToken(purchaseToken);
                billingClient.consumeAsync(newBuilder.build(), consumeListener);
            }
        });
    }

    /**
     * Decides acknowledge versus consume for handlePurchase from the first SKU: cached details
     * decide by comparing their product type with the decoded type string, and uncached ids are
     * valid if listed in subscriptionSkus or starting with the decoded prefix. An empty SKU list
     * gives false, and an uncached id in neither group is consumed.
     */
    @Override
    public boolean isPurchaseValid(Purchase purchase) {
        synchronized (this.productDetailsMap) {
            ArrayList<String> skus = purchase.getSkus();
            if (skus.isEmpty()) {
                return false;
            } else {
                String str = skus.get(0);
                if (this.productDetailsMap.containsKey(str)) {
                    return TextUtils.equals(this.productDetailsMap.get(str).getProductType(), StringCodec.Decoder.decodeString(new byte[]{}, ""));
                }
                boolean contains = this.subscriptionSkus.contains(str);
                if (!contains) {
                    if (str.startsWith(StringCodec.Decoder.decodeString(new byte[]{}, ""))) {
                        contains = true;
                    } else {
                        contains = false;
                    }
                }
                return contains;
            }
        }
    }

    /**
     * Applies the same rule as isPurchaseValid to a bare product id instead of a purchase's first
     * SKU.
     */
    @Override
    public boolean isSkuSupported(String str) {
        boolean z;
        synchronized (this.productDetailsMap) {
            if (this.productDetailsMap.containsKey(str)) {
                return TextUtils.equals(this.productDetailsMap.get(str).getProductType(), StringCodec.Decoder.decodeString(new byte[]{}, ""));
            }
            boolean contains = this.subscriptionSkus.contains(str);
            if (!contains) {
                if (str.startsWith(StringCodec.Decoder.decodeString(new byte[]{}, ""))) {
                    z = true;
                } else {
                    z = false;
                }
                contains = z;
            }
            return contains;
        }
    }


    @Override
    public void querySkuDetails(String str, List<String> list, final SkuDetailsResponseListener skuList) {}


    /**
     * Clears handledPurchases, then replays the list through onPurchasesUpdated with a built OK
     * result, so each purchase goes through handlePurchase and listener.onError receives 0 first.
     */
    @Override
    public void acknowledgePurchases(List<Purchase> list) {
        if (this.billingClient == null) {
            DebugLogger.log(this.logTag, StringCodec.Decoder.decodeString(new byte[]{}, ""));
            return;
        }
        DebugLogger.log(this.logTag, StringCodec.Decoder.decodeString(new byte[]{}, ""));
        this.handledPurchases.clear();
        BillingResult.Builder newBuilder = BillingResult.newBuilder();
        newBuilder.setResponseCode(0);
        onPurchasesUpdated(newBuilder.build(), list);

    }


    // Reconnects to the billing service once the retry delay has passed.
    private class DelayedRunnable implements Runnable {
        /**
         * The work to run once the reconnection posted by scheduleRetry succeeds.
         */
        private Runnable r;

        public DelayedRunnable(Runnable r) {
            this.r = r;
        }

        @Override
        public void run() {
            // Calling startConnection again means a further disconnect can schedule another retry,
            // bounded by retryCount.
            startConnection(r);
        }
    }



    /**
     * Returns true only when isFeatureSupported for the decoded feature name reports OK; any other
     * code is logged and gives false.
     */
    public boolean isSubscriptionSupported() {
        BillingResult isFeatureSupported = this.billingClient.isFeatureSupported(StringCodec.Decoder.decodeString(new byte[]{}, ""));
        if (isFeatureSupported.getResponseCode() != 0) {
            DebugLogger.log(this.logTag, StringCodec.Decoder.decodeString(new byte[]{}, "") + isFeatureSupported.getResponseCode());
        }
        if (isFeatureSupported.getResponseCode() == 0) {
            return true;
        }
        return false;
    }


    /**
     * If setup fails after the reconnection attempt, the runnable never runs and the caller is not
     * told.
     */
    protected void executeWhenReady(Runnable runnable) {
        if (this.billingClient.isReady()) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }
}
