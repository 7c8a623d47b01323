package ads.core2;

/**
 * Load callbacks for this package's NativeAd. An error gives only a code and a message, not the
 * ad; the timeout uses code -1.
 */
public interface NativeAdListener {
    void onLoaded(NativeAd ad);
    void onError(int code, String errorMessage);
}
