/*
 * Keeps one process-wide queue of splash ads that are shown inside a view container. configure()
 * builds at most one BigoSplashAd from two parameters and whatever container attachContainer()
 * last stored, and taskListener files each loaded ad by ad unit id while readyQueue orders the
 * loaded ads by ratio, highest first. playNext() shows the head and drops it from both
 * collections. Once an ad reports shown, the forwarder calls load2() on it so it can return
 * through taskListener. The caller's AdShowListener receives loaded, failed, shown and clicked
 * events through callbackForwarder.
 */
package ad.queue;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import ads.core.AdShowListener;
import ads.core.BannerAd;
import ads.core2.GenericAdListener;
import ads.core2.InlineAd;
import ads.splash.BigoSplashAd;
import app.core.AppHolder;
import app.strings.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigoSplashQueue {

    /**
     * Single instance, created on the first getInstance() call.
     */
    private static BigoSplashQueue instance;


    /**
     * Tag for the log line normalizeName writes when a name has no match.
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Caller's listener, read by callbackForwarder each time an event arrives; null means events
     * are not forwarded.
     */
    private AdShowListener callback;
    private String appId = null;
    private String appKey = null;
    /**
     * Ads built by configure(); cleared only by the next configure() call.
     */
    private List<InlineAd> pendingTasks = null;
    /**
     * Load listener shared by every ad configure() creates; built once in the constructor.
     */
    private GenericAdListener taskListener = null;//广告加载状态监听器
    /**
     * Loaded ads keyed by ad unit id, so a repeat load of the same unit replaces its entry;
     * playNext() removes the entry of the ad it shows.
     */
    private Map<String,InlineAd> tasksByKey = null;
    /**
     * Loaded ads in show order, highest ratio first; rebuilt from tasksByKey whenever more than
     * one ad is loaded.
     */
    private List<InlineAd> readyQueue = null;
    /**
     * Kept so that ads created by a later configure() receive it in their constructor; stays null
     * until attachContainer() is called.
     */
    private ViewGroup container = null;


    /**
     * Rebuilds readyQueue from tasksByKey and sorts it by ratio, highest first; an empty map
     * leaves readyQueue as it is. Example: ratios 1.5, 3.0 and 2.0 end up as 3.0, 2.0, 1.5.
     */
    private synchronized void sortReadyQueue() {
        if (tasksByKey != null && tasksByKey.size() > 0) {
            readyQueue.clear();
            Collection<InlineAd> values = tasksByKey.values();
            readyQueue.addAll(values);
            Collections.sort(readyQueue, new Comparator<InlineAd>() {
                @Override
                public int compare(InlineAd o1, InlineAd o2) {
                    // Returns only the sign of the difference, so a gap such as 0.5 does not
                    // become 0; equal ratios compare as 0 and keep their map iteration order,
                    // since Collections.sort is stable.
                    double num = o2.getRatio() - o1.getRatio();
                    return num < 0.0 ? -1 : num > 0.0F ? 1 : 0;
                }
            });
        }
    }

    /**
     * Counts only ads that loaded through taskListener and have not been shown yet.
     */
    public boolean hasReadyItems() {
        return readyQueue.size() > 0;
    }

    /**
     * Shows the highest-ranked ready ad in the container it was given earlier, then removes it
     * from tasksByKey and readyQueue so it cannot be shown twice. The ad stays in pendingTasks.
     * With nothing ready the call does nothing.
     */
    public void playNext() {
        if (readyQueue != null && readyQueue.size() > 0) {
            InlineAd inlineAd = readyQueue.get(0);
            inlineAd.show();
            tasksByKey.remove(inlineAd.getAdUnitId());
            readyQueue.remove(0);
        }
    }

    /**
     * Creates the queue on first use and returns the same one after that.
     */
    public static BigoSplashQueue getInstance() {
        if (instance == null) {
            instance = new BigoSplashQueue();
        }
        return instance;
    }

    /**
     * Returns the largest ratio among ready ads, or 0 when none are ready, scanning every entry
     * instead of relying on list order. Example: ready ratios 1.2 and 2.5 give 2.5.
     */
    public double getMaxPriority() {
        if (readyQueue != null && readyQueue.size() > 0) {
            double max = readyQueue.get(0).getRatio();
            if (readyQueue.size() > 1)
                for (InlineAd task : readyQueue) {
                    double priority = task.getRatio();
                    if (max < priority) {
                        max = priority;
                    }
                }
            return max;
        }
        return 0;
    }


    /**
     * Private, so getInstance() is the only way to get a queue. The three collections are created
     * here and never reassigned in this class, only cleared.
     */
    private BigoSplashQueue() {
        pendingTasks = new ArrayList<>();
        tasksByKey = new HashMap<>();
        readyQueue = new ArrayList<>();
        //广告逻辑流水线
        callbackForwarder = new AdShowListener() {
            @Override
            public void onLoaded(BannerAd bannerAd) {
                if (callback != null) {
                    callback.onLoaded(bannerAd);
                }
            }

            @Override
            public void onFailed(BannerAd bannerAd) {
                if (callback != null) {
                    callback.onFailed(bannerAd);
                }
            }

            @Override
            public void onShown(BannerAd bannerAd) {
                if (callback != null) {
                    callback.onShown(bannerAd);
                }
                // Reloading starts as soon as the ad is shown, not when it is dismissed.
                // playNext() has already removed it from both collections by then, so a later load
                // reported to taskListener files it again.
                if (bannerAd instanceof InlineAd) {
                    ((InlineAd) bannerAd).load2();
                }
            }

            @Override
            public void onClicked(BannerAd bannerAd) {
                if (callback != null) {
                    callback.onClicked(bannerAd);
                }
            }

        };
        // Load listener shared by every ad: successes are filed for showing, errors leave the
        // queue as it is.
        taskListener = new GenericAdListener<InlineAd>() {
            @Override
            public void onLoaded(InlineAd inlineAd) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                inlineAd.getPlacement();
                StringDecoder.decode(new byte[]{}, "");
                inlineAd.getRatio();
                // Keyed by ad unit id: loading a unit already in the map replaces it.
                tasksByKey.put(inlineAd.getAdUnitId(), inlineAd);
                // With one loaded ad the ad is appended; a second distinct unit makes the size 2,
                // and readyQueue is rebuilt from the map and sorted.
                if (tasksByKey.size() > 1) {
                    sortReadyQueue();
                } else {
                    readyQueue.add(inlineAd);
                }
            }

            @Override
            public void onError(InlineAd inlineAd, int code, String message) {
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                inlineAd.getPlacement();
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
            }
        };
    }

    /**
     * Show-event forwarder handed to every ad through setConfig(); assigned in the constructor.
     */
    private AdShowListener callbackForwarder;
    /**
     * True once configure() has built an ad, until a later configure() call arrives without both
     * parameters.
     */
    public boolean hasPendingTasks() {
        return pendingTasks.size() > 0;
    }



    /**
     * Stops at the first ad that reports isReady() and returns that answer, so the result is true
     * when any ad is ready; an empty queue gives false. Example: with three ads of which only the
     * second is ready, the loop breaks at i = 1 and returns true.
     */
    public boolean hasLoadedTask() {
        if (pendingTasks != null && pendingTasks.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < pendingTasks.size(); ++i) {
                flag = pendingTasks.get(i).isReady();
                if (flag) {
                    break;
                }
            }
            return flag;
        }
        return false;
    }

    /**
     * Stores the container for ads built later and hands it to every ad already configured. It can
     * be called either before configure(), in which case the container goes into the constructor,
     * or after, in which case setContainer() passes it on.
     */
    public void attachContainer(Activity context, ViewGroup parent) {
        container = parent;
        if (pendingTasks != null && pendingTasks.size() > 0) {
            for (InlineAd task : pendingTasks) {
                task.setContainer(parent);
            }
        }
    }

    //广告信息加载的实例化
    public void configure(Map<String, String> dict) {
        // A null map changes nothing. Otherwise every old ad's load listener is detached, so late
        // loads no longer reach taskListener and cannot refill the freshly cleared collections.
        // Then all state is reset.
        if (dict != null) {
            for (InlineAd task : pendingTasks) {
                task.setListener(null);
            }
            pendingTasks.clear();
            tasksByKey.clear();
            readyQueue.clear();
            // Both values are overwritten on every non-null call, even with nulls read from a map
            // that lacks the keys.
            appId = dict.get(StringDecoder.decode(new byte[]{}, ""));
            appKey = dict.get(StringDecoder.decode(new byte[]{}, ""));
            // TextUtils.isEmpty treats null and empty alike, so a missing key also skips creation
            // and leaves the queue empty.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                // Built with the application context and whatever container is stored now, null if
                // attachContainer() has not run.
                BigoSplashAd ad = new BigoSplashAd(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), appId, appKey,container);
                ad.setListener(taskListener);
                ad.setConfig(callbackForwarder);//加入到流程中
                pendingTasks.add(ad);
            }
        }
    }

    public void setCallback(AdShowListener listener) {
        this.callback = listener;
    }

    public void logMetric(double value, String key) {
    }


    public void logMetricWithCode(double value, String key, int code) {

    }


    private String normalizeName(String partner) {
        // Lower-cases first, so matching ignores case. Each hash case confirms its candidate with
        // equals(), since different strings can share a hash.
        String name = partner.toLowerCase();
        // Starts at -1 and changes only when a hash hit is confirmed by equals(); a byte is enough
        // for -1 to 34.
        byte index = -1;
        // Uses the same hash cases and index numbers as the interstitial queue's normalizeKey,
        // written without a labelled block. Placing default first does not change how a switch
        // selects its case.
        switch (name.hashCode()) {
            default:
                break;
            case -2103662841:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 7;
                }
                break;
            case -1989488427:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 26;
                }
                break;
            case -1659232909:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 3;
                }
                break;
            case -1548324836:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 32;
                }
                break;
            case -1249910051:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 0;
                }
                break;
            case -1202339906:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 11;
                }
                break;
            case -1183962098:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 12;
                }
                break;
            case -995541405:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 20;
                }
                break;
            case -927389981:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 13;
                }
                break;
            case -925140789:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 34;
                }
                break;
            case -898964491:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 21;
                }
                break;
            // Sets 23 explicitly; normalizeKey reaches the same index by leaving its starting
            // value in place.
            case -880962223:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 23;
                }
                break;
            case -851629775:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 31;
                }
                break;
            case -805296079:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 27;
                }
                break;
            case -737882127:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 28;
                }
                break;
            case -641432653:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 8;
                }
                break;
            case -450782843:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 24;
                }
                break;
            case -114365727:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 33;
                }
                break;
            case 3321844:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 15;
                }
                break;
            case 3343802:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 14;
                }
                break;
            case 3377581:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 18;
                }
                break;
            case 3534794:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 22;
                }
                break;
            case 92662128:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 29;
                }
                break;
            case 107475191:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 9;
                }
                break;
            case 112097682:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 30;
                }
                break;
            case 120622653:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 17;
                }
                break;
            case 351326451:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 25;
                }
                break;
            case 497130182:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 4;
                }
                break;
            case 687417174:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 10;
                }
                break;
            case 858351559:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 6;
                }
                break;
            case 868451726:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 19;
                }
                break;
            case 1126045977:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 16;
                }
                break;
            case 1179703863:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 1;
                }
                break;
            case 1439331115:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 2;
                }
                break;
            case 1788315269:
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    index = 5;
                }
                break;
        }
        // Several indexes share one result (1 to 3, 6 to 8, 26 and 27, 31 and 32), so different
        // names can map to the same output.
        switch (index) {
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
            default:
                // Only an unmatched name reaches this branch. It logs the name as passed in,
                // before lower-casing, then falls out of the switch to the return below.
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + partner);//跟踪
        }
        // Reached only from the default branch, so an unmatched name comes back unchanged.
        return partner;
    }
}
