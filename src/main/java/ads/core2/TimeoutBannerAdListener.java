package ads.core2;

/**
 * Load callbacks for TimeoutBannerAd; the timeout reports through onError with code -1.
 */
public interface TimeoutBannerAdListener {
    void onLoaded(TimeoutBannerAd ad);
    void onError(int errorCode, String errorMessage);
}
