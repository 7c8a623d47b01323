/*
 * Schedules AdSdk calls on AppSession's main handler, so each runs later on that handler's thread
 * rather than the caller's. tryShowAd posts only when AdSdk reports a pending ad, and the two
 * OnMainThread methods always post. requestAd posts a task that checks a probability gate and a
 * minimum interval since ConfigManager's last update before it shows a full-screen ad.
 */
package ads.bridge;

import android.app.Activity;

import com.britelix.inmobi.sdk.ads.AppSession;

import app.device.AppUtils;
import app.launcher.SdkFacade;
import app.strings.StringDecoder;
import ads.waterfall.ConfigManager;
import app.ads.manager.AdSdk;

import java.util.Date;

// Static entry points that post ad calls to the session handler
public class AdLauncher {
	private static String logTag = StringDecoder.decodeString(
			new byte[] {}, "");

	// Returns true if the ad was posted for showing
	public static boolean tryShowAd(final Activity activity, final String adId) {
		StringDecoder.decodeString(new byte[] {}, "");

		// This is logged before the pending check, so attempts that return false are logged too.
		AdSdk.getInstance().logPlacementEvent(adId);

		if (AdSdk.getInstance().hasPendingAd(adId)) {
			AppSession.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					AdSdk.getInstance().bindActivity(activity, adId);
				}
			});
			// True means the bind was posted, not that it has run or that an ad appeared.
			return true;
		}

		return false;
	}

	public static void loadAdOnMainThread(final Activity activity,
			final String adId) {
		StringDecoder.decodeString(new byte[] {}, "");

		AppSession.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				AdSdk.getInstance().attachActivity(activity, adId);
			}
		});
	}

	public static void hideAdOnMainThread(final Activity activity,
			final int hidePreference) {
		StringDecoder.decodeString(new byte[] {}, "");

		AppSession.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				AdSdk.getInstance().showNativeAd(activity,
						hidePreference);
			}
		});
	}

	// Requests an ad after the configured gate and interval checks pass
	public static void requestAd(final Activity activity, final String triggerId) {
		StringDecoder.decodeString(new byte[] {}, "");

		AppSession.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// Both settings are read when the task runs, not when requestAd is called.
				float probability = SdkFacade.getInstance().readFloatKey();
				if (!AppUtils.isWithinProbability(probability)) {
					StringDecoder.decodeString(new byte[] {}, "");
					return;
				}

				// Skip while the configured interval (seconds) since the last update has not passed
				long currentTime = new Date().getTime();
				long lastUpdateTime = ConfigManager.getInstance()
						.getLastUpdateTime();
				// Seconds become milliseconds to match Date.getTime(). A setting of 30 gives
				// 30000, so an update made 20000 ms ago still causes a skip.
				float rateLimit = SdkFacade.getInstance().readFloatValue() * 1000.0F;

				if (currentTime - lastUpdateTime < rateLimit) {
					StringDecoder.decodeString(new byte[] {}, "");
					return;
				}

				AdSdk.getInstance().showFullScreenAd(activity, triggerId);
			}
		});
	}
}
