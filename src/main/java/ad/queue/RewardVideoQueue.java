/*
 * Keeps a weight-ordered queue of loaded reward-video ad adapters and shows the heaviest one on
 * demand. configure builds up to two SimpleAd providers from a config map. Each provider gets the
 * shared itemListener, which files every loaded ad into itemsById and keeps readyItems sorted.
 * Each also gets forwardListener, which relays events to the listener given by setListener and
 * reloads an ad once it closes. showFirst consumes the head of readyItems, and reportEvent and
 * reportEventCount pass win or loss notices to that head when it is a bid adapter. No provider
 * exists until configure runs.
 */
package ad.queue;

import ads.core.NativeAd;
import ads.core.NativeAdListener;
import ads.core2.GenericAdListener;
import ads.core2.SimpleAd;
import app.core.AppHolder;
import app.interstitial.InterstitialAdapter;
import app.interstitial.RewardVideoBidAdapter;
import app.strings.StringDecoder;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoQueue {

    /**
     * Log tag, used only when normalizeKey meets a key it does not recognise.
     */
    private final String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance the
     * class makes.
     */
    private static RewardVideoQueue instance = null;

    private String appKey = null;
    private String appSecret = null;
    /**
     * Ad adapters built by configure, in creation order; hasActiveItem polls these rather than
     * readyItems.
     */
    private List<SimpleAd> providers = null;
    private NativeAdListener listener;
    /**
     * Assigned in the instance initializer, which runs before the constructor body, so it is
     * already set when configure hands it to the providers.
     */
    private GenericAdListener<SimpleAd> itemListener = null;
    /**
     * Loaded ads keyed by ad unit id; a second load with the same id replaces the earlier entry,
     * so the map holds at most one ad per unit.
     */
    private Map<String, SimpleAd> itemsById=null;
    /**
     * Loaded ads in descending weight order; index 0 is the ad that showFirst shows and that the
     * report methods notify.
     */
    private List<SimpleAd> readyItems = null;

    private RewardVideoQueue() {
        providers = new ArrayList<SimpleAd>();
        itemsById = new HashMap<String, SimpleAd>();
        readyItems = new ArrayList<SimpleAd>();
    }

    /**
     * Rebuilds readyItems from the map values instead of inserting into it, so entries that were
     * replaced or removed in the map never linger in the list. An empty map leaves the list
     * untouched.
     */
    private synchronized void rebuildSortedList() {
        if (itemsById != null && itemsById.size() > 0) {
            readyItems.clear();
            Collection<SimpleAd> values = itemsById.values();
            readyItems.addAll(values);
            // The comparator returns -1 when the first ad is heavier, which gives descending
            // order. For weights 3 and 5, item2 minus item is 2, the result is 1, and the weight-5
            // ad sorts first. Equal weights return 0 and keep their relative order, because
            // Collections.sort is stable.
            Collections.sort(readyItems, new Comparator<SimpleAd>() {
                @Override
                public int compare(SimpleAd item, SimpleAd item2) {
                    double weight = item2.getWeight() - item.getWeight();
                    int result = 0;
                    if(weight < 0.0) {
                        result = -1;
                    } else {
                        if(weight > 0.0f) {
                            result = 1;
                        }
                    }
                    return result;
                }
            });
        }
    }

    public static RewardVideoQueue getInstance() {
        if (instance == null) instance = new RewardVideoQueue();
        return instance;
    }

    /**
     * Returns true as soon as any provider reports isReady, and false when there are no providers.
     */
    public boolean hasActiveItem(String position) {
        boolean hasActive = false;
        if (providers != null && providers.size() > 0) {
            for (int i = 0; i < providers.size(); i++) {
                hasActive = providers.get(i).isReady();
                if(hasActive) {
                    break;
                }
            }
        }
        return hasActive;
    }

    public boolean hasProviders() {
        return (providers.size() > 0);
    }

    public boolean hasReadyItems() {
        return (readyItems.size() > 0);
    }

    /**
     * Seeds the result with the head's weight and then scans every entry, so the largest weight is
     * found whatever the list order. For weights 2.5 and 4.0 the scan ends at 4.0; an empty list
     * gives 0.0.
     */
    public double getMaxScore() {
        double score = 0.0;
        if (readyItems != null && readyItems.size() > 0) {
            score = readyItems.get(0).getWeight();
            if (readyItems.size() > 1) {
                for (SimpleAd item : readyItems) {
                    if (score < item.getWeight()) score = item.getWeight();
                }
            }
        }
        return score;
    }

    /**
     * A null map leaves everything as it was; otherwise all previous providers and loaded ads are
     * dropped and rebuilt from the map.
     */
    public void configure(Map<String, String> cfg) {
        if(cfg !=null) {
            // Old providers are given a null listener before the collections are cleared, so this
            // queue's itemListener is no longer attached to them.
            for (SimpleAd old : providers) {
                old.setListener((GenericAdListener<SimpleAd>) null);
            }
            providers.clear();
            itemsById.clear();
            readyItems.clear();
            appKey = cfg.get(StringDecoder.decode(new byte[]{}, ""));
            appSecret = cfg.get(StringDecoder.decode(new byte[]{}, ""));
            // The bid provider is created only when both the key and the secret are non-empty;
            // TextUtils.isEmpty treats null, which is what an absent entry returns, as empty.
            if(!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                SimpleAd bidAd = new RewardVideoBidAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), appKey, appSecret);
                bidAd.setListener(itemListener);
                // Each provider receives both listeners: itemListener, whose onLoaded fills the
                // queue, and forwardListener, passed through setAdObject.
                bidAd.setAdObject(forwardListener);
                providers.add(bidAd);
            }
            String interstitialAppKey = cfg.get(StringDecoder.decode(new byte[]{}, ""));
            String interstitialAppSecret = cfg.get(StringDecoder.decode(new byte[]{}, ""));
            String interstitialSlotId =cfg.get(StringDecoder.decode(new byte[]{}, ""));
            // The interstitial provider needs all three values present. A map with only some of
            // them yields the bid provider alone, and a map with neither set yields no providers.
            if(!TextUtils.isEmpty(interstitialAppKey) && !TextUtils.isEmpty(interstitialAppSecret) && !TextUtils.isEmpty(interstitialSlotId)) {
                SimpleAd interstitialAd = new InterstitialAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), interstitialSlotId);
                interstitialAd.setListener(itemListener);
                interstitialAd.setAdObject(forwardListener);
                providers.add(interstitialAd);
            }
        }
    }

    /**
     * Nothing happens when no ad is loaded. The head is shown first and then removed from the map
     * before the list, because the map removal finds the id through readyItems.get(0), which would
     * point to the next ad once index 0 is gone.
     */
    public void showFirst(Activity act, String position) {
        if (readyItems != null && readyItems.size() > 0) {
            readyItems.get(0).show(act, position);
            itemsById.remove(readyItems.get(0).getAdUnitId());
            readyItems.remove(0);
        }
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only the current head is notified, and only when it is a RewardVideoBidAdapter; with an
     * empty queue, or another adapter type at the head, the call does nothing. evt is normalized
     * before it is passed on.
     */
    public void reportEvent(double score, String evt) {
        if (readyItems != null && readyItems.size() > 0) {
            if (readyItems.get(0) instanceof RewardVideoBidAdapter) {
                ((RewardVideoBidAdapter)readyItems.get(0)).notifyWin(score, normalizeKey(evt));
            }
        }
    }

     /**
      * Uses the same guard as reportEvent, but sends a loss notice that also carries lossReason.
      */
     public void reportEventCount(double score, String evt, int lossReason) {
        if (readyItems != null && readyItems.size() > 0) {
            if (readyItems.get(0) instanceof RewardVideoBidAdapter) {
                ((RewardVideoBidAdapter)readyItems.get(0)).notifyLoss(score, normalizeKey(evt), lossReason);
            }
        }
    }

    // Maps a lower-cased key to its normalized form; unknown keys are logged and returned unchanged.
    private String normalizeKey(String evt) {
        // Lower-casing makes the match case-insensitive; a null evt throws NullPointerException
        // here.
        String key = evt.toLowerCase();
        int index = -1;
        // The first switch matches on hashCode and then confirms with equals, so a different key
        // that shares a hash stays at index -1. The second switch turns the index into the output
        // string.
        switch (key.hashCode()) {
            case -2103662841:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 7;
                break;
            case -1989488427:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 26;
                break;
            case -1659232909:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 3;
                break;
            case -1548324836:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 32;
                break;
            case -1249910051:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 0;
                break;
            case -1202339906:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 11;
                break;
            case -1183962098:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 12;
                break;
            case -995541405:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 20;
                break;
            case -927389981:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 13;
                break;
            case -925140789:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 34;
                break;
            case -898964491:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 21;
                break;
            case -880962223:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 23;
                break;
            case -851629775:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 31;
                break;
            case -805296079:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 27;
                break;
            case -737882127:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 28;
                break;
            case -641432653:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 8;
                break;
            case -450782843:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 24;
                break;
            case -114365727:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 33;
                break;
            case 3321844:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 15;
                break;
            case 3343802:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 14;
                break;
            case 3377581:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 18;
                break;
            case 3534794:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 22;
                break;
            case 92662128:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 29;
                break;
            case 107475191:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 9;
                break;
            case 112097682:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 30;
                break;
            case 120622653:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 17;
                break;
            case 351326451:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 25;
                break;
            case 497130182:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 4;
                break;
            case 687417174:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 10;
                break;
            case 858351559:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 6;
                break;
            case 868451726:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 19;
                break;
            case 1126045977:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 16;
                break;
            case 1179703863:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 1;
                break;
            case 1439331115:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 2;
                break;
            case 1788315269:
                if (key.equals(StringDecoder.decode(new byte[]{}, ""))) index = 5;
                break;
            default:
                break;
        }
        switch (index) {
            // Several indices fall through to one branch, so different input keys can map to the
            // same output.
            case	0:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	1:
            case	2:
            case	3:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	4:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	5:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	6:
            case	7:
            case	8:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	9:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	10:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	11:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	12:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	13:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	14:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	15:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	16:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	17:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	18:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	19:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	20:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	21:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	22:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	23:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	24:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	25:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	26:
            case	27:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	28:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	29:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	30:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	31:
            case	32:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	33:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            case	34:
                evt = StringDecoder.decode(new byte[]{}, "");
                break;
            default:
                // Unmatched keys are logged and returned as passed in, keeping their original case
                // rather than the lower-cased form.
                Log.e(tag, StringDecoder.decode(new byte[]{}, "")  + evt);
                break;
        }
        return evt;
    }

    /**
     * Relays each event to whichever listener is set at the moment the event fires, and does
     * nothing while none is set.
     */
    private final NativeAdListener forwardListener = new NativeAdListener() {
        @Override
        public void onLoaded(NativeAd nativeAd) {
            if(RewardVideoQueue.this.listener != null) RewardVideoQueue.this.listener.onLoaded(nativeAd);
        }

        @Override
        public void onShown(NativeAd nativeAd) {
            if(RewardVideoQueue.this.listener != null) RewardVideoQueue.this.listener.onShown(nativeAd);
        }

        @Override
        public void onClosed(NativeAd nativeAd) {
            // The outer listener hears onClosed before the reload starts, and only SimpleAd
            // instances are reloaded.
            if(RewardVideoQueue.this.listener != null) RewardVideoQueue.this.listener.onClosed(nativeAd);
            // reload the ad once it has been closed
            if(nativeAd instanceof SimpleAd) {
                ((SimpleAd) nativeAd).load();
            }
        }

        @Override
        public void onError(NativeAd nativeAd) {
            if(RewardVideoQueue.this.listener != null) RewardVideoQueue.this.listener.onError(nativeAd);
        }
    };

    {
        itemListener = new GenericAdListener<SimpleAd>() {
            @Override
            public void onLoaded(SimpleAd ad) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                ad.getPlacement();
                StringDecoder.decode(new byte[]{}, "");
                ad.getWeight();
                // Filing the ad by unit id first lets a reload of the same unit replace its older
                // entry. With one entry in the map the ad is appended directly; with more, the
                // whole list is re-sorted from the map.
                itemsById.put(ad.getAdUnitId(), ad);
                if (itemsById.size() > 1) {
                    rebuildSortedList();
                } else {
                    readyItems.add(ad);
                }
            }

            @Override
            public void onError(SimpleAd ad, int errorCode, String errMsg) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                ad.getPlacement();
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            }
        };
    }
}
