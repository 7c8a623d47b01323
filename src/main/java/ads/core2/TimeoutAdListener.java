package ads.core2;

/**
 * Load callbacks for TimeoutAd; the timeout reports through onError with code -1.
 */
public interface TimeoutAdListener {
    void onLoaded(TimeoutAd ad);
    void onError(int errorCode, String errorMessage);
}
