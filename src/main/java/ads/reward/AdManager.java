/*
 * Loads, caches and shows one rewarded video and one interstitial ad through the BIGO ads SDK,
 * forwarding their lifecycle to a single RewardListener and logging clicks, impressions, closes
 * and rewards through EventLog. init must run first: it stores the context and slot ids and starts
 * SDK initialization, whose callback sets initialized and starts the first load of each format.
 * Each format keeps its own loading and showing flags, with a main-thread Handler timeout
 * releasing a stuck load, and after a close or display error the ad is dropped and the next one
 * requested. The readiness checks report a cached ad or trigger a load, and the show methods
 * display whatever is cached.
 */
package ads.reward;

import static app.strings.StringDecoder.decodeString;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.consent.RemoteConfigHolder;
import ads.sdk.ListenerRegistry;

import com.britelix.inmobi.common.log.EventLog;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

/**
 * Singleton whose instance fields are shared between the public API and the SDK callbacks; nothing
 * loads until init has run and the SDK has reported initialization.
 */
public class AdManager {
    /**
     * Category string passed as the first argument of every trackEvent call in both formats.
     */
    private static String sessionEvent = decodeString(new byte[]{}, "");
    private static AdManager instance = null;
    private InterstitialAd interstitialAd;
    private RewardListener adListener;

    private RewardVideoAd rewardVideoAd;
    private Context context;
    /**
     * Bound to the main looper, so both load timeouts always run on the main thread whichever
     * thread started the load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set just before a rewarded request and cleared by cancelRewardTimeout or rewardTimeoutTask;
     * while it is true loadRewardVideo returns early, so a second rewarded request cannot start
     * until the first finishes or times out.
     */
    private boolean rewardLoading = false;
    /**
     * Set only in the SDK init callback; until then both load methods return at once, so readiness
     * checks made earlier return false without starting anything.
     */
    private boolean initialized = false;
    private boolean debuggable = false;
    /**
     * True from a rewarded impression until close or display error, and blocks new rewarded loads
     * while an ad is on screen.
     */
    private boolean rewardShowing = false;
    private String rewardSlotId = null;
    /**
     * Fires 8000 ms after loadRewardVideo posts it; once it runs, the next isRewardReady call may
     * start a fresh request even if the earlier one is still silent.
     */
    private Runnable rewardTimeoutTask = new Runnable() {
        @Override
        public void run() {
            rewardLoading = false;
        }
    };

    private AdManager() {}

    /**
     * Does nothing when no rewarded ad is cached, so callers check isRewardReady first, which also
     * starts a load in that case.
     */
    public void showRewardVideo() {
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }


