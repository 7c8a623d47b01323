package ads.core;

import android.app.Activity;
import android.content.Context;
import app.strings.StringDecoder;

/**
 * Rewarded video base class on the frequency tracker: the storage key is a static prefix plus
 * placement, with one listener and a weight value.
 */
public abstract class RewardedVideoAd extends AdFrequencyTracker {
    private static String prefix = "";
    private RewardedVideoListener listener;
    private double weight;

    static {
        // Computed once at class load and shared by all instances.
        prefix = StringDecoder.StringXor.decodeString(new byte[0], "");
    }

    public RewardedVideoAd(Context context, String scene) {
        super(context, scene);
        setErrorMessage(StringDecoder.StringXor.decodeString(new byte[0], ""));
    }

    public double getWeight() {
        return weight;
    }

    public RewardedVideoListener getListener() {
        return listener;
    }

    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    @Override
    String getStorageKey() {
        return prefix + placement;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Both checks must pass; the flag is forwarded unchanged to isLimitReached(), so its meaning
     * lives in the tracker.
     */
    public boolean canReward(boolean excludeImpressionLimit) {
        return isReady() && !isLimitReached(excludeImpressionLimit);
    }

    public abstract boolean isReady();

    public abstract void show(Activity activity, String str);
}
