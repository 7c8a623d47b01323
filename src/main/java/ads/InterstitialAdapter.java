/*
 * Adapts the Charsets singleton to the NativeAd interface. The constructor sets an ad unit id and
 * installs a listener that relays Charsets events to the adapter's alternate listener. isReady,
 * getWeight, getNetworkName and show delegate straight to the singleton.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import ads.appopen.*;
import ads.appopen.AdEventListener;
import ads.core.*;
import app.strings.StringDecoder;

public class InterstitialAdapter extends NativeAd {

    public InterstitialAdapter(Context context, String placement) {
        super(context, placement);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        // The listener goes on a shared singleton but is bound to this instance through
        // InterstitialAdapter.this, so every relayed event names this adapter as its source.
        Charsets.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdEvent(String adUnitId) {
                // Every forwarding callback null-checks getListenerAlt, since no listener may be
                // attached; the event is then dropped.
                if (getListenerAlt() != null) {
                    getListenerAlt().onError(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdDisplayed(String adUnitId) {
                // recordImpression runs first and outside the null check, so the impression is
                // recorded even with no listener attached.
                recordImpression();

                if (getListenerAlt() != null) {
                    getListenerAlt().onLoaded(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdHidden(String adUnitId) {
                if (getListenerAlt() != null) {
                    getListenerAlt().onClosed(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                if (getListenerAlt() != null) {
                    getListenerAlt().onShown(InterstitialAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return Charsets.getInstance().isReady("");
    }

    @Override
    public double getWeight() {
        // The weight is the revenue figure Charsets reports, returned unchanged.
        return Charsets.getInstance().getRevenue();
    }

    public String getNetworkName() {
        return Charsets.getInstance().getNetworkName();
    }

    @Override
    public void show(Activity activity, String placement) {
        // The placement is saved on the adapter and also passed directly to the singleton's show.
        setPlacement(placement);

        Charsets.getInstance().show(activity, placement);
    }
}
