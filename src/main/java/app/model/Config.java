/*
 * Declares a TypedRecord whose Payload gathers an expiry, a key, Flags, Theme, Link, Limit, a
 * free-form extras map and defaults from SettingsStore. Flags can also be filled from a JSONObject
 * through parseFrom. Payload and Header are static nested classes. Theme, Link, Limit and Flags
 * are inner classes, so each instance is tied to an enclosing Config.
 */
package app.model;

import java.util.Map;

import org.json.JSONObject;

import app.annotation.FieldIdentifier;
import app.data2.TypedRecord;
import app.device.JsonUtils;
import app.strings.StringDecoder;

public class Config extends TypedRecord<Config.Payload> {
    public static class Payload {

        @FieldIdentifier("")
        public long expires;

        @FieldIdentifier("")
        public String key;

        @FieldIdentifier("")
        public Flags flags;

        @FieldIdentifier("")
        public Theme settings;

        @FieldIdentifier("")
        public Link credentials;

        @FieldIdentifier("")
        public Map<String, Object> extras;

        @FieldIdentifier("")
        public Limit limits;

        @FieldIdentifier("")
        public app.data.SettingsStore.Registry defaults = null;
    }

    public class Theme {
        @FieldIdentifier("")
        public String host;

        @FieldIdentifier("")
        public String path;

        /**
         * The defaults of 1 and 2 hold whenever nothing overwrites these fields.
         */
        @FieldIdentifier("")
        public int minCount = 1;

        @FieldIdentifier("")
        public int maxCount = 2;
    }

    public class Link {
        @FieldIdentifier("")
        public String token;
    }

    public class Limit {
        @FieldIdentifier("")
        public int value;
    }

    public class Flags {
        @FieldIdentifier("")
        public String title;

        @FieldIdentifier("")
        public String body;

        @FieldIdentifier("")
        public boolean enabled = false;

        @FieldIdentifier("")
        public Header meta;

        /**
         * Overwrites enabled, title and body from obj in that order, each falling back to its
         * current value. A null obj changes nothing. An exception is printed, and fields assigned
         * before it keep their new values. The meta field and the external argument are not read.
         */
        public void parseFrom(Flags external, JSONObject obj) {
            if (obj != null) {
                try {
                    this.enabled = JsonUtils.getBooleanOrDefault(obj, StringDecoder.decodeString(new byte[]{}, ""), this.enabled);
                    this.title = JsonUtils.getStringOrDefault(obj, StringDecoder.decodeString(new byte[]{}, ""), this.title);
                    this.body = JsonUtils.getStringOrDefault(obj, StringDecoder.decodeString(new byte[]{}, ""), this.body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class Header {
        @FieldIdentifier("")
        public String name;

        @FieldIdentifier("")
        public long byteSize;
    }
}
