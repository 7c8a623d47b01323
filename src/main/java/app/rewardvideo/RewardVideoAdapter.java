package app.rewardvideo;

import android.app.Activity;
import android.content.Context;

import ads.core2.TimeoutBannerAd;

import ads.reward.RewardListener;
import ads.reward.RewardVideoManager;

import com.britelix.inmobi.sdk.ads.AppSession;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

import static app.strings.StringDecoder.decodeString;

public class RewardVideoAdapter extends TimeoutBannerAd {
    private RewardVideoManager rewardLoader;

    public RewardVideoAdapter(Context context, String customData, String appID, String slotUuid,final double bidFloor) {
        super(context, customData,bidFloor);
        setNetworkName(decodeString(new byte[] {}, ""));
        rewardLoader = new RewardVideoManager(appID, slotUuid);
        loadAd();
    }

    private void loadAd() {
        if (rewardLoader == null) {
            return;
        }
        rewardLoader.setListener(new RewardListener<RewardVideoAd>() {
            @Override
            public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                AppSession.getMainHandler().removeCallbacks(timeoutRunnable);
                if (getListener3() != null) {
                    getListener3().onAdLoaded(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdImpression() {
                recordImpression();
                if (debounce()!=null) {
                    debounce().onAdImpression(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (debounce()!=null) {
                    debounce().onAdClicked(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onError(AdError adError) {
                AppSession.getMainHandler().removeCallbacks(timeoutRunnable);
                if (getListener3() != null) {
                    getListener3().onError2(adError.getCode(), decodeString(new byte[] {}, "") + getPlacementId() + decodeString(new byte[] {}, "") + getNetworkName() + "  " + adError.getMessage());
                }
            }

            @Override
            public void onAdError(AdError adError) {

            }

            @Override
            public void onAdRewarded() {
                if (debounce()!=null) {
                    debounce().onAdRewarded(RewardVideoAdapter.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (debounce()!=null) {
                    debounce().onAdClosed(RewardVideoAdapter.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return rewardLoader!=null&&rewardLoader.isReady();
    }

    @Override
    public void load() {
        if (rewardLoader != null) {
            // return values are not used
            decodeString(new byte[] {}, "");
            decodeString(new byte[] {}, "");
            getNetworkName();
            rewardLoader.loadAd2();
            AppSession.getMainHandler().postDelayed(timeoutRunnable, 25000L);
        }
    }



    @Override
    public void show(Activity activity, String pid) {
        if (rewardLoader != null) {
            rewardLoader.showAd();
        }
    }
}
