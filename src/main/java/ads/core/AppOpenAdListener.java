/*
 * Callbacks reporting an AppOpenAd's load success or failure, its display and its clicks.
 */
package ads.core;

public interface AppOpenAdListener {

    void onLoaded(AppOpenAd ad);

    void onFailed(AppOpenAd ad);

    void onShown(AppOpenAd ad);

    void onClicked(AppOpenAd ad);
}
