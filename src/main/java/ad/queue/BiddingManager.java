/*
 * Preloads native ads in price order and keeps up to three loaded ones, highest weight first,
 * ready for display. loadFromJson builds the ad list from JSON, sorts it by weight descending and
 * starts loading in batches of three. Every load result reaches onLoadDone, which starts the next
 * batch once the current batch has fully reported and fewer than three ads are ready. loadCallback
 * inserts each loaded ad into readyAds and trims that list to the top three, while showAd shows
 * and removes the first entry. setConfig must run before loadFromJson, because each adapter
 * receives adUnitId when it is built.
 */
package ad.queue;

import ads.core.NativeAd;
import ads.core.NativeAdListener;
import ads.core2.TimeoutBannerAd;
import ads.core2.TimeoutBannerAdListener;

import android.app.Activity;

import app.core.AppHolder;
import app.rewardvideo.RewardVideoAdapter;
import app.strings.StringXor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竞价广告管理器
 * <p>
 * 按价格排序并分批预加载广告，保留价格最高的已加载广告，展示时选取价格最高的一个。
 */
public class BiddingManager {
    private final String tag = StringXor.decodeString(new byte[]{}, "");
    // 单例实例
    private static BiddingManager instance;
    // 广告事件监听器
    private NativeAdListener listener = null;

    // 默认广告单元ID
    private String adUnitId = null;

    // 子广告事件监听器，用于转发广告事件
    private NativeAdListener childListener = null;

    // 所有可用的广告对象列表
    private List<TimeoutBannerAd> allAds = new ArrayList<>();
    // 已加载且准备好展示的广告列表
    private List<TimeoutBannerAd> readyAds = new ArrayList<>();

    private final int maxReady = 3;  // 最多保持的已加载广告数
    private final int batchSize = 3;  // 每批次预加载的广告数
    /**
     * Index of the first ad not yet requested in this round; it also equals the number of ads
     * requested so far in the round.
     */
    private int loadCursor = 0;       // 当前预加载的广告索引
    /**
     * A batch counts as complete once doneCount catches up with loadCursor.
     */
    private int doneCount = 0;        // 已完成加载（成功、失败或本已就绪）的广告数量

    // 广告加载结果回调
    private TimeoutBannerAdListener loadCallback = new TimeoutBannerAdListener() {
        @Override
        public void onLoaded(TimeoutBannerAd ad) {
            StringXor.decodeString(new byte[]{}, "");
            StringXor.decodeString(new byte[]{}, "");

            ad.getPlacement();

            StringXor.decodeString(new byte[]{}, "");

            ad.getWeight();

            // 1. 加入"可展示池"
            readyAds.add(ad);

            // 2. 按价格排序并保留 Top N
            sortByPrice(readyAds);

            // Replacing the list with a copy of its first three entries drops the lowest-priced
            // extra. Example: ready 5.0, 3.0, 2.0 plus a new 4.0 sorts to 5.0, 4.0, 3.0, 2.0 and
            // keeps 5.0, 4.0, 3.0.
            if (readyAds.size() > maxReady) {
                readyAds = new ArrayList<>(readyAds.subList(0, maxReady));
            }

            // 3. 标记一次加载完成，并补充下一批
            onLoadDone();
        }

        // Errors carry no ad reference, so nothing is removed. Counting the error still keeps
        // doneCount in step with loadCursor, so the chain of batches goes on.
        @Override
        public void onError(int code, String message) {
            StringXor.decodeString(new byte[]{}, "");
            StringXor.decodeString(new byte[]{}, "");
            StringXor.decodeString(new byte[]{}, "");

            // 失败同样计为一次完成，驱动下一批补充
            onLoadDone();
        }
    };

    /**
     * 重置预加载状态
     */
    private void resetCounters() {
        // Zeroing both makes the next loadNextBatch start again at the highest-priced ad. Results
        // from loads still pending then count toward the new round.
        loadCursor = 0;
        doneCount = 0;
    }

