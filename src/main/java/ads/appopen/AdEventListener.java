/*
 * Callbacks for banner ad events, each given a single string argument.
 */
package ads.appopen;

/**
 * 广告事件监听器
 */
public interface AdEventListener {

    void onAdClicked(String data);

    void onAdDisplayed(String data);

    void onAdEvent(String data);

    void onAdLoaded(String data);

    void onAdHidden(String data);

    void onAdLoadFailed(String data);
}
