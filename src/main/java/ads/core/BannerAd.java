/*
 * Banner base class that derives its storage key from a class-wide prefix plus placement and gates
 * display on both load state and the tracker's limit check.
 */
package ads.core;

import android.content.Context;
import app.strings.StringDecoder;

public abstract class BannerAd extends AdFrequencyTracker {
    private static String prefix = "";
    private AdShowListener config;
    private double ratio;

    static {
        // Initialised once when the class loads and shared by every banner instance.
        prefix = StringDecoder.StringXor.decodeString(new byte[0], "");
    }

    public BannerAd(Context context, String scene) {
        super(context, scene);
        setErrorMessage(StringDecoder.StringXor.decodeString(new byte[0], ""));
    }

    public AdShowListener getConfig() {
        return config;
    }

    public double getRatio() {
        return ratio;
    }

    public void setConfig(AdShowListener config) {
        this.config = config;
    }

    @Override
    String getStorageKey() {
        return prefix + placement;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /**
     * Both conditions must hold; the flag is forwarded unchanged to isLimitReached().
     */
    public boolean canShow(boolean excludeImpressionLimit) {
        return isReady() && !isLimitReached(excludeImpressionLimit);
    }

    public abstract boolean isReady();

    public abstract void load();
}
