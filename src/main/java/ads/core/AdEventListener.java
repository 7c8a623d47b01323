/*
 * Callbacks for one shown ad's events: click, finish, impression, skip and close.
 */
package ads.core;

public interface AdEventListener {
    void onAdClicked();

    void onAdFinished();

    void onAdImpression();

    void onAdSkipped();

    void onAdClosed();
}
