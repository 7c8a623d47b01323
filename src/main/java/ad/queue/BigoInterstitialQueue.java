/*
 * Keeps one process-wide queue of full-screen ads. configure() builds at most one adapter from two
 * parameters, and the shared load listener files each loaded ad by ad unit id in adsById while
 * readyAds holds the loaded ads ordered by descending weight. showAd() takes the head of that list
 * and drops it from both collections. When a shown ad is closed, the proxy asks it to load again,
 * so it can re-enter the queue through the same load listener. pendingAds holds the configured
 * adapters and backs isAvailable(), while readyAds backs hasReadyAds(), getHighestScore() and
 * showAd().
 */
package ad.queue;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import adapter.BigoInterstitialAdapter;
import ads.core.RewardedVideoAd;
import ads.core.RewardedVideoListener;
import ads.core2.FullscreenAd;
import ads.core2.GenericAdListener;
import app.core.AppHolder;
import app.strings.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigoInterstitialQueue {

    /**
     * Single instance, created on the first getInstance() call.
     */
    private static BigoInterstitialQueue instance;

    /**
     * Tag for the log line normalizeKey writes when a name has no match.
     */
    private final String logTag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Both values are read from the map passed to configure() and are overwritten on every
     * non-null call, even with nulls.
     */
    private String appId = null;
    private String adUnitId = null;

    /**
     * Adapters built by configure(). An entry stays here while it is loaded, shown and reloaded,
     * and is removed only by the next configure().
     */
    private List<FullscreenAd> pendingAds = null;
    /**
     * Shared load listener handed to every adapter configure() creates; built once in the
     * constructor.
     */
    private GenericAdListener<FullscreenAd> loadCallback = null;
    /**
     * Caller's listener, read by listenerProxy each time an event arrives; null means events are
     * not forwarded.
     */
    private RewardedVideoListener listener = null;
    /**
     * Loaded ads keyed by ad unit id, so a repeat load of the same unit replaces its entry instead
     * of adding a second one; showAd() removes the entry of the ad it shows.
     */
    private Map<String, FullscreenAd> adsById = null;
    /**
     * Loaded ads in show order, highest weight first; rebuilt from adsById whenever more than one
     * ad is loaded.
     */
    private List<FullscreenAd> readyAds = null;

    /**
     * Rebuilds readyAds from adsById and sorts it by weight, highest first; with an empty map,
     * readyAds is left as it is. Example: weights 0.2, 0.9 and 0.5 end up in the order 0.9, 0.5,
     * 0.2.
     */
    private synchronized void sortReadyAds() {
        if (adsById != null && adsById.size() > 0) {
            readyAds.clear();

            final Collection<FullscreenAd> values = adsById.values();
            readyAds.addAll(values);

            Collections.sort(readyAds, new Comparator<FullscreenAd>() {
                @Override
                public int compare(FullscreenAd o1, FullscreenAd o2) {

                    // Returns only the sign of o2 minus o1, so a fractional gap such as 0.3 does
                    // not turn into 0 as an int cast would. Equal weights compare as 0, and since
                    // Collections.sort is stable, such ads keep their map iteration order.
                    double res = o2.getWeight() - o1.getWeight();
                    // The 0.0f literal widens to double, so both tests compare with zero exactly.
                    return res < 0.0 ? -1 : (res > 0.0f  ? 1 : 0);

                }
            });
        }
    }

    /**
     * Given to each adapter as its show callback. It looks up the caller's listener when each
     * event arrives, so setListener() works whether it is called before or after configure().
     */
    private final RewardedVideoListener listenerProxy = new RewardedVideoListener() {
        @Override
        public void onLoaded(RewardedVideoAd ad) {
            if (listener != null) {
                listener.onLoaded(ad);
            }
        }

        @Override
        public void onShown(RewardedVideoAd ad) {

            if (listener != null) {
                listener.onShown(ad);
            }
        }

        @Override
        public void onClosed(RewardedVideoAd ad) {
            if (listener != null) {
                listener.onClosed(ad);
            }

            // The closed adapter is told to load again; if that load succeeds, loadCallback puts
            // it back into adsById and readyAds.
            if (ad instanceof FullscreenAd )
            {
                ((FullscreenAd)ad).load();
            }
        }
    };

    /**
     * Private, so getInstance() is the only way to get a queue. The three collections are created
     * here and never reassigned in this class, only cleared, so their null checks elsewhere always
     * pass.
     */
    private BigoInterstitialQueue() {
        pendingAds = new ArrayList<>();
        adsById = new HashMap<>();
        readyAds = new ArrayList<>();

        // Load listener shared by every adapter: successes are filed for showing, errors leave the
        // queue as it is.
        loadCallback = new GenericAdListener<FullscreenAd>() {
            @Override
            public void onLoaded(FullscreenAd ad) {

                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");

                ad.getPlacement();

                StringDecoder.decode(new byte[]{}, "");
                ad.getWeight();

                // Keyed by ad unit id: loading a unit already in the map replaces it.
                adsById.put(ad.getAdUnitId(), ad);

                // With one loaded ad the ad is appended instead of resorting. Example: after
                // showAd() has emptied both collections, a reload makes the size 1 and the ad is
                // added; a later load of a different unit makes the size 2, and readyAds is
                // rebuilt from the map.
                if (adsById.size() > 1) {
                    sortReadyAds();
                } else {
                    readyAds.add(ad);
                }
            }

            @Override
            public void onError(FullscreenAd ad, int errorCode, String error) {

                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");

                ad.getPlacement();

                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            }
        };
    }

    /**
     * Creates the queue on first use and returns the same one after that.
     */
    public static BigoInterstitialQueue getInstance() {
        if (instance == null)
        {
            instance = new BigoInterstitialQueue();
        }

        return instance;
    }

    /**
     * Polls the configured adapters and returns true as soon as one reports isReady(); an empty
     * queue gives false. It reads pendingAds, not readyAds, so its answer comes from the adapters
     * themselves and can differ from hasReadyAds().
     */
    public boolean isAvailable(String adId) {

        if (pendingAds != null && pendingAds.size() > 0) {
            boolean res = false;

            for (int i = 0; i < pendingAds.size(); i++) {

                res = pendingAds.get(i).isReady();

                if (res) {

                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * True once configure() has built an adapter, until a later configure() call arrives without
     * both parameters.
     */
    public boolean hasPendingAds() {
        return pendingAds.size() > 0;
    }

    /**
     * Counts only ads that loaded through loadCallback and have not been shown yet.
     */
    public boolean hasReadyAds() {
        return readyAds.size() > 0;
    }

    /**
     * Returns the largest weight among ready ads, or 0.0 when none are ready. It scans every
     * entry, so the result holds whatever the list order is. Example: ready weights 0.4 and 0.7
     * give 0.7.
     */
    public double getHighestScore() {

        if (readyAds == null || readyAds.size() <= 0) {
            return 0.0;
        }

        // Starts from the first entry; with a single ready ad the loop is skipped and this is the
        // answer.
        double score = readyAds.get(0).getWeight();

        if (readyAds.size() > 1)
        {
            for (RewardedVideoAd ad: readyAds) {

                if (score < ad.getWeight())
                {
                    score = ad.getWeight();
                }
            }
        }

        return score;
    }

    /**
     * A null map changes nothing. Otherwise every old adapter's load listener is detached, so late
     * loads from it no longer reach loadCallback and cannot refill the freshly cleared
     * collections. Then all state is reset, and a new adapter is built only when both parameters
     * are present; if either is missing, the queue stays empty.
     */
    public void configure(Map<String, String> params ) {
        if (params != null) {
            for (FullscreenAd old : pendingAds) {
                // The cast fixes which setListener signature receives the null.
                old.setListener((GenericAdListener<FullscreenAd>) null);
            }
            pendingAds.clear();
            adsById.clear();
            readyAds.clear();

            appId = params.get(StringDecoder.decode(new byte[]{}, ""));
            adUnitId = params.get(StringDecoder.decode(new byte[]{}, ""));

            // TextUtils.isEmpty treats null and empty alike, so a key missing from the map also
            // skips creation.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(adUnitId)) {
                // The adapter is built with the application context from AppHolder; an Activity is
                // supplied only later, when showAd() is called.
                FullscreenAd ad = new BigoInterstitialAdapter(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), appId, adUnitId);
                ad.setListener(loadCallback);
                ad.setCallback(listenerProxy);
                pendingAds.add(ad);
            }
        }
    }

    public void onRevenue(double valueMicros, String adSource)
    {
    }

    public void onRevenueWithPrecision(double valueMicros, String adSource, int accuracy)
    {
    }

    /**
     * Shows the highest-ranked ready ad with the given activity and id, then removes it from
     * adsById and readyAds so it cannot be shown twice. The adapter stays in pendingAds for its
     * reload after close. With nothing ready the call does nothing.
     */
    public void showAd(Activity activity, String adId) {

        if (readyAds != null && readyAds.size() > 0) {
            readyAds.get(0).show(activity, adId);
            adsById.remove(readyAds.get(0).getAdUnitId());
            readyAds.remove(0);
        }
    }

    /**
     * Replaces the caller's listener; events after this call go to the new one, and null stops
     * forwarding.
     */
    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    // Maps a network name to its canonical name; unknown names are logged and returned unchanged.
    private  String normalizeKey(String key)
    {
        // Lower-cases first, so matching ignores case. String.hashCode picks a candidate case and
        // equals() confirms it, since different strings can share a hash.
        String res = key.toLowerCase();
        // 23 is the index left in place by a matched case that sets none; every path without a
        // match overwrites it with -1 below.
        int index = 23;

        // A confirmed match leaves this labelled block with break matched and skips the reset to
        // -1; a hash hit whose equals() fails breaks only the switch and falls through to that
        // reset.
        matched:
        {
            switch (res.hashCode())
            {
                case -2103662841:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 7;
                        break matched;
                    }
                    break;

                case -1989488427:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 26;
                        break matched;
                    }
                    break;

                case -1659232909:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 3;
                        break matched;
                    }
                    break;

                case -1548324836:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 32;
                        break matched;
                    }
                    break;

                case -1249910051:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 0;
                        break matched;
                    }
                    break;

                case -1202339906:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 11;
                        break matched;
                    }
                    break;

                case -1183962098:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 12;
                        break matched;
                    }
                    break;

                case -995541405:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 20;
                        break matched;
                    }
                    break;

                case -927389981:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 13;
                        break matched;
                    }
                    break;

                case -925140789:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 34;
                        break matched;
                    }
                    break;

                case -898964491:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 21;
                        break matched;
                    }
                    break;

                case -880962223:
                    // keeps the initial index
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        break matched;
                    }
                    break;

                case -851629775:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 31;
                        break matched;
                    }
                    break;

                case -805296079:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 27;
                        break matched;
                    }
                    break;

                case -737882127:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 28;
                        break matched;
                    }
                    break;

                case -641432653:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 8;
                        break matched;
                    }
                    break;

                case -450782843:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 24;
                        break matched;
                    }
                    break;

                case -114365727:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 33;
                        break matched;
                    }
                    break;

                case 3321844:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 15;
                        break matched;
                    }
                    break;

                case 3343802:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 14;
                        break matched;
                    }
                    break;

                case 3377581:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 18;
                        break matched;
                    }
                    break;

                case 3534794:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 22;
                        break matched;
                    }
                    break;

                case 92662128:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 29;
                        break matched;
                    }
                    break;

                case 107475191:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 9;
                        break matched;
                    }
                    break;

                case 112097682:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 30;
                        break matched;
                    }
                    break;

                case 120622653:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 17;
                        break matched;
                    }
                    break;

                case 351326451:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 25;
                        break matched;
                    }
                    break;

                case 497130182:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 4;
                        break matched;
                    }
                    break;

                case 687417174:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 10;
                        break matched;
                    }
                    break;

                case 858351559:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 6;
                        break matched;
                    }
                    break;

                case 868451726:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 19;
                        break matched;
                    }
                    break;

                case 1126045977:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 16;
                        break matched;
                    }
                    break;

                case 1179703863:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 1;
                        break matched;
                    }
                    break;

                case 1439331115:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 2;
                        break matched;
                    }
                    break;

                case 1788315269:
                    if (res.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 5;
                        break matched;
                    }
                    break;

                default:
                    break;
            }

            // Reached only when nothing matched, which sends the default branch below to log the
            // key.
            index = -1;
        }

        // Several indexes share one result (1 to 3, 6 to 8, 26 and 27, 31 and 32), so different
        // input names can map to the same output.
        switch (index)
        {
            case 0:
                return StringDecoder.decode(new byte[]{}, "");

            case 1:
            case 2:
            case 3:
                return StringDecoder.decode(new byte[]{}, "");

            case 4:
                return StringDecoder.decode(new byte[]{}, "");

            case 5:
                return StringDecoder.decode(new byte[]{}, "");

            case 6:
            case 7:
            case 8:
                return StringDecoder.decode(new byte[]{}, "");

            case 9:
                return StringDecoder.decode(new byte[]{}, "");

            case 10:
                return StringDecoder.decode(new byte[]{}, "");

            case 11:
                return StringDecoder.decode(new byte[]{}, "");

            case 12:
                return StringDecoder.decode(new byte[]{}, "");

            case 13:
                return StringDecoder.decode(new byte[]{}, "");

            case 14:
                return StringDecoder.decode(new byte[]{}, "");

            case 15:
                return StringDecoder.decode(new byte[]{}, "");

            case 16:
                return StringDecoder.decode(new byte[]{}, "");

            case 17:
                return StringDecoder.decode(new byte[]{}, "");

            case 18:
                return StringDecoder.decode(new byte[]{}, "");

            case 19:
                return StringDecoder.decode(new byte[]{}, "");

            case 20:
                return StringDecoder.decode(new byte[]{}, "");

            case 21:
                return StringDecoder.decode(new byte[]{}, "");

            case 22:
                return StringDecoder.decode(new byte[]{}, "");

            case 23:
                return StringDecoder.decode(new byte[]{}, "");

            case 24:
                return StringDecoder.decode(new byte[]{}, "");

            case 25:
                return StringDecoder.decode(new byte[]{}, "");

            case 26:
            case 27:
                return StringDecoder.decode(new byte[]{}, "");

            case 28:
                return StringDecoder.decode(new byte[]{}, "");

            case 29:
                return StringDecoder.decode(new byte[]{}, "");

            case 30:
                return StringDecoder.decode(new byte[]{}, "");

            case 31:
            case 32:
                return StringDecoder.decode(new byte[]{}, "");

            case 33:
                return StringDecoder.decode(new byte[]{}, "");

            case 34:
                return StringDecoder.decode(new byte[]{}, "");

            // The key is logged and returned as it was passed in, before lower-casing.
            default:
            {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + key);
                return key;
            }
        }
    }
}