    /**
     * Counts configured ads whether loaded or not; hasReadyAds tells whether any can be shown.
     */
    public boolean hasAds() {
        return allAds.size() > 0;
    }

    /**
     * 预加载
     */
    public void loadNextBatch() {
        // Does nothing until loadFromJson has added at least one ad.
        if (allAds == null || allAds.size() <= 0) {
            return;
        }

        int size = allAds.size();

        // 剩下广告数量足够一批，直接加载下一批
        if (size > loadCursor + batchSize) {
            int end = loadCursor + batchSize;
            for (int i = loadCursor; i < end; i++) {
                if (!allAds.get(i).isReady()) {
                    allAds.get(i).load();
                } else {
                    // 已准备好的广告不会回调，直接计为一次完成
                    doneCount++;
                }
            }
            loadCursor = end;
        }
        // 否则将剩下的广告全部加载，并重置加载状态重头开始
        else {
            // The final partial batch, or a whole list of three or fewer ads, is requested and the
            // counters reset at once. Its callbacks then push doneCount above loadCursor 0, so
            // onLoadDone starts no further batch. The next round begins from onClosed or
            // loadFromJson.
            for (int i = loadCursor; i < size; i++) {
                if (allAds.get(i).isReady()) {
                    continue;
                }
                TimeoutBannerAd ad = allAds.get(i);
                ad.load();
            }
            resetCounters();
        }
    }

    /**
     * 获取当前可展示广告中价格最高的价格值
     */
    public double getTopPrice() {
        if (readyAds != null && readyAds.size() > 0) {
            // Relies on loadCallback keeping readyAds sorted, so the first entry holds the highest
            // weight; returns 0 when no ad is ready.
            return readyAds.get(0).getWeight();
        }
        return 0;
    }

    /**
     * 检查是否有可展示的广告
     *
     * @return 是否有可展示广告
     */
    public boolean hasReadyAds() {
        return readyAds.size() > 0;
    }

