/*
 * Adapts AdSourceManager to BannerAd. An AdShowListener field, registered with the manager in the
 * constructor, copies each reporting ad's unit id onto this adapter and relays the event to
 * getConfig with this adapter as the source. load, getRatio and isReady delegate to the manager.
 */
package ads;

import android.content.Context;

import ad.queue.AdSourceManager;
import ads.core.*;
import app.strings.StringDecoder;

public class VideoAdapter extends BannerAd {

    public VideoAdapter(Context context, String placement) {
        super(context, placement);

        setAdUnitId(StringDecoder.decodeString(new byte[]{},""));

        // listener is non-null here because field initializers run after super and before the
        // constructor body.
        AdSourceManager.getInstance().setListener(listener);
    }

    private AdShowListener listener = new AdShowListener() {
        @Override
        public void onLoaded(BannerAd ad) {
            // Copying the unit id first lets the config read the reporting ad's id from this
            // adapter when it handles the event.
            setAdUnitId(ad.getAdUnitId());

            // The impression is recorded on the load callback, outside the null check, so it
            // counts even when getConfig returns null.
            recordImpression();

            if (getConfig() != null) {
                getConfig().onLoaded(VideoAdapter.this);
            }
        }

        @Override
        public void onFailed(BannerAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getConfig() != null) {
                getConfig().onFailed(VideoAdapter.this);
            }
        }

        @Override
        public void onShown(BannerAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getConfig() != null) {
                getConfig().onShown(VideoAdapter.this);
            }
        }

        @Override
        public void onClicked(BannerAd ad) {
            setAdUnitId(ad.getAdUnitId());

            if (getConfig() != null) {
                getConfig().onClicked(VideoAdapter.this);
            }
        }
    };

    @Override
    public void load() {
        AdSourceManager.getInstance().loadAd();
    }

    @Override
    public double getRatio() {
        // The ratio is the manager's best price, returned unchanged.
        return AdSourceManager.getInstance().getBestPrice();
    }

    @Override
    public boolean isReady() {
        return AdSourceManager.getInstance().isReady();
    }


}
