// Stand-in for Bigo Ads' RewardVideoAd.
package sg.bigo.ads.api;

public class RewardVideoAd extends BigoAd {
    RewardVideoAd(String slotId) {
        super(slotId);
    }

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }
}
