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

public class Charsets {
    // --- Tag dùng cho Log.e ---
    private static String logTag = StringDecoder.StringXor.decodeString(new byte[]{}, "");

    // --- Biến state global: currentPlacement là placement đang dùng show ads ---
    public static String currentPlacement = "";

    // --- rewardedAd, ad object thực tế ---
    private RewardedAdWrapper rewardedAd;
    // --- Các biến state của ads (doanh thu, network, adUnitId, thử lại, lần show cuối, listener) ---
    private double revenue = 0.0;
    private String networkName = null;
    private String adUnitId = "";
    private int retryAttempt = 0;
    private long lastShownTime = 0;
    private AdEventListener listener = null;

    // --- Singleton INSTANCE tồn tại toàn cục, biến static để tái sử dụng toàn app ---
    private static final Charsets INSTANCE = new Charsets();

    private Charsets() {
    }

    // --- scheduleRetry: Nếu load lỗi, đợi lâu hơn và tự động retry với delay tăng dần (exponential backoff, số mũ tối đa 9) ---
    private void scheduleRetry() {
        if (retryAttempt > 9) retryAttempt = 9;
        int delayMillis = (int) (Math.pow(2, retryAttempt) * 1000); // --- Delay: 1s, 2s, 4s, ..., max 512s ---
        AppContextHolder.getMainHandler().postDelayed(retryRunnable, delayMillis);
        retryAttempt++;
    }

    // --- retryRunnable: Load lại ads sau delay, được post qua handler của AppContextHolder ---
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    // --- resetRetryCount: Đặt lại số lần retry về 0 khi load/hiển thị hoặc hoàn tất flow ---
    private void resetRetryCount() {
        retryAttempt = 0;
    }

    // --- loadAd: Khởi tạo ads với activity hiện tại (gọi public API, nội bộ sẽ gọi logic private bên dưới) ---
    public Charsets loadAd(Activity activity) {
        loadAdInternal(activity); // --- Gọi vào logic gốc load quảng cáo ---
        return this;
    }

    // --- loadAdUnit: Nạp lại đúng adUnitId (nếu mới khác cái cũ), nếu không khác thì bỏ qua, giúp tiết kiệm nạp lại ---
    public Charsets loadAdUnit(String newAdUnitId) {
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
        loadAdInternal(AppContextHolder.getActivity()); // --- Lấy activity hiện tại, gọi nạp ads lại ---
        return this;
    }

    // --- setAdUnitId: Đặt id quảng cáo ---
    public Charsets setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // --- getInstance: Trả về singleton INSTANCE, đảm bảo chỉ 1 đối tượng cho quảng cáo này trong toàn app ---
    public static Charsets getInstance() {
        return INSTANCE;
    }

    // --- isReady: Kiểm tra xem ads có sẵn để hiển thị hay không. Có xử lý logic timeout hiển thị và ready ---
    public boolean isReady(String placement) {
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        // --- Nếu đã quá 45s kể từ lần hiển thị mà chưa có ads sẵn sàng thì reload ---
        if (lastShownTime > 0 && (System.currentTimeMillis() - lastShownTime) > 45000) {
            lastShownTime = 0;
            rewardedAd.loadAd(); // --- Reload ads ---
        }
        return false;
    }

    // --- getRevenue: Trả về doanh thu lần tải gần nhất, đã nhân 1000 ---
    public double getRevenue() {
        return revenue * 1000;
    }

    // --- getNetworkName: Lấy tên network quảng cáo đang serve (AdMob, MAX, ...) ---
    public String getNetworkName() {
        return networkName;
    }

    // --- show: Hiển thị ads theo placement, lưu lại placement để gửi kèm các sự kiện sau. Kiểm tra trước khi hiển thị ---
    public void show(Activity activity, String placement) {
        if (isReady(placement)) {
            currentPlacement = placement;
            rewardedAd.showAdWithPlacement(activity, placement);
        }
    }

    // --- setListener: Đặt callback nhận sự kiện quảng cáo, app nhận được event qua đây. ---
    public Charsets setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    // --- loadAdInternal: Logic thực sự nạp ads (kể cả retry logic, callback, reset...), không để lộ ra ngoài trực tiếp ---
    private void loadAdInternal(Activity activity) {
        try {
            // --- Kiểm tra adUnitId không rỗng và khác chuỗi so sánh cố định ---
            if (TextUtils.isEmpty(adUnitId)) {
                Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                return;
            }
            if (TextUtils.equals(adUnitId, StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                return;
            }
            // --- Kiểm tra activity hợp lệ, không null, không finishing ---
            if (activity == null || activity.isFinishing()) {
                Log.e(logTag, StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                return;
            }

            // --- Tạo đối tượng RewardedAdWrapper (ads thật sự được serve từ đây) ---
            rewardedAd = RewardedAdWrapper.getInstance(adUnitId, activity);

            // --- Đặt callback nhận các sự kiện quảng cáo (start,fail,dismiss...), thực thi logic và forward về listener ---
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdClicked(MaxAd maxAd) {
                    // --- Gửi callback click ads về listener ---
                    if (listener != null) {
                        listener.onAdClicked(currentPlacement);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    // --- Log lỗi hiển thị và lên lịch thử lại ---
                    Log.e(StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                    scheduleRetry();
                }

                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    // --- Người dùng đạt thưởng, gửi cho listener để reward xử lý ---
                    if (listener != null) {
                        listener.onAdEvent(currentPlacement);
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd maxAd) {
                    // --- Không cần logic, để trống ---
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // --- Khi ads được hiển thị, lưu lại time lần show, gọi listener, reset retry ---
                    lastShownTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdDisplayed(currentPlacement);
                    }
                    resetRetryCount();
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd maxAd) {
                    // --- Không xử lý ---
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // --- Khi ads đóng, reset trạng thái, load lại ads để luôn có ads mới, forward callback ---
                    lastShownTime = 0;
                    if (listener != null) {
                        listener.onAdHidden(currentPlacement);
                    }
                    resetRetryCount();
                    if (rewardedAd != null) {
                        rewardedAd.loadAd(); // --- Load ngay ads mới để lần sau luôn có sẵn ---
                    }
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // --- Ads load lỗi, log lỗi, revenue = 0, networkName null, gọi listener, schedule retry ---
                    Log.e(StringDecoder.StringXor.decodeString(new byte[]{}, ""), StringDecoder.StringXor.decodeString(new byte[]{}, "") + maxError.getMessage());
                    revenue = 0;
                    networkName = null;
                    if (listener != null) {
                        listener.onAdLoadFailed(currentPlacement);
                    }
                    scheduleRetry();
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // --- Ads load thành công, update revenue/network (nếu có), callback loaded, reset lại retry ---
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

            // --- Nạp ads lần đầu ---
            rewardedAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace(); // --- Log lỗi nếu có exception ---
        }
    }
}
