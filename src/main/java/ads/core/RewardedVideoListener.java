/*
 * Callbacks a rewarded video uses to report load, show and close events.
 */
package ads.core;

public interface RewardedVideoListener {
    void onLoaded(RewardedVideoAd rewardedVideoAd);

    void onShown(RewardedVideoAd rewardedVideoAd);

    void onClosed(RewardedVideoAd rewardedVideoAd);
}
