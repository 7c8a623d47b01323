/*
 * Wraps a Google Play Billing client: it connects when constructed, caches the SkuDetails returned
 * by queries in a synchronized map, and starts purchase flows only for SKUs found in that cache,
 * remembering the pending SKU and amount string. Purchase results arrive in onPurchasesUpdated,
 * which passes each purchase to handlePurchase. That method acknowledges or consumes the purchase
 * depending on isPurchaseValid, notifies the BillingListener and logs a completed event through
 * BillingSdk. Calls that need the service go through runWhenConnected, which reconnects first when
 * the connected flag is false. Launch failures are reported as purchase events and clear the
 * pending state.
 */
package com.britelix.inmobi.common.store;

import app.data2.NameValuePair;
import app.strings.StringDecoder;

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
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventSink implements BillingClientApi {
  private static String LOG_TAG = StringDecoder.Decoder.decodeString(new byte[]{}, "");

  /**
   * Starting value of setupResponseCode, so getResponseCode returns -1 until the first setup
   * result arrives.
   */
  public static final int NO_RESPONSE_CODE = -1;
  /**
   * map sku to details
   */
  private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
  /**
   * Set together with pendingAmount only when launchBillingFlow finds the SKU cached. Both are
   * cleared by clearPendingPurchase after a failed launch report or a completed purchase.
   */
  private String pendingSku = null;
  /**
   * Kept as the caller's raw string and parsed with Long.parseLong wherever a number is needed. A
   * null or non-numeric value becomes -1.
   */
  private String pendingAmount = null;
  protected BillingListener listener;
  private BillingClient billingClient;
  /**
   * Filled by the acknowledge and consume callbacks in handlePurchase, and emptied each time
   * acknowledgePurchases replays a list.
   */
  private final Set<Purchase> acknowledgedPurchases = new HashSet<>();
  /**
   * Becomes true only when setup ends with OK and false when the service disconnects.
   * runWhenConnected reads it to decide whether to reconnect first.
   */
  private boolean connected;
  private int setupResponseCode = NO_RESPONSE_CODE;
  /**
   * querySkuDetails adds every queried SKU here or to subscriptionSkus, depending on the type
   * argument. isSkuSupported and isPurchaseValid fall back to subscriptionSkus for SKUs with no
   * cached details.
   */
  private Set<String> inAppSkus = new ArraySet<>();
  private Set<String> subscriptionSkus = new ArraySet<>();
  /**
   * Created lazily on the first call to consumePurchase(token, str). Tokens are added and never
   * removed, so this instance sends each token to consumeAsync at most once.
   */
  private Set<String> pendingConsumes;

  /**
   * The connection starts at once. If setup does not end with OK, onConnected is never called and
   * connected stays false, so the next runWhenConnected call tries again.
   */
  public EventSink(BillingClient billingClient, BillingListener listener) {
    this.billingClient = billingClient;
    this.listener = listener;
    startConnection(new Runnable() {
      @Override
      public void run() {
        // The field is read when setup finishes, not the constructor argument, so a listener
        // replaced in the meantime is the one notified. A null listener is skipped.
        BillingListener currentListener = EventSink.this.listener;
        if (currentListener != null) {
          currentListener.onConnected();
        }
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
      }
    });
  }

  @Override
  public String logEvent(String str) {
    // Returns the cached details' currency code, or an empty string when the SKU is not cached or
    // maps to null.
    synchronized (skuDetailsMap) {
      if (skuDetailsMap.containsKey(str)) {
        SkuDetails skuDetails = skuDetailsMap.get(str);
        return skuDetails != null ? skuDetails.getPriceCurrencyCode() : "";
      } else {
        return "";
      }
    }
  }


  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    int responseCode = billingResult.getResponseCode();
    // onError receives every response code, OK included, before the result is examined.
    listener.onError(responseCode);
    String str;
    // The failure path covers any non-OK code and also an OK result with a null list. Only an OK
    // result with a list reaches handlePurchase.
    if (responseCode != BillingClient.BillingResponseCode.OK || list == null) {
      String debugMessage = StringDecoder.Decoder.decodeString(new byte[]{}, "");
      String str2 = debugMessage + responseCode + billingResult.getDebugMessage();
      // USER_CANCELED gets its own message. Any other code logs the prefix followed by the numeric
      // code and the library's debug message.
      if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        debugMessage = StringDecoder.Decoder.decodeString(new byte[]{}, "");
      } else {
        debugMessage = str2;
      }
      DebugLogger.log(LOG_TAG, debugMessage);
      // A failed purchase event is reported only while a launch is pending. With no pending SKU,
      // the failure is only logged.
      if (!TextUtils.isEmpty(pendingSku)) {
        long amount = -1L;
        try {
          amount = Long.parseLong(pendingAmount);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
        String verifier = PackageVerifier.PURCHASE_FAILED;
        String debugMessage2 = debugMessage;
        String sku = pendingSku;
        if (BillingSdk.isProductPurchased(sku)) {
          str = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        } else {
          str = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        }
        // The timestamp is divided as a double, so 1,500,000 becomes 1.5.
        BillingSdk.logPurchaseEvent(verifier, debugMessage2, sku, str, amount, null, ((double) BillingSdk.getPurchaseTimestamp(pendingSku)) / ((double) 1000000), BillingSdk.getProductTitle(pendingSku));
      }
    } else {
      Iterator<Purchase> it = list.iterator();
      while (it.hasNext()) {
        handlePurchase(it.next());
      }
    }
  }

  /**
   * Returns null for SKUs that are not cached.
   */
  public SkuDetails getSkuDetails(String str) {
    synchronized (skuDetailsMap) {
      return skuDetailsMap.containsKey(str) ? skuDetailsMap.get(str) : null;
    }
  }

  // clear pending
  private void clearPendingPurchase() {
    pendingSku = null;
    pendingAmount = null;
  }

  @Override
  public String getSubscriptionPrice(String str) {
    synchronized (skuDetailsMap) {
      if (skuDetailsMap.containsKey(str)) {
        SkuDetails skuDetails = skuDetailsMap.get(str);
        return skuDetails != null ? skuDetails.getOriginalPrice() : "";
      } else {
        return "";
      }
    }
  }

  @Override
  public long getSkuPriceMicros(String str) {
    synchronized (skuDetailsMap) {
      if (skuDetailsMap.containsKey(str)) {
        SkuDetails skuDetails = skuDetailsMap.get(str);
        return skuDetails != null ? skuDetails.getPriceAmountMicros() : 0;
      } else {
        return 0;
      }
    }
  }

  @Override
  public String getSkuTitle(String str) {
    synchronized (skuDetailsMap) {
      if (skuDetailsMap.containsKey(str)) {
        SkuDetails skuDetails = skuDetailsMap.get(str);
        return skuDetails != null ? skuDetails.getPrice() : "";
      } else {
        return "";
      }
    }
  }

  @Override
  public void consumePurchase(final String str) {
    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        String decodeString = StringDecoder.Decoder.decodeString(new byte[]{}, "");
        // Stops early when str matches the decoded type name and isSubscriptionSupported reports
        // the feature as unavailable.
        if (str.equals(decodeString) && !isSubscriptionSupported()) {
          return;
        }
        billingClient.queryPurchaseHistoryAsync(str, new PurchaseHistoryResponseListener() {
          @Override
          public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
            try {
              if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                ArrayList arrayList = new ArrayList();
                for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                  // Rebuilds a Purchase from each record's JSON and signature so that history
                  // records take the same path as live purchases. A parse exception from the
                  // constructor is caught below.
                  arrayList.add(new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature()));
                }
                String decodeString = StringDecoder.Decoder.decodeString(new byte[]{}, "");
                String str = StringDecoder.Decoder.decodeString(new byte[]{}, "");
                DebugLogger.log(decodeString, str + billingResult + StringDecoder.Decoder.decodeString(new byte[]{}, "") + arrayList);
                acknowledgePurchases(arrayList);
              } else {
                StringDecoder.Decoder.decodeString(new byte[]{}, "");
                String.format(StringDecoder.Decoder.decodeString(new byte[]{}, ""), Integer.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    });

  }

  @Override
  public boolean launchBillingFlow(Activity activity, String str, String str2, String str3) {
    String str4;
    long amount;
    try {
      amount = Long.parseLong(str3);
    } catch (Exception e) {
      e.printStackTrace();
      amount = -1;
    }
    String verifier = PackageVerifier.PURCHASE_REQUESTED;
    if (BillingSdk.isProductPurchased(str)) {
      str4 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
    } else {
      str4 = StringDecoder.Decoder.decodeString(new byte[]{}, "");
    }
    // The requested event is logged before the cache is checked, so it is recorded even for SKUs
    // that then fail to launch.
    BillingSdk.logPurchaseEvent(verifier, null, str, str4, amount, null, BillingSdk.getPurchaseTimestamp(str) / 1E06, BillingSdk.getProductTitle(str));
    synchronized (skuDetailsMap) {
      if (!skuDetailsMap.containsKey(str)) {
        // An uncached SKU is reported as a failed launch, which also clears any earlier pending
        // purchase.
        reportBillingEvent(str, amount, false, StringDecoder.Decoder.decodeString(new byte[]{}, ""));
        return false;
      }
      // The pending state is stored before the launch, so a result that arrives later can be
      // matched to this SKU and amount.
      pendingSku = str;
      pendingAmount = str3;
      // The map lock is held through the synchronous launch call, so other readers of the cache
      // wait until it returns.
      return launchBillingFlow(activity, skuDetailsMap.get(str), str2, str3);
    }
  }


  public void disconnect() {
    DebugLogger.log(LOG_TAG, StringDecoder.Decoder.decodeString(new byte[]{}, ""));
    // The client is ended and dropped only when it is ready. A client that is not ready stays in
    // place.
    if (billingClient != null && billingClient.isReady()) {
      billingClient.endConnection();
      billingClient = null;
    }
  }

  /**
   * Returns the most recent setup response code, or -1 before any setup has finished.
   */
  public int getResponseCode() {
    return setupResponseCode;
  }

  @Override
  public void querySkuDetails(String str, List<String> list, final SkuDetailsResponseListener skuDetailsResponseListener) {
    // SKUs are recorded as in-app or subscription before the query runs, so the fallback checks
    // can see them even if the query later fails.
    if (TextUtils.equals(StringDecoder.Decoder.decodeString(new byte[]{}, ""), str)) {
      inAppSkus.addAll(list);
    } else {
      subscriptionSkus.addAll(list);
    }
    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        SkuDetailsParams.Builder newBuilder = SkuDetailsParams.newBuilder();
        newBuilder.setSkusList(list).setType(str);
        billingClient.querySkuDetailsAsync(newBuilder.build(), new SkuDetailsResponseListener() {
          @Override
          public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            // Results are cached only for an OK response with a list. Each entry is keyed by
            // getSku, and a later response replaces an earlier entry for the same SKU.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
              synchronized (skuDetailsMap) {
                for (SkuDetails skuDetails : list) {
                  DebugLogger.log(StringDecoder.Decoder.decodeString(new byte[]{}, ""), StringDecoder.Decoder.decodeString(new byte[]{}, "") + skuDetails);
                  skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                }
              }
            }
            // The caller's listener receives the original result in every case, failures included.
            skuDetailsResponseListener.onSkuDetailsResponse(billingResult, list);
          }
        });
      }
    });
  }

  @Override
  public void queryProductDetails(String str, List<String> list, ProductDetailsResponseListener productDetailsResponseListener) {

  }

  public void consumePurchase(final String token, String str) {
    // A token already recorded is rejected with an error log. The token is recorded before the
    // connection is checked, so a repeated request that is still waiting for a connection is
    // rejected too.
    if (pendingConsumes == null) {
      pendingConsumes = new HashSet<>();
    } else if (pendingConsumes.contains(token)) {
      DebugLogger.logError(LOG_TAG, StringDecoder.Decoder.decodeString(new byte[]{}, ""));
      return;
    }
    pendingConsumes.add(token);
    final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
      @Override
      public void onConsumeResponse(BillingResult billingResult, String str) {
        // The library passes the purchase token as the second argument, so onSkuStatus receives
        // the token and the response code.
        listener.onSkuStatus(str, billingResult.getResponseCode());
      }
    };
    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        ConsumeParams.Builder newBuilder = ConsumeParams.newBuilder();
        newBuilder.setPurchaseToken(token);
        billingClient.consumeAsync(newBuilder.build(), consumeResponseListener);
      }
    });
  }

  /**
   * Each call registers a new state listener with the client. The runnable runs only after an OK
   * setup, and a disconnect only clears the flag without reconnecting.
   */
  public void startConnection(final Runnable runnable) {
    //初始化接口
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingServiceDisconnected() {
        connected = false;
      }

      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        StringDecoder.Decoder.decodeString(new byte[]{}, "");
        if (responseCode == BillingClient.BillingResponseCode.OK) {
          connected = true;
          if (runnable != null) {
            runnable.run();
          }
        }
        // This is set after the runnable has run, so code inside the runnable still sees the
        // previous value through getResponseCode.
        setupResponseCode = responseCode;
      }
    });
  }


  public boolean launchBillingFlow(Activity activity, SkuDetails skuDetails, String str, String str2) {
    long amount;
    try {
      amount = Long.parseLong(str2);
    } catch (Exception e) {
      e.printStackTrace();
      amount = -1;
    }
    boolean result = false;
    // Missing details are reported as a failed launch for the pending SKU. A client that is not
    // ready returns false without any report and leaves the pending state in place.
    if (skuDetails == null) {
      reportBillingEvent(pendingSku, amount, false, StringDecoder.Decoder.decodeString(new byte[]{}, ""));
    } else if (!billingClient.isReady()) {
      StringDecoder.Decoder.decodeString(new byte[]{}, "");
    } else {
      // 请求唤起支付
      StringDecoder.Decoder.decodeString(new byte[]{}, "");
      StringDecoder.Decoder.decodeString(new byte[]{}, "");
      BillingFlowParams billingFlowParams;
      // Account and profile ids are attached only when both are non-empty. For example, str ""
      // with str2 "42" builds parameters without either id.
      if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
        billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
      } else {
        billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                .setObfuscatedAccountId(str).setObfuscatedProfileId(str2).build();
      }
      BillingResult launchBillingFlow = billingClient.launchBillingFlow(activity, billingFlowParams);

      // Only an OK launch result counts as success. Either way the outcome is reported together
      // with the library's debug message.
      if (launchBillingFlow.getResponseCode() == BillingClient.BillingResponseCode.OK) {
        result = true;
      }
      reportBillingEvent(pendingSku, amount, result, launchBillingFlow.getDebugMessage());
      return result;
    }
    return false;
  }

  /**
   * Maps success to LAUNCH_SUCCEEDED or LAUNCH_FAILED and passes the reason only on failure.
   * Clearing the pending state on failure means a later failed onPurchasesUpdated will not report
   * that SKU again. Any exception is printed and swallowed.
   */
  private void reportBillingEvent(String sku, long amount, boolean success, String str2) {
    try {
      String packageVerifier;
      if (success) {
        packageVerifier = PackageVerifier.LAUNCH_SUCCEEDED;
      } else {
        packageVerifier = PackageVerifier.LAUNCH_FAILED;
      }

      String reason = null;
      if (!success) {
        reason = str2;
      }
      String decodeString;

      if (BillingSdk.isProductPurchased(sku)) {
        decodeString = StringDecoder.Decoder.decodeString(new byte[]{}, "");
      } else {
        decodeString = StringDecoder.Decoder.decodeString(new byte[]{}, "");
      }

      BillingSdk.logPurchaseEvent(packageVerifier, reason, sku, decodeString, amount,
              null, BillingSdk.getPurchaseTimestamp(sku) / 1E06, BillingSdk.getProductTitle(sku));
      if (!success) {
        clearPendingPurchase();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isSubscriptionSupported() {
    BillingResult isFeatureSupported = billingClient.isFeatureSupported(
            StringDecoder.Decoder.decodeString(new byte[]{}, ""));
    // The response code is logged only when the decoded feature check is not OK. The method
    // returns true only for OK.
    if (isFeatureSupported.getResponseCode() != BillingClient.BillingResponseCode.OK) {
      DebugLogger.log(LOG_TAG, StringDecoder.Decoder.decodeString(new byte[]{}, "")
              + isFeatureSupported.getResponseCode());
    }
    return isFeatureSupported.getResponseCode() == BillingClient.BillingResponseCode.OK;
  }

  @Override
  public void acknowledgePurchases(List<Purchase> list) {
    // Does nothing but log when the client is null or not ready.
    if (billingClient == null || !billingClient.isReady()) {
      DebugLogger.log(LOG_TAG, StringDecoder.Decoder.decodeString(new byte[]{}, ""));
      return;
    }
    DebugLogger.log(LOG_TAG, StringDecoder.Decoder.decodeString(new byte[]{}, ""));
    acknowledgedPurchases.clear();
    BillingResult.Builder newBuilder = BillingResult.newBuilder();
    newBuilder.setResponseCode(BillingClient.BillingResponseCode.OK);
    // A synthetic OK result sends the list through the normal update path. The listener's onError
    // therefore receives OK, and each purchase reaches handlePurchase.
    onPurchasesUpdated(newBuilder.build(), list);
  }

  @Override
  public boolean isSkuSupported(String str) {
    // A cached SKU is judged only by its details' type. An uncached one is accepted if it was
    // queried as a subscription or its name starts with the decoded prefix.
    synchronized (skuDetailsMap) {
      if (skuDetailsMap.containsKey(str)) {
        SkuDetails skuDetails = skuDetailsMap.get(str);
        return TextUtils.equals(skuDetails.getType(),
                StringDecoder.Decoder.decodeString(new byte[]{}, ""));
      }
      return subscriptionSkus.contains(str) || str.startsWith(StringDecoder.Decoder.decodeString(new byte[]{}, ""));
    }
  }

  @Override
  public boolean isPurchaseValid(Purchase purchase) {
    synchronized (skuDetailsMap) {
      ArrayList<String> skus = purchase.getSkus();
      if (skus.isEmpty()) {
        return false;
      }

      String sku = skus.get(0);

      if (skuDetailsMap.containsKey(sku)) {
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        return TextUtils.equals(skuDetails.getType(), StringDecoder.Decoder.decodeString(new byte[]{}, ""));
      }

      return subscriptionSkus.contains(sku) ||
              sku.startsWith(StringDecoder.Decoder.decodeString(new byte[]{}, ""));
    }
  }


  // 支付回调
  private void handlePurchase(final Purchase purchase) {
    final NameValuePair newEvent = new NameValuePair();
    newEvent.value = PurchaseBridge.payload;
    if (purchase.getSkus() != null && !purchase.getSkus().isEmpty()) {
      newEvent.name = purchase.getSkus().get(0);
    }
    String fmt = StringDecoder.Decoder.decodeString(new byte[]{}, "");
    DebugLogger.log(LOG_TAG, String.format(fmt, purchase.isAcknowledged(),
            purchase.getPurchaseState(), purchase.getOriginalJson()));
    // Purchase state 1 is PURCHASED in the billing library. Pending or unspecified purchases
    // return here without any further work.
    if (purchase.getPurchaseState() != 1) {
      return;
    }

    // Purchases that pass the check are acknowledged and kept. All others are consumed, which lets
    // the same product be bought again.
    if (isPurchaseValid(purchase)) {
      AcknowledgePurchaseParams acknowledgePurchaseParams =
              AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
      billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // On OK the purchase is recorded and the listener is called with onPurchase and then
            // onPurchaseResult. A completed event is then logged with amount -1 and the pending
            // state is cleared. A non-OK response does nothing.
            acknowledgedPurchases.add(purchase);
            if (listener != null) {
              listener.onPurchase(purchase);
              listener.onPurchaseResult(billingResult, purchase, StringDecoder.Decoder.decodeString(new byte[]{}, ""));
            }

            DebugLogger.logError(StringDecoder.Decoder.decodeString(new byte[]{}, ""),
                    StringDecoder.Decoder.decodeString(new byte[]{}, "") + purchase.getOriginalJson());
            if (!TextUtils.isEmpty(getFirstSku(purchase))) {
              BillingSdk.logPurchaseEvent(PackageVerifier.PURCHASE_COMPLETED, null, getFirstSku(purchase), StringDecoder.Decoder.decodeString(new byte[]{}, ""), -1, purchase.getOrderId(),
                      ((double) BillingSdk.getPurchaseTimestamp(getFirstSku(purchase))) / 1000000, BillingSdk.getProductTitle(getFirstSku(purchase)));
              clearPendingPurchase();
            }
          }
        }
      });
    } else {
      ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
      billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String str) {
          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            acknowledgedPurchases.add(purchase);
            if (listener != null) {
              listener.onPurchase(purchase);
              listener.onPurchaseResult(billingResult, purchase, StringDecoder.Decoder.decodeString(new byte[]{}, ""));
            }

            DebugLogger.logError(StringDecoder.Decoder.decodeString(new byte[]{}, ""),
                    StringDecoder.Decoder.decodeString(new byte[]{}, "") + purchase.getOriginalJson());
            if (!TextUtils.isEmpty(getFirstSku(purchase))) {
              // Unlike the acknowledge path, the consume path reports the parsed pendingAmount. It
              // falls back to -1 when no amount is pending.
              long amount = -1;
              try {
                amount = Long.parseLong(pendingAmount);
              } catch (Exception e) {
                e.printStackTrace();
              }
              BillingSdk.logPurchaseEvent(PackageVerifier.PURCHASE_COMPLETED, null, getFirstSku(purchase),
                      StringDecoder.Decoder.decodeString(new byte[]{}, ""), amount, purchase.getOrderId(),
                      ((double) BillingSdk.getPurchaseTimestamp(getFirstSku(purchase))) / 1000000, BillingSdk.getProductTitle(getFirstSku(purchase)));
              clearPendingPurchase();
            }
          }

        }
      });
    }

    // This logs as soon as the asynchronous call has started, before the acknowledge or consume
    // callback runs.
    DebugLogger.log(LOG_TAG, StringDecoder.Decoder.decodeString(new byte[]{}, "")
            + purchase + StringDecoder.Decoder.decodeString(new byte[]{}, "")
            + purchase.getSignature() + purchase.isAutoRenewing());
  }

  /**
   * Returns null for a null purchase, an empty SKU list or an empty first SKU. The completed-event
   * logging relies on this to skip purchases with no usable SKU.
   */
  private String getFirstSku(Purchase purchase) {
    if (purchase == null) {
      return null;
    }
    ArrayList<String> skus = purchase.getSkus();
    if (skus.isEmpty()) {
      return null;
    }
    String sku = skus.get(0);
    if (TextUtils.isEmpty(sku)) {
      return null;
    }
    return sku;
  }

  /**
   * Runs the task immediately when connected. Otherwise it starts a new connection and runs the
   * task after an OK setup. If setup fails, the task is dropped.
   */
  private void runWhenConnected(Runnable runnable) {
    if (connected) {
      runnable.run();
    } else {
      startConnection(runnable);
    }
  }
}
