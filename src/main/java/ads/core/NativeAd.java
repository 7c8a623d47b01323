/*
 * Native ad base class built on the frequency tracker: its storage key is a static prefix plus
 * placement, and it carries one listener and a weight value.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import app.strings.StringDecoder;

public abstract class NativeAd extends AdFrequencyTracker {
    private static String prefix = "";
    private NativeAdListener listener;
    private double weight;

    static {
        // Computed once at class load and shared by all instances.
        prefix = StringDecoder.StringXor.decodeString(new byte[0], "");
    }

    public NativeAd(Context context, String scene) {
        super(context, scene);
        setErrorMessage(StringDecoder.StringXor.decodeString(new byte[0], ""));
    }

    public double getWeight() {
        return weight;
    }

    public NativeAdListener getListener() {
        return listener;
    }

    /**
     * Returns the same field as getListener().
     */
    public NativeAdListener getListenerAlt() {
        return listener;
    }

    public void setListener(NativeAdListener listener) {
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
     * True only when loaded and the tracker reports no limit; the flag passes straight to
     * isLimitReached().
     */
    public boolean canReward(boolean excludeImpressionLimit) {
        return isReady() && !isLimitReached(excludeImpressionLimit);
    }

    public abstract boolean isReady();

    public abstract void show(Activity activity, String str);
}
