/*
 * Callbacks reporting that an AdUnit was loaded, failed or was shown.
 */
package ads.core;

public interface AdStateListener {
    void onLoaded(AdUnit ad);

    void onFailed(AdUnit ad);

    void onShown(AdUnit ad);
}
