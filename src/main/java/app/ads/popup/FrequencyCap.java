/*
 * Limits how often an ad placement may show: canShow is false while the last recorded show is
 * within the interval or the show count has reached the maximum. The count is kept in app storage
 * under keyPrefix plus the placement id, so it survives restarts. The last show time lives only in
 * memory. Either limit is off while its value is zero or below, and both start at -1.
 */
package app.ads.popup;

import android.content.Context;

import app.device.AppUtils;

import static app.strings.StringDecoder.decodeString;

/**
 * 广告展示限制控制
 */
public class FrequencyCap {

    // 存储键前缀
    private static String keyPrefix = "";

    private final String logTag = decodeString(
        new byte[]{}
        , "");

    // 限制参数
    private long intervalSeconds = -1;
    private int maxCount = -1;

    /**
     * Starts at 0 on each new instance, so the interval check passes until recordShow runs.
     */
    private long lastShownTime = 0;
    private int shownCount = 0;

    // 当前状态
    private String placement = "";

    private Context context;


    static {
        keyPrefix = decodeString(
            new byte[]{}
            , "");
    }

    /**
     * 创建限制管理器
     *
     * @param placementId 广告位置ID
     */
    public FrequencyCap(Context context, String placementId) {
        this.context = context;
        this.placement = placementId;
        // Restores the count saved for this placement, with 0 as the default.
        shownCount = AppUtils.getInt(context, storageKey(), 0);
    }


    /**
     * 保存当前状态
     */
    private void saveState() {
        AppUtils.setInt(context, storageKey(), shownCount);
    }

    private String storageKey() {
        return keyPrefix + placement;
    }

    private boolean isLimitReached() {
        long currentTime = System.currentTimeMillis();
        boolean isInterval = false;
        boolean isCount = false;

        // 检查时间间隔限制
        if (intervalSeconds > 0) {
            long diff = currentTime - lastShownTime;
            // The boundary is inclusive: with a 30-second interval, a show exactly 30000 ms ago
            // still blocks; intervalSeconds is a long, so the product cannot overflow int.
            isInterval = diff <= intervalSeconds * 1000;

        }

        // 检查次数限制
        if (maxCount > 0) {
            // With maxCount 3, a stored count of 3 blocks further shows.
            isCount = shownCount >= maxCount;
        }


        boolean isReached = isInterval || isCount;

        decodeString(
            new byte[]{}
            , "");
        decodeString(
            new byte[]{}
            , "");
        decodeString(
            new byte[]{}
            , "");
        decodeString(
            new byte[]{}
            , "");
        decodeString(
            new byte[]{}
            , "");
        decodeString(
            new byte[]{}
            , "");
        return isReached;
    }

    /**
     * 重置展示计数
     */
    public void resetCount() {
        // lastShownTime is left unchanged, so the interval limit still applies after a reset.
        shownCount = 0;
        saveState();
    }

    /**
     * 设置展示间隔时间(秒)
     *
     * @param seconds 间隔秒数
     */
    public void setIntervalSeconds(int seconds) {
        this.intervalSeconds = seconds;
    }

    /**
     * 设置最大展示次数
     *
     * @param count 最大次数
     */
    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    /**
     * 检查是否可以显示广告
     *
     * @return 是否可展示
     */
    public boolean canShow() {
        return !isLimitReached();
    }

    /**
     * 记录广告已展示
     */
    public void recordShow() {
        // The count is incremented and saved without consulting canShow, so it can grow past
        // maxCount.
        shownCount++;
        lastShownTime = System.currentTimeMillis();
        saveState();
    }


}
