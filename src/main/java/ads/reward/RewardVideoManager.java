/*
 * Loads and shows one rewarded video ad at a time for a single slot, once the ad SDK reports it is
 * initialized. initialize stores the key and slot and either marks the manager ready at once or
 * registers with ListenerRegistry, whose onComplete callback marks it ready and starts a load.
 * loadAd passes several guards, then builds a loader whose callbacks keep the ad, attach an
 * interaction listener, report events through EventLog and forward everything to the
 * RewardListener. The load callback, the interaction callbacks and the main-thread timeout all
 * share the loading, shown, rewardAd and retryCount fields.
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

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AppSession;

import app.core.AppHolder;
import app.strings.StringXor;
import ads.sdk.ListenerRegistry;
import ads.sdk.RegistryListener;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class RewardVideoManager implements RegistryListener {
    /**
     * Passed as the event name to every trackEvent call.
     */
    private static String adTag = StringXor.decodeString(new byte[]{}, "");

    /**
     * Main-looper handler that only carries loadTimeout; retries are posted on AppSession's main
     * handler instead.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The loaded ad that has not yet made an impression; it is cleared on impression, close, show
     * error and load error, so a non-null value means an ad can be shown.
     */
    private RewardVideoAd rewardAd;


    /**
     * True from the moment a request is sent until it loads, fails or the 8-second timeout fires;
     * while true, loadAd returns at once, so requests never overlap.
     */
    private boolean loading = false;
    private boolean initialized = false;
    private boolean pending = false;
    /**
     * Set on impression and cleared on close or show error; while it is true loadAd refuses to
     * preload.
     */
    private boolean shown = false;
    private String appKey = null;
    private String slotId = null;
    /**
     * Clears loading after 8 seconds, so a request that never calls back cannot block every later
     * load.
     */
    private Runnable loadTimeout = new Runnable() {

        @Override
        public void run() {
            loading = false;
        }
    };
    private Runnable retryLoad = new Runnable() {

        @Override
        public void run() {
            loadAd();
        }
    };
    /**
     * Counts load failures with code 1000 and is reset only by a successful load; with maxRetries
     * 3, failures one and two each schedule a retry and the third stops retrying.
     */
    private int retryCount = 0;
    private final int maxRetries = 3;
    /**
     * Stays null until setListener is called; every forward checks for null, so earlier events are
     * dropped.
     */
    private RewardListener<RewardVideoAd> listener = null;



    /**
     * Goes through initDefault, so no load starts here when the SDK is already initialized; if it
     * is not, onComplete loads later.
     */
    public RewardVideoManager(String appKey, String slotId) {
        initDefault(appKey, slotId);
    }

    /**
     * Called from every load and close outcome, so loading is cleared and a pending timeout
     * removed; exceptions are only printed.
     */
    private void cancelTimeout() {
        try {
            loading = false;
            handler.removeCallbacks(loadTimeout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Silently does nothing unless initialized, a slot is set, no load is in flight, the network
     * is up and no ad is on screen; callers get no signal of which guard stopped it.
     */
    public void loadAd() {
        if (!initialized) {
            return;
        }
        // A slot equal to the StringXor-decoded value is rejected like an empty one.
        if (TextUtils.isEmpty(slotId) || TextUtils.equals(slotId, StringXor.decodeString(new byte[]{}, ""))) {
            return;
        }

        if (loading) {
            return;
        }

        // If AppHolder.init has not run, the Application is null, the lookup throws inside
        // isNetworkAvailable and the result is false.
        if (!isNetworkAvailable(AppHolder.getApplication())) {
            return;
        }

        if (shown) {
            return;
        }

        // Set before the request is built, so a call to isReady or loadAd from inside a callback
        // returns early.
        loading = true;
        RewardVideoAdRequest request = new RewardVideoAdRequest.Builder().withSlotId(slotId).build();
        StringXor.decodeString(new byte[]{}, "");
        RewardVideoAdLoader rewardAdLoader = new RewardVideoAdLoader.Builder().withAdLoadListener(
                new AdLoadListener<RewardVideoAd>() {

                    @Override
                    public void onAdLoaded(RewardVideoAd rewardAd) {
                        StringXor.decodeString(new byte[]{}, "");
                        // Cancels the 8-second timeout first, so it cannot later clear loading for
                        // a newer request.
                        cancelTimeout();
                        RewardVideoManager.this.rewardAd = rewardAd;
                        retryCount = 0;

                        rewardAd.setAdInteractionListener(new RewardAdInteractionListener() {

                            @Override
                            public void onAdError(AdError e) {
                                // A failure while showing drops the ad and clears shown, so the
                                // next loadAd can run.
                                cancelTimeout();
                                shown = false;
                                RewardVideoManager.this.rewardAd = null;

                                StringXor.decodeString(new byte[]{}, "");
                                e.getCode();
                                StringXor.decodeString(new byte[]{}, "");
                                e.getMessage();
                                if (listener != null) listener.onAdError(e);
                            }

                            @Override
                            public void onAdClicked() {
                                // Reports the click to EventLog with the slot id as both label and
                                // package argument and a revenue of 0.
                                reportEvent(StringXor.decodeString(new byte[]{}, ""),
                                        StringXor.decodeString(new byte[]{}, ""), slotId, StringXor.decodeString(new byte[]{}, ""),
                                        StringXor.decodeString(new byte[]{}, ""), 0, "", "",
                                        StringXor.decodeString(new byte[]{}, ""), slotId);
                                trackEvent(adTag, StringXor.decodeString(new byte[]{}, ""));
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdRewarded() {
                                reportEvent(StringXor.decodeString(new byte[]{}, ""),
                                        StringXor.decodeString(new byte[]{}, ""), slotId, StringXor.decodeString(new byte[]{}, ""),
                                        StringXor.decodeString(new byte[]{}, ""), 0, "", "",
                                        StringXor.decodeString(new byte[]{}, ""), slotId);
                                trackEvent(adTag, StringXor.decodeString(new byte[]{}, ""));
                                if (listener != null) {
                                    listener.onAdRewarded();
                                }
                            }


                            @Override
                            public void onAdOpened() {
                                trackEvent(adTag, StringXor.decodeString(new byte[]{}, ""));

                            }

                            @Override
                            public void onAdClosed() {
                                reportEvent(StringXor.decodeString(new byte[]{}, ""),
                                        StringXor.decodeString(new byte[]{}, ""), slotId, StringXor.decodeString(new byte[]{}, ""),
                                        StringXor.decodeString(new byte[]{}, ""), 0, "", "",
                                        StringXor.decodeString(new byte[]{}, ""), slotId);
                                trackEvent(adTag, StringXor.decodeString(new byte[]{}, ""));

                                // Clearing shown lets the next loadAd proceed; close does not
                                // start a load itself.
                                shown = false;
                                cancelTimeout();
                                RewardVideoManager.this.rewardAd = null;
                                if (listener != null) {
                                    listener.onAdClosed();
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                // Dropping the ad here makes isReady return false during playback,
                                // and because shown becomes true, the load it triggers returns
                                // early until the ad closes.
                                RewardVideoManager.this.rewardAd = null;
                                reportEvent(StringXor.decodeString(new byte[]{}, ""),
                                        StringXor.decodeString(new byte[]{}, ""), slotId, StringXor.decodeString(new byte[]{}, ""),
                                        StringXor.decodeString(new byte[]{}, ""), 0, "", "",
                                        StringXor.decodeString(new byte[]{}, ""), slotId);
                                shown = true;
                                if (listener != null) {
                                    listener.onAdImpression();
                                }
                            }
                        });

                        // The interaction listener is attached before the owner sees the ad, so an
                        // immediate show still reports its events.
                        if (listener != null) {
                            listener.onAdLoaded(rewardAd);
                        }
                    }

                    @Override
                    public void onError(AdError e) {
                        StringXor.decodeString(new byte[]{}, "");
                        e.getCode();
                        StringXor.decodeString(new byte[]{}, "");
                        e.getMessage();

                        // Assigns the manager's field, which discards any previously loaded ad.
                        rewardAd = null;
                        cancelTimeout();
                        if (listener != null) {
                            listener.onError(e);
                        }
                        // Only code 1000 is retried, 2 seconds later; retryLoad calls loadAd,
                        // which rechecks every guard.
                        if (e.getCode() == 1000) {
                            retryCount++;
                            if (retryCount < maxRetries) {
                                AppSession.getMainHandler().postDelayed(retryLoad, 2000L);
                            }
                        }
                    }
                }).build();
        rewardAdLoader.loadAd(request);
        // Posted after the request starts; a callback that arrives first removes it through
        // cancelTimeout.
        handler.postDelayed(loadTimeout, 8000L);
    }

    /**
     * Does nothing when no ad is loaded; the ad stays held until its impression callback clears
     * it.
     */
    public void showAd() {
        if (rewardAd != null) {
            rewardAd.show();
        }
    }

    /**
     * Returning false also kicks off a load, so polling isReady doubles as a preload trigger.
     */
    public boolean isReady() {
        if (rewardAd != null) {
            return true;
        } else {
            loadAd();
            return false;
        }
    }

    /**
     * Passes false, so with the SDK already initialized no load starts until loadAd or isReady is
     * called.
     */
    public void initDefault(String appKey, String slotId) {
        initialize(appKey, slotId, false);
    }

    private void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Returns true only when an active network is available and, on API 21 and later, some non-VPN
     * network is CONNECTED; on older versions any connected network counts, and any exception
     * gives false.
     */
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(StringXor.decodeString(new byte[]{}, ""));
            if (manager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            } else if (!activeNetworkInfo.isAvailable()) {
                return false;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] networks = manager.getAllNetworks();

                    for (Network n : networks) {
                        NetworkInfo it = manager.getNetworkInfo(n);
                        if (it != null && it.getType() != ConnectivityManager.TYPE_VPN && it.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                } else {
                    NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
                    if (networkInfos == null) {
                        return false;
                    }

                    for (NetworkInfo value : networkInfos) {
                        if (value.isConnected()) {
                            return true;
                        }
                    }
                }

                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            return false;
        }
    }

    /**
     * An empty appKey returns before anything is stored, leaving initialized false so every loadAd
     * is a no-op.
     */
    public void initialize(String appKey, String slotId, boolean isLoadAdOnInit) {
        if (TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, StringXor.decodeString(new byte[]{}, ""))) {
            StringXor.decodeString(new byte[]{}, "");
            return;
        }
        setAppKey(appKey);
        setSlotId(slotId);
        // Register the app key to listen init.
        if (!BigoAdSdk.isInitialized()) {
            // The manager waits for the SDK; onComplete then loads regardless of isLoadAdOnInit.
            ListenerRegistry.getInstance().addListener(appKey, this);
        } else {
            initialized = true;
            // Load ad.
            if (isLoadAdOnInit) {
                loadAd();
            }
        }
    }

    /**
     * Registry callback after SDK initialization; it enables loading and starts the first request.
     */
    @Override
    public void onComplete() {
        initialized = true;
        loadAd();
    }

    /**
     * Initialization failures reach the owner through the same onError used for load failures,
     * wrapped in an AdError.
     */
    @Override
    public void onError(int code, String error) {
        if (listener != null) listener.onError(new AdError(code, error));
    }

    private boolean isDebuggable(Context ctx) {
        ApplicationInfo appinfo = ctx.getApplicationInfo();
        return (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Forwards all ten arguments unchanged to EventLog.logTransactionDetailed.
     */
    private void reportEvent(String category, String action, String label, String reference, String id, double revenue, String currency, String paymentMethod, String type, String packageName) {
        EventLog.logTransactionDetailed(category, action, label, reference, id, revenue, currency, paymentMethod, type, packageName);
    }

    private void trackEvent(String eventName, String eventType) {
    }

    public RewardVideoManager(String appKey, String slotId, boolean isLoadAdOnInit) {
        initialize(appKey, slotId, isLoadAdOnInit);
    }

    /**
     * Replaces any earlier listener; the manager keeps only one.
     */
    public void setListener(RewardListener<RewardVideoAd> listener) {
        this.listener = listener;
    }
}
