/*
 * Chooses among reward-video ad adapters by weight and shows the best ready one. setConfig resets
 * WaterfallManager and rebuilds the list with a rewarded adapter and, when configured, a banner
 * adapter. Each adapter is wired to childListener, which relays its events to the listener set on
 * this class. setListener also passes that listener to BiddingManager and RewardVideoQueue, and
 * the report methods hand revenue data straight to RewardVideoQueue.
 */
package ad.queue;

import ads.RewardedAdapter;
import ads.StandardBannerAdapter;
import ads.core.NativeAd;
import ads.core.NativeAdListener;

import android.app.Activity;
import android.text.TextUtils;

import app.ads.manager.SdkContext;
import app.core.AppHolder;
import app.strings.StringXor;

import com.britelix.inmobi.common.adjust.SharedPrefsHelper;
import com.britelix.inmobi.common.log.AppContextHolder;
import com.britelix.inmobi.sdk.ads.SdkSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告管理器，负责管理多个广告对象及其展示逻辑
 * 根据广告价格选择最优广告进行展示
 * <p>
 * 适配流程:
 * 1. 调用setConfig方法设置广告配置信息
 * 2. 调用setListener方法设置广告事件监听器
 * 3. 调用show方法，RewardVideoSelector会选择价格最高的已就绪广告展示
 */
public class RewardVideoSelector {
    private final String tag = StringXor.decodeString(new byte[]{}, "");
    // 单例实例
    private static RewardVideoSelector instance;
    // 广告事件监听器
    private NativeAdListener listener = null;

    // 子广告事件监听器，用于转发广告事件
    private NativeAdListener childListener = null;

    // 所有可用的广告对象列表
    private List<NativeAd> ads = null;

    /**
     * 构造函数，初始化子广告事件监听器
     * 将子广告事件转发给设置的监听器
     */
    private RewardVideoSelector() {
        ads = new ArrayList<>();

        // Each callback calls getListener at the moment the event fires, so a listener set after
        // setConfig still receives events from ads created earlier.
        childListener = new NativeAdListener() {
            @Override
            public void onLoaded(NativeAd ad) {
                // 转发加载事件
                if (getListener() != null) {
                    getListener().onLoaded(ad);
                }
            }

            @Override
            public void onShown(NativeAd ad) {
                // 转发展示事件
                if (getListener() != null) {
                    getListener().onShown(ad);
                }
            }

            @Override
            public void onClosed(NativeAd ad) {
                // 转发关闭事件
                if (getListener() != null) {
                    getListener().onClosed(ad);
                }
            }

            @Override
            public void onError(NativeAd ad) {
                // 转发错误事件
                if (getListener() != null) {
                    getListener().onError(ad);
                }
            }
        };
    }

    /**
     * 获取单例实例
     *
     * @return RewardVideoSelector实例
     */
    public static RewardVideoSelector getInstance() {
        if (instance == null) {
            instance = new RewardVideoSelector();
        }
        return instance;
    }

    /**
     * 获取广告事件监听器
     *
     * @return 当前设置的广告事件监听器
     */
    public NativeAdListener getListener() {
        return listener;
    }

    /**
     * 获取当前可展示广告中价格最高的价格值
     */
    public double getTopPrice() {
        // Only ads whose isReady is true count; if none is ready, the method falls through to
        // return 0.
        if (ads != null && ads.size() > 0) {
            int adsLen = ads.size();

            if (adsLen == 1) {
                NativeAd ad = ads.get(0);
                if (ad.isReady()) {
                    return ad.getWeight();
                }
            } else {
                List<NativeAd> list = new ArrayList<>();

                for (int i = 0; i < adsLen; i++) {
                    NativeAd ad = ads.get(i);
                    if (ad.isReady()) {
                        list.add(ad);
                    }
                }

                // The strict less-than keeps the earlier ad on ties: with ready weights 1.0, 3.0
                // and 3.0, the first 3.0 ad wins and 3.0 is returned.
                if (list.size() > 1) {
                    NativeAd best = list.get(0);
                    for (int i = 1; i < list.size(); i++) {
                        NativeAd tmp = list.get(i);
                        if (best.getWeight() < tmp.getWeight()) {
                            best = tmp;
                        }
                    }
                    return best.getWeight();
                } else if (list.size() == 1) {
                    return list.get(0).getWeight();
                }
            }
        }
        return 0;
    }

