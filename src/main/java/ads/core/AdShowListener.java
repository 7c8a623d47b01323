/*
 * Callbacks reporting that a BannerAd was loaded, failed, was shown or was clicked.
 */
package ads.core;

public interface AdShowListener {

    void onLoaded(BannerAd ad);

    void onFailed(BannerAd ad);

    void onShown(BannerAd ad);

    void onClicked(BannerAd ad);
}
