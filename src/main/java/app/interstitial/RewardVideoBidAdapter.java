/*
 * Adapts a bidding RewardVideoManager to the SimpleAd contract. The constructor creates the loader
 * with its third argument set to true and registers a listener through loadAd. It does not request
 * an ad; load() does that. Each successful load stores the ad's bid and uses its price as the
 * weight, and notifyWin and notifyLoss report auction results through that bid. Closing the ad
 * resets the weight to zero and calls load() again, so the adapter keeps requesting a fresh ad
 * after every show.
 */
package app.interstitial;

import android.app.Activity;
import android.content.Context;

import ads.core2.SimpleAd;

import ads.reward.RewardListener;
import ads.reward.RewardVideoManager;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

import static app.strings.StringDecoder.decodeString;

public class RewardVideoBidAdapter extends SimpleAd {
    /**
     * Null until the first successful load, and replaced on every later load, so win and loss
     * reports always go to the latest bid.
     */
    private AdBid bid;
    private final RewardVideoManager loader;
    public RewardVideoBidAdapter(Context context, String customData,String appId, String slotUuid) {
        super(context, customData, slotUuid);
        setErrorMessage(decodeString(new byte[] {}, ""));
        loader = new RewardVideoManager(appId, slotUuid,true);
        loadAd();
    }

    public void loadAd() {
        if (loader == null) {
            return;
        }
        loader.setListener(new RewardListener<RewardVideoAd>() {
            @Override
            public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                // Assumes the loader passes a non-null ad; a null bid leaves the previous weight
                // in place.
                bid = rewardVideoAd.getBid();
                if (bid != null) {
                    // The bid price is used unchanged as the weight; a price of 0.8 gives a weight
                    // of 0.8.
                    setWeight(bid.getPrice());
                }
                if (getLoadListener() != null) {
                    getLoadListener().onLoaded(RewardVideoBidAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                // The impression is recorded before the ad object is notified.
                recordImpression();
                if (getAdObject() != null) {
                    getAdObject().onLoaded(RewardVideoBidAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getAdObject() != null) {
                    getAdObject().onShown(RewardVideoBidAdapter.this);
                }
            }

            @Override
            public void onError(AdError adError) {
                if (getLoadListener() != null) {
                    getLoadListener().onError(RewardVideoBidAdapter.this,adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdRewarded() {
                if (getAdObject() != null) {
                    getAdObject().onError(RewardVideoBidAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (getAdObject() != null) {
                    getAdObject().onClosed(RewardVideoBidAdapter.this);
                }
                // The weight is cleared before the reload, so the old price does not remain while
                // the next ad is loading.
                setWeight(0.0d);
                // Starting a new request here makes the adapter ready again after each close
                // without waiting for the caller.
                load();
            }
        });
    }

    @Override
    public void load() {
        if (loader != null) {
            // return values are not used
            decodeString(new byte[] {}, "");
            decodeString(new byte[] {}, "");
            loader.loadAd();
        }
    }


    @Override
    public boolean isReady() {
        return loader!=null&&loader.isReady();
    }

    @Override
    public void show(Activity activity, String pid) {
        if (loader != null) {
            // The activity and pid arguments are not passed to the loader.
            loader.showAd();
        }
    }

    /**
     * Does nothing until a load has produced a bid.
     */
    public void notifyWin(double winEcpm, String deatilid) {
        if (bid != null) {
            bid.notifyWin(winEcpm, deatilid);
        }
    }

    /**
     * Like notifyWin, this is skipped when no bid has been received yet.
     */
    public void notifyLoss(double losEcpm, String deatilid, int reason) {
        if (bid != null) {
            bid.notifyLoss(losEcpm, deatilid, reason);
        }
    }

}
