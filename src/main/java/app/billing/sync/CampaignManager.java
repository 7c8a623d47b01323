/*
 * Requests campaign data through EventReporter, turns the replies into Profile, Archive and
 * Settings2 models, and passes them as Gson JSON to DeferredAdHandler. fetchCampaigns fills
 * campaignMap with catalog rows keyed by row size. fetchWithParams and fetchWithValue later look
 * up that map by placement id to choose the type string in their status reports, so without a
 * loaded catalog they get the fallback type. fetchAll and handleSingleResponse both build Profile
 * models through populateModel. Every request callback goes on only when the reply string is
 * non-empty.
 */
package app.billing.sync;

import android.text.TextUtils;
import android.util.Log;

import com.britelix.inmobi.sdk.ads.SdkInitializer;

import ads.bridge.DeferredAdHandler;
import app.config.model.ActionTypes;
import app.config.model.Envelope;
import app.data.Archive;
import app.data.Profile;
import app.data.Settings2;
import app.data2.TypedRecord;
import app.data2.NameValuePair;
import app.model.AssetList;
import app.model.Catalog;
import app.model.Group;
import app.net.EventReporter;
import app.strings.StringDecoder;
import RalriVik.AdListener;
import TelneVel.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CampaignManager implements EventListener {
    private static CampaignManager instance;
    /**
     * Log tag used when a reply carries a nonzero error code.
     */
    public final String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Written only by handleCampaignResponse and read by the status callbacks. Keys are
     * Catalog.Row.size, so two rows with the same size leave only the later one in the map.
     */
    private Map<Integer, Catalog.Row> campaignMap = new HashMap<>();

    private CampaignManager() {
    }

    /**
     * A nonzero timeMillis logs the label and stops. A null list queues nothing. An empty list
     * queues a fixed string. Otherwise each Asset becomes a ProfileDetails, and the whole list is
     * queued as one JSON array.
     */
    private void processListResponse(String data) {
        TypedRecord response = SdkInitializer.getGson().fromJson(data, AssetList.class);
        if (response.timeMillis != 0) {
            Log.e(tag, response.label);
            return;
        }
        // The cast is unchecked; the elements are whatever Gson produced for AssetList's payload.
        List<AssetList.Asset> campaigns = (List<AssetList.Asset>) response.payload;
        if (campaigns == null)
            return;
        if (campaigns.size() > 0) {
            List<Profile.ProfileDetails> collectedData = new LinkedList<>();
            for (int i = 0; i < campaigns.size(); i++) {
                AssetList.Asset source = campaigns.get(i);
                Profile.ProfileDetails model = new Profile.ProfileDetails();
                populateModel(source, model);
                collectedData.add(model);
            }
            DeferredAdHandler.getInstance().queueAdLoad(SdkInitializer.getGson().toJson(collectedData));
        } else {
            DeferredAdHandler.getInstance().queueAdLoad(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Converts one Asset and queues it as a single ad unit. Any exception, such as bad JSON or a
     * null parse result reaching populateModel, is printed and swallowed, and nothing is queued.
     */
    public void handleSingleResponse(String data) {
        try {
            AssetList.Asset source = SdkInitializer.getGson().fromJson(data, AssetList.Asset.class);
            Profile.ProfileDetails model = new Profile.ProfileDetails();
            populateModel(source, model);
            DeferredAdHandler.getInstance().queueAdUnit(SdkInitializer.getGson().toJson(model));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CampaignManager getInstance() {
        if (instance == null) {
            instance = new CampaignManager();
        }
        return instance;
    }

    /**
     * An error code, a null page, or a null or empty row list returns before campaignMap is
     * cleared. In those cases the map keeps the rows from the last non-empty catalog.
     */
    private void handleCampaignResponse(String data) {
        TypedRecord response = SdkInitializer.getGson().fromJson(data, Catalog.class);
        if (response.timeMillis != 0) {
            Log.e(tag, response.label);
            return;
        }
        Catalog.Page source = (Catalog.Page) response.payload;
        if (source == null)
            return;
        List<Catalog.Row> itemList = source.rows;
        if (itemList != null && itemList.size() > 0) {
            List<Archive.Wrapper> collectedData = new ArrayList<>();
            // The map is cleared only once a non-empty row list is in hand, so it always mirrors
            // the latest non-empty catalog.
            campaignMap.clear();
            for (int i = 0; i < itemList.size(); i++) {
                Archive.Wrapper model = new Archive.Wrapper();
                model.count = itemList.get(i).size;
                model.items = itemList.get(i).entries;
                model.weight = itemList.get(i).metadata;
                collectedData.add(model);
                // Every row goes into collectedData, but the map keeps one row per size. For two
                // rows both sized 5, two wrappers are queued while the map holds only the second
                // row.
                campaignMap.put(itemList.get(i).size, itemList.get(i));
            }
            DeferredAdHandler.getInstance().queueAdPrefetch(SdkInitializer.getGson().toJson(collectedData));

        }
    }

    /**
     * The reply is parsed as a Group. width takes its status code, height the placement id, and
     * value the resolved type. label is copied only for a nonzero status, so with timeMillis 0 it
     * stays at its default.
     */
    private void reportStatus(int placementId, String errorOrLabel, String statusPayload) {
        TypedRecord response = SdkInitializer.getGson().fromJson(errorOrLabel, Group.class);
        Settings2.SettingsEntry model = new Settings2.SettingsEntry();
        model.width = (int) response.timeMillis;
        model.value = statusPayload;
        model.height = placementId;
        if (model.width != 0)
            model.label = response.label;
        DeferredAdHandler.getInstance().isAdReady(SdkInitializer.getGson().toJson(model));
    }

    /**
     * count, ratio and caption are always copied. index and value are set only when details exist.
     * The title is chosen by offset 3, offset 4 or any other value. The link is copied only when
     * its URL is non-empty, otherwise the field keeps its default.
     */
    private void populateModel(AssetList.Asset source, Profile.ProfileDetails operation) {
        operation.limit = source.count;
        if (source.details != null) {
            operation.index = source.details.size;
            operation.value = resolveType(source.details);
        }
        operation.scale = source.ratio;
        operation.description = source.caption;
        if (source.offset == 3) {
            operation.title = StringDecoder.decode(new byte[]{}, "");
        } else if (source.offset == 4) {
            operation.title = StringDecoder.decode(new byte[]{}, "");
        } else {
            operation.title = StringDecoder.decode(new byte[]{}, "");
        }
        if (source.link != null && !TextUtils.isEmpty(source.link.url)) {
            operation.link = source.link.url;
        }
    }

    /**
     * Row index 1, 2 and 4 each map to their own string. A null row, for example a placement
     * missing from campaignMap, or any other index such as 3 gets the final fallback.
     */
    private String resolveType(Catalog.Row source) {
        if (source != null) {
            if (source.index == 1) {
                return StringDecoder.decode(new byte[]{}, "");
            } else if (source.index == 2) {
                return StringDecoder.decode(new byte[]{}, "");
            } else if (source.index == 4) {
                return StringDecoder.decode(new byte[]{}, "");
            }
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public void fetchCampaigns(List<Integer> positionIds) {
        ActionTypes config = new ActionTypes();
        List<String> filterList = new LinkedList<>();
        // The request carries a single type filter.
        filterList.add(StringDecoder.decode(new byte[]{}, ""));
        config.types = filterList;

        EventReporter.getInstance().requestAd(StringDecoder.decode(new byte[]{}, ""), config, new AdListener() {
            @Override
            public void onAdEvent(NameValuePair pair) {
                if (!TextUtils.isEmpty(pair.value)) {
                    CampaignManager.this.handleCampaignResponse(pair.value);
                }
            }
        });

    }

    /**
     * placementDefaults is sent as the request payload. The type for the report is looked up in
     * campaignMap when the reply arrives, not when the request is made.
     */
    public void fetchWithParams(int placementId, Map<String, String> placementDefaults) {
        Envelope config = new Envelope();
        config.code = placementId;
        config.payload = placementDefaults;
        config.label = StringDecoder.decode(new byte[]{}, "");
        EventReporter.getInstance().requestAd(StringDecoder.decode(new byte[]{}, ""), config, new AdListener() {
            @Override
            public void onAdEvent(NameValuePair pair) {
                if (!TextUtils.isEmpty(pair.value)) {
                    CampaignManager.this.reportStatus(placementId, pair.value, resolveType(campaignMap.get(placementId)));
                }
            }
        });
    }

    public void fetchWithValue(int placementId, String value) {
        Map<String, String> params = new HashMap<>();
        // A null or empty value is replaced with a default before being stored under the single
        // request key.
        if (TextUtils.isEmpty(value)) {
            value = StringDecoder.decode(new byte[]{}, "");
        }
        params.put(StringDecoder.decode(new byte[]{}, ""), value);
        Envelope config = new Envelope();
        config.code = placementId;
        config.payload = params;
        config.label = StringDecoder.decode(new byte[]{}, "");
        EventReporter.getInstance().requestAd(StringDecoder.decode(new byte[]{}, ""), config, new AdListener() {
            @Override
            public void onAdEvent(NameValuePair pair) {
                if (!TextUtils.isEmpty(pair.value)) {
                    CampaignManager.this.reportStatus(placementId, pair.value, resolveType(campaignMap.get(placementId)));
                }
            }
        });
    }

    public void fetchAll() {
        ActionTypes config = new ActionTypes();
        // The ActionTypes sent here has no type filter set, unlike the one in fetchCampaigns.
        EventReporter.getInstance().requestAd(StringDecoder.decode(new byte[]{}, ""), config, new AdListener() {
            @Override
            public void onAdEvent(NameValuePair pair) {
                if (!TextUtils.isEmpty(pair.value)) {
                    CampaignManager.this.processListResponse(pair.value);
                }
            }
        });
    }

    @Override
    public void onEvent(int id, Object payload) {

    }

    /**
     * placementId is not used; the whole list is reloaded through fetchAll.
     */
    public void refresh(String placementId) {
        fetchAll();
    }

    public void update(String data) {
    }

    public void reset() {
    }
}
