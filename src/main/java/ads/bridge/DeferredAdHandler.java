/*
 * Sits between the ad SDK and the game's AdHandler as one shared instance, and each AdHandler
 * call, and each waterfall event mapped onto one, goes to the current delegate. When a queue
 * method's delegate call returns false, the argument is kept in PendingState, one slot per
 * operation, so a later rejection overwrites an earlier one. Once SdkController reports it is
 * initialized, replayPendingAds resets and refreshes, re-applies the enabled flag and network read
 * from SdkFacade, then resends every stored value through the same queue methods.
 */
package ads.bridge;

import android.text.TextUtils;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AdData;
import com.britelix.inmobi.sdk.ads.DeviceInfo;
import com.britelix.inmobi.sdk.ads.RequestConfig;

import app.launcher.SdkFacade;
import app.strings.StringDecoder;

import java.util.List;

// Forwards ad calls to a delegate and remembers rejected ones so they can be replayed
public class DeferredAdHandler implements AdHandler, ads.appopen.AdEventListener {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static DeferredAdHandler instance = new DeferredAdHandler();

	// Handler that calls are forwarded to
	private AdHandler delegate = new LogcatLogger();

	// Values of operations the delegate did not accept
	private final PendingState pending = new PendingState();

	private final String logTag = StringDecoder.decodeString(new byte[] {}, "");

	// State container for all queued ad operations
	public static class PendingState {
		boolean enabledFlag;
		/**
		 * Each field holds the latest rejected value for its operation, and null means none is
		 * pending. Values are not cleared when a later call is accepted, so every replay resends
		 * them.
		 */
		List<AdData> listeners = null;
		List<DeviceInfo> placements = null;
		List<AdData> handlers = null;
		List<RequestConfig> slots = null;
		String prefetchKey = null;
		String adUnit = null;
		String loadTag = null;
		String showPlacement = null;
		String selectedNetwork;
		String adTag = null;
	}

	private DeferredAdHandler() {
	}

	public static DeferredAdHandler getInstance() {
		return instance;
	}

	/**
	 * SdkController.initialize installs the game's handler here, and calls made before that reach
	 * the default delegate. A null handler makes every later forwarded call throw
	 * NullPointerException.
	 */
	public void setDelegate(AdHandler newHandler) {
		delegate = newHandler;
	}

	@Override
	public boolean isAdReady(String placementId) {
		return delegate.isAdReady(placementId);
	}

	@Override
	public boolean queueAdLoad(String placementId) {
		// Only a rejection touches pending state, and the other queue methods below follow the
		// same pattern.
		if (!delegate.queueAdLoad(placementId)) {
			pending.loadTag = placementId;
			return false;
		}
		return true;
	}

	@Override
	public void onAdClicked(String placementId) {
		delegate.onAdClicked(placementId);
	}

	@Override
	public boolean queueAdShow(String placementId) {
		if (!delegate.queueAdShow(placementId)) {
			pending.showPlacement = placementId;
			return false;
		}
		return true;
	}

	@Override
	public void notifyAdFailed(String adUnitId) {
		delegate.notifyAdFailed(adUnitId);
	}

	@Override
	public boolean isAdExpired(String placementId) {
		return delegate.isAdExpired(placementId);
	}

	@Override
	public boolean queueAdHandlers(List<AdData> handlers) {
		if (!delegate.queueAdHandlers(handlers)) {
			pending.handlers = handlers;
			return false;
		}
		return true;
	}

	@Override
	public void onAdImpression(String placementId) {
		delegate.onAdImpression(placementId);
	}

	@Override
	public boolean canRequestAd(String placementId) {
		return delegate.canRequestAd(placementId);
	}

	@Override
	public void logAdEvent(String event) {
		delegate.logAdEvent(event);
	}

	@Override
	public void trackAdStart(String placementId) {
		delegate.trackAdStart(placementId);
	}

	@Override
	public void trackAdEnd(String placementId) {
		delegate.trackAdEnd(placementId);
	}

	@Override
	public void updateAdSettings(String placementId) {
		delegate.updateAdSettings(placementId);
	}

	@Override
	public void clearAdCache(String placementId) {
		delegate.clearAdCache(placementId);
	}

	@Override
	public boolean selectAdNetwork(String network) {
		// The network is stored before forwarding regardless of the result, unlike the queue
		// methods; setAdsEnabled follows the same rule.
		pending.selectedNetwork = network;
		return delegate.selectAdNetwork(network);
	}

	@Override
	public void onAdRewarded(String placementId) {
		delegate.onAdRewarded(placementId);
	}

	@Override
	public boolean queueAdPrefetch(String cacheKey) {
		if (!delegate.queueAdPrefetch(cacheKey)) {
			pending.prefetchKey = cacheKey;
			return false;
		}
		return true;
	}

	@Override
	public boolean isAdCached(String placementId) {
		return delegate.isAdCached(placementId);
	}

	@Override
	public boolean queueAdSlots(List<RequestConfig> slots) {
		if (!delegate.queueAdSlots(slots)) {
			pending.slots = slots;
			return false;
		}
		return true;
	}