    /**
     * 获取单例实例
     *
     * @return BiddingManager实例
     */
    public static BiddingManager getInstance() {
        if (instance == null) {
            // The lock is taken only while the instance is still null; later calls return without
            // locking.
            synchronized (BiddingManager.class) {
                if (instance == null) {
                    instance = new BiddingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数，初始化子广告事件监听器
     * 将子广告事件转发给设置的监听器
     */
    private BiddingManager() {
        // Forwards display events to the outer listener, which is read at event time, so a
        // listener set later still applies.
        childListener = new NativeAdListener() {
            @Override
            public void onLoaded(NativeAd ad) {
                // 转发加载事件
                if (listener != null) {
                    listener.onLoaded(ad);
                }
            }

            @Override
            public void onShown(NativeAd ad) {
                // 转发展示事件
                if (listener != null) {
                    listener.onShown(ad);
                }
            }

            @Override
            public void onClosed(NativeAd ad) {
                // 转发关闭事件
                if (listener != null) {
                    listener.onClosed(ad);
                }

                // 关闭后重置并重新预加载
                resetCounters();
                loadNextBatch();
            }

            @Override
            public void onError(NativeAd ad) {
                // 转发错误事件
                if (listener != null) {
                    listener.onError(ad);
                }
            }
        };
    }

    /**
     * 按广告价格降序排序
     *
     * @param ads 待排序的广告列表
     */
    private void sortByPrice(List<TimeoutBannerAd> ads) {
        // 按照广告价值/价格降序排序，价格高的在前
        if (ads != null && ads.size() > 0) {
            // Returns -1 when ad1 weighs more, so higher weights come first. Example: ad1 5.0 and
            // ad2 3.0 give diff -2.0 and a result of -1. Collections.sort is stable, so equal
            // weights keep their prior order.
            Collections.sort(ads, new Comparator<TimeoutBannerAd>() {
                @Override
                public int compare(TimeoutBannerAd ad1, TimeoutBannerAd ad2) {
                    // 比较两个广告的价值，降序排列
                    int result;
                    double diff = ad2.getWeight() - ad1.getWeight();
                    if (diff < 0) {
                        result = -1;
                    } else if (diff > 0) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                    return result;
                }
            });
        }
    }

    /**
     * 设置广告事件监听器
     *
     * @param listener 广告事件监听器
     */
    public void setListener(NativeAdListener listener) {
        // Events reach the listener through childListener, so a new listener also applies to ads
        // already built.
        this.listener = listener;
    }

    /**
     * 设置SDK配置参数
     *
     * @param config 配置参数Map，包含广告ID等信息
     */
    public void setConfig(Map<String, String> config) {
        // 保存默认广告ID等配置信息
        if (config != null) {
            // The value is only stored here. Adapters built by later loadFromJson calls receive
            // it, while adapters built earlier were given the previous value.
            adUnitId = config.get(StringXor.decodeString(new byte[]{}, ""));
        }
    }

    /**
     * 从JSON数据加载广告信息
     * 解析广告配置信息，创建对应的广告对象
     *
     * @param ads 广告配置信息JSON数组
     */
    public void loadFromJson(JSONArray ads) {
        StringXor.decodeString(new byte[]{}, "");
        try {
            // The cast selects the TimeoutBannerAdListener overload, which detaches loadCallback
            // so results from the replaced ads no longer reach onLoadDone.
            for (TimeoutBannerAd old : allAds) {
                old.setListener((TimeoutBannerAdListener) null);
            }
            allAds.clear();
            // The counters restart so the new list loads from its first entry.
            resetCounters();

            for (int i = 0; i < ads.length(); i++) {
                JSONObject adObj = ads.optJSONObject(i);
                String mediationType = (String) adObj.opt(StringXor.decodeString(new byte[]{}, ""));
                Object obj = adObj.opt(StringXor.decodeString(new byte[]{}, ""));
                // A missing price becomes 0. A value whose text is not a number throws, which ends
                // the whole parse in the catch below.
                double price = obj != null ? Double.parseDouble(obj.toString()) : 0;
                String className = (String) adObj.opt(StringXor.decodeString(new byte[]{}, ""));

                RewardVideoAdapter adapter = null;

                // Entries whose class name does not match are skipped and produce no ad.
                if (StringXor.decodeString(new byte[]{}, "").equals(className)) {
                    adapter = new RewardVideoAdapter(AppHolder.getApplication(), className, adUnitId, mediationType, price);
                }

                if (adapter != null) {
                    // The two setListener calls take different listener types: childListener for
                    // display events and loadCallback for load results.
                    adapter.setListener(childListener);
                    adapter.setListener(loadCallback);
                    // 将广告对象添加到管理列表
                    allAds.add(adapter);
                }

                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
            }

            // Sorting before the first batch makes the batches run from highest to lowest weight.
            sortByPrice(allAds);

            loadNextBatch();
        } catch (Exception e) {
            // When an exception is caught, ads added before it stay in allAds but are neither
            // sorted nor loaded.
            e.printStackTrace();
        }
    }

    /**
     * 记录一次加载完成（成功或失败）
     * 本批次全部完成且可展示广告不足时加载下一批
     */
    private void onLoadDone() {
        doneCount++;

        // A difference of zero means every ad requested in this round has reported. With three ads
        // already ready, loading pauses until a close. Example: at cursor 3 after the first batch,
        // the third result brings doneCount to 3 and starts the next batch.
        if (doneCount - loadCursor == 0 && readyAds.size() < maxReady) {
            loadNextBatch();
        }
    }

    /**
     * 展示广告
     * 展示价格最高的广告
     */
    public void showAd(Activity activity, String scenario) {
        // Does nothing when no ad is ready.
        if (readyAds.size() > 0) {
            NativeAd bestAd = readyAds.get(0);
            bestAd.show(activity, scenario);
            // The shown ad leaves readyAds so this list cannot show it twice; the list refills
            // through loads started when an ad closes.
            readyAds.remove(bestAd);
        }
    }
}
