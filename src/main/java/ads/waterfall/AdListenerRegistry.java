/*
 * Only a holder for a rewarded-video listener interface that adds a boolean reward callback.
 */
package ads.waterfall;

import ads.core.RewardedVideoListener;

public class AdListenerRegistry {

    public interface RewardedEventListener extends RewardedVideoListener {
        void onRewardEarned(boolean flag);
    }
}
