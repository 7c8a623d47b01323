/*
 * Forwards activity lifecycle, activity result and permission callbacks from one shared instance
 * to SdkFacade, MediationSdk, AppSession and PermissionRouter. initialize installs the game's
 * AdHandler into DeferredAdHandler and registers that handler as the AdSdk listeners. It also
 * sends revenue JSON to three consumers and offer JSON into queueAdTag, then sets initialized,
 * which DeferredAdHandler.replayPendingAds reads directly before resending anything.
 */
package ads.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.britelix.inmobi.sdk.ads.AppSession;

import app.device.LoadingOverlay;
import app.launcher.SdkFacade;
import app.strings.StringDecoder;
import app.ads.manager.AdSdk;
import app.analytics.EventTracker;
import app.revenue.RevenueTracker;
import ads.appopen.StringCallback;
import com.britelix.inmobi.media.MediationSdk;
import permissions.PermissionRouter;

// Central controller that forwards activity lifecycle events to the SDK
public class SdkController {
	// Singleton instance
	private static SdkController instance = new SdkController();

	// State tracking
	public boolean initialized = false;
	public boolean resumed = false;
	/**
	 * Limits the loading overlay to the first resume handled by this instance.
	 */
	private boolean overlayShown = false;

	// Current activity reference
	public Activity activity = null;
	public String appKey = "";

	// Callback interface
	public interface MessageCallback {
		void onMessage(String eventType, String data);
	}

	// Private constructor
	private SdkController() {
	}

	// Static getter
	public static SdkController getInstance() {
		return instance;
	}

	// Lifecycle events
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		SdkFacade.getInstance().onActivityCreated(activity, savedInstanceState);
	}

	/**
	 * Billing setup runs on every start, not only the first.
	 */
	public void onActivityStarted(Activity activity) {
		SdkFacade.getInstance().initBilling(activity);
		MediationSdk.onActivityStart(activity);
	}

	public void onActivityStopped(Activity activity) {
		MediationSdk.onActivityStop(activity);
	}

	public void onActivityDestroyed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
		// AppSession.enabled is false between a pause and the next resume.
		AppSession.enabled = false;
		SdkFacade.getInstance().initSdksLater(activity);
	}

	public void onActivityResumed(Activity activity) {
		AppSession.enabled = true;

		StringDecoder.decodeString(
				new byte[] {}, "");
		StringDecoder.decodeString(
				new byte[] {}, "");
		activity.getClass().getSimpleName();

		// The flag is set even when showing fails, so a failed overlay is not retried on later
		// resumes.
		if (!overlayShown) {
			try {
				ViewGroup rootView = activity.getWindow()
						.getDecorView().findViewById(android.R.id.content);
				LoadingOverlay.getInstance().show(activity,
						rootView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			overlayShown = true;
		}

		// This runs on every resume, after the overlay check.
		SdkFacade.getInstance().initSdks(activity);
	}

	public void setAppKey(String apiKey) {
		appKey = apiKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public Activity getActivity() {
		return activity;
	}

	public void onActivityResult(Activity requestingActivity, int requestCode,
			int resultCode, Intent data) {
		PermissionRouter.getInstance().onActivityResult(requestingActivity,
				requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		PermissionRouter.getInstance().onRequestPermissionsResult(requestCode,
				permissions, grantResults);
	}

	/**
	 * Order matters here. The delegate is set before the listeners are registered, so the first
	 * forwarded events reach the game's handler, and initialized turns true only after all that
	 * wiring.
	 */
	public void initialize(Activity hostActivity, AdHandler adHandler,
			ViewGroup rootViewGroup) {
		// Setup app session
		AppSession.setCurrentActivity(hostActivity);

		// Initialize SDK facade
		SdkFacade.getInstance().initialize(hostActivity);

		// Set up ad handler delegate
		DeferredAdHandler.getInstance().setDelegate(adHandler);
		// The game hears the banner, interstitial and rewarded events through it
		AdSdk.getInstance().setListener(DeferredAdHandler.getInstance());
		AdSdk.getInstance().setStatusListener(DeferredAdHandler.getInstance());
		AdSdk.getInstance().setAdListener(DeferredAdHandler.getInstance());
		// and the ad revenue JSON
		MediationSdk.setListener(new StringCallback() {
			@Override
			public void onResult(String json) {
				// The same revenue JSON goes to the game's logAdEvent, then RevenueTracker, then
				// EventTracker.
				DeferredAdHandler.getInstance().logAdEvent(json);
				RevenueTracker.getInstance().onRevenueJson(json);
				EventTracker.getInstance().logRevenueFromJson(json);
			}
		});
		// and the offer wall's list JSON
		AdSdk.getInstance().addOfferListener(new StringCallback() {
			@Override
			public void onResult(String json) {
				// A rejected offer list is kept as the pending tag and resent by replayPendingAds.
				DeferredAdHandler.getInstance().queueAdTag(json);
			}
		});

		// Mark state
		activity = hostActivity;
		// This is set before the banner is attached, so if attachBannerView throws, the controller
		// still reports initialized.
		initialized = true;

		// Attach the SDK's views and ad managers to the host
		AdSdk.getInstance().attachBannerView(hostActivity, rootViewGroup);
	}
}
