/*
 * Wraps MaxRewardedAd behind a per-ad-unit cache, so every caller asking for the same ad unit id
 * shares one wrapper and one set of listeners. getInstance is the only way to obtain a wrapper.
 * The private constructor takes the SDK's rewarded ad for the unit and installs an event listener
 * and a revenue listener on it. Each callback forwards to the caller's listener when one is set,
 * and display, hide, click, user reward and paid revenue are also reported to AdRevenueTracker.
 * Callers set listeners, call loadAd, and then show the ad once isReady returns true.
 */
package app.ads2;

import android.app.Activity;

import app.strings.StringDecoder;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdWrapper {
    /**
     * The cache is static and keyed by ad unit id. Entries are never removed, so a cached wrapper
     * lives as long as the class does.
     */
    private static final Map<String, RewardedAdWrapper> instanceCache = new HashMap<>();

    private MaxRewardedAd rewardedAd;

    /**
     * These listeners are shared by every holder of this wrapper, so a later setListener from any
     * caller replaces the earlier one.
     */
    private MaxRewardedAdListener rewardedListener;
    private MaxAdRevenueListener revenueListener;

    private RewardedAdWrapper(String adUnitId, Activity activity) {
        // The SDK's getInstance is used instead of a constructor, so the wrapper holds whatever
        // rewarded ad object the SDK hands out for this unit.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);

        MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                if (rewardedListener != null) rewardedListener.onAdLoaded(maxAd);
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                if (rewardedListener != null) rewardedListener.onAdDisplayed(maxAd);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), maxAd);

            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                if (rewardedListener != null) rewardedListener.onAdHidden(maxAd);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), maxAd);

            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                if (rewardedListener != null) rewardedListener.onAdClicked(maxAd);

                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), maxAd);

            }

            @Override
            public void onAdLoadFailed(final String s, final MaxError maxError) {
                if (rewardedListener != null) rewardedListener.onAdLoadFailed(s, maxError);

            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
                if (rewardedListener != null) rewardedListener.onAdDisplayFailed(maxAd, maxError);
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd maxAd) {
                if (rewardedListener != null) rewardedListener.onRewardedVideoStarted(maxAd);
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd maxAd) {
                if (rewardedListener != null) rewardedListener.onRewardedVideoCompleted(maxAd);
            }

            @Override
            public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
                if (rewardedListener != null) rewardedListener.onUserRewarded(maxAd, maxReward);
                // The reward is reported only after the caller's reward handler has run.
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), maxAd);

            }
        };

        rewardedAd.setListener(adListener);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Uses the same three-step order as the other wrappers: trackAdjustRevenue, then
                // the caller's listener, then reportAdRevenue.
                AdRevenueTracker.trackAdjustRevenue(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdRevenueTracker.reportAdRevenue(StringDecoder.decodeString(new byte[]{}, ""),
                        StringDecoder.decodeString(new byte[]{}, ""), ad);
            }
        });
    }

    public void showAd() {
        rewardedAd.showAd();
    }

    /**
     * Example: getInstance("A", act1) creates and caches a wrapper. A later getInstance("A", act2)
     * returns that same wrapper, with its listeners, and act2 is never used. A different id builds
     * a new wrapper.
     */
    public static RewardedAdWrapper getInstance(String adUnitId, Activity activity) {
        RewardedAdWrapper wrapper = instanceCache.get(adUnitId);
        if (wrapper != null) return wrapper;

        wrapper = new RewardedAdWrapper(adUnitId, activity);
        instanceCache.put(adUnitId, wrapper);

        return wrapper;
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }

    public void setRevenueListener(final MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setListener(final MaxRewardedAdListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    /**
     * Ignores the activity and shows the ad with the given placement.
     */
    public void showAdWithPlacement(Activity activity, String string){
        showAdWithPlacement(string);
    }

    public void showAdWithPlacement(String string){
        rewardedAd.showAd(string);
    }

    /**
     * Returns the SDK's readiness for this unit; the show methods do not check it themselves.
     */
    public boolean isReady() {
        return rewardedAd.isReady();
    }
}
