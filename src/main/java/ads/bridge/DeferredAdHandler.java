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
	private static DeferredAdHandler instance = new DeferredAdHandler();

	// Handler that calls are forwarded to
	private AdHandler delegate = new LogcatLogger();

	// Values of operations the delegate did not accept
	private final PendingState pending = new PendingState();

	private final String logTag = StringDecoder.decodeString(new byte[] {}, "");

	// State container for all queued ad operations
	public static class PendingState {
		boolean enabledFlag;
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

	public void setDelegate(AdHandler newHandler) {
		delegate = newHandler;
	}

	@Override
	public boolean isAdReady(String network) {
		return delegate.isAdReady(network);
	}

	@Override
	public boolean queueAdLoad(String network) {
		if (!delegate.queueAdLoad(network)) {
			pending.loadTag = network;
			return false;
		}
		return true;
	}

	@Override
	public void onAdClicked(String network) {
		delegate.onAdClicked(network);
	}

	@Override
	public boolean queueAdShow(String network) {
		if (!delegate.queueAdShow(network)) {
			pending.showPlacement = network;
			return false;
		}
		return true;
	}

	@Override
	public void notifyAdFailed(String network) {
		delegate.notifyAdFailed(network);
	}

	@Override
	public boolean isAdExpired(String network) {
		return delegate.isAdExpired(network);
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
	public void onAdImpression(String network) {
		delegate.onAdImpression(network);
	}

	@Override
	public boolean canRequestAd(String network) {
		return delegate.canRequestAd(network);
	}

	@Override
	public void logAdEvent(String network) {
		delegate.logAdEvent(network);
	}

	@Override
	public void trackAdStart(String network) {
		delegate.trackAdStart(network);
	}

	@Override
	public void trackAdEnd(String network) {
		delegate.trackAdEnd(network);
	}

	@Override
	public void updateAdSettings(String network) {
		delegate.updateAdSettings(network);
	}

	@Override
	public void clearAdCache(String network) {
		delegate.clearAdCache(network);
	}

	@Override
	public boolean selectAdNetwork(String network) {
		pending.selectedNetwork = network;
		return delegate.selectAdNetwork(network);
	}

	@Override
	public void onAdRewarded(String network) {
		delegate.onAdRewarded(network);
	}

	@Override
	public boolean queueAdPrefetch(String network) {
		if (!delegate.queueAdPrefetch(network)) {
			pending.prefetchKey = network;
			return false;
		}
		return true;
	}

	@Override
	public boolean isAdCached(String network) {
		return delegate.isAdCached(network);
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
	public void onAdLoaded(String network) {
		delegate.onAdLoaded(network);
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
	public boolean isAdLoaded(String network) {
		return delegate.isAdLoaded(network);
	}

	@Override
	public boolean setAdsEnabled(boolean enabled) {
		pending.enabledFlag = enabled;
		return delegate.setAdsEnabled(enabled);
	}

	@Override
	public boolean isAdAvailable(String network) {
		return delegate.isAdAvailable(network);
	}

	public void replayPendingAds() {
		SdkController controller = SdkController.getInstance();
		if (!controller.initialized) {
			getInstance().onAdLoaded(StringDecoder
					.decodeString(new byte[] {}, ""));
			return;
		}

		StringDecoder.decodeString(new byte[] {}, "");

		SdkFacade.getInstance().resetState();
		getInstance().refreshAds();

		boolean shouldEnable = SdkFacade.getInstance().readBoolean();
		String eventKey = StringDecoder.decodeString(
				new byte[] {}, "");
		String eventValue = shouldEnable ? StringDecoder
				.decodeString(new byte[] { 0x07 }, "") : StringDecoder
				.decodeString(new byte[] { 0x55 }, "");
		EventLog.logEventWithFlag(eventKey, eventValue, true);

		setAdsEnabled(shouldEnable);

		if (!TextUtils.isEmpty(SdkFacade.getInstance().readStringKey())) {
			selectAdNetwork(
					SdkFacade.getInstance().readStringKey());
		}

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

		if (pending.showPlacement != null) {
			queueAdShow(pending.showPlacement);
		}

		if (pending.adTag != null) {
			queueAdTag(pending.adTag);
		}
	}

	@Override
	public boolean isAdBlocked(String network) {
		return delegate.isAdBlocked(network);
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
	public void onAdDisplayed(String network) {
		onAdImpression(network);
	}

	@Override
	public void onAdEvent(String network) {
		onAdRewarded(network);
	}

	@Override
	public void onAdHidden(String network) {
		trackAdEnd(network);
	}

	@Override
	public void onAdLoadFailed(String network) {
		notifyAdFailed(network);
	}
}
