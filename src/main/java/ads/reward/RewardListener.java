/*
 * Receives the load result, failures, clicks, impression, reward and close of a rewarded video ad,
 * typed by the ad class.
 */
package ads.reward;

import sg.bigo.ads.api.AdError;

public interface RewardListener<T> {
    void onAdLoaded(T rewardAd);
    void onAdError(AdError error);
    void onAdClicked();
    void onAdClosed();
    void onError(AdError error);
    void onAdImpression();
    void onAdRewarded();
}
