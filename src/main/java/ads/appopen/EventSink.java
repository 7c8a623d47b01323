package ads.appopen;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads2.RewardedAdWrapper;
import app.strings.StringDecoder;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.britelix.inmobi.media.AppContextHolder;

public class EventSink {
    // --- Placement của lần hiển thị gần nhất, gửi kèm các sự kiện quảng cáo ---
    public static String currentPlacement = "";

    // --- Biến object ads chính của class, là obj quảng cáo rewarded thật sự (AppLovin MAX...), private, trỏ tới obj khởi tạo trong logic ---
    private RewardedAdWrapper rewardedAd;
    // --- adUnitId: lưu id quảng cáo, ban đầu rỗng, có thể được set động ---
    private String adUnitId = "";
    // --- retryAttempt: số lần đã retry load ads, phục vụ cơ chế retry mỗi lần ads load lỗi ---
    private int retryAttempt = 0;
    // --- lastShownTime: thời gian timestamp lần cuối ads được hiển thị (dùng cho check ready ads sau khoảng thời gian hiển thị) ---
    private long lastShownTime = 0;

    // --- listener: callback nhận event về các sự kiện quảng cáo (load, show, click...), ban đầu null ---
    private AdEventListener listener = null;

    // --- logTag: log tag debug cho Android, phục vụ Log.e ---
    private static String logTag = StringDecoder.StringXor.decodeString(new byte[]{}, "");

    // --- Singleton cho class, đảm bảo chỉ có 1 instance xuyên suốt app ---
    private static final EventSink INSTANCE = new EventSink();

    // --- Private constructor, class không khởi tạo trực tiếp ---
    private EventSink() {
    }

    // --- getInstance: Trả về instance duy nhất ---
    public static EventSink getInstance() {
        return INSTANCE;
    }

    // --- loadAd: Public API để app gọi nạp quảng cáo, chuyển vào loadAdInternal ---
    public EventSink loadAd(Activity activity) {
        loadAdInternal(activity);
        return this;
    }

    // --- setAdUnitId: Cho phép set adUnitId động từ app ---
    public EventSink setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // --- loadAdUnit: Đổi id quảng cáo, nạp lại quảng cáo với id mới nếu khác thì tiếp tục hẳn chain loadAdInternal ---
    public EventSink loadAdUnit(String newAdUnitId) {
        if (TextUtils.isEmpty(newAdUnitId)) {
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            return this;
        }
        if (TextUtils.equals(newAdUnitId, this.adUnitId)) {
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            return this;
        }
        this.adUnitId = newAdUnitId;
        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        loadAdInternal(AppContextHolder.getActivity());
        return this;
    }

    // --- resetRetryCount: Đặt lại biến retry về 0, gọi khi ads load success hay tắt quảng cáo ---
    private void resetRetryCount() {
        retryAttempt = 0;
    }

    // --- isReady: Kiểm tra ads đủ điều kiện để hiện lên hay không (delay timeout 45s từ lần show gần nhất) ---
    public boolean isReady(String placement) {
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }

        // --- Nếu hết hạn timeout thì reload lại ---
        if (lastShownTime > 0 && (System.currentTimeMillis() - lastShownTime) > 45000) {
            lastShownTime = 0;
            rewardedAd.loadAd();
        }
        return false;
    }

    // --- show: Gọi show ads với placement nếu ads sẵn sàng ---
    public void show(Activity activity, String placement) {
        if (isReady(placement)) {
            currentPlacement = placement;
            rewardedAd.showAdWithPlacement(activity, placement);
        }
    }

    // --- scheduleRetry: Đặt retry load sau một khoảng delay tính theo số lần fail (exponential backoff, số mũ tối đa 9) ---
    private void scheduleRetry() {
        if (retryAttempt > 9) retryAttempt = 9;
        int delayMillis = (int) (Math.pow(2, retryAttempt) * 1000);
        // --- retryRunnable: Sẽ tự nạp lại ads sau delay ---
        AppContextHolder.getMainHandler().postDelayed(retryRunnable, delayMillis);
        retryAttempt++;
    }

    // --- Retry handler, runnable load lại ads sau lỗi, được post qua handler của AppContextHolder ---
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    // --- setListener: Gán callback nhận event sự kiện quảng cáo ---
    public EventSink setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    // --- loadAdInternal: Hàm thực hiện việc nạp quảng cáo thật sự, khởi tạo obj quảng cáo, callback update state phù hợp ---
    private void loadAdInternal(Activity activity) {
        try {
            // --- Kiểm tra adUnitId phải hợp lệ, nếu lỗi log e ---
            if (TextUtils.isEmpty(adUnitId)) {
                Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                return;
            }
            if (TextUtils.equals(adUnitId, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                return;
            }
            // --- Activity phải khả dụng ---
            if (activity == null || activity.isFinishing()) {
                Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                return;
            }
            // --- Khởi tạo mẫu wrapper RewardedAdWrapper cho ads ---
            rewardedAd = RewardedAdWrapper.getInstance(adUnitId, activity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onRewardedVideoStarted(MaxAd maxAd) {
                    // --- Không cần xử lý thêm khi bắt đầu ads rewarded ---
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    // --- Log error, và schedule lại ads (retry) ---
                    Log.e(StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                    scheduleRetry();
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd maxAd) {
                    // --- Không xử lý ---
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    // --- Nếu có listener, gửi sự kiện clicked ---
                    if (listener != null) {
                        listener.onAdClicked(currentPlacement);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // --- Update thời điểm show, gửi event nếu có listener, reset retry ---
                    lastShownTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdDisplayed(currentPlacement);
                    }
                    resetRetryCount();
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // --- Khi đóng ads, update thời điểm, reset và reload ads mới, update listener ---
                    lastShownTime = 0;
                    if (listener != null) {
                        listener.onAdHidden(currentPlacement);
                    }
                    resetRetryCount();
                    if (rewardedAd != null) {
                        rewardedAd.loadAd();
                    }
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // --- Lỗi load ads, log lỗi, báo listener thất bại, schedule retry ---
                    Log.e(StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, "") + maxError.getMessage());
                    if (listener != null) {
                        listener.onAdLoadFailed(currentPlacement);
                    }
                    scheduleRetry();
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // --- Ads load success, update listener, reset số lần retry ---
                    if (listener != null) {
                        listener.onAdLoaded(currentPlacement);
                    }
                    resetRetryCount();
                }

                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    // --- Khi user đạt reward, gửi callback cho listener ---
                    if (listener != null) {
                        listener.onAdEvent(currentPlacement);
                    }
                }
            });
            // --- Gọi load ads ---
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
