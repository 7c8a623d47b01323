/*
 * Callback set an ad unit uses to report loading, showing, closing, reward and error events.
 */
package ads.core;

public interface AdListener {
    void onLoaded(AdUnit ad);

    void onShown(AdUnit ad);

    void onClosed(AdUnit ad);

    void onRewarded(AdUnit ad, boolean z);

    void onError(AdUnit ad);
}