    /**
     * Called on load success, load failure, close and display error, so the 8000 ms fallback is
     * removed once the request has already reported back.
     */
    private void cancelRewardTimeout() {
        try {
            rewardLoading = false;
            handler.removeCallbacks(rewardTimeoutTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same roles as the rewarded flags, for the interstitial format; the showing flag is set on
     * impression and cleared on close or display error.
     */
    private boolean interstitialLoading = false;
    private boolean interstitialShowing = false;

    private String interstitialSlotId = null;
    private Runnable interstitialTimeoutTask = new Runnable() {
        @Override
        public void run() {
            interstitialLoading = false;
        }
    };

    /**
     * Guards run in order: SDK initialized, slot id present and different from the decoded value,
     * no load in flight, network available, no interstitial on screen. A failed guard returns
     * silently with no listener callback, so callers see it only as isInterstitialReady returning
     * false.
     */
    private void loadInterstitial() {
        if (!initialized) {
            return;
        }
        if (!TextUtils.isEmpty(interstitialSlotId) && !TextUtils.equals(interstitialSlotId, decodeString(new byte[]{}, ""))) {
            if (interstitialLoading) {
                return;
            } else {
                if (!isNetworkAvailable(context)) {
                    return;
                }
            }
            if (interstitialShowing) {
                return;
            }
            // Set before the asynchronous request so readiness checks made while it is pending do
            // not start duplicate loads.
            interstitialLoading = true;
            InterstitialAdRequest interstitialAdRequest = new InterstitialAdRequest.Builder().withSlotId(interstitialSlotId).build();
            InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader.Builder().withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    decodeString(new byte[]{}, "");
                    interstitialAd = ad;
                    cancelInterstitialTimeout();
                    interstitialAd.setAdInteractionListener(new AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            logEvent(decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), interstitialSlotId, decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), 0.0, "", "", decodeString(new byte[]{}, ""), interstitialSlotId);
                            trackEvent(sessionEvent, decodeString(new byte[]{}, ""));

                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }

                        // The listener is notified before the cached ad is cleared, so
                        // isInterstitialReady called inside adListener.onAdClosed still returns
                        // true for the ad just closed. Afterwards the flags are reset and the next
                        // interstitial is requested at once, keeping one normally cached for the
                        // following show.
                        @Override
                        public void onAdClosed() {
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }

                            trackEvent(sessionEvent, decodeString(new byte[]{}, ""));
                            logEvent(decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), interstitialSlotId, decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), 0.0, "", "", decodeString(new byte[]{}, ""), interstitialSlotId);
                            interstitialShowing = false;
                            interstitialAd = null;
                            cancelInterstitialTimeout();
                            loadInterstitial();
                        }

                        // A display error is handled like a close: cache and showing flag are
                        // reset and a reload starts, but adListener receives onAdError rather than
                        // onAdClosed.
                        @Override
                        public void onAdError(AdError adError) {
                            cancelInterstitialTimeout();
                            interstitialShowing = false;
                            interstitialAd = null;
                            decodeString(new byte[]{}, "");
                            adError.getCode();
                            decodeString(new byte[]{}, "");
                            adError.getMessage();
                            if (adListener != null) {
                                adListener.onAdError(adError);
                            }
                            loadInterstitial();
                        }

