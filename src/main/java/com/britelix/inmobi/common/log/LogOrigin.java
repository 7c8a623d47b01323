/*
 * Each payload stores its fields and produces, through invoke, the JSON object for one report.
 * Most payloads build it with pair, which gives a name entry and one value entry. TransactionEvent
 * builds its object once, in the constructor.
 */
package com.britelix.inmobi.common.log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payloads the event log queues: each turns into the JSON object sent for one report.
 */
public class LogOrigin {

    /**
     * invoke returns Object so that the queue can hold every payload kind behind one type.
     */
    public interface EventPayload {
        Object invoke();
    }

    private static JSONObject pair(String nameKey, String name, String valueKey, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put(nameKey, name);
            // org.json's put with a null value removes the key. Storing JSONObject.NULL keeps the
            // key, so a report always has both fields, for example {"name":"x","value":null}.
            json.put(valueKey, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static class PlainEvent implements EventPayload {
        private final String name;
        private final String value;

        public PlainEvent(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public Object invoke() {
            return pair("name", name, "value", value);
        }
    }

    public static class SessionStartEvent implements EventPayload {
        /**
         * Set when the object is created, so a payload queued and sent later still carries the
         * time the session started.
         */
        private final long time = System.currentTimeMillis();

        @Override
        public Object invoke() {
            return pair("name", "session_start", "time", time);
        }
    }

    public static class MessageEvent implements EventPayload {
        private final String name;
        private final String message;

        public MessageEvent(String name, String message) {
            this.name = name;
            this.message = message;
        }

        @Override
        public Object invoke() {
            return pair("name", name, "message", message);
        }
    }

    public static class JsonEvent implements EventPayload {
        private final String name;
        private final JSONObject json;

        public JsonEvent(String name, JSONObject json) {
            this.name = name;
            this.json = json;
        }

        @Override
        public Object invoke() {
            return pair("name", name, "data", json);
        }
    }

    public static class CountEvent implements EventPayload {
        private final String name;
        private final int count;

        public CountEvent(String name, int count) {
            this.name = name;
            this.count = count;
        }

        @Override
        public Object invoke() {
            return pair("name", name, "count", count);
        }
    }

    public static class MapEvent implements EventPayload {
        private final String name;
        private final Map<String, Object> data;

        public MapEvent(String name, Map<String, Object> data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public Object invoke() {
            // The map is copied into a new JSONObject at each invoke, so changes to the map after
            // queuing show up in the report.
            return pair("name", name, "data", data == null ? null : new JSONObject(data));
        }
    }

    public static class PairEvent implements EventPayload {
        private final String key;
        private final String value;

        public PairEvent(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public Object invoke() {
            // Uses "key" rather than "name" as the first field, unlike the other payloads.
            return pair("key", key, "value", value);
        }
    }

    public static class NameValueEvent implements EventPayload {
        private final String name;
        private final String value;

        public NameValueEvent(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public Object invoke() {
            return pair("name", name, "value", value);
        }
    }

    public static class TransactionEvent implements EventPayload {
        /**
         * Built once and returned as the same object from every invoke, so anything that changes
         * the returned JSON changes it for later calls too.
         */
        private final JSONObject json = new JSONObject();

        public TransactionEvent(String name, String orderId, String productId, String category,
                String currency, double revenue, String subCategory, String campaignId,
                String adGroupId, String extra) {
            // extra5 and extra6 are null here, and org.json's put drops null values, so those two
            // keys are left out of the object.
            this(name, orderId, productId, category, currency, revenue, subCategory, campaignId,
                    adGroupId, extra, null, null);
        }

        public TransactionEvent(String name, String orderId, String productId, String category,
                String currency, double revenue, String extra1, String extra2, String extra3,
                String extra4, String extra5, String extra6) {
            try {
                json.put("name", name);
                json.put("order_id", orderId);
                json.put("product_id", productId);
                json.put("category", category);
                json.put("currency", currency);
                // A NaN or infinite revenue throws JSONException here; it is caught below, so
                // extra1 to extra6 are never added.
                json.put("revenue", revenue);
                json.put("extra1", extra1);
                json.put("extra2", extra2);
                json.put("extra3", extra3);
                json.put("extra4", extra4);
                json.put("extra5", extra5);
                json.put("extra6", extra6);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object invoke() {
            return json;
        }
    }
}
