// Stand-in for Bigo Ads' InterstitialAd.
package sg.bigo.ads.api;

public class InterstitialAd extends BigoAd {
    InterstitialAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
