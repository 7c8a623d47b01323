/*
 * Drives three singleton ad queues, SplashAdQueue, AdQueue and BiddingManager, through batch
 * preloading with fake ads that record each load call in one shared list. Each scenario resets a
 * singleton by nulling its static instance field, then reaches its private pending list and load
 * listener by reflection. The test fills the list, starts loading and fires the listener callbacks
 * by hand. The recorded order of load calls shows which ads a batch started and when the next
 * batch began.
 */
package ad.queue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import ads.core2.NativeAd;
import ads.core2.NativeAdListener;
import ads.core2.TimeoutAd;
import ads.core2.TimeoutAdListener;
import ads.core2.TimeoutBannerAd;
import ads.core2.TimeoutBannerAdListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The price-sorted queues load three ads at a time and start the next three once the batch has reported
@RunWith(RobolectricTestRunner.class)
public class BatchPreloadTest {
    /**
     * Indices of fake ads whose load call ran, in call order; shared by all three fake types and
     * cleared before each queue is tried.
     */
    private final List<Integer> loads = new ArrayList<>();

    // ads 1 and 2 are still loaded from before; ad 0 fails: the batch is done, so ad 3 loads
    @Test
    public void aBatchWithLoadedAdsMovesOnToTheNextBatch() throws Exception {
        SplashAdQueue splash = fresh(SplashAdQueue.class);
        List<NativeAd> splashAds = field(splash, "pendingAds");
        // Ads 1 and 2 report ready, so of the first batch 0 to 2 only ad 0 gets a load call.
        for (int i = 0; i < 6; i++) splashAds.add(new Splash(i, i == 1 || i == 2));
        splash.loadNextAds();
        // One error completes the batch because its other two members are already ready, so ads 3,
        // 4 and 5 then load, giving [0, 3, 4, 5].
        this.<NativeAdListener>field(splash, "loadListener").onError(1, "");
        assertEquals("[0, 3, 4, 5]", loads.toString());

        loads.clear();
        // Same scenario on AdQueue, whose list and listener have other private names; prices are
        // 10 - n, so a price sort keeps index order.
        AdQueue rewarded = fresh(AdQueue.class);
        List<TimeoutAd> rewardedAds = field(rewarded, "pending");
        for (int i = 0; i < 6; i++) rewardedAds.add(new Rewarded(i, i == 1 || i == 2));
        rewarded.preloadPending();
        this.<TimeoutAdListener>field(rewarded, "itemListener").onError(1, "");
        assertEquals("[0, 3, 4, 5]", loads.toString());

        loads.clear();
        // Same scenario again on BiddingManager, with its own field names and batch start method.
        BiddingManager bidding = fresh(BiddingManager.class);
        List<TimeoutBannerAd> biddingAds = field(bidding, "allAds");
        for (int i = 0; i < 6; i++) biddingAds.add(new Bid(i, i == 1 || i == 2));
        bidding.loadNextBatch();
        this.<TimeoutBannerAdListener>field(bidding, "loadCallback").onError(1, "");
        assertEquals("[0, 3, 4, 5]", loads.toString());
    }

    // a new list after the first batch of an old one starts again from its top-priced ad,
    // and a late load of the old list does not join the ready ads
    @Test
    public void aNewSplashListLoadsFromItsTop() throws Exception {
        SplashAdQueue splash = fresh(SplashAdQueue.class);
        List<NativeAd> ads = field(splash, "pendingAds");
        NativeAdListener loaded = field(splash, "loadListener");
        for (int i = 0; i < 6; i++) ads.add(new Splash(i, false));
        // Every fake gets the queue's own listener, so reportLoaded later reaches the queue.
        for (NativeAd ad : ads) ad.setListener(loaded);
        // The first batch starts ads 0, 1 and 2; ad 0 is kept so it can report late.
        splash.loadNextAds();
        Splash old = (Splash) ads.get(0);
        // The assertions below expect loadConfig to empty the pending list in place: the new ads
        // 10 to 13 are added to the same list object, and ads.get(0) afterwards must be ad 10.
        splash.loadConfig(new JSONArray());
        loads.clear();
        // Prices here are 100 - n, so 90 down to 87, all below the old ads.
        for (int i = 10; i < 14; i++) ads.add(new Splash(i, false));
        for (NativeAd ad : ads) ad.setListener(loaded);
        splash.loadNextAds();
        assertEquals("[10, 11, 12]", loads.toString());
        // The old ad 0, priced 100, reports after the new list started; had it joined the ready
        // ads, the top eCPM would be 100.
        old.reportLoaded();
        ((Splash) ads.get(0)).reportLoaded();
        // 90 is 100 - 10, the price of ad 10, the only ready ad from the new list.
        assertEquals(90.0, splash.getTopEcpm(), 0);
    }

    /**
     * Nulls the private static instance field and calls the public static getInstance, so each
     * scenario gets a new object with empty state.
     */
    private static <T> T fresh(Class<T> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return type.cast(type.getMethod("getInstance").invoke(null));
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Fake NativeAd priced 100 - n, so lower indices rank higher; the assertions expect load3 to
     * be the call the queue makes, while load does nothing.
     */
    private class Splash extends NativeAd {
        private final int n;
        private final boolean ready;
        Splash(int n, boolean ready) {
            super(RuntimeEnvironment.getApplication(), "", 100 - n, null);
            this.n = n;
            this.ready = ready;
        }
        /**
         * Fires onLoaded on whatever listener is set at that moment; with none set nothing
         * happens.
         */
        void reportLoaded() { if (getListener() != null) getListener().onLoaded(this); }
        @Override public void load3() { loads.add(n); }
        @Override public void load() { }
        @Override public boolean isReady() { return ready; }
    }

    /**
     * Fake TimeoutAd priced 10 - n; load records the index, isReady returns the fixed flag and
     * show does nothing.
     */
    private class Rewarded extends TimeoutAd {
        private final int n;
        private final boolean ready;
        Rewarded(int n, boolean ready) {
            super(RuntimeEnvironment.getApplication(), "", 10 - n);
            this.n = n;
            this.ready = ready;
        }
        @Override public void load() { loads.add(n); }
        @Override public boolean isReady() { return ready; }
        @Override public void show(Activity activity, String placement) { }
    }

    /**
     * Fake TimeoutBannerAd built the same way as Rewarded, priced 10 - n.
     */
    private class Bid extends TimeoutBannerAd {
        private final int n;
        private final boolean ready;
        Bid(int n, boolean ready) {
            super(RuntimeEnvironment.getApplication(), "", 10 - n);
            this.n = n;
            this.ready = ready;
        }
        @Override public void load() { loads.add(n); }
        @Override public boolean isReady() { return ready; }
        @Override public void show(Activity activity, String placement) { }
    }
}
