/*
 * Callbacks a rewarded video ad reports: load, impression, click, reward, close and two error
 * paths.
 */
package app.ads;

import com.anythink.core.api.ATAdInfo;

import sg.bigo.ads.api.AdError;

public interface RewardVideoListener {
    void onAdClicked();
    void onAdLoaded(ATAdInfo entity);
    void onError(AdError error);
    void onAdError(AdError error);
    void onAdImpression();
    void onAdClosed();
    void onAdRewarded();
}