    /**
     * 检查是否有可展示的广告
     *
     * @return 是否有可展示广告
     */
    public boolean hasReadyAds() {
        if (ads != null && ads.size() > 0) {
            for (NativeAd ad : ads) {
                if (ad.isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按广告价格选择最优广告进行展示
     * 比较所有可用广告的价格，选择价格最高的广告展示
     *
     * @param scenario 广告场景标识，用于区分不同位置的广告
     */
    private void showBest(Activity activity, String scenario) {
        // Uses the same selection rule as getTopPrice, so the ad shown has the weight getTopPrice
        // reported, as long as readiness has not changed in between. Nothing is shown when no ad
        // is ready.
        if (ads != null && ads.size() > 0) {
            int adsLen = ads.size();

            if (adsLen == 1) {
                NativeAd ad = ads.get(0);
                if (ad.isReady()) {
                    ad.show(activity, scenario);
                }
            } else {
                List<NativeAd> list = new ArrayList<>();

                // 筛选出所有准备好展示的广告
                for (int i = 0; i < adsLen; i++) {
                    NativeAd ad = ads.get(i);
                    if (ad.isReady()) {
                        list.add(ad);
                    }
                }

                // 调试模式下遍历可展示广告的状态与价格
                if (SharedPrefsHelper.isDebuggable(AppContextHolder.getAppContext())) {
                    for (NativeAd ad : list) {
                        StringXor.decodeString(new byte[]{}, "");
                        ad.getPlacement();
                        StringXor.decodeString(new byte[]{}, "");
                        ad.getWeight();
                    }
                }

                // 选择价格最高的广告展示
                if (list.size() > 1) {
                    NativeAd best = list.get(0);
                    for (int i = 1; i < list.size(); i++) {
                        NativeAd tmp = list.get(i);
                        if (best.getWeight() < tmp.getWeight()) {
                            best = tmp;
                        }
                    }
                    best.show(activity, scenario);
                } else if (list.size() == 1) {
                    list.get(0).show(activity, scenario);
                }
            }
        }
    }

    /**
     * 设置SDK配置参数并初始化广告对象列表
     *
     * @param config 配置参数Map，包含广告ID等信息
     */
    public void setConfig(Map<String, String> config) {
        // 重置并清空广告列表
        WaterfallManager.getInstance().reset();
        // Clearing the list means only the ads created below can be chosen afterwards.
        ads.clear();

        // 创建基础广告对象
        NativeAd appAd = new RewardedAdapter(AppHolder.getApplication(), StringXor.decodeString(new byte[]{}, ""));
        // The rewarded adapter is always added, whatever the map holds, so the list is never empty
        // after setConfig.
        appAd.setListener(childListener);
        ads.add(appAd);

        // 未命中聚合标记且配置了所需ID时，追加第二个广告对象
        if (!SdkSettings.isMediationMatch()) {
            // config is read only on this branch, so a null map is accepted when the mediation
            // check matches and throws NullPointerException otherwise.
            String standardBannerId = config.get(StringXor.decodeString(new byte[]{}, ""));
            String nativeBannerId = config.get(StringXor.decodeString(new byte[]{}, ""));

            String interstitialBannerId = config.get(StringXor.decodeString(new byte[]{}, ""));
            String fullScreenId = config.get(StringXor.decodeString(new byte[]{}, ""));
            String closeId = config.get(StringXor.decodeString(new byte[]{}, ""));

            // Because && binds tighter than ||, this is true when the first two ids are both
            // non-empty or when the last three are all non-empty; either set alone is enough.
            if (TextUtils.isEmpty(standardBannerId) == false && TextUtils.isEmpty(nativeBannerId) == false
                    || TextUtils.isEmpty(interstitialBannerId) == false && TextUtils.isEmpty(fullScreenId) == false && TextUtils.isEmpty(closeId) == false) {
                NativeAd inmobiAd = new StandardBannerAdapter(SdkContext.getApplication(), StringXor.decodeString(new byte[]{}, ""));
                inmobiAd.setListener(childListener);
                ads.add(inmobiAd);
            }
        }
    }

    /**
     * 设置广告事件监听器
     * 同时设置给BiddingManager和RewardVideoQueue
     */
    public void setListener(NativeAdListener listener) {
        // The same listener object goes to three places, so events forwarded by RewardVideoQueue
        // reach it as well as those from this selector's own ads.
        this.listener = listener;
        BiddingManager.getInstance().setListener(listener);
        RewardVideoQueue.getInstance().setListener(listener);
    }

    /**
     * 展示最优广告
     * 按照广告价格选择最优的广告展示
     *
     * @param activity 当前Activity
     * @param scenario 广告场景标识
     */
    public void show(Activity activity, String scenario) {
        // Before setConfig the list is empty and nothing is shown, and nothing is shown either
        // when no ad is ready.
        showBest(activity, scenario);
    }

    /**
     * 将收入与广告单元ID转交RewardVideoQueue处理
     *
     * @param revenue  广告收入金额
     * @param adUnitId 广告单元ID
     */
    public void reportBid(double revenue, String adUnitId) {
        // adUnitId arrives in RewardVideoQueue as the event key, is normalized there, and reaches
        // a bid adapter only when one heads that queue.
        RewardVideoQueue.getInstance().reportEvent(revenue, adUnitId);
    }

    /**
     * 将收入、广告单元ID与计数转交RewardVideoQueue处理
     *
     * @param revenue  广告收入金额
     * @param adUnitId 广告单元ID
     * @param count    上报计数
     */
    public void reportBidWithCount(double revenue, String adUnitId, int count) {
        // count becomes the lossReason of the loss notice that RewardVideoQueue sends to its head
        // bid adapter.
        RewardVideoQueue.getInstance().reportEventCount(revenue, adUnitId, count);
    }
}
