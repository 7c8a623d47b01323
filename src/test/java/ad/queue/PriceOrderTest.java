/*
 * Feeds two price-ordered queues, RewardVideoQueue and BigoInterstitialQueue, with always-ready
 * fake ads through their private load listeners, then checks which price each show picks. The
 * fakes append their weight to a shared list when shown, so that list records the show order as
 * prices. Each queue is configured with an empty map before any ad is loaded, and shows pass a
 * null activity, which the fakes ignore.
 */
package ad.queue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import ads.core2.FullscreenAd;
import ads.core2.GenericAdListener;
import ads.core2.SimpleAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceOrderTest {
    /**
     * Weights of shown ads as String.valueOf(double) renders them, so a price of 39 appears as
     * "39.0".
     */
    private final List<String> shown = new ArrayList<>();

    // 40 loaded bids (TimSort merges from 32 on): the queue must show the highest price first
    @Test
    public void bigoBidQueueShowsTheHighestPriceFirst() throws Exception {
        RewardVideoQueue queue = RewardVideoQueue.getInstance();
        queue.configure(new HashMap<String, String>());
        GenericAdListener<SimpleAd> loaded = listener(queue, "itemListener");
        // Ids count up from 'A' by char code, so all 40 are distinct; prices are (i * 11) % 40,
        // which, as 11 and 40 share no factor, hits each value 0 to 39 exactly once in scrambled
        // order: i = 1 gives 11, i = 4 gives 4, i = 29 gives 319 % 40 = 39.
        for (int i = 0; i < 40; i++) {
            loaded.onLoaded(new Bid(String.valueOf((char) ('A' + i)), (i * 11) % 40));
        }
        // Only one ad is shown, and it must be the one priced 39.
        queue.showFirst(null, "");
        assertEquals("[39.0]", shown.toString());
    }

    @Test
    public void bigoInterstitialQueueShowsTheHighestPriceFirst() throws Exception {
        BigoInterstitialQueue queue = BigoInterstitialQueue.getInstance();
        queue.configure(new HashMap<String, String>());
        // The interstitial queue keeps its load listener under a different private name.
        GenericAdListener<FullscreenAd> loaded = listener(queue, "loadCallback");
        for (int i = 0; i < 40; i++) {
            loaded.onLoaded(new Interstitial(String.valueOf((char) ('A' + i)), (i * 11) % 40));
        }
        queue.showAd(null, "");
        assertEquals("[39.0]", shown.toString());
    }

    // a shown ad leaves the queue: a later load that re-sorts the ready list does not bring it back
    @Test
    public void aShownBidIsNotShownAgainAfterAnotherLoads() throws Exception {
        RewardVideoQueue bids = RewardVideoQueue.getInstance();
        bids.configure(new HashMap<String, String>());
        GenericAdListener<SimpleAd> bidLoaded = listener(bids, "itemListener");
        bidLoaded.onLoaded(new Bid("A", 3));
        bidLoaded.onLoaded(new Bid("B", 2));
        // A, priced 3, is shown first and must leave the queue.
        bids.showFirst(null, "");
        // Loading C re-sorts the ready ads to B then C; had A stayed, it would lead again.
        bidLoaded.onLoaded(new Bid("C", 1));
        // Must show B, so this queue adds 2.0.
        bids.showFirst(null, "");

        BigoInterstitialQueue interstitials = BigoInterstitialQueue.getInstance();
        interstitials.configure(new HashMap<String, String>());
        GenericAdListener<FullscreenAd> loaded = listener(interstitials, "loadCallback");
        loaded.onLoaded(new Interstitial("A", 3));
        loaded.onLoaded(new Interstitial("B", 2));
        interstitials.showAd(null, "");
        loaded.onLoaded(new Interstitial("C", 1));
        interstitials.showAd(null, "");
        // Each queue shows 3 then 2, the first two entries from the bid queue and the last two
        // from the interstitial queue.
        assertEquals("[3.0, 2.0, 3.0, 2.0]", shown.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> GenericAdListener<T> listener(Object queue, String name) throws Exception {
        Field field = queue.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (GenericAdListener<T>) field.get(queue);
    }

    /**
     * Fake SimpleAd that is always ready, stores its price as weight and records that weight when
     * shown.
     */
    private class Bid extends SimpleAd {
        Bid(String id, double price) {
            super(RuntimeEnvironment.getApplication(), "", id);
            setWeight(price);
        }
        @Override public void load() { }
        @Override public boolean isReady() { return true; }
        @Override public void show(Activity activity, String placement) { shown.add(String.valueOf(getWeight())); }
    }

    /**
     * Fake FullscreenAd built the same way as Bid.
     */
    private class Interstitial extends FullscreenAd {
        Interstitial(String id, double price) {
            super(RuntimeEnvironment.getApplication(), "", id);
            setWeight(price);
        }
        @Override public void load() { }
        @Override public boolean isReady() { return true; }
        @Override public void show(Activity activity, String placement) { shown.add(String.valueOf(getWeight())); }
    }
}