	@Override
	public void onAdError(String error) {
		delegate.onAdError(error);
	}

	@Override
	public void onAdLoaded(String adUnitId) {
		delegate.onAdLoaded(adUnitId);
	}

	@Override
	public boolean queueAdUnit(String unitId) {
		if (!delegate.queueAdUnit(unitId)) {
			pending.adUnit = unitId;
			return false;
		}
		return true;
	}

	@Override
	public boolean queueAdListeners(List<AdData> listeners) {
		if (!delegate.queueAdListeners(listeners)) {
			pending.listeners = listeners;
			return false;
		}
		return true;
	}

	@Override
	public void refreshAds() {
		delegate.refreshAds();
	}

	@Override
	public boolean isAdLoaded(String placementId) {
		return delegate.isAdLoaded(placementId);
	}

	@Override
	public boolean setAdsEnabled(boolean enabled) {
		pending.enabledFlag = enabled;
		return delegate.setAdsEnabled(enabled);
	}

	@Override
	public boolean isAdAvailable(String placementId) {
		return delegate.isAdAvailable(placementId);
	}

	/**
	 * Until SdkController.initialize has set its flag, this only sends one onAdLoaded notification
	 * through the delegate and leaves stored values for a later call.
	 */
	public void replayPendingAds() {
		SdkController controller = SdkController.getInstance();
		if (!controller.initialized) {
			getInstance().onAdLoaded(StringDecoder
					.decodeString(new byte[] {}, ""));
			return;
		}

		StringDecoder.decodeString(new byte[] {}, "");

		// The facade reset and the delegate refresh happen before anything is resent, so stored
		// values reach a refreshed delegate.
		SdkFacade.getInstance().resetState();
		getInstance().refreshAds();

		boolean shouldEnable = SdkFacade.getInstance().readBoolean();
		String eventKey = StringDecoder.decodeString(
				new byte[] {}, "");
		// The logged value is chosen by the same flag that is applied just below.
		String eventValue = shouldEnable ? StringDecoder
				.decodeString(new byte[] { 0x07 }, "") : StringDecoder
				.decodeString(new byte[] { 0x55 }, "");
		EventLog.logEventWithFlag(eventKey, eventValue, true);

		// This goes through this class, so pending.enabledFlag is updated as well as the delegate.
		setAdsEnabled(shouldEnable);

		// TextUtils.isEmpty treats null as empty, so a missing network key leaves the current
		// selection alone. The key is read a second time for the call.
		if (!TextUtils.isEmpty(SdkFacade.getInstance().readStringKey())) {
			selectAdNetwork(
					SdkFacade.getInstance().readStringKey());
		}

		// Values are resent in a fixed order: listeners, placements, handlers, slots, prefetch,
		// unit, load, show, then tag. Each goes through the public method, so a fresh rejection
		// stores the same value again.
		if (pending.listeners != null) {
			queueAdListeners(pending.listeners);
		}

		if (pending.placements != null) {
			StringDecoder.decodeString(new byte[] {}, "");
			queueAdPlacements(pending.placements);
		}

		if (pending.handlers != null) {
			queueAdHandlers(pending.handlers);
		}

		if (pending.slots != null) {
			queueAdSlots(pending.slots);
		}

		if (pending.prefetchKey != null) {
			queueAdPrefetch(pending.prefetchKey);
		}

		if (pending.adUnit != null) {
			queueAdUnit(pending.adUnit);
		}

		if (pending.loadTag != null) {
			queueAdLoad(pending.loadTag);
		}

		// The show request is resent after the load request in the same replay.
		if (pending.showPlacement != null) {
			queueAdShow(pending.showPlacement);
		}

		if (pending.adTag != null) {
			queueAdTag(pending.adTag);
		}
	}

	@Override
	public boolean isAdBlocked(String placementId) {
		return delegate.isAdBlocked(placementId);
	}

	@Override
	public boolean queueAdPlacements(List<DeviceInfo> placements) {
		if (!delegate.queueAdPlacements(placements)) {
			pending.placements = placements;
			return false;
		}
		return true;
	}

	@Override
	public boolean queueAdTag(String tag) {
		if (!delegate.queueAdTag(tag)) {
			pending.adTag = tag;
			return false;
		}
		return true;
	}

	// The ad events of the waterfalls (ads.appopen.AdEventListener), handed to the game's handler
	@Override
	public void onAdDisplayed(String placementId) {
		onAdImpression(placementId);
	}

	/**
	 * Waterfall events map as follows: an event goes to onAdRewarded, hidden goes to trackAdEnd,
	 * and a load failure goes to notifyAdFailed, each then forwarded to the delegate.
	 */
	@Override
	public void onAdEvent(String placementId) {
		onAdRewarded(placementId);
	}

	@Override
	public void onAdHidden(String placementId) {
		trackAdEnd(placementId);
	}

	@Override
	public void onAdLoadFailed(String placementId) {
		notifyAdFailed(placementId);
	}
}
