/*
 * Connects InlineBannerManager to InterstitialAd2. registerBindings, called once from the
 * constructor, installs a listener that passes each of the six manager callbacks through to
 * getListener with the same ad unit id. show hands the activity and gravity straight to the
 * manager. Unlike the other adapters here, it relays the raw AdEventListener callbacks rather than
 * translating them into adapter-level events.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import ads.appopen.*;
import ads.appopen.AdEventListener;
import ads.core.*;

public class OfferAdapter extends InterstitialAd2 {


    public OfferAdapter(Context context, String placement) {
        super(context, placement);

        registerBindings();
    }

    private void registerBindings() {
        InlineBannerManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {
                // Each callback null-checks getListener; with none attached the event is dropped,
                // though onAdDisplayed still records an impression.
                if (getListener() != null) {
                    getListener().onAdLoaded(adUnitId);
                }
            }

            @Override
            public void onAdEvent(String adUnitId) {
                if (getListener() != null) {
                    getListener().onAdEvent(adUnitId);
                }
            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                if (getListener() != null) {
                    getListener().onAdDisplayed(adUnitId);
                }

                // The impression is recorded after forwarding, so a listener handling
                // onAdDisplayed runs before the impression is counted.
                recordImpression();
            }

            @Override
            public void onAdHidden(String adUnitId) {
                if (getListener() != null) {
                    getListener().onAdHidden(adUnitId);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {
                if (getListener() != null) {
                    getListener().onAdLoadFailed(adUnitId);
                }
            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (getListener() != null) {
                    getListener().onAdClicked(adUnitId);
                }
            }
        });
    }

    @Override
    public void show(Activity activity, int gravity) {
        // gravity is passed through unchanged, and the manager decides how to apply it.
        InlineBannerManager.getInstance().show(activity, gravity);
    }

    @Override
    public void load() {
        InlineBannerManager.getInstance().destroy();
    }
}
