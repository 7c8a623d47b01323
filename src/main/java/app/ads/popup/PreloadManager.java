/*
 * Keeps one registry of popup ad controllers keyed by placement id, filled from a JSON config by
 * loadConfig. Because showAd, hideDialog, resumeDialog and release act only on entries that
 * already exist, loadConfig must run before them. showAd shows the popup when its frequency cap
 * allows it and, for one ad type, records a dialog controller in adViews; release dismisses the
 * popup and drops that controller. The report methods send tracking events through EventLog and
 * JSON summaries to an optional LogSink set by setListener.
 */
package app.ads.popup;

import android.app.Activity;
import android.text.TextUtils;

import app.ads.manager.SdkContext;
import app.strings.StringDecoder.Text;
import com.britelix.inmobi.common.log.EventLog;
import logging.bridge.LogSink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadManager {
	private LogSink listener;
	private static final PreloadManager instance = new PreloadManager();

	/**
	 * One controller per placement id. loadConfig reuses these across reloads, so each entry keeps
	 * its frequency cap and popup state.
	 */
	private Map<String, AdPopupController> entries = new HashMap<String, AdPopupController>();
	/**
	 * Dialog controllers keyed by placement id. Entries are added only for ads whose type matches
	 * a decoded constant, and the map is exposed through getAdViews.
	 */
	private Map<String, AdDialogController> adViews = new HashMap<String, AdDialogController>();
	private PreloadManager() {
	}

	/**
	 * Uses the same type test as createAdView, so it removes only views that createAdView could
	 * have added.
	 */
	private void removeAdView(String pid) {
		AdPopupController entry = getEntry(pid);
		if (entry != null) {
			if (TextUtils.equals(entry.adSpec.type, Text.decodeString(new byte[]{},""))) {
				adViews.remove(entry.adSpec.placementId);
			}
		}
	}

	public static PreloadManager getInstance() {
		return instance;
	}

	public void loadConfig(String config) {
		if (SdkContext.isDebuggable(SdkContext.getApplication())) {
			Text.decodeString(new byte[]{},"");
		}
		// Input that is not valid JSON fails in the constructor and is only logged, so existing
		// entries are left unchanged.
		try {
			JSONObject jo = new JSONObject(config);
			JSONObject preLoading = jo.optJSONObject(Text.decodeString(new byte[]{},""));
			if (preLoading != null) {
				JSONArray ja = preLoading.optJSONArray(Text.decodeString(new byte[]{},""));
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject obj = ja.optJSONObject(i);
						if (obj != null) {
							final String pid = obj.optString(Text.decodeString(new byte[]{},""));
							// Array items without a placement id are skipped rather than
							// registered under an empty key.
							if (TextUtils.isEmpty(pid)) {
								continue;
							}
							// An existing entry is updated in place: its settings are overwritten
							// below while its frequency cap object survives.
							AdPopupController entry = getEntry(pid);
							if (entry == null) {
								entry = new AdPopupController();
								entries.put(pid, entry);
							}
							String title = obj.optString(Text.decodeString(new byte[]{},""), "");
							String description = obj.optString(Text.decodeString(new byte[]{},""), "");
							String type = obj.optString(Text.decodeString(new byte[]{},""));
							String unit = obj.optString(Text.decodeString(new byte[]{},""), Text.decodeString(new byte[]{},""));
							String imageUrl = obj.optString(Text.decodeString(new byte[]{},""), "");
							// For one particular ad unit, two placeholder substrings in the image
							// URL are replaced with the current EventLog session id.
							if (TextUtils.equals(unit, Text.decodeString(new byte[]{},""))) {
								if (!TextUtils.isEmpty(imageUrl)) {
									imageUrl = imageUrl.replace(Text.decodeString(new byte[]{},""), EventLog.getSessionId())
									.replace(Text.decodeString(new byte[]{},""), EventLog.getSessionId());
								}
							}
							String clickUrl = obj.optString(Text.decodeString(new byte[]{},""), "");
							// Missing timing and limit fields default to -1 and are passed on
							// unchanged to the frequency cap.
							long countdownSeconds = obj.optLong(Text.decodeString(new byte[]{},""), -1L);
							long intervalSeconds = obj.optLong(Text.decodeString(new byte[]{},""), -1L);
							int times = obj.optInt(Text.decodeString(new byte[]{},""), -1);
							if (entry.adSpec == null) {
								entry.adSpec = new AdInfo();
							}
							entry.adSpec.placementId = pid;
							entry.adSpec.title = title;
							entry.adSpec.description = description;
							entry.adSpec.type = type;
							entry.adSpec.adUnit = unit;
							entry.adSpec.imageUrl = imageUrl;
							entry.adSpec.clickUrl = clickUrl;
							entry.adSpec.countdownSeconds = countdownSeconds;
							entry.adSpec.intervalSeconds = intervalSeconds;
							entry.adSpec.maxShows = times;
							if (entry.frequencyCap == null) {
								entry.frequencyCap = new FrequencyCap(SdkContext.getApplication(), pid);
							}
							// The stored show count is cleared on the day's first open before the
							// new limits are applied.
							if (SdkContext.isFirstOpenToday()) {
								entry.frequencyCap.resetCount();
							}
							entry.frequencyCap.setMaxCount(entry.adSpec.maxShows);
							// The interval is narrowed to int, so a value above Integer.MAX_VALUE
							// wraps.
							entry.frequencyCap.setIntervalSeconds((int)entry.adSpec.intervalSeconds);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void hideDialog(String pid) {
		AdPopupController entry = getEntry(pid);
		if (entry != null) {
			entry.hideDialog();
		}
	}

	public Map<String, AdDialogController> getAdViews() {
		return adViews;
	}

	public void resumeDialog(String pid) {
		AdPopupController entry = getEntry(pid);
		if (entry != null) {
			entry.resumeDialog();
		}
	}

	/**
	 * Returns null for an unknown placement id, which makes every public per-id method a no-op for
	 * unregistered ids.
	 */
	private AdPopupController getEntry(String pid) {
		if (entries.containsKey(pid)) {
			return entries.get(pid);
		}
		return null;
	}

	/**
	 * Dismisses the popup first, then drops any dialog controller registered for the placement.
	 */
	public void release(String pid) {
		AdPopupController entry = getEntry(pid);
		if (entry != null) {
			entry.dismiss();
			removeAdView(pid);
		}
	}
	/**
	 * Adds at most one view per placement, so repeated shows keep the first controller.
	 */
	private void createAdView(Activity activity, String pid) {
		AdPopupController entry = getEntry(pid);
		if (entry != null) {
			if (TextUtils.equals(entry.adSpec.type, Text.decodeString(new byte[]{},""))) {
				if (!adViews.containsKey(entry.adSpec.placementId)) {
					AdDialogController view = new AdDialogController(activity, entry.adSpec);
					adViews.put(entry.adSpec.placementId, view);
				}
			}
		}
	}

	/**
	 * Each report method pairs a state label with a sink level: failed goes to logError, shown to
	 * logWarning, clicked to logDebug and ready to logInfo.
	 */
	public void reportFailed(AdPopupController entry) {
		if (listener != null) {
			if (entry != null) {
				if (entry.adSpec != null) {
					String json = toJson(entry.adSpec, Text.decodeString(new byte[]{},""));
					listener.logError(json);
				}
			}
		}
	}

	/**
	 * Unlike the failed and clicked reports, this one logs a transaction event even when no
	 * listener is set.
	 */
	public void reportShown(AdPopupController entry) {
		if (entry != null) {
			if (entry.adSpec != null) {
				logEvent(Text.decodeString(new byte[]{},""),
						Text.decodeString(new byte[]{},""),
						entry.adSpec.placementId,
						Text.decodeString(new byte[]{},""),
						Text.decodeString(new byte[]{},""),
						0D,
						"",
						"",
						Text.decodeString(new byte[]{},""),
						entry.adSpec.placementId);
				if (listener != null) {
					String json = toJson(entry.adSpec, Text.decodeString(new byte[]{},""));
					listener.logWarning(json);
				}
			}
		}
	}

	public void reportClicked(AdPopupController entry) {
		if (listener != null) {
			if (entry != null) {
				if (entry.adSpec != null) {
					String json = toJson(entry.adSpec, Text.decodeString(new byte[]{},""));
					listener.logDebug(json);
				}
			}
		}
	}

	/**
	 * The size and position are passed to the controller, and the dialog view is registered only
	 * after a successful show.
	 */
	public void showAd(Activity activity, String pid, int width, int height,
			int x, int y) {
		AdPopupController entry = getEntry(pid);
		if (entry != null) {
			// Only shown when a frequency cap exists and allows it
			if (entry.frequencyCap != null && entry.frequencyCap.canShow()) {
				entry.show(activity, width, height, x, y);
				createAdView(activity, pid);
			}
		}
	}

	public void setListener(LogSink listener) {
		this.listener = listener;
	}

	/**
	 * Records the same kind of transaction event as reportShown before sending the info-level
	 * summary to the listener.
	 */
	public void reportReady(AdPopupController entry) {
		if (entry != null) {
			if (entry.adSpec != null) {
				logEvent(Text.decodeString(new byte[]{},""),
						Text.decodeString(new byte[]{},""),
						entry.adSpec.placementId,
						Text.decodeString(new byte[]{},""),
						Text.decodeString(new byte[]{},""),
						0D,
						"",
						"",
						Text.decodeString(new byte[]{},""),
						entry.adSpec.placementId);
				
				if (listener != null) {
					String json = toJson(entry.adSpec, Text.decodeString(new byte[]{},""));
					listener.logInfo(json);
				}
			}
		}
	}
	
	/**
	 * Builds a four-field summary: placement id, a fixed value, ad type and the given state label.
	 * A null spec or any exception yields a decoded fallback string instead.
	 */
	private String toJson(AdInfo adSpec, String fromState) {
		if (adSpec != null) {
			try {
				JSONObject object = new JSONObject();
				object.putOpt(Text.decodeString(new byte[]{},""), adSpec.placementId);
				object.putOpt(Text.decodeString(new byte[]{},""), Text.decodeString(new byte[]{},""));
				object.putOpt(Text.decodeString(new byte[]{},""), adSpec.type);
				object.putOpt(Text.decodeString(new byte[]{},""), fromState);
				return object.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Text.decodeString(new byte[]{},"");
	}
	
	/**
	 * Passes its arguments through to EventLog.logTransactionDetailed in the same order.
	 */
	private void logEvent(String category, String action, String label, String type1,
			String type2, double value, String tvcode, String tvname, String method, String pid) {
		EventLog.logTransactionDetailed(category, action, label, type1, type2, value, tvcode, tvname, method, pid);
	}
}
