/*
 * Records ad revenue and in-app purchases as events on the events logger from SdkContext.
 * logRevenueFromJson parses a revenue payload and hands positive amounts to trackRevenue. When
 * MediationSdk.isConfigMatched() is true, trackRevenue logs a single event at once. Otherwise it
 * logs the amount, adds it to per-day totals kept in storage through AppUtils, and reports each
 * finished day's total one time. trackPurchase filters Google Play purchases and passes an amount
 * and item JSON to logPurchaseEvent.
 */
package app.analytics;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.media.MediationSdk;
import com.britelix.inmobi.sdk.ads.AppSession;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.manager.SdkContext;
import app.device.AppUtils;
import app.strings.StringDecoder;

/**
 * Reached only through getInstance. It holds no revenue state itself: totals, flags and the
 * first-launch time live in storage through AppUtils under the static keys below.
 */
public class EventTracker {
	private final String logTag = StringDecoder.StringXor.decodeString(new byte[]{}, "");
	private static EventTracker instance;

	/**
	 * Set only by initDebugMode; until that runs, trackRevenue skips its debug-only block.
	 */
	private boolean debugEnabled = false;

	/**
	 * Per-day "reported" flags, read with false as the default, so on a fresh install each day's
	 * total is sent once.
	 */
	private static String dayOneReportedKey = "";
	private static String dayTwoReportedKey = "";
	private static String dayThreeReportedKey = "";
	/**
	 * Public key for a total that trackRevenue grows only when its stored ad-type value is 8 or
	 * less.
	 */
	public static String shortTermTotalKey = "";
	/**
	 * Day totals are cumulative. Revenue in hours 0-23 goes to all three totals, hours 24-47 to
	 * days two and three, and hours 48-71 to day three only.
	 */
	private static String dayOneTotalKey = "";
	private static String dayTwoTotalKey = "";
	private static String dayThreeTotalKey = "";
	private static String installTimeKey = "";
	static {
		 dayOneReportedKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
		 dayTwoReportedKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
		 dayThreeReportedKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
		 installTimeKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
		 dayOneTotalKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
		 dayTwoTotalKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
		 dayThreeTotalKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
		 shortTermTotalKey = StringDecoder.StringXor.decodeString(new byte[]{}, "");
	}

	private EventTracker() {}

