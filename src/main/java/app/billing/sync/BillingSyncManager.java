/*
 * Connects a billing SDK, a remote reporting service and a deferred handler, driven by bus events
 * and billing callbacks. Command 37 fetches a product catalog, and applyConfig turns its page and
 * section links into the SKU lists given to BillingSdk. Bus messages of kind 16 carry offers and
 * rule updates, which are mapped into request objects, recorded in lookup maps and passed to
 * DeferredAdHandler. launchPurchase asks the server for an order before BillingSdk.purchaseProduct
 * runs. Pending submissions sit in a map that is written to a file on pause and read back on
 * resume. A stored id set lets sendReport with force skip ids it has already reported.
 */
package app.billing.sync;

import app.config.model.ActionTypes;
import app.config.model.RemoteSettings;
import app.config.model.ScoreConfig;
import app.config.model.Session;
import app.config.model.TimeConfig;
import app.model.Catalog;
import app.model.OrderResponse;
import app.model.Option2;
import app.model.Section;
import app.model.Tag;
import app.data2.NameValuePair;
import app.strings.StringXor;
import ads.model.ConfigData;
import ads.model.ResponseData;
import app.consent.RemoteConfigHolder;
import app.revenue.RevenueTracker;
import analytics.AdjustTracker;
import app.analytics.EventTracker;
import app.launcher.SdkFacade;
import app.net.EventReporter;
import ads.bridge.DeferredAdHandler;
import RalriVik.AdListener;
import TelneVel.EventBus;
import TelneVel.EventListener;
import com.google.gson.reflect.TypeToken;
import utils.FileStore;
import com.britelix.inmobi.common.log.DebugLogger;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.publish.PublishSdk;
import com.britelix.inmobi.common.store.BillingCallback;
import com.britelix.inmobi.common.store.BillingSdk;
import com.britelix.inmobi.common.store.CurrencyConverter;
import com.britelix.inmobi.common.store.PackageVerifier;
import com.britelix.inmobi.sdk.ads.AdData;
import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.ads.DeviceInfo;
import com.britelix.inmobi.sdk.ads.RequestConfig;
import com.britelix.inmobi.sdk.ads.SdkInitializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Acts as BillingCallback to receive billing results and as EventListener to receive bus events.
 * registerListeners and startBilling are both needed before either kind of event arrives here.
 */
public class BillingSyncManager implements BillingCallback, EventListener {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the
     * maps, queue and catalog below.
     */
    private static BillingSyncManager instance;
    private static String logTag = "";
    /**
     * Offers that had not expired when added. enqueue appends under a lock on this list, and
     * pruneExpired trims it on bus event 8.
     */
    private final List<ResponseData.Offer> queue;
    /**
     * Maps a product url or pattern to its offer id as a decimal string. finishEntry searches it
     * by value and removes the entry it matches.
     */
    private final Map<String, String> idsByKey;
    /**
     * Maps an offer name or domain to the same id string. finishEntry reads it by value to find
     * the label for the delivery log.
     */
    private final Map<String, String> keysById;
    /**
     * Maps offer url to offer, so handlePurchaseEvent can re-enqueue an offer that is still valid
     * instead of reporting it.
     */
    private final Map<String, ResponseData.Offer> entriesById;
    private final boolean active;
    static {
        logTag = StringXor.decodeString(new byte[]{}, "");
    }
    /**
     * Last catalog payload accepted by applyConfig. It is null until then, and findIdBySku and
     * onReady return early while it is null.
     */
    private Catalog.Page config;
    /**
     * Pending settings keyed by event id. submitEntry adds them, and a success reply or a priority
     * 3 rule removes them. onPause writes them to a file and empties the map, and onResume merges
     * them back.
     */
    private final Map<String, RemoteSettings.Setting> cachedEntries;

    /**
     * All collections start empty, and nothing is read from storage until onResume calls
     * loadCachedEntries.
     */
    public BillingSyncManager() {
        active = false;
        cachedEntries = new HashMap<>();
        queue = new LinkedList<>();
        entriesById = new HashMap<>();
        idsByKey = new HashMap<>();
        keysById = new HashMap<>();
    }

