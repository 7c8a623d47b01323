/*
 * Callbacks a native ad uses to report load, show, close and error events.
 */
package ads.core;

public interface NativeAdListener {
    void onLoaded(NativeAd nativeAd);

    void onShown(NativeAd nativeAd);

    void onClosed(NativeAd nativeAd);

    void onError(NativeAd nativeAd);
}
