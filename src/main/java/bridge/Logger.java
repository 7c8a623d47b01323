/*
 * An AdHandler that turns each ad callback or query into one message: the method's name and a
 * single string argument. Subclasses decide how send delivers it. Lists are turned into JSON text
 * through the shared GsonHolder, booleans become "true" or "false", and refreshAds sends an empty
 * string. Every boolean query returns send's result, so isAdReady true means the message was
 * accepted, not that an ad is ready. The void callbacks drop that result.
 */
package bridge;

import ads.bridge.AdHandler;

import com.britelix.inmobi.sdk.ads.AdData;
import com.britelix.inmobi.sdk.ads.DeviceInfo;
import com.britelix.inmobi.sdk.ads.RequestConfig;
import com.britelix.inmobi.sdk.ads.gson.GsonHolder;

import java.util.List;

// An AdHandler that hands every call on as one message: the method's name and its value
public abstract class Logger implements AdHandler {
	/**
	 * Used only to turn the list arguments into JSON strings for send.
	 */
	private final GsonHolder gson = new GsonHolder();

	// Delivers one message; false means it was not accepted
	protected abstract boolean send(String methodName, String parameter);

	@Override
	public void onAdImpression(String placementId) {
		send("onAdImpression", placementId);
	}

	@Override
	public void onAdClicked(String placementId) {
		send("onAdClicked", placementId);
	}

	@Override
	public void onAdRewarded(String placementId) {
		send("onAdRewarded", placementId);
	}

	@Override
	public void updateAdSettings(String placementId) {
		send("updateAdSettings", placementId);
	}

	@Override
	public void onAdLoaded(String adUnitId) {
		send("onAdLoaded", adUnitId);
	}

	@Override
	public void onAdError(String error) {
		send("onAdError", error);
	}

	@Override
	public void notifyAdFailed(String adUnitId) {
		send("notifyAdFailed", adUnitId);
	}

	@Override
	public boolean queueAdShow(String placementId) {
		return send("queueAdShow", placementId);
	}

	@Override
	public boolean isAdReady(String placementId) {
		return send("isAdReady", placementId);
	}

	@Override
	public boolean isAdAvailable(String placementId) {
		return send("isAdAvailable", placementId);
	}

	@Override
	public boolean isAdLoaded(String placementId) {
		return send("isAdLoaded", placementId);
	}

	@Override
	public boolean isAdCached(String placementId) {
		return send("isAdCached", placementId);
	}

	@Override
	public boolean isAdExpired(String placementId) {
		return send("isAdExpired", placementId);
	}

	@Override
	public boolean isAdBlocked(String placementId) {
		return send("isAdBlocked", placementId);
	}

	@Override
	public void clearAdCache(String placementId) {
		send("clearAdCache", placementId);
	}

	@Override
	public boolean canRequestAd(String placementId) {
		return send("canRequestAd", placementId);
	}

	@Override
	public boolean queueAdLoad(String placementId) {
		return send("queueAdLoad", placementId);
	}

	@Override
	public void trackAdStart(String placementId) {
		send("trackAdStart", placementId);
	}

	@Override
	public void trackAdEnd(String placementId) {
		send("trackAdEnd", placementId);
	}

	@Override
	public void logAdEvent(String event) {
		send("logAdEvent", event);
	}

	@Override
	public boolean queueAdUnit(String adUnitId) {
		return send("queueAdUnit", adUnitId);
	}

	@Override
	public boolean queueAdPlacements(List<DeviceInfo> placements) {
		// The list is sent as a JSON array string, so the receiving side must parse it back.
		return send("queueAdPlacements", gson.toJson(placements));
	}

	@Override
	public boolean queueAdTag(String tag) {
		return send("queueAdTag", tag);
	}

	@Override
	public boolean queueAdSlots(List<RequestConfig> slots) {
		return send("queueAdSlots", gson.toJson(slots));
	}

	@Override
	public boolean queueAdHandlers(List<AdData> handlers) {
		return send("queueAdHandlers", gson.toJson(handlers));
	}

	@Override
	public boolean queueAdListeners(List<AdData> listeners) {
		return send("queueAdListeners", gson.toJson(listeners));
	}

	@Override
	public boolean setAdsEnabled(boolean enabled) {
		// Example: true is sent as the text "true".
		return send("setAdsEnabled", String.valueOf(enabled));
	}

	@Override
	public boolean queueAdPrefetch(String cacheKey) {
		return send("queueAdPrefetch", cacheKey);
	}

	@Override
	public boolean selectAdNetwork(String network) {
		return send("selectAdNetwork", network);
	}

	@Override
	public void refreshAds() {
		// No argument to pass, so an empty string stands in for the parameter.
		send("refreshAds", "");
	}
}
