/*
 * Loads and shows one Bigo interstitial ad for a single slot, and reloads it after the ad closes
 * or fails. The constructors store the app and slot ids. If the SDK is not yet initialized, the
 * manager registers itself with ListenerRegistry under the app id and waits for onComplete, which
 * marks the SDK ready and starts the first load. loadAd sends a request whose load callback keeps
 * the ad and attaches an interaction listener; that listener forwards impression, click, close and
 * error events to the RewardListener and EventLog and starts the next load after a close or error.
 * The flags isLoading, sdkReady and adImpressed are shared by all these callbacks and decide
 * whether a new load may begin.
 */
package ads.reward;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.AppHolder;
import app.strings.StringDecoder;
import ads.sdk.ListenerRegistry;
import ads.sdk.RegistryListener;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AppSession;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class InterstitialAdManager implements RegistryListener  {

    private static String logTag = StringDecoder.StringXor.decodeString(new byte[]{}, "");
    private InterstitialAd loadedAd;
    private RewardListener<InterstitialAd> listener = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set just before a request is sent, and cleared on load success, load error, ad error, close,
     * or by the 8-second timeout; while it is true, loadAd returns at once.
     */
    private boolean isLoading = false;
    private boolean sdkReady = false;
    private boolean isDestroyed = false;
    /**
     * True from impression until close or ad error, so no new ad is loaded while a shown ad is
     * still on screen.
     */
    private boolean adImpressed = false;
    private String appId = null;
    private String slotId = null;
    /**
     * Only resets isLoading and does not cancel the SDK request, so loadAd may start again if no
     * callback arrived within 8 seconds.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isLoading = false;
        }
    };
    /**
     * Posted on the AppSession main handler after load error 1000; clearLoadingState removes only
     * the timeout, so a posted retry still runs.
     */
    private Runnable retryLoadRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };
    /**
     * Counts load errors with code 1000 and is reset to 0 by a successful load; with maxRetries 3,
     * retries follow the first and second such errors (count 1 and 2 are below 3) and stop at the
     * third.
     */
    private int errorCount = 0;
    private final int maxRetries = 3;

    /**
     * Called through ListenerRegistry once the SDK has initialized; for a manager built before
     * that point, this is the path to its first load.
     */
    @Override
    public void onComplete() {
        sdkReady = true;
        loadAd();
    }

    private void trackEvent(String eventName, String eventType) {
    }

    /**
     * Registry errors reach the RewardListener wrapped as an AdError; sdkReady stays false, so
     * later loadAd calls keep returning early.
     */
    @Override
    public void onError(int errorCode, String message) {
        if (listener != null) listener.onError(new AdError(errorCode, message));
    }

    /**
     * Never loads right away, even when the SDK is already initialized; the first load then comes
     * from isReady or an explicit loadAd call.
     */
    public InterstitialAdManager(String appId, String slotId) {
        init(appId, slotId);
    }

    public InterstitialAdManager(String appId, String slotId, boolean doLoad) {
        initAndLoad(appId, slotId, doLoad);
    }

    private void cancelLoadTimeout() {
        try {
            isLoading = false;
            mainHandler.removeCallbacks(loadTimeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the pending timeout ensures that a timer from a finished load cannot clear
     * isLoading in the middle of a later load.
     */
    private void clearLoadingState() {
        try {
            isLoading = false;
            mainHandler.removeCallbacks(loadTimeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order: SDK ready, slot id set, not already loading, network available, no
     * shown ad open; any failed check returns silently without telling the listener.
     */
    public void loadAd() {

        // SDK 没有初始化成功就不加载
        if (!sdkReady) return;

        if (TextUtils.isEmpty(this.slotId) || TextUtils.equals(this.slotId, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
            return;
        }

        // Don't start new load if already loading
        if (isLoading) return;

        Context context = AppHolder.getApplication();
        if (!isNetworkAvailable(context)) {
            return;
        }

        // Don't load while a shown ad is still open
        if (adImpressed) {
            return;
        }

        // Set before the request is built, so calls made while this load is pending return at the
        // first isLoading check.
        isLoading = true;

        InterstitialAdRequest request = new InterstitialAdRequest.Builder()
                .withSlotId(this.slotId)
                .build();

        log(StringDecoder.StringXor.decodeString(new byte[]{}, ""));

        InterstitialAdLoader loader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        log(logTag + StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                        errorCount = 0;
                        loadedAd = ad;
                        clearLoadingState();

                        // 注册广告事件监听
                        loadedAd.setAdInteractionListener(new AdInteractionListener() {
                            @Override
                            public void onAdImpression() {

                                // Cleared on impression so isReady reports false and showAd cannot
                                // show the same ad twice; the next load waits for close.
                                loadedAd = null;

                                adImpressed = true;

                                trackEvent(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                                logEvent(StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                        slotId, StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, ""), 0.0,
                                        "", "", StringDecoder.StringXor.decodeString(new byte[]{}, ""), slotId);

                                // 回调
                                if (listener != null) listener.onAdImpression();
                            }

                            @Override
                            public void onAdClicked() {

                                logEvent(StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                        slotId, StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, ""), 0.0,
                                        "", "", StringDecoder.StringXor.decodeString(new byte[]{}, ""), slotId);

                                trackEvent(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                                if (listener != null) listener.onAdClicked();
                            }

                            @Override
                            public void onAdOpened() {

                                trackEvent(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                            }

                            @Override
                            public void onAdClosed() {

                                // 回调
                                if (listener != null) listener.onAdClosed();

                                trackEvent(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                                logEvent(StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                        slotId, StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, ""), 0.0,
                                        "", "", StringDecoder.StringXor.decodeString(new byte[]{}, ""), slotId);

                                // 设置展示标志为false
                                adImpressed = false;

                                // 关闭后重新加载
                                clearLoadingState();
                                loadAd();

                            }

                            @Override
                            public void onAdError(AdError error) {

                                log(logTag + StringDecoder.StringXor.decodeString(new byte[]{}, "") + error.getCode() + StringDecoder.StringXor.decodeString(new byte[]{}, "") + error.getMessage());

                                loadedAd = null;
                                clearLoadingState();

                                // 设置展示标志为false
                                adImpressed = false;
                                if (listener != null) listener.onAdError(error);
                                // After a show error the manager reloads at once; the same loadAd
                                // checks still apply.
                                loadAd();
                            }
                        });

                        if (listener != null) listener.onAdLoaded(ad);
                    }

                    @Override
                    public void onError(AdError error) {

                        log(logTag + StringDecoder.StringXor.decodeString(new byte[]{}, "") + error.getCode() + StringDecoder.StringXor.decodeString(new byte[]{}, "") + error.getMessage());

                        loadedAd = null;
                        clearLoadingState();

                        // Only code 1000 is counted and retried, 2000 ms later; any other code is
                        // reported to the listener without a retry.
                        if (error.getCode() == 1000) {
                            errorCount += 1;
                            if (errorCount < maxRetries) {
                                AppSession.getMainHandler().postDelayed(retryLoadRunnable, 2000);
                            }
                        }

                        if (listener != null) listener.onError(error);
                    }
                })
                .build();


        // The 8-second timeout is posted on this instance's main-looper handler after the request
        // is sent; every load callback calls clearLoadingState, which removes it.
        loader.loadAd(request);

        // Set timeout for loading (8 seconds)
        mainHandler.postDelayed(loadTimeoutRunnable, 8000

        );
    }


    /**
     * Has a side effect: with no ad loaded it calls loadAd and returns false, so the first call
     * always returns false and callers must check again later.
     */
    public boolean isReady() {
        if (loadedAd != null) {
            return true;
        }
        loadAd();
        return false;
    }

    // 外部提供的展示接口
    public void showAd() {
        // Does nothing and calls no callback when no ad is loaded.
        if (loadedAd != null) {
            loadedAd.show();
        }
    }

    public void init(String appId, String slotId) {
        initAndLoad(appId, slotId, false);
    }

    private void setSlotId(String slotId){
        this.slotId = slotId;
    }

    /**
     * Requires an active network that is available. On API 21 and above, at least one non-VPN
     * network must also be CONNECTED; for example, if only a VPN is connected, the result is
     * false. Older versions accept any connected network. Any exception yields false.
     */
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            if (connMgr == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            boolean available = activeNetworkInfo != null && activeNetworkInfo.isAvailable(); // 判断是否可连接
            if (!available) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connMgr.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = connMgr.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] networks = connMgr.getAllNetworkInfo();
                if (networks != null) {
                    for (NetworkInfo networkInfo : networks) {
                        if (networkInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * An empty app id is logged and rejected before either id is stored, so the manager never
     * registers or loads. The slot id is not checked here but in loadAd. When the SDK is not
     * initialized, doLoad has no effect, because onComplete always loads.
     */
    public void initAndLoad(String appId, String slotId, boolean doLoad) {

        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
            log(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            return;
        }

        setAppId(appId);
        setSlotId(slotId);


        if (!BigoAdSdk.isInitialized()) {
            ListenerRegistry.getInstance().addListener(appId, this);
        } else {
            sdkReady = true;
            if (doLoad) {
                loadAd();
            }
        }
    }

    public void setListener(RewardListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void log(String message) {
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Passes all ten fields unchanged to EventLog.logTransactionDetailed; the ad callbacks pass
     * the slot id as both productId and extra2, with revenue 0.0.
     */
    private void logEvent(String eventName, String orderId, String productId, String category, String currency, double revenue, String subCategory, String campaignId, String adGroupId, String extra2){
        EventLog.logTransactionDetailed(eventName, orderId, productId, category, currency, revenue,
                subCategory, campaignId, adGroupId, extra2);
    }
}
