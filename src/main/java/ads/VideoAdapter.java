package ads;

import android.content.Context;

import ad.queue.SdkProviders;
import ads.core.AdCallbacks;
import app.strings.StringDecoder;

public class VideoAdapter extends AdCallbacks.BannerAd {

    public VideoAdapter(Context context, String placement) {
        super(context, placement);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        SdkProviders.AdSourceManager.getInstance().setListener(listener);
    }

    private AdCallbacks.AdShowListener listener = new AdCallbacks.AdShowListener() {
        @Override
        public void onLoaded(AdCallbacks.BannerAd ad) {
            setAdUnitId(ad.getAdUnitId());

            resetLoadState();

            if (getConfig() != null) {
                getConfig().onLoaded(VideoAdapter.this);
            }
        }

        @Override
        public void onFailed(AdCallbacks.BannerAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getConfig() != null) {
                getConfig().onFailed(VideoAdapter.this);
            }
        }

        @Override
        public void onShown(AdCallbacks.BannerAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getConfig() != null) {
                getConfig().onShown(VideoAdapter.this);
            }
        }

        @Override
        public void onClicked(AdCallbacks.BannerAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getConfig() != null) {
                getConfig().onClicked(VideoAdapter.this);
            }
        }
    };

    @Override
    public void load() {
        SdkProviders.AdSourceManager.getInstance().loadAd();
    }

    @Override
    public double getRatio() {
        return SdkProviders.AdSourceManager.getInstance().getBestPrice();
    }

    @Override
    public boolean isReady() {
        return SdkProviders.AdSourceManager.getInstance().isReady();
    }


}
