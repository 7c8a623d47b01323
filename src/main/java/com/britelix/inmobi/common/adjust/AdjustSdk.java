/*
 * Wraps the Adjust attribution SDK in static helpers. initAdjust configures and starts the SDK,
 * records the attributed network in preferences through SharedPrefsHelper, and reports attribution
 * details through EventLog. resolveChannel and isExcludedNetwork classify an attribution by its
 * creative, its network and the device locale. The track methods map a caller's event name to an
 * Adjust event token through the map held by AdjustConfig2. Almost every method reads
 * AdjustConfig2.getApplication(), so initAdjust must run first, and track calls only find the
 * tokens that setEventTokens has registered.
 */
package com.britelix.inmobi.common.adjust;
import app.strings.StringDecoder;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.britelix.inmobi.common.log.EventLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AdjustSdk {

    private static final String emptyString = StringDecoder.StringXor.decodeString(new byte[]{}, "");

    /**
     * External listener that the SDK callback in initAdjust forwards each attribution change to,
     * after its own preference updates. While it is null, nothing is forwarded.
     */
    private static OnAttributionChangedListener attributionListener = null;
    /**
     * Lowercase network ids that isExcludedNetwork always rejects. The set is filled on its first
     * call and is never cleared.
     */
    private static final Set<String> excludedNetworks = new HashSet<String>();
    /**
     * Compared against the device locale tag, not the network id, despite the name. The set is
     * filled lazily in isExcludedNetwork.
     */
    private static final Set<String> matchedNetworks = new HashSet<String>();

    /**
     * Returns the advertising id cached in preferences if there is one. Otherwise it starts a
     * background lookup that caches the id and returns "" at once. On a fresh install the first
     * call therefore yields "", and only a call made after the thread has stored a value returns
     * it.
     */
    private static String fetchAdvertisingId() {
        try {
            String advertisingId = SharedPrefsHelper.getString(
                    AdjustConfig2.getApplication(),
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    "");

            if (!TextUtils.isEmpty(advertisingId)) {
                StringDecoder.StringXor.decodeString(new byte[]{}, "");
                return advertisingId;
            }
            // The lookup runs on its own thread, and its result reaches callers only through the
            // preference on a later call, never through this call's return value.
            Thread advThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        AdvertisingIdClient.Info advertisingIdInfo =
                                AdvertisingIdClient.getAdvertisingIdInfo(
                                        AdjustConfig2.getApplication());
                        // A null info object leaves the preference untouched, so a later call
                        // starts another lookup.
                        if (advertisingIdInfo != null) {
                            String advertisingId = advertisingIdInfo.getId();
                            StringDecoder.StringXor.decodeString(new byte[]{}, "");
                            StringDecoder.StringXor.decodeString(new byte[]{}, "");
                            // The id is persisted so that later calls can take the early return
                            // instead of spawning another thread.
                            SharedPrefsHelper.putString(AdjustConfig2.getApplication(),
                                    StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                    advertisingId);
                        }
                    } catch (Exception e) {
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        StringDecoder.StringXor.decodeString(new byte[]{}, "");
                        e.toString();
                    }
                }
            });
            advThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both after starting the thread and after a failure, so callers cannot tell
        // "pending" from "failed".
        return "";
    }

    /**
     * Resolves a channel label in a fixed order. First it returns the cached preference. Then it
     * takes the first candidate found inside the attribution's creative name. Failing that, it
     * picks one of two labels by the network name. Only the creative and network branches persist
     * their result, so the fallbacks are recomputed on every call until an attribution with a
     * creative or network arrives.
     */
    public static String resolveChannel() {
        String channelValue = SharedPrefsHelper.getString(AdjustConfig2.getApplication(),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                "");
        if (!TextUtils.isEmpty(channelValue)) {
            return channelValue;
        }
        // Order matters: the loop below stops at the first candidate contained in the creative. If
        // two candidates both occur in it, the one earlier in this array wins.
        String[] channelCandidates = {
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
        };

        // Any exception from the SDK or preferences is swallowed, and channelValue keeps whatever
        // it held last. That is the empty cached value unless an assignment below already ran.
        try {
            AdjustAttribution attribution = Adjust.getAttribution();

            // Adjust.getAttribution() returns null until the SDK has an attribution. The fallback
            // assigned in the else branch is not stored.
            if (attribution != null) {
                String creativeName = attribution.creative;

                if (!TextUtils.isEmpty(creativeName)) {
                    // Candidates are matched by substring against the lowercased creative, so a
                    // candidate can only match if it is itself written in lower case.
                    String loweredCreativeName = creativeName.toLowerCase();
                    for (int i = 0; i < channelCandidates.length; i++) {
                        if (loweredCreativeName.contains(channelCandidates[i])) {
                            // The match is cached, so later calls return it from the preference
                            // without reading the attribution again.
                            channelValue = channelCandidates[i];
                            SharedPrefsHelper.putString(
                                    AdjustConfig2.getApplication(),
                                    StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                    channelValue);
                            return channelValue;
                        }
                    }
                }

                // Reached when the creative is empty or no candidate occurred in it.
                String networkName = attribution.network;
                if (!TextUtils.isEmpty(networkName)) {
                    String loweredNetworkName = networkName.toLowerCase();
                    // The network counts as the second kind if it contains any one of the three
                    // markers, and as the first kind only if it contains none. Either label is
                    // persisted below.
                    if (!loweredNetworkName.contains(StringDecoder.StringXor.decodeString(new byte[]{}, ""))
                            && !loweredNetworkName.contains(StringDecoder.StringXor.decodeString(new byte[]{}, ""))
                            && !loweredNetworkName.contains(StringDecoder.StringXor.decodeString(new byte[]{}, ""))) {
                        channelValue = StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    } else {
                        channelValue = StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    }
                    SharedPrefsHelper.putString(
                            AdjustConfig2.getApplication(),
                            StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                            channelValue);
                } else {
                    // An empty network gives a fallback label that is not persisted.
                    channelValue = StringDecoder.StringXor.decodeString(new byte[]{}, "");
                }
            } else {
                channelValue = StringDecoder.StringXor.decodeString(new byte[]{}, "");
            }
        } catch (Exception e) {
        }
        // Returns the cached, matched or fallback label, or the pre-exception value when an
        // exception was swallowed.
        return channelValue;
    }

    /**
     * Returns true for an empty id or an id in excludedNetworks. Otherwise the answer depends on
     * the device, not the network: it is true when the locale tag is in matchedNetworks. So on
     * such a device every network counts as excluded, and initAdjust then skips recording it.
     */
    private static boolean isExcludedNetwork(String networkId) {
        if (TextUtils.isEmpty(networkId)) {
            return true;
        }
        String loweredNetworkId = networkId.toLowerCase();

        // Lazy fill: once the set holds any entry, this block never runs again.
        if (excludedNetworks.isEmpty()) {
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            excludedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        }

        // This is an exact lookup of the lowercased id, not a substring test as in resolveChannel.
        if (excludedNetworks.contains(loweredNetworkId)) {
            return true;
        }

        if (matchedNetworks.isEmpty()) {
            matchedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            matchedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            matchedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            matchedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            matchedNetworks.add(StringDecoder.StringXor.decodeString(new byte[]{}, ""));
        }

        // The second set is matched against the device locale, not the network
        Context appContext = AdjustConfig2.getApplication();
        // getLocaleTag needs the application context that initAdjust registered. An empty tag
        // gives false, so the network is accepted.
        String localeTag = getLocaleTag(appContext);
        if (!TextUtils.isEmpty(localeTag)) {
            String loweredLocaleTag = localeTag.toLowerCase();
            return matchedNetworks.contains(loweredLocaleTag);
        }
        return false;
    }

    /**
     * Returns the network preference written by the attribution callback, or "" if it has never
     * been written.
     */
    public static String getStoredNetwork() {
        return SharedPrefsHelper.getString(
                AdjustConfig2.getApplication(),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                "");
    }

    /**
     * Forwards the host's pause to the SDK. It should be paired with resumeTracking.
     */
    public static void pauseTracking() {
        Adjust.onPause();
    }

    /**
     * Revenue -1 and a null order id make trackEventWithRevenue send a plain event. It shares the
     * lookup logic with trackEvent.
     */
    public static boolean trackMappedEvent(String eventName) {
        return trackRevenueEvent(eventName, -1, null, null);
    }

    /**
     * Forwards the host's resume to the SDK.
     */
    public static void resumeTracking() {
        Adjust.onResume();
    }

    /**
     * Same plain event as trackMappedEvent, but routed through trackKeyedEvent. Both look the key
     * up in the same AdjustConfig2 map.
     */
    public static boolean trackEvent(String eventToken) {
        return trackKeyedEvent(eventToken, -1, null, null);
    }

    /**
     * Serialises the current attribution fields into a JSON string. It returns "" when the SDK has
     * no attribution yet or serialisation throws, so callers cannot tell the two cases apart.
     */
    public static String getAttributionJson() {
        try {
            AdjustAttribution attribution = Adjust.getAttribution();

            if (attribution != null) {
                JSONObject json = new JSONObject();
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.trackerToken);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.trackerName);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.network);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.campaign);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.adgroup);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.creative);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.clickLabel);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.adid);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.costType);
                SharedPrefsHelper.putJsonValue(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.costAmount);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.costCurrency);
                SharedPrefsHelper.putJsonString(json,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.fbInstallReferrer);

                // Reached only when the attribution is non-null and no helper call threw.
                return json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends one Adjust event for the given token. Revenue is attached only when it is at least 0
     * and a currency is given. For example, revenue -1 from trackEvent is skipped, while 0 with a
     * currency code records zero revenue. A non-empty value becomes the order id. The method
     * returns true once the event is handed to the SDK, whatever the SDK then does with it.
     */
    private static boolean trackEventWithRevenue(String key, String eventToken, double revenue,
            String currencyCode,
            String value) {
        AdjustEvent event = new AdjustEvent(eventToken);
        // A currency without revenue, or revenue without a currency, is silently dropped rather
        // than rejected.
        if (revenue >= 0 && !TextUtils.isEmpty(currencyCode)) {
            event.setRevenue(revenue, currencyCode);
        }
        if (!TextUtils.isEmpty(value)) {
            event.setOrderId(value);
        }
        Adjust.trackEvent(event);
        if (SharedPrefsHelper.isDebuggable(
                AdjustConfig2.getApplication())) {
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
        }
        return true;
    }

    /**
     * Derives a short locale tag from the configuration's locale string. It applies one
     * replacement and then keeps at most the first two segments. For example, a string that splits
     * into three parts, a, b and c, becomes a, the separator, then b. Strings with two or fewer
     * parts are returned after the replacement alone. The context must be non-null.
     */
    public static String getLocaleTag(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String localeString = config.locale.toString();
        if (!TextUtils.isEmpty(localeString)) {
            localeString = localeString.replace(
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            String[] localeTagSplited = localeString.split(
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            // Only three or more parts trigger trimming. A two-part tag keeps its replaced form
            // unchanged.
            if (localeTagSplited.length > 2) {
                localeString = localeTagSplited[0]
                        + StringDecoder.StringXor.decodeString(new byte[]{}, "")
                        + localeTagSplited[1];
            }
        }
        return localeString;
    }

    /**
     * Call this once, at application start, before any other method here. It registers the
     * application, initialises EventLog, starts the SDK when a token is given, then logs the
     * stored or live network, the attribution with the stored time, and fixed SDK properties.
     */
    public static void initAdjust(Application application, String appToken) {
        // The start time is captured before setup so that the attribution callback can measure the
        // time from init to its first delivery.
        long startTime = System.currentTimeMillis();

        // 使用内部上下文存储管理器
        AdjustConfig2.setApplication(application);


        // EventLog is initialised before any of the logging below or in the callback.
        EventLog.init(application);


        // A null token skips SDK setup, but the reporting below still runs. It calls
        // Adjust.getAttribution() inside try blocks.
        if (appToken != null) {

            // The OAID reader is registered before Adjust.onCreate below, so it precedes the SDK
            // start.
            AdjustOaid.readOaid(application);

            boolean debuggable = SharedPrefsHelper.isDebuggable(
                    application);
            // Debuggable builds get the first environment label and verbose logging. Release
            // builds get the second label and the default log level.
            String environment = debuggable
                    ? StringDecoder.StringXor.decodeString(new byte[]{}, "")
                    : StringDecoder.StringXor.decodeString(new byte[]{}, "");
            AdjustConfig config = new AdjustConfig(application, appToken,
                    environment);
            if (debuggable) {
                config.setLogLevel(LogLevel.VERBOSE);
            }
            // The callback stores the raw network and records the first accepted network once. It
            // then forwards to attributionListener and logs a JSON event carrying the elapsed init
            // time.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    StringDecoder.StringXor.decodeString(new byte[]{}, "");
                    try {

                        if (!TextUtils.isEmpty(attribution.network)) {
                            StringDecoder.StringXor.decodeString(new byte[]{}, "");
                            StringDecoder.StringXor.decodeString(new byte[]{}, "");
                            // The network is stored as received (not lowercased) on every change,
                            // and it overwrites the earlier value.
                            SharedPrefsHelper.putString(
                                    AdjustConfig2.getApplication(),
                                    StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                    attribution.network);
                            String loweredNetworkName = attribution.network.toLowerCase();

                            // Excluded networks are still stored above, but they are never
                            // recorded as the first network below.
                            if (!TextUtils.isEmpty(loweredNetworkName)
                                    && !isExcludedNetwork(loweredNetworkName)) {
                                String oldNetwork = SharedPrefsHelper.getString(
                                        AdjustConfig2.getApplication(),
                                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                        "");
                                // First-seen rule: once this preference holds a value, later
                                // attribution changes neither overwrite it nor log it again.
                                if (TextUtils.isEmpty(oldNetwork)) {
                                    SharedPrefsHelper.putString(
                                            AdjustConfig2.getApplication(),
                                            StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                            attribution.network);
                                    EventLog.logEventWithFlag(
                                            StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                            attribution.network, true);
                                }
                            }
                        }

                        // The external listener runs after the preference updates. Its exceptions
                        // are caught here, and they do not stop the JSON logging in the next try
                        // block.
                        if (attributionListener != null) {
                            attributionListener.onAttributionChanged(attribution);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // This is separate from the block above, so a failure there still lets this
                    // attribution event be logged.
                    try {
                        JSONObject attributionJson = new JSONObject();

                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.trackerName);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.trackerToken);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.adgroup);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.network);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.campaign);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.clickLabel);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.creative);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.costType);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.adid);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.costCurrency);
                        SharedPrefsHelper.putJsonString(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.fbInstallReferrer);
                        SharedPrefsHelper.putJsonValue(attributionJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attribution.costAmount);
                        // This is the elapsed time from initAdjust's start to this callback. For
                        // example, init at 1000 ms and a callback at 3500 ms gives 2500. Only a
                        // positive value is saved, but the JSON carries it even when it is 0 or
                        // negative.
                        long endTime = System.currentTimeMillis();
                        long initTimeCost = endTime - startTime;
                        if (initTimeCost > 0) {
                            SharedPrefsHelper.putLong(
                                    AdjustConfig2.getApplication(),
                                    StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                    initTimeCost);
                        }
                        JSONObject mainJson = new JSONObject();
                        SharedPrefsHelper.putJsonLong(mainJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                initTimeCost);
                        SharedPrefsHelper.putJsonValue(mainJson,
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                attributionJson);

                        EventLog.logJsonEvent(
                                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                                mainJson,
                                true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The SDK starts only here, after the listener and log level are set on the config.
            // Changes made to the config afterwards would not apply.
            Adjust.onCreate(config);
        }

        StringDecoder.StringXor.decodeString(new byte[]{}, "");
        // If a network was stored on an earlier run, it is logged again on every launch. Otherwise
        // the live attribution is checked.
        String savedNetwork = getStoredNetwork();
        if (!TextUtils.isEmpty(savedNetwork)) {

            EventLog.logEventWithFlag(
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    savedNetwork,
                    true);
        } else {
            try {
                AdjustAttribution attribution = Adjust.getAttribution();

                String networkName = "";
                if (attribution != null) {
                    networkName = attribution.network;
                }
                StringDecoder.StringXor.decodeString(new byte[]{}, "");
                // Logs the live network only when it is non-empty and not excluded. Nothing is
                // stored here, so the next launch repeats this check.
                if (!TextUtils.isEmpty(networkName) && !isExcludedNetwork(
                        networkName)) {
                    EventLog.logEventWithFlag(
                            StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                            networkName,
                            true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The stored long defaults to 0, so this event is sent only once a positive value has been
        // saved and the attribution has a network.
        try {
            AdjustAttribution attribution = Adjust.getAttribution();
            long storedFirstOpenTime = SharedPrefsHelper.getLong(
                    AdjustConfig2.getApplication(),
                    StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                    0);
            if (attribution != null && !TextUtils.isEmpty(attribution.network)
                    && storedFirstOpenTime
                    > 0) {
                JSONObject attributionJson = new JSONObject();
                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.network);
                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.trackerToken);
                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.trackerName);
                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.adgroup);
                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.clickLabel);
                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.campaign);
                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.creative);

                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.costType);
                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.adid);
                SharedPrefsHelper.putJsonValue(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.costAmount);

                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.fbInstallReferrer);
                SharedPrefsHelper.putJsonString(attributionJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attribution.costCurrency);

                JSONObject mainJson = new JSONObject();
                SharedPrefsHelper.putJsonValue(mainJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        attributionJson);
                SharedPrefsHelper.putJsonLong(mainJson,
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        storedFirstOpenTime);

                EventLog.logJsonEvent(
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        mainJson,
                        true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return value is ignored. The call only fills the advertising-id preference for later
        // readers.
        fetchAdvertisingId();
        // Double-brace initialisation creates an anonymous HashMap subclass whose instance block
        // runs both puts.
        HashMap<String, Object> properties = new HashMap<String, Object>() {
            {
                put(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""));

                put(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""));
            }
        };
        EventLog.logMap(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                properties);

        // This map carries Adjust.getSdkVersion() alongside one fixed entry.
        HashMap<String, Object> sdkMap = new HashMap<String, Object>() {
            {
                put(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        StringDecoder.StringXor.decodeString(new byte[]{}, ""));
                put(StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                        Adjust.getSdkVersion());
            }

        };
        EventLog.logMap(
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                sdkMap);
    }

    /**
     * Reads a stored preference and returns "" when it has never been written.
     */
    public static String getStoredTracker() {
        return SharedPrefsHelper.getString(
                AdjustConfig2.getApplication(),
                StringDecoder.StringXor.decodeString(new byte[]{}, ""),
                "");
    }

    /**
     * Looks up eventName in the AdjustConfig2 token map and tracks it with the given revenue,
     * currency and order id. An unknown name returns false and sends nothing. A known name returns
     * true from trackEventWithRevenue.
     */
    public static boolean trackRevenueEvent(
            String eventName, double revenue, String pCurrencyCode, String value) {
        if (AdjustConfig2.getConfig().containsKey(eventName)) {

            String eventToken = AdjustConfig2.getConfig().get(eventName);
            return trackEventWithRevenue(eventName, eventToken, revenue, pCurrencyCode,
                    value);
        } else {
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
        }

        return false;
    }

    /**
     * Same as trackRevenueEvent, but with no order id.
     */
    public static boolean trackRevenueEventNoOrder(
            String eventName, double revenue, String pCurrencyCode) {
        return trackRevenueEvent(eventName, revenue, pCurrencyCode, null);
    }

    /**
     * Replaces any earlier listener. Passing null stops the forwarding from the attribution
     * callback.
     */
    public static void setAttributionListener(final OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    /**
     * Registers the event name to token map used by every track method. A null map is replaced by
     * an empty one, so lookups then return false instead of failing. A non-null map is passed on
     * unchanged.
     */
    public static void setEventTokens(Map<String, String> maps) {
        Map<String, String> mConfig;
        if (maps == null) {
            mConfig = new HashMap<>();
        } else {
            mConfig = maps;
        }
        AdjustConfig2.setConfig(mConfig);
    }


    /**
     * Uses the same lookup and result as trackRevenueEvent: a key missing from the AdjustConfig2
     * map returns false without tracking.
     */
    public static boolean trackKeyedEvent(
            String key, double revenue, String pCurrencyCode, String value) {
        if (AdjustConfig2.getConfig().containsKey(key)) {
            String eventToken = AdjustConfig2.getConfig().get(key);
            return trackEventWithRevenue(key, eventToken, revenue, pCurrencyCode,
                    value);
        } else {
            StringDecoder.StringXor.decodeString(new byte[]{}, "");
        }

        return false;
    }

    /**
     * Same as trackKeyedEvent, but with no order id.
     */
    public static boolean trackKeyedEventNoOrder(String key, double revenue,
            String pCurrencyCode) {
        return trackKeyedEvent(key, revenue, pCurrencyCode, null);
    }
}
