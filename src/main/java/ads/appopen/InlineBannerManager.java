/*
 * Keeps one AppLovin MAX banner, wrapped by BannerAdWrapper, and shows it in a non-focusable
 * PopupWindow at the top or bottom of whichever activity calls show. init must run first: it
 * records the activity and screen size and starts loadAd. show moves the banner view into a popup
 * owned by the calling activity and starts auto refresh. A failed load sets a flag that makes the
 * next show call destroy, which rebuilds the banner, and updateAdUnitId schedules that same
 * rebuild on the main thread.
 */
package ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import app.ads2.BannerAdWrapper;
import app.strings.StringDecoder;

/**
 * 内联广告管理器
 */
public class InlineBannerManager {

    /**
     * Static, so the banner outlives any single activity; null means nothing is loaded and loadAd
     * may build a new one.
     */
    private static BannerAdWrapper adView;

    private final static InlineBannerManager INSTANCE;

    private ViewGroup container = null;

    private Activity activity = null;

    private AdEventListener listener = null;

    private int bottomOffset;

    private Activity currentActivity = null;

    private PopupWindow pendingPopup = null;

    private static String logTag = "";

    private String adUnitId = "";

    private int adWidth;
    private int adHeight;

    /**
     * Set by the load-failure callback and cleared by every loadAd call that passes its checks,
     * even when the existing banner is kept.
     */
    private boolean loadFailed = false;

    private PopupWindow popupWindow = null;

    /**
     * Builds and loads a banner only when none exists; otherwise it just clears the failure flag
     * and returns, so a new unit id takes effect only after destroy has nulled the banner.
     */
    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{},""));
            return;
        }
        if (TextUtils.equals(adUnitId, StringDecoder.StringXor.decodeString(new byte[]{},""))) {
            Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{},""));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{},""));
            return;
        }
        loadFailed = false;

        if (adView != null) {
            return;
        }
        adView = new BannerAdWrapper(adUnitId, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                StringDecoder.StringXor.decodeString(new byte[]{},"");
                StringDecoder.StringXor.decodeString(new byte[]{},"");
                if (listener != null) {
                    listener.onAdDisplayed("");
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // Only recorded here; the next show call sees it and destroys the banner so a
                // fresh one gets loaded.
                loadFailed = true;
                Log.e(StringDecoder.StringXor.decodeString(new byte[]{},""), StringDecoder.StringXor.decodeString(new byte[]{},"") + maxError.getMessage());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

            }
        });
        adView.loadAd();
    }

    /**
     * The banner view must leave its old parent before createPopup makes it the content of a new
     * popup, because an Android view can have only one parent. Nothing happens while no current
     * activity is set.
     */
    private void detachAdView() {
        if (adView == null) {
            return;
        }
        if (!hasCurrentActivity()) {
            return;
        }
        if (adView.getView().getParent() != null) {
            View view = adView.getView();
            ViewGroup parent = (ViewGroup) adView.getView().getParent();
            parent.removeView(view);
        }
    }

    public static InlineBannerManager getInstance() {
        return INSTANCE;
    }

    private boolean hasCurrentActivity() {
        return null != currentActivity;
    }

    /**
     * 移除并销毁广告view; 有当前Activity时再次调用loadAd
     */
    public void destroy() {
        detachAdView();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Reloads before the old popup is dismissed and nulled, so the next show builds a new
        // popup around the new banner view.
        if (hasCurrentActivity()) {
            loadAd();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Empty ids and the id already in use are ignored; otherwise the id is stored and destroy is
     * posted to the main handler, whose reload builds a banner for the new id. Returns this for
     * chaining.
     */
    public InlineBannerManager updateAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            StringDecoder.StringXor.decodeString(new byte[]{},"");
            return this;
        }
        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            StringDecoder.StringXor.decodeString(new byte[]{},"");
            return this;
        }
        this.adUnitId = adUnitId;
        StringDecoder.StringXor.decodeString(new byte[]{},"");
        com.britelix.inmobi.media.AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        });
        return this;
    }

    public void init(Activity activity, ViewGroup container) {
        this.activity = activity;
        currentActivity = activity;
        this.container = container;
        loadAd();
        adWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Width divided by 6.4, truncated: a 1080 px wide screen gives 168 px, and a 2340 px tall
        // screen then gives bottomOffset 2340 - 168 = 2172.
        adHeight = (int) (adWidth / 6.4f);
        bottomOffset = activity.getResources().getDisplayMetrics().heightPixels - adHeight;
    }

    public void show(Activity activity, int gravity) {
        if (loadFailed) {
            destroy();
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (this.adView == null) {
            return;
        }
        if (!hasCurrentActivity()) {
            return;
        }
        if (this.adView.getView() == null) {
            return;
        }
        // Activities are compared by hashCode; when a different activity calls show, the old popup
        // is dismissed so the banner can move into a popup owned by the new one.
        if (activity.hashCode() != this.currentActivity.hashCode() && popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        currentActivity = activity;

        if (popupWindow == null) {
            detachAdView();
            createPopup();
        }

        // Shown only when not already visible, so repeated calls keep the first placement. For a
        // bottom placement y is bottomOffset plus the status bar height, e.g. 2172 + 63 = 2235.
        if (!popupWindow.isShowing()) {
            ViewGroup parent = this.currentActivity.findViewById(android.R.id.content);
            // 2 时显示在顶部, 否则显示在底部
            int y = gravity == 2 ? 0 : bottomOffset + getStatusBarHeight(activity);
            popupWindow.showAtLocation(parent, Gravity.TOP, 0, y);
        }
        adView.startAutoRefresh();
    }

    /**
     * Leaves popupWindow null if the current activity is gone or finishing; otherwise builds a
     * transparent, non-focusable popup of the computed banner size holding the banner view.
     */
    private void createPopup() {
        if (currentActivity == null) {
            return;
        }
        if (currentActivity.isFinishing()) {
            return;
        }
        popupWindow = new PopupWindow(currentActivity);
        popupWindow.setWidth(adWidth);
        popupWindow.setHeight(adHeight);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setContentView(adView.getView());
    }

    /**
     * Stores the id with no checks and no reload, so it applies only when the next loadAd creates
     * a banner.
     */
    public InlineBannerManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public InlineBannerManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * getIdentifier returns 0 when the named resource does not exist, leaving the result 0;
     * otherwise the dimension is read in whole pixels.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().
                getIdentifier(StringDecoder.StringXor.decodeString(new byte[]{},""), StringDecoder.StringXor.decodeString(new byte[]{},""), StringDecoder.StringXor.decodeString(new byte[]{},""));
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    static {
        logTag = StringDecoder.StringXor.decodeString(new byte[]{},"");
        // Created eagerly at class initialisation, after the log tag is set; the private
        // constructor leaves getInstance as the only access.
        INSTANCE = new InlineBannerManager();
    }

    private InlineBannerManager() {

    }
}
