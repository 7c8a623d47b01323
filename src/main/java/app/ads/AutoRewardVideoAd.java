/*
 * Runs one rewarded-video placement through ATRewardVideoAutoAd, which loads ads itself once a
 * placement id is added. The constructor stores the placement and, if asked, calls load. load
 * registers loadListener with the application and then adds the placement. show passes
 * eventListener, so play, click, reward and close events reach the optional RewardVideoListener.
 * Impressions, clicks, rewards and closes also record a transaction through EventLog with the
 * network type, publisher revenue and network placement id. Load and play failures reach the
 * listener as a Bigo AdError with code -1.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AppSession;

import app.core.AppHolder;
import app.strings.StringXor;

public class AutoRewardVideoAd {
    private static final String TAG = StringXor.decodeString(new byte[]{}, "");
    /**
     * Set by the constructor and replaced by prepare or prepareAndLoad; show, isReady and all
     * event logging read the value current at that moment.
     */
    private String placementId = null;
    /**
     * Optional; every callback checks it for null, so with no listener set, events are still
     * logged but reported to no one.
     */
    private RewardVideoListener listener = null;

    /**
     * Passing true starts loading right away; passing false only records the placement for a later
     * load.
     */
    public AutoRewardVideoAd(String placementId, boolean prepareAndLoad) {
        prepareAndLoad(placementId, prepareAndLoad);
    }

    private void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void load() {
        loadPlacement(this.placementId);
    }

    private void loadPlacement(String placementId) {
        // Runs on every load, before the placement is added, with no local extras and this
        // instance's loadListener.
        ATRewardVideoAutoAd.init(AppSession.getApplication(), null, loadListener);
        ATRewardVideoAutoAd.addPlacementId(placementId);
    }

    public void prepare(String placementId) {
        // Only replaces the placement id; nothing loads until load is called.
        prepareAndLoad(placementId, false);
    }

    public void prepareAndLoad(String placementId, boolean load) {
        this.setPlacementId(placementId);
        if (load) {
            this.load();
        }
    }

    public void show(Activity activity) {
        // Uses the placement current at call time, so a prepare after loading points show at the
        // new id.
        ATRewardVideoAutoAd.show(activity, this.placementId, eventListener);
    }

    private boolean isDebuggable(Context context) {
        // True when the app is built debuggable, tested through the FLAG_DEBUGGABLE bit of its
        // ApplicationInfo flags.
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        // Asks the SDK about the current placement id only.
        return ATRewardVideoAutoAd.isAdReady(this.placementId);
    }

    private void logEvent(
            String adNetwork,
            String adMediaSource,
            String revenuePrecision,
            String variant,
            String adUnitId,
            double revenueValue,
            String adContentType,
            String adPlacementUnitId,
            String adSourceId,
            String adMediationSource) {
        // Forwards the ten values unchanged and in the same order to
        // EventLog.logTransactionDetailed.
        EventLog.logTransactionDetailed(
                adNetwork,
                adMediaSource,
                revenuePrecision,
                variant,
                adUnitId,
                revenueValue,
                adContentType,
                adPlacementUnitId,
                adSourceId,
                adMediationSource);
    }

    /**
     * Event handler given to show; its callbacks read placementId and listener as they stand when
     * each event arrives, not when show was called.
     */
    final ATRewardVideoAutoEventListener eventListener = new ATRewardVideoAutoEventListener() {

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            if (isDebuggable(AppHolder.getApplication())) {
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                entity.toString();
            }
            if (listener != null) {
                // Play start is what counts as the impression for the listener.
                listener.onAdImpression();
            }
            // The lowercased network type fills the first and ninth arguments and placementId the
            // third and eighth; revenue is getPublisherRevenue converted to a double.
            logEvent(entity.getAdNetworkType().toLowerCase(),
                    StringXor.decodeString(new byte[]{}, ""),
                    placementId,
                    StringXor.decodeString(new byte[]{}, ""),
                    StringXor.decodeString(new byte[]{}, ""),
                    entity.getPublisherRevenue().doubleValue(),
                    StringXor.decodeString(new byte[]{}, ""),
                    placementId,
                    entity.getAdNetworkType().toLowerCase(),
                    entity.getNetworkPlacementId());
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            if (isDebuggable(AppHolder.getApplication())) {
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                entity.toString();
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
            if (isDebuggable(AppHolder.getApplication())) {
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                entity.toString();
            }
            if (listener != null) {
                // Play failure reaches the listener as onAdError, while load failures use onError;
                // the code is always -1 and the message is the SDK's full error text.
                listener.onAdError(new sg.bigo.ads.api.AdError(-1, adError.getFullErrorInfo()));
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            if (isDebuggable(AppHolder.getApplication())) {
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                entity.toString();
            }
            if (listener != null) {
                listener.onAdClicked();
            }
            // Same argument layout as the impression log, built from this click's ad info.
            logEvent(entity.getAdNetworkType().toLowerCase(),
                    StringXor.decodeString(new byte[]{}, ""),
                    placementId,
                    StringXor.decodeString(new byte[]{}, ""),
                    StringXor.decodeString(new byte[]{}, ""),
                    entity.getPublisherRevenue().doubleValue(),
                    StringXor.decodeString(new byte[]{}, ""),
                    placementId,
                    entity.getAdNetworkType().toLowerCase(),
                    entity.getNetworkPlacementId());
        }

        @Override
        public void onReward(ATAdInfo entity) {
            if (isDebuggable(AppHolder.getApplication())) {
                Log.e(StringXor.decodeString(new byte[]{}, ""),
                        StringXor.decodeString(new byte[]{}, "") + entity.toString());
            }
            if (listener != null) {
                // The reward is passed to the listener before it is logged.
                listener.onAdRewarded();
            }
            logEvent(entity.getAdNetworkType().toLowerCase(),
                    StringXor.decodeString(new byte[]{}, ""),
                    placementId,
                    StringXor.decodeString(new byte[]{}, ""),
                    StringXor.decodeString(new byte[]{}, ""),
                    entity.getPublisherRevenue().doubleValue(),
                    StringXor.decodeString(new byte[]{}, ""),
                    placementId,
                    entity.getAdNetworkType().toLowerCase(),
                    entity.getNetworkPlacementId());
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo entity) {
            if (isDebuggable(AppHolder.getApplication())) {
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                entity.toString();
            }
            if (listener != null) {
                listener.onAdClosed();
            }
            // Closing is logged too, after the listener hears of it.
            logEvent(entity.getAdNetworkType().toLowerCase(),
                    StringXor.decodeString(new byte[]{}, ""),
                    placementId,
                    StringXor.decodeString(new byte[]{}, ""),
                    StringXor.decodeString(new byte[]{}, ""),
                    entity.getPublisherRevenue().doubleValue(),
                    StringXor.decodeString(new byte[]{}, ""),
                    placementId,
                    entity.getAdNetworkType().toLowerCase(),
                    entity.getNetworkPlacementId());
        }
    };

    /**
     * Public field handed to the SDK in loadPlacement; it reports for whatever placement id the
     * SDK passes, not only this.placementId.
     */
    public final ATRewardVideoAutoLoadListener loadListener = new ATRewardVideoAutoLoadListener() {

        @Override
        public void onRewardVideoAutoLoaded(String placementId) {
            // The listener receives the status's top ad info; if the status is null or no listener
            // is set, the load goes unreported.
            ATAdStatusInfo checkAdStatus = ATRewardVideoAutoAd.checkAdStatus(placementId);
            if (listener != null && checkAdStatus != null) {
                if (isDebuggable(AppHolder.getApplication())) {
                    StringXor.decodeString(new byte[]{}, "");
                    StringXor.decodeString(new byte[]{}, "");
                    checkAdStatus.getATTopAdInfo().getEcpmPrecision();
                    StringXor.decodeString(new byte[]{}, "");
                    checkAdStatus.getATTopAdInfo().getEcpm();
                }
                listener.onAdLoaded(checkAdStatus.getATTopAdInfo());
            }
        }

        @Override
        public void onRewardVideoAutoLoadFail(String placementId, AdError adError) {
            if (isDebuggable(AppHolder.getApplication())) {
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                adError.getFullErrorInfo();
            }
            if (listener != null) {
                // Load failures use onError with code -1 and the SDK's full error text.
                listener.onError(new sg.bigo.ads.api.AdError(-1, adError.getFullErrorInfo()));
            }
        }
    };
}
