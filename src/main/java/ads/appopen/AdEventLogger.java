package ads.appopen;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads2.InterstitialAdWrapper;
import app.strings.StringDecoder;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.britelix.inmobi.media.AppContextHolder;

import java.util.Date;

public class AdEventLogger {
    // --- Biến logTag (tag dùng cho Log.e, lấy từ chuỗi mã hóa) ---
    private static String logTag = StringDecoder.StringXor.decodeString(new byte[]{}, "");

    private InterstitialAdWrapper interstitialAd;
    private long lastShownTime = 0;
    private AdEventListener listener = null;

    // --- Singleton, chỉ tồn tại 1 instance toàn app (private constructor, getInstance trả về instance duy nhất) ---
    private static final AdEventLogger INSTANCE = new AdEventLogger();

    private AdEventLogger() {
    }

    // --- getInstance: Trả về singleton instance này ---
    public static AdEventLogger getInstance() {
        return INSTANCE;
    }

    // --- currentPlacement: placement của lần hiển thị gần nhất, gửi kèm các sự kiện cho listener ---
    public static String currentPlacement = "";

    // --- Các biến state: doanh thu, tên mạng ads, adUnitId, v.v. ---
    private double revenue = 0.0;
    private String networkName = null;
    private String adUnitId = "";
    private int retryAttempt = 0;

    // --- Retry mechanism: retryRunnable, khi load lỗi sẽ tự động thử lại sau delay ---
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };

    public void updateLastShownTime() {
        lastShownTime = new Date().getTime();
    }

    // --- getLastShownTime: Trả về thời gian lần cuối hiển thị quảng cáo ---
    public long getLastShownTime() {
        return lastShownTime;
    }

    // --- getRevenue: Trả về doanh thu quảng cáo lần tải gần nhất, nhân 1000 ---
    public double getRevenue() {
        return revenue * 1000;
    }

    // --- getNetworkName: Trả về tên mạng ads của lần tải gần nhất (VD: AppLovin, AdMob...) ---
    public String getNetworkName() {
        return networkName;
    }
    // --- resetRetryCount: Đặt lại số lần retry về 0 ---

    private void resetRetryCount() {
        retryAttempt = 0;
    }

    // --- scheduleRetry: Mỗi lần retry delay lớn dần (exponential backoff), số mũ tối đa là 9 ---
    private void scheduleRetry() {
        if (retryAttempt > 9) retryAttempt = 9;
        int delayMillis = (int) (Math.pow(2, retryAttempt) * 1000);
        AppContextHolder.getMainHandler().postDelayed(retryRunnable, delayMillis);
        retryAttempt++;
    }

    // --- loadAd: Gọi loadAdInternal (public API load ads) ---
    public AdEventLogger loadAd(Activity activity) {
        loadAdInternal(activity);
        return this;
    }

// --- setAdUnitId: Đặt AdUnit ID cho quảng cáo ---
    public AdEventLogger setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // --- loadAdUnit: Đổi adUnitId (nếu khác, sẽ load lại ads mới theo unit mới) ---
    public AdEventLogger loadAdUnit(String newAdUnitId) {
        if (TextUtils.isEmpty(newAdUnitId)) {
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            return this;
        }
        if (TextUtils.equals(newAdUnitId, adUnitId)) {
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            return this;
        }
        adUnitId = newAdUnitId;
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        loadAdInternal(AppContextHolder.getActivity());
        return this;
    }

    // --- isReady: Kiểm tra ads đã sẵn sàng hiển thị chưa ---
    public boolean isReady(String placement) {
        if (interstitialAd == null) {
            return false;
        }
        if (interstitialAd.isReady()) {
            return true;
        }
        return false;
    }

    // --- show: Hiển thị ads nếu đã sẵn sàng ---
    public void show(Activity activity, String placement) {
        if (isReady(placement)) {
            currentPlacement = placement;
            interstitialAd.showAdFromActivity(activity, placement);
        }
    }

    // --- setListener: Đăng ký listener sự kiện (callback khi load, show, fail, v.v.) ---
    public AdEventLogger setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    // --- loadAdInternal: Hàm nội bộ, private, tạo đối tượng quảng cáo, gắn callback và bắt đầu load ---
    private void loadAdInternal(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            return;
        }
        if (TextUtils.equals(adUnitId, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
            Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            return;
        }
        interstitialAd = new InterstitialAdWrapper(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(currentPlacement);
                }
            }


            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                Log.e(StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdDisplayed(currentPlacement);
                }
                updateLastShownTime();
                resetRetryCount();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                resetRetryCount();
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null) {
                    listener.onAdHidden(currentPlacement);
                }
                updateLastShownTime();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.e(StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                revenue = 0;
                networkName = null;
                if (listener != null) {
                    listener.onAdLoadFailed(currentPlacement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (maxAd != null) {
                    revenue = maxAd.getRevenue();
                    networkName = maxAd.getNetworkName();
                }
                if (listener != null) {
                    listener.onAdLoaded(currentPlacement);
                }
                resetRetryCount();
            }
        });
        interstitialAd.loadAd();
    }
}