    /**
     * Sends a request naming two action types. A non-empty response body goes to applyConfig, so
     * the catalog is replaced only when the server answers with content. handleCommand calls this
     * on command 37.
     */
    private void requestConfig() {
        ActionTypes actionTypes = new ActionTypes();
        List<String> types = new LinkedList<>();
        types.add(StringXor.decodeString(new byte[]{}, ""));
        types.add(StringXor.decodeString(new byte[]{}, ""));
        actionTypes.types = types;
        EventReporter.getInstance().requestAd(StringXor.decodeString(new byte[]{}, ""), actionTypes, new AdListener() {
            @Override
            public void onAdEvent(NameValuePair data) {
                if (!TextUtils.isEmpty(data.value))
                    applyConfig(data.value);
            }
        });
    }

    public static BillingSyncManager getInstance() {
        if (null == instance) instance = new BillingSyncManager();
        return instance;
    }

    /**
     * Reads the stored JSON map and merges it with putAll. Entries added since the last pause are
     * kept, and stored entries replace ones with the same key. A parse or read failure is
     * swallowed and leaves the map unchanged.
     */
    private void loadCachedEntries() {
        try {
            String cachedContent = FileStore.readFile(AppSession.getApplication(), StringXor.decodeString(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(cachedContent)) {
                HashMap<String, RemoteSettings.Setting> cached = SdkInitializer.getGson().fromJson(cachedContent, new TypeToken<HashMap<String, RemoteSettings.Setting>>() {
                }.getType());
                if (cached != null && !cached.isEmpty()) {
                    cachedEntries.putAll(cached);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Serializes the map and clears it only after the write call returns. Gson renders an empty
     * map as "{}", so an empty map still overwrites the file, which then loads back as nothing.
     */
    private void saveCachedEntries() {
        try {
            if (cachedEntries != null) {
                String cachedContent = SdkInitializer.getGson().toJson(cachedEntries);
                if (!TextUtils.isEmpty(cachedContent)) {
                    FileStore.writeFile(AppSession.getApplication(), StringXor.decodeString(new byte[]{}, ""), cachedContent, true);
                    cachedEntries.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resubmits every pending entry. Each key is removed first, then submitEntry puts it back if
     * its type JSON yields the same event id, and removes it again once the server confirms. For
     * example, entry "a" is removed, re-added by submitEntry and dropped on a zero timeMillis
     * reply.
     */
    private void flushCachedEntries() {
        if (cachedEntries == null || cachedEntries.isEmpty()) return;
        // Iterates over a copy because submitEntry writes into cachedEntries during the loop.
        // Iterating the live map would throw ConcurrentModificationException.
        Map<String, RemoteSettings.Setting> cached = new HashMap<>(cachedEntries);
        Iterator<Map.Entry<String, RemoteSettings.Setting>> it = cached.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RemoteSettings.Setting> next = it.next();
            cachedEntries.remove(next.getKey());
            RemoteSettings.Setting person = next.getValue();
            StringXor.decodeString(new byte[]{}, "");
            submitEntry(person.type, person.value);
            it.remove();
        }
    }

    /**
     * Drops offers whose expireTime is below TimeSync's elapsed value. It calls refreshPurchases
     * once, and only if something was removed. For example, with elapsed 500 and offers expiring
     * at 400 and 600, only the first is removed and one refresh follows.
     */
    private void pruneExpired() {
        try {
            if (queue.size() <= 0) return;
            boolean changed = false;
            Iterator<ResponseData.Offer> it = queue.iterator();
            while (it.hasNext()) {
                ResponseData.Offer offer = it.next();
                // Strict less-than keeps an offer expiring exactly at the elapsed value, which
                // matches the >= test in enqueue and handlePurchaseEvent.
                if (offer.expireTime < TimeSync.getInstance().getElapsed()) {
                    changed = true;
                    it.remove();
                }
            }
            if (changed) BillingSdk.refreshPurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored set of already reported ids. A missing file, bad JSON or a null result
     * all give a fresh empty set, so callers can use the result without a null check.
     */
    private HashSet<String> loadSentIds() {
        try {
            String str = FileStore.readFile(AppSession.getApplication(), StringXor.decodeString(new byte[]{}, ""), true);
            HashSet<String> result = SdkInitializer.getGson().fromJson(str, new TypeToken<Set<String>>() {
            }.getType());
            if (null == result) result = new HashSet<>();
            return result;
        } catch (Exception e) {
            return new HashSet<>();
        }
    }

    public boolean isEnabled() {
        return BillingSdk.isBillingReady();
    }

    /**
     * Subscribes to four event kinds. onEvent acts on 8, 5 and 16.
     */
    public void registerListeners() {
        EventBus.getInstance().subscribe(this, 9);
        EventBus.getInstance().subscribe(this, 16);
        EventBus.getInstance().subscribe(this, 5);
        EventBus.getInstance().subscribe(this, 8);
    }

    /**
     * Registers this object with BillingSdk, so purchase updates, SKU events, readiness and errors
     * are routed to the callbacks below.
     */
    public void startBilling() {
        BillingSdk.setPurchaseListener(this);
    }

    /**
     * Turns each offer into a RequestConfig and records it in entriesById, idsByKey and keysById.
     * It enqueues each offer if it is unexpired and logs it as received. After the loop the whole
     * batch goes to DeferredAdHandler in one call.
     */
    private void handleOffers(String value) {
        StringXor.decodeString(new byte[]{}, "");
        ResponseData obj = SdkInitializer.getGson().fromJson(value, ResponseData.class);
        // A null body or missing sections returns before any map or queue is touched.
        if (obj == null || obj.sections == null) return;
        StringXor.decodeString(new byte[]{}, "");
        List<RequestConfig> list = new LinkedList<>();
        for (ResponseData.Offer offer : obj.sections) {
            RequestConfig config = new RequestConfig();
            config.token = offer.url;
            // updatedAt serves as the offer id in text form. For example, 42 becomes "42", the
            // same string stored in idsByKey and keysById so finishEntry can match the id later
            // given to sendReport.
            config.endpoint = offer.updatedAt + "";
            config.userAgent = offer.name;
            config.timeoutMillis = offer.expireTime;
            config.appName = offer.value;
            try {
                // label must parse as a JSON object. If it does not, appVersion stays unset but
                // the offer is still added and recorded.
                JSONObject meta = new JSONObject(offer.label);
                // Re-serializing through JSONObject yields compact JSON, which is then Base64
                // encoded without line breaks so the value fits on one line.
                config.appVersion = Base64.encodeToString(meta.toString().getBytes(), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(config);
            entriesById.put(offer.url, offer);
            enqueue(offer);
            // The purchase-timestamp value is divided by 1,000,000, the same scaling
            // onPurchaseUpdate applies to what it calls price. For example, 1,990,000 becomes
            // 1.99.
            BillingSdk.logPurchaseEvent(PackageVerifier.OFFER_RECEIVED, null, offer.url, StringXor.decodeString(new byte[]{}, ""), offer.updatedAt, offer.name, BillingSdk.getPurchaseTimestamp(offer.url) / (1000000.0), BillingSdk.getProductTitle(offer.url));
            idsByKey.put(offer.url, offer.updatedAt + "");
            keysById.put(offer.name, offer.updatedAt + "");
        }
        StringXor.decodeString(new byte[]{}, "");
        DeferredAdHandler.getInstance().queueAdSlots(list);
    }

    /**
     * Handles three shapes of update. When rules are present, priority 1 rules become DeviceInfo
     * entries and priority 3 rules drop a pending cached entry. Without rules, version 3 drops a
     * cached entry named in its source message. Any other version does nothing.
     */
    private void handleUpdates(String value) {
        ConfigData obj = SdkInitializer.getGson().fromJson(value, ConfigData.class);
        // A null parse result throws here, and onEvent's catch logs it and reports the message.
        if (obj.rules != null) {
            StringXor.decodeString(new byte[]{}, "");
            HashSet<String> sentIds = loadSentIds();
            List<DeviceInfo> list = new LinkedList<>();
            for (ConfigData.Update result : obj.rules) {
                if (result.priority == 1) {
                    // A rule whose maxAge id is already in the sent set is reported once and
                    // skipped, so it is not queued again. For example, with the set {"7"}, a rule
                    // with maxAge 7 is skipped.
                    if (sentIds.contains(result.maxAge + "")) {
                        StringXor.decodeString(new byte[]{}, "");
                        long maxAge = result.maxAge;
                        PublishSdk.reportOnce(StringXor.decodeString(new byte[]{}, "") + result.maxAge);
                        continue;
                    }
                    DeviceInfo info = new DeviceInfo();
                    info.sessionId = result.pattern;
                    info.osVersion = result.maxAge + "";
                    info.locale = result.domain;
                    info.carrier = result.action;
                    try {
                        JSONObject meta = new JSONObject(result.replacement);
                        info.deviceModel = Base64.encodeToString(meta.toString().getBytes(), Base64.NO_WRAP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    list.add(info);
                    BillingSdk.logPurchaseEvent(PackageVerifier.OFFER_RECEIVED, null, result.pattern, StringXor.decodeString(new byte[]{}, ""), result.maxAge, result.domain, BillingSdk.getPurchaseTimestamp(result.pattern) / (1000000.0), BillingSdk.getProductTitle(result.pattern));
                    idsByKey.put(result.pattern, result.maxAge + "");
                    keysById.put(result.domain, result.maxAge + "");
                } else if (result.priority == 3) {
                    StringXor.decodeString(new byte[]{}, "");
                    try {
                        JSONObject meta = new JSONObject(result.replacement);
                        // getJSONObject throws if the nested object is absent. The catch then
                        // leaves cachedEntries unchanged.
                        JSONObject key = meta.getJSONObject(StringXor.decodeString(new byte[]{}, ""));
                        String secret = key.optString(StringXor.decodeString(new byte[]{}, ""));
                        if (null != cachedEntries) cachedEntries.remove(secret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            StringXor.decodeString(new byte[]{}, "");
            // Runs even when no priority 1 rule qualified, passing an empty list.
            DeferredAdHandler.getInstance().queueAdPlacements(list);
        } else if (obj.version == 3) {
            StringXor.decodeString(new byte[]{}, "");
            try {
                // The entries object is turned back into JSON with Gson and reparsed as a
                // JSONObject, so optString can read a single field from it.
                JSONObject meta = new JSONObject(SdkInitializer.getGson().toJson(obj.source.message.entries));
                String secret = meta.optString(StringXor.decodeString(new byte[]{}, ""));
                if (null != cachedEntries) cachedEntries.remove(secret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            StringXor.decodeString(new byte[]{}, "");
            int version = obj.version;
        }
    }

    /**
     * Pairs with onPause: entries written there are merged back here.
     */
    public void onResume(Activity activity) {
        loadCachedEntries();
    }

    /**
     * Writes pending entries to the file and empties the in-memory map until the next resume.
     */
    public void onPause(Activity activity) {
        saveCachedEntries();
    }

    /**
     * Chooses the product list from isProductPurchased, finds the catalog timestamp for the SKU
     * and asks the server for an order. Only a successful order reply starts
     * BillingSdk.purchaseProduct. If the SKU is not in the catalog, it logs and returns without
     * sending a request.
     */
    public void launchPurchase(Activity activity, String sku, String orderId) {
        boolean subscription = BillingSdk.isProductPurchased(sku);
        String t = StringXor.decodeString(new byte[]{}, "");
        if (subscription) {
            t = StringXor.decodeString(new byte[]{}, "");
        }
        // The flag selects config.sections instead of config.pages, so a SKU listed only in the
        // other list returns -1.
        long id = findIdBySku(sku, subscription);
        if (id < 0) {
            Log.e(logTag, StringXor.decodeString(new byte[]{}, ""));
            return;
        }
        Session session = new Session();
        session.startTime = id;
        // The session token is set only for a non-empty orderId. Otherwise the request carries
        // just the catalog timestamp.
        if (!TextUtils.isEmpty(orderId))
            session.token = orderId;
        BillingSdk.logPurchaseEvent(PackageVerifier.PURCHASE_STARTED, null, sku, subscription ? StringXor.decodeString(new byte[]{}, "") : StringXor.decodeString(new byte[]{}, ""), -1, null, -1, null);
        EventReporter.getInstance().requestAd(t, session, new AdListener() {
            @Override
            public void onAdEvent(NameValuePair data) {
                if (!TextUtils.isEmpty(data.value)) {
                    OrderResponse obj = SdkInitializer.getGson().fromJson(data.value, OrderResponse.class);
                    // A non-zero timeMillis marks a server error. Its label is logged and no
                    // purchase starts.
                    if (obj.timeMillis != 0) {
                        Log.e(StringXor.decodeString(new byte[]{}, ""), obj.label);
                        return;
                    }
                    if (obj.payload == null) return;
                    BillingSdk.logPurchaseEvent(PackageVerifier.ORDER_CREATED, null, sku, subscription ? StringXor.decodeString(new byte[]{}, "") : StringXor.decodeString(new byte[]{}, ""), ((OrderResponse.Order) obj.payload).id, null, -1, null);
                    OrderResponse.Order order = (OrderResponse.Order) obj.payload;
                    String originId = "";
                    // An order id of 0 is passed as an empty string rather than "0".
                    if (order.id != 0) originId = order.id + "";
                    BillingSdk.purchaseProduct(activity, sku, SdkFacade.getInstance().readStringKey(), originId);
                }
            }
        });
    }

    /**
     * Accepts a catalog payload and collects link labels from pages and sections into two arrays.
     * Slots whose item has no link stay null, so pages [A, (no link), B] give ["A", null, "B"].
     * The SKUs are set only if either list was non-empty. Purchases are always refreshed and
     * pending entries always flushed afterwards.
     */
    private void applyConfig(String value) {
        Catalog obj = SdkInitializer.getGson().fromJson(value, Catalog.class);
        // A server error leaves the previous config in place and skips the refresh and the flush.
        if (obj.timeMillis != 0) {
            Log.e(logTag, obj.label);
            return;
        }
        if (obj.payload == null) return;
        config = (Catalog.Page) obj.payload;
        List<Catalog.Span> pages = config.pages;
        List<Catalog.Span> text = config.sections;
        String[] cartridges = null;
        String[] figures = null;
        if (pages != null && pages.size() > 0) {
            cartridges = new String[pages.size()];
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).link != null)
                    cartridges[i] = pages.get(i).link.label;
            }
        }
        if (text != null && text.size() > 0) {
            figures = new String[text.size()];
            for (int i = 0; i < text.size(); i++) {
                if (text.get(i).link != null)
                    figures[i] = text.get(i).link.label;
            }
        }
        if (cartridges != null || figures != null) {
            // The public key is set from RemoteConfigHolder's timestamp before the SKU lists are
            // handed over.
            BillingSdk.setPublicKey(RemoteConfigHolder.getInstance().getTimestamp() + "");
            BillingSdk.setSkus(cartridges, figures);
        }
        BillingSdk.refreshPurchases();
        // Runs only after a catalog is accepted, so pending entries are retried each time a
        // catalog loads.
        flushCachedEntries();
    }


    /**
     * Passes force as true, so an id already in the sent set is ignored.
     */
    public void reportOnce(String value) {
        sendReport(value, true);
    }

    /**
     * Searches pages or sections in order and returns the timestamp of the first item whose link
     * label equals the SKU. It returns -1 when no catalog is loaded, the list is null or empty, or
     * nothing matches.
     */
    private long findIdBySku(String sku, boolean subscription) {
        if (null == config) return -1;
        long result = -1;
        List<Catalog.Span> list = config.pages;
        if (subscription) list = config.sections;
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Catalog.Span chapter = list.get(i);
                if (null != chapter.link) {
                    if (TextUtils.equals(chapter.link.label, sku)) {
                        result = chapter.timestamp;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads an event id from the JSON value. If a matching offer is still valid, it is re-enqueued
     * and nothing is reported. Otherwise a count event is logged and a score request is sent,
     * carrying the raw value as type and, when the id is known, the scaled value and product
     * title.
     */
    private void handlePurchaseEvent(String value) {
        StringXor.decodeString(new byte[]{}, "");
        DebugLogger.logDebug(logTag, StringXor.decodeString(new byte[]{}, "") + value);
        String eventId = null;
        try {
            JSONObject meta = new JSONObject(value);
            String jsonString = meta.getString(StringXor.decodeString(new byte[]{}, ""));
            eventId = jsonString;
            Map<String, ResponseData.Offer> offerList = entriesById;
            if (null != offerList && !offerList.isEmpty()) {
                ResponseData.Offer offer = offerList.get(eventId);
                // Uses the same >= expiry rule as enqueue, so an offer passing here is always
                // accepted by enqueue.
                if (null != offer && offer.expireTime >= TimeSync.getInstance().getElapsed()) {
                    StringXor.decodeString(new byte[]{}, "");
                    enqueue(offer);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLog.logCountEvent(StringXor.decodeString(new byte[]{}, ""), 1, true);
        ScoreConfig scoreConfig = new ScoreConfig();
        ScoreConfig.Score score = new ScoreConfig.Score();
        // If parsing failed, eventId is still null and the score goes out without a value or name.
        if (!TextUtils.isEmpty(eventId)) {
            score.value = BillingSdk.getPurchaseTimestamp(eventId) / (1000000.0);
            score.name = BillingSdk.getProductTitle(eventId);
        }
        scoreConfig.score = score;
        score.type = value;
        // A true return from requestAd logs a further count event, separate from the one logged
        // when a reply arrives with timeMillis zero.
        if (EventReporter.getInstance().requestAd(StringXor.decodeString(new byte[]{}, ""), scoreConfig, new AdListener() {
            @Override
            public void onAdEvent(NameValuePair data) {
                if (!TextUtils.isEmpty(data.value)) {
                    Section obj = SdkInitializer.getGson().fromJson(data.value, Section.class);
                    if (obj.timeMillis != 0) {
                        Log.e(StringXor.decodeString(new byte[]{}, ""), obj.label);
                    } else {
                        EventLog.logCountEvent(StringXor.decodeString(new byte[]{}, ""), 1, true);
                    }
                }
            }
        })) {
            EventLog.logCountEvent(StringXor.decodeString(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Only command 37 has an effect and reloads the catalog. Any other value is ignored.
     */
    private void handleCommand(int value) {
        if (value == 37) {
            requestConfig();
        }
    }

    /**
     * Builds a Setting from type, value and the package name and sends it. If type is JSON, its
     * event id caches the setting until a zero timeMillis reply removes it, and its token fills
     * weight and name. A non-JSON type is still sent but is never cached.
     */
    private void submitEntry(String type, String value) {
        StringXor.decodeString(new byte[]{}, "");
        EventLog.logCountEvent(StringXor.decodeString(new byte[]{}, ""), 1, true);
        try {
            String eventId = null;
            RemoteSettings.Setting setting = new RemoteSettings.Setting();
            setting.type = type;
            setting.value = value;
            setting.title = AppSession.getApplication().getPackageName();
            try {
                JSONObject jsonObject = new JSONObject(type);
                eventId = jsonObject.optString(StringXor.decodeString(new byte[]{}, ""), "");
                String token = jsonObject.optString(StringXor.decodeString(new byte[]{}, ""), "");
                if (!TextUtils.isEmpty(token)) {
                    setting.weight = BillingSdk.getPurchaseTimestamp(token) / (1000000.0);
                    setting.name = BillingSdk.getProductTitle(token);
                }
                if (!TextUtils.isEmpty(eventId))
                    cachedEntries.put(eventId, setting);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A final copy is needed for capture by the listener below. If no id was found it
            // stays null, and the reply then removes nothing.
            final String secret = eventId;
            RemoteSettings request = new RemoteSettings();
            request.setting = setting;
            if (EventReporter.getInstance().requestAd(StringXor.decodeString(new byte[]{}, ""), request, new AdListener() {
                @Override
                public void onAdEvent(NameValuePair data) {
                    if (!TextUtils.isEmpty(data.value)) {
                        Option2 obj = SdkInitializer.getGson().fromJson(data.value, Option2.class);
                        if (obj.timeMillis != 0) {
                            Log.e(StringXor.decodeString(new byte[]{}, ""), obj.label);
                        } else {
                            EventLog.logCountEvent(StringXor.decodeString(new byte[]{}, ""), 1, true);
                            if (!TextUtils.isEmpty(secret)) cachedEntries.remove(secret);
                        }
                    }
                }
            })) {
                EventLog.logCountEvent(StringXor.decodeString(new byte[]{}, ""), 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 8 prunes the queue and event 5 expects an Integer command. Event 16 expects a
     * NameValuePair whose name picks updates or offers. Failures under 16 are printed and reported
     * once with the exception message.
     */
    @Override
    public void onEvent(int event, Object args) {
        switch (event) {
            case 8:
                pruneExpired();
                break;
            case 5:
                handleCommand(((Integer) args).intValue());
                break;
            case 16:
                NameValuePair pair = (NameValuePair) args;
                try {
                    String name = pair.name;
                    if (name.equals(StringXor.decodeString(new byte[]{}, ""))) {
                        handleUpdates(pair.value);
                    } else if (name.equals(StringXor.decodeString(new byte[]{}, ""))) {
                        handleOffers(pair.value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PublishSdk.reportOnce(StringXor.decodeString(new byte[]{}, "") + e.getMessage());
                }
                break;
        }
    }

    /**
     * Forwards the failed command id to DeferredAdHandler as a decimal string.
     */
    @Override
    public void onError(int commandId) {
        DeferredAdHandler.getInstance().notifyAdFailed(String.valueOf(commandId));
    }

    /**
     * For every page and section whose link has non-empty purchase data, builds an AdData with
     * price and scaled values. Page items go to queueAdListeners and section items to
     * queueAdHandlers. Either list may be empty.
     */
    @Override
    public void onReady() {
        if (null == config) return;
        if (null != config.pages) {
            List<AdData> purchases = new LinkedList<>();
            for (Catalog.Span page : config.pages) {
                String metaData = null;
                if (null != page.link)
                    metaData = BillingSdk.getPurchaseData(page.link.label);
                // Items without a link leave metaData null and are skipped, so the link reads
                // below are only reached with a link present.
                if (TextUtils.isEmpty(metaData)) continue;
                AdData purchase = new AdData();
                purchase.adUnitId = page.link.label;
                purchase.label = metaData;
                purchase.expiryTime = BillingSdk.getPurchaseTimestamp(purchase.adUnitId);
                purchase.campaignId = BillingSdk.getProductPrice(page.link.label);
                purchase.imageUrl = StringXor.decodeString(new byte[]{}, "");
                purchases.add(purchase);
            }
            DeferredAdHandler.getInstance().queueAdListeners(purchases);
        }
        if (null != config.sections) {
            List<AdData> purchases = new LinkedList<>();
            for (Catalog.Span page : config.sections) {
                String metaData = null;
                if (null != page.link)
                    metaData = BillingSdk.getPurchaseData(page.link.label);
                if (TextUtils.isEmpty(metaData)) continue;
                AdData purchase = new AdData();
                purchase.adUnitId = page.link.label;
                purchase.label = metaData;
                purchase.expiryTime = BillingSdk.getPurchaseTimestamp(purchase.adUnitId);
                purchase.campaignId = BillingSdk.getProductPrice(page.link.label);
                purchase.imageUrl = StringXor.decodeString(new byte[]{}, "");
                purchases.add(purchase);
            }
            DeferredAdHandler.getInstance().queueAdHandlers(purchases);
        }
    }

    /**
     * Catches anything handlePurchaseEvent throws, so exceptions do not propagate back into the
     * billing SDK.
     */
    @Override
    public void onSku(String value) {
        StringXor.decodeString(new byte[]{}, "");
        try {
            handlePurchaseEvent(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Proceeds only for an OK result with a purchase whose order id is non-empty, has the expected
     * prefix and has a non-empty first SKU. The scaled value, for example 4,990,000 to 4.99, is
     * converted by CurrencyConverter using the product title as currency. The result is tracked
     * through Adjust, EventTracker and RevenueTracker, then a PublishSdk event is sent.
     */
    @Override
    public void onPurchaseUpdate(BillingResult responseCode, Purchase purchase, String sku) {
        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        try {
            if (purchase == null) return;
            String transactionId = purchase.getOrderId();
            if (TextUtils.isEmpty(transactionId)) return;
            if (!transactionId.startsWith(StringXor.decodeString(new byte[]{}, ""))) return;
            List<String> skuArray = purchase.getSkus();
            String purchaseSku = "";
            // Only the first SKU of a multi-SKU purchase is used for value, currency and the event
            // payload.
            if (skuArray.size() > 0) purchaseSku = skuArray.get(0);
            if (TextUtils.isEmpty(purchaseSku)) return;
            double price = BillingSdk.getPurchaseTimestamp(purchaseSku) / (1000000.0);
            String currency = BillingSdk.getProductTitle(purchaseSku);
            double amount = CurrencyConverter.scaleByFactor(currency, price);
            if (!TextUtils.isEmpty(purchase.getOrderId())) {
                AdjustTracker adjustTracker = new AdjustTracker();
                adjustTracker.trackEvent(sku, amount, transactionId);
            }
            EventTracker.getInstance().trackPurchase(purchase, sku, purchaseSku);
            if (!TextUtils.isEmpty(purchase.getOrderId())) {
                RevenueTracker.getInstance().logSourceRevenue(sku, amount);
            }
            String eventName = StringXor.decodeString(new byte[]{}, "");
            // The event name switches when the sku argument equals one particular value. Otherwise
            // the default name is kept.
            if (TextUtils.equals(sku, StringXor.decodeString(new byte[]{}, "")))
                eventName = StringXor.decodeString(new byte[]{}, "");
            try {
                PublishSdk.trackEventWithValue(AppSession.getApplication(), eventName, BillingSdk.getPurchaseData(purchaseSku) + StringXor.decodeString(new byte[]{}, "") + currency + StringXor.decodeString(new byte[]{}, "") + BillingSdk.getPurchaseTimestamp(purchaseSku));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards directly to submitEntry, so messages are handled the same way as flushed cached
     * entries.
     */
    @Override
    public void onMessage(String type, String value) {
        StringXor.decodeString(new byte[]{}, "");
        submitEntry(type, value);
    }

    /**
     * With force set, ids already sent are skipped. The argument must parse to a non-negative
     * long. An unparseable or negative id is logged and dropped before any state changes. For
     * example, "42" becomes 42, finishEntry logs its delivery, the id is saved and a request with
     * timestamp 42 is sent.
     */
    private void sendReport(String argument, boolean force) {
        HashSet<String> sentIds = loadSentIds();
        if (force && sentIds.contains(argument)) return;
        long originId = -1;
        try {
            // A parse failure leaves originId at -1, which the check below rejects.
            originId = Long.parseLong(argument);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (originId < 0) {
            Log.e(logTag, StringXor.decodeString(new byte[]{}, ""));
            return;
        }
        finishEntry(argument, originId);
        // The id is recorded and saved before the server replies, so a failed request does not
        // cause a resend when force is set.
        sentIds.add(argument);
        saveSentIds(sentIds);
        TimeConfig request = new TimeConfig();
        request.timestamp = originId;
        EventReporter.getInstance().requestAd(StringXor.decodeString(new byte[]{}, ""), request, new AdListener() {
            @Override
            public void onAdEvent(NameValuePair data) {
                if (!TextUtils.isEmpty(data.value)) {
                    Tag obj = SdkInitializer.getGson().fromJson(data.value, Tag.class);
                    if (obj.timeMillis != 0) {
                        Log.e(StringXor.decodeString(new byte[]{}, ""), obj.label);
                    }
                }
            }
        });
    }

    /**
     * Reverse-looks up the id among values, first in keysById for a label and then in idsByKey for
     * a key. It logs the delivery for the first idsByKey match and removes only that entry.
     * HashMap order is not defined, so when several keys share the id, which one matches is
     * arbitrary.
     */
    private void finishEntry(String id, long originId) {
        String feature = "";
        for (Map.Entry<String, String> entry : keysById.entrySet()) {
            if (id.equals(entry.getValue())) {
                feature = entry.getKey();
                break;
            }
        }
        String k = "";
        for (Map.Entry<String, String> entry : idsByKey.entrySet()) {
            if (id.equals(entry.getValue())) {
                k = entry.getKey();
                BillingSdk.logPurchaseEvent(PackageVerifier.ORDER_DELIVERED, null, entry.getKey(), StringXor.decodeString(new byte[]{}, ""), originId, feature, BillingSdk.getPurchaseTimestamp(entry.getKey()) / (1000000.0), BillingSdk.getProductTitle(entry.getKey()));
                break;
            }
        }
        if (!TextUtils.isEmpty(k))
            idsByKey.remove(k);
    }

    /**
     * Overwrites the stored set with the full updated set. Write failures are ignored, and the
     * in-memory set is discarded by the caller.
     */
    private void saveSentIds(HashSet<String> sentIds) {
        try {
            FileStore.writeFile(AppSession.getApplication(), StringXor.decodeString(new byte[]{}, ""), SdkInitializer.getGson().toJson(sentIds), true);
        } catch (Exception e) {
        }
    }

    /**
     * Null entries are ignored. Only an offer with expireTime at or above the elapsed value is
     * appended, and its url is logged in either case.
     */
    private void enqueue(ResponseData.Offer entry) {
        if (entry == null) return;
        synchronized (queue) {
            if (entry.expireTime >= TimeSync.getInstance().getElapsed()) {
                queue.add(entry);
                DebugLogger.logInfo(logTag, StringXor.decodeString(new byte[]{}, "") + entry.url);
            } else {
                DebugLogger.logInfo(logTag, StringXor.decodeString(new byte[]{}, "") + entry.url);
            }
        }
    }
}
