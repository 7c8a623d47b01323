/*
 * Keeps one shared queue of splash native ads. loadConfig builds adapters from a JSON array into
 * pendingAds, sorted by price, and loadNextAds requests them in batches of up to pendingLimit,
 * starting at loadIndex. Each result arrives through loadListener, which puts a loaded ad into
 * readyAds (highest price first, trimmed to readyLimit) and counts it through onRequestDone. When
 * requestCount catches up with loadIndex, the batch is done: the next batch starts or the counters
 * reset. Display events come back through adCallback, which forwards them to the listener given to
 * setCallback and restarts loading after a close, skip or finish. setExtras and setContainer must
 * run before loadConfig, because the unit id and container are read when adapters are created.
 */
package ad.queue;

import android.app.Activity;
import android.view.ViewGroup;

import ads.core.AdEventListener;
import ads.core.AdShowListener;
import ads.core2.NativeAd;
import ads.core2.NativeAdListener;
import app.ads.splash.SplashAdAdapter;
import app.core.AppHolder;
import static app.strings.StringDecoder.decode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告管理器
 */
public class SplashAdQueue {

    private static final String sharedKey = decode(new byte[]{}, "");

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static SplashAdQueue instance = null;

    /**
     * Only ensureReady synchronizes on this object. The listeners and loadNextAds read and write
     * the same fields without it.
     */
    private final Object lock = new Object();
    private String unitId = null;
    /**
     * Holds every ad built from the last config, sorted by price with the highest first. Ads stay
     * here after loading, and loadNextAds either requests them again or counts them as done.
     */
    private List<NativeAd> pendingAds = new ArrayList<>();
    /**
     * Holds loaded ads, highest price first, capped at readyLimit. Its head is what showNext and
     * getTopEcpm use.
     */
    private List<NativeAd> readyAds = new ArrayList<>();

    private final int readyLimit = 3;
    private final int pendingLimit = 3;

    /**
     * Position in pendingAds of the next ad to request. Every ad before it has been requested in
     * the current round.
     */
    private int loadIndex = 0;
    /**
     * Counts the requests in the current round that have reported back or were already loaded.
     * When it equals loadIndex, no request is outstanding.
     */
    private int requestCount = 0;

    private ViewGroup adContainer = null;
    private AdShowListener callback;

    private final NativeAdListener loadListener = new NativeAdListener() {

        @Override
        public void onLoaded(NativeAd ad) {
            decode(new byte[]{}, "");
            decode(new byte[]{},
                    "");
            ad.getPlacement();
            decode(new byte[]{}, "");
            ad.getRatio();
            // Example with readyLimit 3: ready prices 5, 3 and 2 plus a new ad at 4 sort to 5, 4,
            // 3, 2, and the trim below keeps 5, 4, 3.
            readyAds.add(ad);
            // 按价格排列
            sortByPrice(readyAds);
            // 只保留需要展示的广告数量
            if (readyAds.size() > readyLimit) {
                // The sublist is copied into a new ArrayList, so readyAds is not a view backed by
                // the longer list.
                readyAds = new ArrayList<>(readyAds.subList(0, readyLimit));
            }
            // The result is counted only after readyAds is updated, so a follow-up batch sees the
            // new ready count.
            onRequestDone();
        }

        @Override
        public void onError(int code, String msg) {
            decode(new byte[]{}, "");
            decode(new byte[]{}, "");
            decode(new byte[]{}, "");
            // A failed load still counts toward requestCount. Without it, requestCount would never
            // reach loadIndex and no further batch would start.
            onRequestDone();
        }
    };

    // 管理单个广告回调事件，返回给业务
    private AdEventListener adCallback = new AdEventListener() {
        @Override
        public void onAdImpression() {
            if (callback != null) {
                // An impression reaches the listener as onLoaded, with a null ad.
                callback.onLoaded(null);
            }
        }

        @Override
        public void onAdClosed() {
            if (callback != null) {
                // A close is reported as onShown. The counters then reset and loading restarts
                // from the top of pendingAds.
                callback.onShown(null);
            }
            resetState();
            loadNextAds();
        }

        @Override
        public void onAdClicked() {
            if (callback != null) {
                callback.onClicked(null);
            }
        }

        @Override
        public void onAdSkipped() {
            if (callback != null) {
                // A skip is reported as onFailed. Loading then restarts the same way as after a
                // close.
                callback.onFailed(null);
            }
            resetState();
            loadNextAds();
        }

        @Override
        public void onAdFinished() {
            if (callback != null) {
                callback.onShown(null);
            }
            resetState();
            loadNextAds();
        }
    };

    private SplashAdQueue() {
    }

    // ========================================常规方法========================================
    private void resetState() {
        // A new round starts from index 0, so loadNextAds walks pendingAds again and counts
        // already-loaded ads without requesting them.
        loadIndex = 0;
        requestCount = 0;
    }

    // ========================================基础方法========================================

    public boolean hasPendingAds() {
        return pendingAds.size() > 0;
    }

    /**
     * Example with 7 pending ads and loadIndex 3: 7 > 3 + 3, so indexes 3 to 5 are handled and
     * loadIndex becomes 6. On the next call 7 <= 9, so only index 6 is handled and loadIndex ends
     * at 7.
     */
    public void loadNextAds() {
        if (pendingAds == null || pendingAds.size() <= 0) {
            return;
        }
        int len = pendingAds.size();
        if (len <= loadIndex + pendingLimit) {
            for (int i = loadIndex; i < len; i++) {
                NativeAd ad = pendingAds.get(i);
                if (!ad.isReady()) {
                    ad.load3();
                } else {
                    // 已加载的广告不会回调,直接计为完成
                    requestCount++;
                }
                // In this branch loadIndex advances once per ad, so it ends equal to len.
                loadIndex++;
            }
            return;
        }
        for (int i = loadIndex; i < loadIndex + pendingLimit; i++) {
            if (!pendingAds.get(i).isReady()) {
                pendingAds.get(i).load3();
            } else {
                // 已加载的广告不会回调,直接计为完成
                requestCount++;
            }
        }
        loadIndex += pendingLimit;
    }

