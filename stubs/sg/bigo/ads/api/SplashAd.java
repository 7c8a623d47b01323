// Stand-in for Bigo Ads' SplashAd: shown into a container, it ends with onAdFinished.
package sg.bigo.ads.api;

import android.view.ViewGroup;

public class SplashAd extends BigoAd {
    SplashAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInAdContainer(ViewGroup container) {
        // Ignores the container, which the real SDK renders into.
        show();
    }

    @Override
    void end(AdInteractionListener listener) {
        ((SplashAdInteractionListener) listener).onAdFinished();
    }
}