	// Hours elapsed since the stored first launch time; stores the current time when none is saved yet.
	private int hoursSinceFirstLaunch() {
		long firstLaunchTime = AppUtils.getLong5(
			AppSession.getApplication(), installTimeKey, 0
		);
		long currentTime = System.currentTimeMillis();
		// Both times are cut to whole hours since the epoch before subtracting. A first launch at
		// 10:59 and a call at 11:01 are therefore counted as one hour apart.
		int currentHour = (int) (currentTime / (1000 * 60 * 60));
		int storedHour = (int) (firstLaunchTime / (1000 * 60 * 60));

		// A stored 0 means no first launch is saved yet. Saving now makes this call return 0 and
		// makes later calls count from this moment.
		if (firstLaunchTime == 0) {
			StringDecoder.StringXor.decodeString(new byte[]{}, "");
			AppUtils.setLong(
				AppSession.getApplication(),
				installTimeKey,
				currentTime
			);
			storedHour = currentHour;
		}
		return currentHour - storedHour;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	/**
	 * Reads FLAG_DEBUGGABLE from the running app's ApplicationInfo; if it is set, Facebook SDK
	 * debug output and app-event logging behavior are turned on.
	 */
	public void initDebugMode() {
		int appFlags = AppSession.getApplication().getApplicationInfo().flags;
		debugEnabled = (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

		if (debugEnabled) {
			StringDecoder.StringXor.decodeString(new byte[]{}, "");
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		}
	}

	/**
	 * Maps an event type to one of three action names by exact, case-sensitive match. Any other
	 * input, null included, gives null, and trackRevenue then leaves the action out of its bundle.
	 */
	private String resolveEventName(String inputEvent) {
		if (StringDecoder.StringXor.decodeString(new byte[]{}, "").equals(inputEvent)) {
			return StringDecoder.StringXor.decodeString(new byte[]{}, "");
		} else if (StringDecoder.StringXor.decodeString(new byte[]{}, "").equals(inputEvent)) {
			return StringDecoder.StringXor.decodeString(new byte[]{}, "");
		} else if (StringDecoder.StringXor.decodeString(new byte[]{}, "").equals(inputEvent)) {
			return StringDecoder.StringXor.decodeString(new byte[]{}, "");
		}
		return null;
	}

	public void logRevenueFromJson(String payload) {
		try {
			// Without an events logger nothing is parsed or stored, so revenue that arrives before
			// the logger exists is dropped, not queued.
			if (SdkContext.getEventsLogger() == null) {
				StringDecoder.StringXor.decodeString(new byte[]{}, "");
				return;
			}
			
			// Malformed JSON or a missing field throws here and is caught below, so the whole
			// event is skipped.
			JSONObject json = new JSONObject(payload);
			double rawRevenue = json.getDouble(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
			String eventType = json.getString(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
			String actionName = resolveEventName(eventType);

			StringDecoder.StringXor.decodeString(new byte[]{}, "");
			// Zero or negative revenue is ignored. A positive double is narrowed to float, which
			// keeps about seven significant digits.
			if (rawRevenue > 0) {
				trackRevenue((float) rawRevenue, actionName);
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	// Revenue is added to per-day totals; once a day has passed, its total is reported a single time.
	private void trackRevenue(float revenue, String actionName) {
		if (debugEnabled) {
			StringDecoder.StringXor.decodeString(new byte[]{}, "");
			StringDecoder.StringXor.decodeString(new byte[]{}, "");
			MediationSdk.isConfigMatched();
			StringDecoder.StringXor.decodeString(new byte[]{}, "");
			StringDecoder.StringXor.decodeString(new byte[]{}, "");
		}
		// On this path one event is logged with revenue times 7.85 and nothing is stored, so no
		// per-day total grows and no day is reported.
		if (MediationSdk.isConfigMatched()) {
			Bundle eventBundle = new Bundle();
			eventBundle.putString(
				StringDecoder.StringXor.decodeString(new byte[]{}, ""),
				StringDecoder.StringXor.decodeString(new byte[]{}, "")
			);
			eventBundle.putInt(StringDecoder.StringXor.decodeString(new byte[]{}, ""), 1);

			// An empty or null action name is left out instead of being stored as a blank
			// parameter.
			if (!TextUtils.isEmpty(actionName)) {
				eventBundle.putString(StringDecoder.StringXor.decodeString(new byte[]{}, ""), actionName);
			}

			SdkContext.getEventsLogger().logEvent(
				StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
				revenue * 7.85f, 
				eventBundle
			);
			return;
		}
		
		// Each revenue amount is logged on its own first and only then folded into the stored
		// totals.
		logEventWithValue(StringDecoder.StringXor.decodeString(new byte[]{}, ""), revenue);
		
		// Read with a default of 0, so an unset value counts as 8 or less and the short-term total
		// still grows.
		int adType = AppUtils.getInt5(
			SdkContext.getApplication(), 
			StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
			0
		);
		
		if (adType <= 8) {
			float totalRev = AppUtils.getFloat5(
				AppSession.getApplication(), shortTermTotalKey, 0
			);
			totalRev += revenue;
			AppUtils.setFloat(
				AppSession.getApplication(), 
				shortTermTotalKey, 
				totalRev
			);
		}
		
		// Example: revenue 0.5 at hour 10 adds 0.5 to all three totals. At hour 30 it adds 0.5 to
		// days two and three and sends the day-one total if that total is not yet reported.
		if (hoursSinceFirstLaunch() < 24) {
			float dayOneSum = AppUtils.getFloat5(
				AppSession.getApplication(), 
				dayOneTotalKey, 
				0
			);
			dayOneSum += revenue;
			AppUtils.setFloat(
				AppSession.getApplication(), 
				dayOneTotalKey, 
				dayOneSum
			);
			
			float dayTwoSum = AppUtils.getFloat5(
				AppSession.getApplication(), 
				dayTwoTotalKey, 
				0
			);
			dayTwoSum += revenue;
			AppUtils.setFloat(
				AppSession.getApplication(), 
				dayTwoTotalKey, 
				dayTwoSum
			);
			
			float dayThreeSum = AppUtils.getFloat5(
				AppSession.getApplication(), 
				dayThreeTotalKey, 
				0
			);
			dayThreeSum += revenue;
			AppUtils.setFloat(
				AppSession.getApplication(), 
				dayThreeTotalKey, 
				dayThreeSum
			);
		} else if (hoursSinceFirstLaunch() < 48) {
			float dayTwoSum = AppUtils.getFloat5(
				AppSession.getApplication(), 
				dayTwoTotalKey, 
				0
			);
			dayTwoSum += revenue;
			AppUtils.setFloat(
				AppSession.getApplication(), 
				dayTwoTotalKey, 
				dayTwoSum
			);
			
			float dayThreeSum = AppUtils.getFloat5(
				AppSession.getApplication(), 
				dayThreeTotalKey, 
				0
			);
			dayThreeSum += revenue;
			AppUtils.setFloat(
				AppSession.getApplication(), 
				dayThreeTotalKey, 
				dayThreeSum
			);
			
			boolean dayOneDone = AppUtils.getBoolean5(
				AppSession.getApplication(), 
				dayOneReportedKey, 
				Boolean.FALSE
			);
			if (!dayOneDone) {
				float totalDayOne = AppUtils.getFloat5(
					AppSession.getApplication(), 
					dayOneTotalKey, 
					0
				);
				// The flag is written before the event is logged, so the day-one total is sent at
				// most once and later calls skip this block.
				AppUtils.setBoolean(
					AppSession.getApplication(), 
					dayOneReportedKey, 
					true
				);
				logEventWithValue(
					StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
					totalDayOne
				);
			}
		} else if (hoursSinceFirstLaunch() < 72) {
			float dayThreeSum = AppUtils.getFloat5(
				AppSession.getApplication(), 
				dayThreeTotalKey, 
				0
			);
			dayThreeSum += revenue;
			AppUtils.setFloat(
				AppSession.getApplication(), 
				dayThreeTotalKey, 
				dayThreeSum
			);
			
			boolean dayOneDone = AppUtils.getBoolean5(
				AppSession.getApplication(), 
				dayOneReportedKey, 
				Boolean.FALSE
			);
			if (!dayOneDone) {
				float totalDayOne = AppUtils.getFloat5(
					AppSession.getApplication(), 
					dayOneTotalKey, 
					0
				);
				AppUtils.setBoolean(
					AppSession.getApplication(), 
					dayOneReportedKey, 
					true
				);
				logEventWithValue(
					StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
					totalDayOne
				);
			}
			
			// Day two is reported only once its window (hours 24-47) has passed; its total already
			// holds day-one revenue as well.
			boolean dayTwoDone = AppUtils.getBoolean5(
				AppSession.getApplication(), 
				dayTwoReportedKey, 
				Boolean.FALSE
			);
			if (!dayTwoDone) {
				float totalDayTwo = AppUtils.getFloat5(
					AppSession.getApplication(), 
					dayTwoTotalKey, 
					0
				);
				AppUtils.setBoolean(
					AppSession.getApplication(), 
					dayTwoReportedKey, 
					true
				);
				logEventWithValue(
					StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
					totalDayTwo
				);
			}
		} else {
			// From hour 72 on no total grows. Any day not yet reported is sent now, so an app idle
			// through days two and three still reports all three totals on its next revenue event.
			boolean dayOneDone = AppUtils.getBoolean5(
				AppSession.getApplication(), 
				dayOneReportedKey, 
				Boolean.FALSE
			);
			if (!dayOneDone) {
				float totalDayOne = AppUtils.getFloat5(
					AppSession.getApplication(), 
					dayOneTotalKey, 
					0
				);
				AppUtils.setBoolean(
					AppSession.getApplication(), 
					dayOneReportedKey, 
					true
				);
				logEventWithValue(
					StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
					totalDayOne
				);
			}
			
			boolean dayTwoDone = AppUtils.getBoolean5(
				AppSession.getApplication(), 
				dayTwoReportedKey, 
				Boolean.FALSE
			);
			if (!dayTwoDone) {
				float totalDayTwo = AppUtils.getFloat5(
					AppSession.getApplication(), 
					dayTwoTotalKey, 
					0
				);
				AppUtils.setBoolean(
					AppSession.getApplication(), 
					dayTwoReportedKey, 
					true
				);
				logEventWithValue(
					StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
					totalDayTwo
				);
			}
			
			boolean dayThreeDone = AppUtils.getBoolean5(
				AppSession.getApplication(), 
				dayThreeReportedKey, 
				Boolean.FALSE
			);
			if (!dayThreeDone) {
				float totalDayThree = AppUtils.getFloat5(
					AppSession.getApplication(), 
					dayThreeTotalKey, 
					0
				);
				AppUtils.setBoolean(
					AppSession.getApplication(), 
					dayThreeReportedKey, 
					true
				);
				logEventWithValue(
					StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
					totalDayThree
				);
			}
		}
	}

	/**
	 * Builds a fixed parameter bundle and adds one extra flag when the name matches either of two
	 * constants, ignoring case. The value is multiplied by 7.85, the same factor used on the
	 * direct path in trackRevenue.
	 */
	private void logEventWithValue(String eventName, float value) {
		StringDecoder.StringXor.decodeString(new byte[]{}, "");
		StringDecoder.StringXor.decodeString(new byte[]{}, "");

		Bundle params = new Bundle();
		params.putString(
			StringDecoder.StringXor.decodeString(new byte[]{}, ""),
			StringDecoder.StringXor.decodeString(new byte[]{}, "")
		);

		params.putInt(StringDecoder.StringXor.decodeString(new byte[]{}, ""), 1);
		params.putString(
			StringDecoder.StringXor.decodeString(new byte[]{}, ""),
			StringDecoder.StringXor.decodeString(new byte[]{}, "")
		);
		params.putString(
			StringDecoder.StringXor.decodeString(new byte[]{}, ""),
			StringDecoder.StringXor.decodeString(new byte[]{}, "")
		);
		
		if (StringDecoder.StringXor.decodeString(new byte[]{}, "").equalsIgnoreCase(eventName)) {
			params.putInt(StringDecoder.StringXor.decodeString(new byte[]{}, ""), 1);
		} else if (StringDecoder.StringXor.decodeString(new byte[]{}, "").equalsIgnoreCase(eventName)) {
			params.putInt(StringDecoder.StringXor.decodeString(new byte[]{}, ""), 1);
		}

		// Called only from trackRevenue, which is reached only after logRevenueFromJson has
		// checked that the logger is not null.
		SdkContext.getEventsLogger().logEvent(
			eventName, 
			value * 7.85f, 
			params
		);
	}

	/**
	 * Unlike the revenue events, the amount is logged without the 7.85 factor, with the product id
	 * and the item JSON placed in the bundle.
	 */
	public void logPurchaseEvent(double amount, String productId, String productJson) {
		StringDecoder.StringXor.decodeString(new byte[]{}, "");
		StringDecoder.StringXor.decodeString(new byte[]{}, "");
		StringDecoder.StringXor.decodeString(new byte[]{}, "");

		Bundle params = new Bundle();
		params.putString(
			StringDecoder.StringXor.decodeString(new byte[]{}, ""),
			productId
		);

		params.putInt(StringDecoder.StringXor.decodeString(new byte[]{}, ""), 1);
		params.putString(
			StringDecoder.StringXor.decodeString(new byte[]{}, ""),
			StringDecoder.StringXor.decodeString(new byte[]{}, "")
		);
		params.putString(
			StringDecoder.StringXor.decodeString(new byte[]{}, ""),
			productJson
		);

		SdkContext.getEventsLogger().logEvent(
			StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
			amount, 
			params
		);
	}

	/**
	 * Acts only when the config matches. It returns without logging for a null purchase, an empty
	 * token, an acknowledged purchase whose renew value equals a decoded constant, or a purchase
	 * with no SKUs.
	 */
	public void trackPurchase(Purchase purchaseData, String autoRenewValue, String purchaseToken) {
		if (MediationSdk.isConfigMatched()) {
			if (purchaseData == null) {
				return;
			}

			if (TextUtils.isEmpty(purchaseToken)) {
				return;
			}

			if (StringDecoder.StringXor.decodeString(new byte[]{}, "").equals(autoRenewValue) && purchaseData.isAcknowledged()) {
				return;
			}

			if (purchaseData.getSkus().isEmpty()) {
				return;
			}

			// The amount is the BillingSdk value divided by one million; for example, 1990000
			// becomes 1.99.
			double transactionAmount = BillingSdk.getPurchaseTimestamp(
				purchaseToken
			) / 1000000.0;
			String productId = BillingSdk.getProductTitle(purchaseToken);
			String orderIdentifier = purchaseData.getOrderId();
			String itemsDetail = "";

			// Builds a one-element JSON array holding the order id and a count of 1. If that
			// fails, the empty string is logged as the item detail.
			try {
				JSONArray itemsList = new JSONArray();
				JSONObject itemInfo = new JSONObject();
				itemInfo.put(
					StringDecoder.StringXor.decodeString(new byte[]{}, ""), 
					orderIdentifier
				);
				itemInfo.put(StringDecoder.StringXor.decodeString(new byte[]{}, ""), 1);
				itemsList.put(itemInfo);				
				itemsDetail = itemsList.toString();				
			} catch (Exception parseError) {
				parseError.printStackTrace();
			}

			logPurchaseEvent(transactionAmount, productId, itemsDetail);
		}
	}
}