    /**
     * Takes the highest-priced ready ad, calls its load() and removes it from readyAds. Does
     * nothing when the list is empty.
     */
    public void showNext() {
        if (readyAds.size() > 0) {
            NativeAd ad = readyAds.get(0);
            ad.load();
            readyAds.remove(ad);
        }
    }

    /**
     * Because readyAds is kept sorted, its head has the highest ratio. Returns 0 when nothing is
     * ready.
     */
    public double getTopEcpm() {
        if (readyAds != null && readyAds.size() > 0) {
            NativeAd ad = readyAds.get(0);
            return ad.getRatio();
        }
        return 0;
    }

    public boolean ensureReady() {
        synchronized (lock) {
            // Acts only when no request is outstanding. While a batch is in flight the counters
            // are left alone.
            if (requestCount == loadIndex) {
                // Example: with 7 pending ads, loadIndex 3 and one ready ad, another batch starts.
                // With 3 ready ads, or with loadIndex at 7, the round is reset instead.
                if (pendingAds.size() > loadIndex && readyAds.size() < readyLimit) {
                    //准备去加载更多的广告
                    loadNextAds();
                } else {
                    //已全部加载或数量已够,重置状态
                    resetState();
                }
            }
        }

        // The answer reflects readyAds as it is now, whatever was started above.
        if (readyAds.size() > 0) {
            return true;
        }
        return false;
    }

    // ========================================创建&配置========================================
    public static SplashAdQueue getInstance() {
        if (instance == null) {
            synchronized (SplashAdQueue.class) {
                if (instance == null) {
                    instance = new SplashAdQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Only the unit id is taken from the map. A null map leaves the previous id in place.
     */
    public void setExtras(Map<String, String> datas) {
        if (datas != null) {
            unitId = datas.get(decode(new byte[]{},
                    ""));
        }
    }

    /**
     * The activity argument is not stored. Only the container is kept, and it is used for adapters
     * created afterwards.
     */
    public void setContainer(Activity activity, ViewGroup container) {
        adContainer = container;
    }

    public void loadConfig(JSONArray configs) {
        decode(new byte[]{}, "");
        try {
            // Old ads get a null listener before the list is cleared and the counters reset for
            // the new config.
            for (NativeAd old : pendingAds) {
                old.setListener(null);
            }
            // readyAds is not cleared, so ads loaded under an earlier config can still be shown.
            pendingAds.clear();
            resetState();
            // 生成广告对象到等待列表
            for (int i = 0; i < configs.length(); i++) {
                JSONObject obj = configs.optJSONObject(i);
                String env = (String) obj.opt(decode(new byte[]{},
                        ""));
                Object priceObj = obj.opt(decode(new byte[]{}, ""));
                // A missing price becomes 0. A non-numeric price throws NumberFormatException,
                // which the catch below prints. The ads added before that point are then neither
                // sorted nor loaded.
                double ecpm = priceObj != null ? Double.parseDouble(priceObj.toString()) : 0;
                String type = (String) obj.opt(decode(new byte[]{}, ""));
                NativeAd ad = null;
                // Only entries whose type matches one fixed value get an adapter. All other
                // entries are skipped.
                if (decode(new byte[]{}, "").equals(type)) {
                    // The unit id and container from setExtras and setContainer are captured here,
                    // at creation time.
                    ad = new SplashAdAdapter(AppHolder.getApplication(), type, unitId, env, ecpm, adContainer);
                }
                if (ad != null) {
                    ad.setListener(loadListener);
                    ad.setCallback(adCallback);
                    pendingAds.add(ad);
                }
                decode(new byte[]{}, "");
                decode(new byte[]{}, "");
                decode(new byte[]{}, "");
            }
            sortByPrice(pendingAds);
            // 加载广告
            loadNextAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts in place by getRatio, highest first. The comparator uses only the sign of the
     * difference, so no double is cast to int. Equal ratios compare as 0, and Collections.sort is
     * stable, so tied ads keep their input order.
     */
    private void sortByPrice(List<NativeAd> list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<NativeAd>() {
                @Override
                public int compare(NativeAd o1, NativeAd o2) {
                    double x1 = o1.getRatio();
                    double x2 = o2.getRatio();
                    int diff = 0;
                    if (x2 - x1 < 0) {
                        diff = -1;
                    } else if (x2 - x1 > 0) {
                        diff = 1;
                    }
                    return diff;
                }
            });
        }
    }

    /**
     * Example: a batch of 3 with loadIndex 3. After the third result requestCount is 3. With 7
     * pending ads and 2 ready, the next batch starts. With 3 ready, nothing starts until
     * ensureReady or a close restarts it.
     */
    private void onRequestDone() {
        requestCount++;
        if (requestCount == loadIndex) {
            // Every pending ad has been requested and has answered, so the round ends.
            if (pendingAds.size() == loadIndex) {
                // 待加载的最后一个广告加载完成
                resetState();
            } else {
                if (readyAds.size() < readyLimit) {
                    loadNextAds();
                }
            }
        }
    }

    public void setCallback(AdShowListener listener) {
        callback = listener;
    }
}
