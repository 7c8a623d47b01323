/*
 * Lazily created singleton that turns offer entries into callback JSON and remembers each listed
 * offer by code. Later lookups for links and tracking URLs use that memory.
 */
package offerwall;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.EventList;

/** Keeps the offers last listed, and builds the JSON the offer callback gets. */
public class OfferDataManager {
    private static OfferDataManager instance;
    /**
     * Filled only by buildOfferListJson and never cleared here, so every offer listed so far stays
     * findable. A repeated code keeps the latest entry.
     */
    private final Map<String, EventList.Event> offers = new HashMap<>();

    public static OfferDataManager getInstance() {
        if (instance == null) {
            instance = new OfferDataManager();
        }
        return instance;
    }

    public String buildErrorJson(String requestId, int code, String message) {
        try {
            // A null requestId or message leaves that key out, since JSONObject.put with null
            // removes the key.
            return new JSONObject().put("id", requestId).put("code", code).put("message", message).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public String buildOfferListJson(String requestId, int size, List entries) {
        JSONArray list = new JSONArray();
        try {
            for (Object entry : entries) {
                // A size of 0 or below means no cap; size 2 with 5 entries lists the first 2.
                if (list.length() >= size && size > 0) break;
                EventList.Event offer = (EventList.Event) entry;
                // Stored before its JSON is built, so if a later entry fails, the offers already
                // stored stay even though the error JSON replaces the list.
                offers.put(offer.code, offer);
                list.put(new JSONObject().put("id", offer.code).put("name", offer.name).put("title", offer.title)
                        .put("description", offer.description).put("score", offer.score).put("url", offer.url));
            }
            // Code 0 marks a good list, and buildErrorJson uses -1 for a bad entry.
            return new JSONObject().put("id", requestId).put("code", 0).put("offers", list).toString();
        } catch (JSONException | ClassCastException e) {
            return buildErrorJson(requestId, -1, e.toString());
        }
    }

    public String getOfferUrl(String offerId) {
        EventList.Event offer = offers.get(offerId);
        return offer == null ? null : offer.url;
    }

    /** The offer's link with the offer id, pinged before the offer opens. */
    public String buildTrackingUrl(String offerId) {
        String url = getOfferUrl(offerId);
        // An unknown offer or empty link gives null. A link whose query is a=1 becomes a=1&offer=7
        // for offer id 7, keeping its other parts.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).buildUpon().appendQueryParameter("offer", offerId).build().toString();
    }
}