                        @Override
                        public void onAdImpression() {
                            // Blocks loadInterstitial until the ad is closed or fails to display.
                            interstitialShowing = true;

                            trackEvent(sessionEvent, decodeString(new byte[]{}, ""));
                            logEvent(decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), interstitialSlotId, decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), 0.0, "", "", decodeString(new byte[]{}, ""), interstitialSlotId);

                            if (adListener != null) {
                                adListener.onAdImpression();
                            }

                        }

                        @Override
                        public void onAdOpened() {
                            trackEvent(sessionEvent, decodeString(new byte[]{}, ""));
                        }
                    });
                }

                // A failed load schedules no retry; another request starts only when
                // isInterstitialReady is called again. Load failures reach adListener.onError,
                // distinct from the display failures sent to onAdError.
                @Override
                public void onError(AdError adError) {
                    decodeString(new byte[]{}, "");
                    adError.getCode();
                    decodeString(new byte[]{}, "");
                    adError.getMessage();
                    interstitialAd = null;
                    cancelInterstitialTimeout();
                    if (adListener != null) {
                        adListener.onError(adError);
                    }
                }
            }).build();
            // The timeout is posted after the request is handed to the loader, so the loading flag
            // is released after 8000 ms even if no callback arrives.
            interstitialAdLoader.loadAd(interstitialAdRequest);
            // Clears the loading flag if the load never reports back
            handler.postDelayed(interstitialTimeoutTask, 8000);
        }

    }

    /**
     * Uses the same guard chain as loadInterstitial, applied to the rewarded slot id and flags.
     */
    private void loadRewardVideo() {
        if (!initialized) {
            return;
        }
        if (!TextUtils.isEmpty(rewardSlotId) && !TextUtils.equals(rewardSlotId, decodeString(new byte[]{}, ""))) {
            if (rewardLoading) {
                return;
            } else {
                if (!isNetworkAvailable(context)) {
                    return;
                }
            }
            if (rewardShowing) {
                return;
            }
            rewardLoading = true;
            RewardVideoAdRequest request = new RewardVideoAdRequest.Builder().withSlotId(rewardSlotId).build();
            RewardVideoAdLoader rewardVideoAdLoader = new RewardVideoAdLoader.Builder().withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                @Override
                public void onError(AdError adError) {
                    decodeString(new byte[]{}, "");
                    adError.getCode();
                    decodeString(new byte[]{}, "");
                    adError.getMessage();
                    rewardVideoAd = null;
                    cancelRewardTimeout();
                    if (adListener != null) {
                        adListener.onError(adError);
                    }
                }

                @Override
                public void onAdLoaded(RewardVideoAd ad) {
                    decodeString(new byte[]{}, "");
                    // The interaction listener is attached before adListener.onAdLoaded is called,
                    // so a listener that shows the ad straight from that callback still receives
                    // its interaction events.
                    cancelRewardTimeout();
                    rewardVideoAd = ad;
                    rewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            logEvent(decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), rewardSlotId, decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), 0.0, "", "", decodeString(new byte[]{}, ""), rewardSlotId);

                            trackEvent(sessionEvent, decodeString(new byte[]{}, ""));

                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }

                        // Unlike the interstitial path, the cache and showing flag are reset
                        // before adListener.onAdClosed, so isRewardReady called from that callback
                        // returns false; a new rewarded load is requested afterwards.
                        @Override
                        public void onAdClosed() {
                            logEvent(decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), rewardSlotId, decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), 0.0, "", "", decodeString(new byte[]{}, ""), rewardSlotId);
                            trackEvent(sessionEvent, decodeString(new byte[]{}, ""));
                            rewardShowing = false;
                            rewardVideoAd = null;

                            if (adListener != null) {
                                adListener.onAdClosed();
                            }
                            cancelRewardTimeout();
                            loadRewardVideo();
                        }

                        // Treated like a close for state and reload, but reported to adListener
                        // through onAdError.
                        @Override
                        public void onAdError(AdError adError) {
                            cancelRewardTimeout();
                            rewardShowing = false;
                            rewardVideoAd = null;
                            decodeString(new byte[]{}, "");
                            adError.getCode();
                            decodeString(new byte[]{}, "");
                            adError.getMessage();
                            if (adListener != null) {
                                adListener.onAdError(adError);
                            }
                            loadRewardVideo();
                        }

                        @Override
                        public void onAdImpression() {
                            logEvent(decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), rewardSlotId, decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), 0.0, "", "", decodeString(new byte[]{}, ""), rewardSlotId);

                            // Blocks loadRewardVideo until the ad closes or fails to display.
                            rewardShowing = true;


                            if (adListener != null) {
                                adListener.onAdImpression();
                            }

                        }

                        @Override
                        public void onAdOpened() {
                            trackEvent(sessionEvent, decodeString(new byte[]{}, ""));
                        }

                        @Override
                        public void onAdRewarded() {
                            logEvent(decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), rewardSlotId, decodeString(new byte[]{}, ""), decodeString(new byte[]{}, ""), 0.0, "", "", decodeString(new byte[]{}, ""), rewardSlotId);

                            trackEvent(sessionEvent, decodeString(new byte[]{}, ""));

                            if (adListener != null) {
                                adListener.onAdRewarded();
                            }
                        }
                    });
                    if (adListener != null) {
                        adListener.onAdLoaded(ad);
                    }
                }
            }).build();
            rewardVideoAdLoader.loadAd(request);
            // Clears the loading flag if the load never reports back
            handler.postDelayed(rewardTimeoutTask, 8000);
        }
    }

    /**
     * Does nothing when no interstitial is cached; isInterstitialReady should be checked first.
     */
    public void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    private void cancelInterstitialTimeout() {
        try {
            interstitialLoading = false;
            handler.removeCallbacks(interstitialTimeoutTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * A false result also starts a load when the guards allow, so polling this method retries
     * after load errors or timeouts.
     */
    public boolean isInterstitialReady() {
        if (interstitialAd != null) {
            return true;
        } else {
            loadInterstitial();
            return false;
        }
    }

    public boolean isRewardReady() {
        if (rewardVideoAd != null) {
            return true;
        } else {
            loadRewardVideo();
            return false;
        }
    }

    private void setInterstitialSlotId(String interstitialSlotId) {
        this.interstitialSlotId = interstitialSlotId;
    }

    private void setRewardSlotId(String rewardSlotId) {
        this.rewardSlotId = rewardSlotId;
    }

    /**
     * Requires an active network that reports itself available; then on API 21 and above it scans
     * every network for one that is connected and not a VPN, while older versions accept any
     * connected NetworkInfo. For example, with only a connected VPN active, the loop finds no
     * other network and returns false. Any exception is printed and treated as no network.
     */
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(new byte[]{}, ""));
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            if (!activeNetworkInfo.isAvailable()) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo netInfo = connectivityManager.getNetworkInfo(network);
                    // a VPN does not count as a connection
                    if (netInfo != null && netInfo.getType() != ConnectivityManager.TYPE_VPN
                            && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
                if (infos == null) {
                    return false;
                }
                for (NetworkInfo netInfo : infos) {
                    if (netInfo.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The context is stored even when appId is rejected, but slot ids, the debug flag and SDK
     * initialization happen only for an appId that is non-empty and differs from the decoded
     * value. In the init callback ListenerRegistry is notified and cleared for this appId before
     * initialized is set, then the rewarded load starts before the interstitial one.
     */
    public void init(Application application, final String appId, String rewardSlotId, String interstitialSlotId) {
        context = application;
        if (!TextUtils.isEmpty(appId) && !TextUtils.equals(appId, decodeString(new byte[]{}, ""))) {
            debuggable = isDebuggable(context);

            setRewardSlotId(rewardSlotId);
            setInterstitialSlotId(interstitialSlotId);

            AdConfig adConfig = buildAdConfig(appId);

            BigoAdSdk.initialize(context, adConfig, new BigoAdSdk.InitListener() {
                @Override
                public void onInitialized() {
                    ListenerRegistry.getInstance().notifyAndClear(appId);
                    initialized = true;
                    loadRewardVideo();
                    loadInterstitial();
                }
            });
        } else {
            decodeString(new byte[]{}, "");
        }
    }

    /**
     * The campaign id from RemoteConfigHolder is added as an extra under a decoded key only when
     * it is non-empty; otherwise the config carries just the app id and debug flag, which is read
     * again from the application flags.
     */
    private AdConfig buildAdConfig(String appId) {
        String configId = RemoteConfigHolder.getInstance().getCampaignId();

        if (TextUtils.isEmpty(configId)) {
            return new AdConfig.Builder()
                    .setAppId(appId)
                    .setDebug(isDebuggable(context))
                    .build();
        }

        return new AdConfig.Builder()
                .setAppId(appId)
                .setDebug(isDebuggable(context))
                .addExtra(decodeString(new byte[]{}, ""), configId)
                .build();
    }

    /**
     * One listener serves both formats; the SDK callbacks read this field when they fire, so
     * replacing it redirects events even for ads already loaded.
     */
    public void setAdListener(RewardListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The application's debuggable flag bit is masked from its ApplicationInfo flags; for a build
     * with that bit set the result is true regardless of other flags.
     */
    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }



    /**
     * Passes all ten arguments to EventLog unchanged; the call sites here supply zero revenue and
     * the slot id as both label and placement.
     */
    private void logEvent(String name, String category, String label, String appToken, String networkMediation, double revenue, String currency, String adUnit, String adSource, String placement) {
        EventLog.logTransactionDetailed(name, category, label, appToken, networkMediation, revenue, currency, adUnit, adSource, placement);
    }

    private void trackEvent(String category, String action) {
    }
}
