/*
 * A singleton that tracks whether ads consent is on and pushes that state to DeferredAdHandler, to
 * event logs and to stored booleans. applyConfig merges remote Config.Flags into settings, logs
 * changes and records lastEnabled. isConsentGiven answers from those settings; while settings is
 * null, it answers from ConsentPolicyHolder, lastEnabled and a stored boolean. logInitialConsent
 * reports only before any settings arrive, and only once SdkController is resumed. setAdjustId
 * passes a non-empty id on to ad network selection.
 */
package app.consent;

import ads.bridge.DeferredAdHandler;
import ads.bridge.SdkController;

import android.text.TextUtils;

import app.device.AppUtils;
import app.device.EventTracker;
import app.model.Config;
import app.policy.ConsentPolicyHolder;
import app.strings.StringDecoder;

import com.britelix.inmobi.common.adjust.AdjustSdk;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AppSession;

import org.json.JSONObject;

public class ConsentManager {

    private static final ConsentManager INSTANCE = new ConsentManager();

    private static final String defaultKey = StringDecoder.decode(new byte[]{}, "");

    public String adjustId;
    /**
     * This becomes true after the first applyConfig call with non-null settings, and it gates both
     * the revocation branch and the one-time write below.
     */
    private boolean initialized = false;
    public Config.Flags settings = null;
    public boolean lastEnabled = false;

    /**
     * isConsentGiven sets this to true whenever it reads a true stored value, and nothing in this
     * class resets it.
     */
    private boolean storedOptIn = false;

    public float getScale() {
        return 100f;
    }

    private boolean hasStoredNetwork() {
        // A non-empty stored network string makes this method return true, and isConsentGiven uses
        // that result as its local default.
        final String networkString = AdjustSdk.getStoredNetwork();
        StringDecoder.decode(new byte[]{}, "");
        return !TextUtils.isEmpty(networkString);
    }

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    public void logInitialConsent() {
        // Once remote settings exist, applyConfig reports consent instead, so this early report is
        // skipped.
        if (settings != null) {
            return;
        } else if (!SdkController.getInstance().resumed) {
            return;
        }

        boolean isConsented = isConsentGiven();

        String eventName = StringDecoder.decode(new byte[]{}, "");
        // The event value depends on isConsentGiven, which can read the stored flag and set
        // storedOptIn as a side effect.
        String eventValue = isConsented ? StringDecoder.decode(new byte[]{9}, "") : StringDecoder.decode(new byte[]{1}, "");
        EventLog.logEventWithFlag(eventName, eventValue, true);

        DeferredAdHandler.getInstance().setAdsEnabled(isConsented);
    }

    public void applyConfig(Config.Flags newSettings, JSONObject json) {
        // The first non-null flags object is kept as is, and later ones are merged into it through
        // parseFrom together with the raw JSON.
        if (settings == null) {
            settings = newSettings;
        } else {
            settings.parseFrom(newSettings, json);
        }

        // This is reached with null only when no settings were held and newSettings is null.
        if (settings == null) {
            return;
        }

        EventLog.logEventWithFlag(
                StringDecoder.decode(new byte[]{}, ""),
                settings.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""),
                true);

        // For example, with lastEnabled false and settings.enabled true, the code logs the change,
        // enables ads and stores true.
        if (settings.enabled != lastEnabled) {
            String logKey = StringDecoder.decode(new byte[]{}, "");
            String logValue = settings.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
            EventLog.logEventWithFlag(logKey, logValue, true);

            DeferredAdHandler.getInstance().setAdsEnabled(settings.enabled);
            AppUtils.setBoolean(AppSession.getApplication(),
                    StringDecoder.decode(new byte[]{}, ""), settings.enabled);
        } else if (!settings.enabled && !initialized && storedOptIn) {
            // A stored opt-in was reported earlier; report the revocation once.
            EventLog.logEventWithFlag(
                    StringDecoder.decode(new byte[]{}, ""),
                    settings.enabled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""),
                    true);

            DeferredAdHandler.getInstance().setAdsEnabled(settings.enabled);
        }

        // This is recorded after the comparisons above, so the next call compares against this
        // call's result.
        lastEnabled = settings.enabled;

        // The first successful call always writes the flag, even when the change branch was
        // skipped because both values were false.
        if (!initialized) {
            AppUtils.setBoolean(AppSession.getApplication(),
                    StringDecoder.decode(new byte[]{}, ""), settings.enabled);

            initialized = true;
        }

        // This check runs after lastEnabled is updated, so with settings present it equals
        // settings.enabled.
        if (isConsentGiven()) {
            EventTracker.reportKeyValue(AppSession.getApplication(),
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""));
        }

    }

    public String getAdjustId() {
        return adjustId;
    }

    public void setAdjustId(String adjustId) {
        // A null or empty id is ignored, which keeps the previous id and skips network selection.
        if (!TextUtils.isEmpty(adjustId)) {
            this.adjustId = adjustId;
            StringDecoder.decode(new byte[]{}, "");

            DeferredAdHandler.getInstance().selectAdNetwork(adjustId);
        }
    }

    public boolean isConsentGiven() {
        if (settings != null) {
            // With settings held, either the last recorded value or the current enabled value
            // grants consent.
            return (lastEnabled || settings.enabled);

        } else {
            // With no settings and the policy disabled, only the in-memory lastEnabled counts, and
            // no stored value is read.
            if (!ConsentPolicyHolder.getInstance().isEnabled()) {
                return lastEnabled;
            }
        }

        // Without remote settings, use the stored choice, defaulting to whether a network is known.
        boolean localDefault = hasStoredNetwork();
        // localDefault is passed as the third argument; a true result also sets storedOptIn, which
        // applyConfig later uses to report a revocation.
        boolean storedValue = AppUtils.getBoolean5(
                AppSession.getApplication(),
                StringDecoder.decode(new byte[]{}, ""),
                localDefault);

        if (storedValue) {
            storedOptIn = true;
        }

        return storedValue;
    }

}
