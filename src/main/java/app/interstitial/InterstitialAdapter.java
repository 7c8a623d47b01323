package app.interstitial;

import app.ads.RewardVideoAd2;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;

import ads.core2.SimpleAd;

import app.ads.RewardVideoListener;

import sg.bigo.ads.api.AdError;

import static app.strings.StringDecoder.decodeString;

public class InterstitialAdapter extends SimpleAd {
    private final RewardVideoAd2 loader;
    public InterstitialAdapter(Context context, String customData, String slotUuid) {
        super(context, customData, slotUuid);
        setNetworkName(decodeString(new byte[] {}, ""));
        loader = new RewardVideoAd2(slotUuid,true);
        loadAd();
    }

    private void loadAd() {
        if (loader == null) {
            return;
        }
        loader.setListener(new RewardVideoListener() {
            @Override
            public void onAdLoaded(ATAdInfo atAdInfo) {
                if (atAdInfo != null) {
                    double ecpm = atAdInfo.getEcpm();
                    setPrice(ecpm);
                }
                if (getListener4() != null) {
                    getListener4().onAdLoaded(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                if (getAdObject() != null) {
                    getAdObject().onAdImpression(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getAdObject() != null) {
                    getAdObject().onAdClicked(InterstitialAdapter.this);
                }
            }

            @Override
            public void onError(AdError adError) {
                if (getListener4() != null) {
                    getListener4().onError2(InterstitialAdapter.this,adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdError(AdError adError) {

            }

            @Override
            public void onAdRewarded() {
                if (getAdObject() != null) {
                    getAdObject().onAdRewarded(InterstitialAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (getAdObject() != null) {
                    getAdObject().onAdClosed(InterstitialAdapter.this);
                }
                setPrice(0.0d);
            }
        });

    }

    @Override
    public void load() {

    }



    @Override
    public boolean isReady() {
        return loader!=null&&loader.isReady();
    }

    @Override
    public void show(Activity activity, String pid) {
        if (loader != null) {
            loader.show(activity);
        }
    }
}
