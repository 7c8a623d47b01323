/*
 * Serves a placement from one of two singleton ad managers behind the BaseAd interface, preferring
 * EventSink and falling back to AdLoadManager when EventSink has nothing ready. The constructor
 * registers one listener on EventSink that relays its callbacks to whatever listener BaseAd holds.
 * It also restores the stored shown count from preferences under the key that buildKey returns.
 * load only reports whether either manager is ready, and show uses the same order to pick which
 * one displays.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import ads.appopen.*;
import ads.appopen.AdEventListener;
import ads.core.*;
import app.device.AdManagerHolder;
import app.strings.StringDecoder;

public class AdLoader extends BaseAd {

    public AdLoader(Context context, String placement) {
        super(context, placement);

        setPlacement(StringDecoder.decodeString(new byte[]{},""));
        setTag(StringDecoder.decodeString(new byte[]{},""));

        // Registration goes to the process-wide EventSink singleton, and the callbacks are bound
        // to this instance through AdLoader.this.
        registerListeners();

        // The stored count is read with 0 as the fallback value.
        setShownCount(AdManagerHolder.AppUtils.getInt(context, buildKey(), 0));
    }

    private void registerListeners() {

        EventSink.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                // Each relaying callback checks getListener for null, because no listener may be
                // attached yet; the event is then dropped.
                if (getListener() != null) {
                    getListener().onError(AdLoader.this);
                }

                // recordImpression runs outside the null check, so the impression is recorded
                // whether or not a listener is attached.
                recordImpression();
            }

            @Override
            public void onAdHidden(String adUnitId) {
                if (getListener() != null) {
                    getListener().onClosed(AdLoader.this);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (getListener() != null) {
                    getListener().onLoaded(AdLoader.this);
                }
            }

            @Override
            public void onAdEvent(String adUnitId) {
                if (getListener() != null) {
                    getListener().onShown(AdLoader.this);
                }
            }
        });
    }

    @Override
    public boolean load(String placement) {
        // AdLoadManager is asked only when EventSink is not ready. The result is true if either
        // one can serve the placement, and no load request is issued.
        return EventSink.getInstance().isReady(placement)
                || AdLoadManager.getInstance().isReady(placement);
    }

    @Override
    public boolean show(Activity activity, String placement) {
        // The placement is stored before either branch runs, even when nothing ends up shown.
        setPlacement(placement);

        // shown stays true on both manager paths and becomes false only when neither manager is
        // ready, so it reports that a show was requested, not that one completed.
        boolean shown = true;

        if (EventSink.getInstance().isReady(placement)) {
            EventSink.getInstance().show(activity, placement);
        } else {
            // Primary manager has nothing ready: notify and try the secondary one
            if (getListener() != null) {
                // The listener hears of the fallback before the secondary manager is checked, so
                // it fires even when that manager has nothing ready either.
                getListener().onRewarded(AdLoader.this, true);
            }

            if (AdLoadManager.getInstance().isReady(placement)) {
                AdLoadManager.getInstance().showAd(activity, placement);
            } else {
                shown = false;
            }
        }

        return shown;
    }
}
