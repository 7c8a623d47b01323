/*
 * Declares the callbacks and requests that DeferredAdHandler forwards one for one to a
 * game-supplied implementation. When a boolean queue method returns false, DeferredAdHandler
 * stores the argument and resends it from replayPendingAds.
 */
package ads.bridge;

import com.britelix.inmobi.sdk.ads.AdData;
import com.britelix.inmobi.sdk.ads.DeviceInfo;
import com.britelix.inmobi.sdk.ads.RequestConfig;

import java.util.List;

// Handler for ad operations
public interface AdHandler {
	void onAdImpression(String placementId);

	void onAdClicked(String placementId);

	void onAdRewarded(String placementId);

	void updateAdSettings(String placementId);

	void onAdLoaded(String adUnitId);

	void onAdError(String error);

	void notifyAdFailed(String adUnitId);

	/**
	 * Returning false keeps the placement as the pending show, which a replay sends after the
	 * pending load.
	 */
	boolean queueAdShow(String placementId);

	boolean isAdReady(String placementId);

	boolean isAdAvailable(String placementId);

	boolean isAdLoaded(String placementId);

	boolean isAdCached(String placementId);

	boolean isAdExpired(String placementId);

	boolean isAdBlocked(String placementId);

	void clearAdCache(String placementId);

	boolean canRequestAd(String placementId);

	boolean queueAdLoad(String placementId);

	void trackAdStart(String placementId);

	void trackAdEnd(String placementId);

	void logAdEvent(String event);

	// Queue operations: false means the handler did not accept the value
	boolean queueAdUnit(String adUnitId);

	boolean queueAdPlacements(List<DeviceInfo> placements);

	boolean queueAdTag(String tag);

	boolean queueAdSlots(List<RequestConfig> slots);

	boolean queueAdHandlers(List<AdData> handlers);

	boolean queueAdListeners(List<AdData> listeners);

	/**
	 * DeferredAdHandler records the flag before forwarding, whatever this returns.
	 */
	boolean setAdsEnabled(boolean enabled);

	boolean queueAdPrefetch(String cacheKey);

	boolean selectAdNetwork(String network);

	void refreshAds();
}
