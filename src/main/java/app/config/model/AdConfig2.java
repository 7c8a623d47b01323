/*
 * A data model for an ad configuration: top-level placement, timing and state fields, plus two
 * nested groups reached through the credentials and network fields. Every field is public and
 * tagged with FieldIdentifier, so other code reads and writes it directly.
 */
package app.config.model;

import app.annotation.FieldIdentifier;
import app.data2.Placeholder;
import app.strings.StringDecoder;

import java.util.List;
import java.util.Map;

public class AdConfig2 extends Placeholder {

    /**
     * Groups the client credentials with an endpoint and a token; the outer credentials field
     * holds one instance.
     */
    public static class Credentials {
        @FieldIdentifier("")
        public String clientId;
        @FieldIdentifier("")
        public String clientSecret;
        @FieldIdentifier("")
        public String endpoint;
        @FieldIdentifier("")
        public String token;
    }

    /**
     * Connection, placement and request settings for one network; the outer network field holds
     * one instance.
     */
    public static class NetworkSettings {
        @FieldIdentifier("")
        public String name;
        @FieldIdentifier("")
        public String region;
        @FieldIdentifier("")
        public int timeoutMs;
        @FieldIdentifier("")
        public int priority;
        @FieldIdentifier("")
        public int retries;
        /**
         * Here each header maps to an Integer, while the outer class's headers field is a single
         * String.
         */
        @FieldIdentifier("")
        public Map<String, Integer> headers;

        @FieldIdentifier("")
        public String userAgent;
        @FieldIdentifier("")
        public List<String> tags;
        @FieldIdentifier("")
        public String host;
        @FieldIdentifier("")
        public String path;
        @FieldIdentifier("")
        public String url;
        @FieldIdentifier("")
        public int port;
        @FieldIdentifier("")
        public String scheme;
        @FieldIdentifier("")
        public String placement;
        @FieldIdentifier("")
        public String flag;
    }

    @FieldIdentifier("")
    public String url;
    @FieldIdentifier("")
    public String placementId;
    @FieldIdentifier("")
    public String bidToken;
    @FieldIdentifier("")
    public String appId;
    @FieldIdentifier("")
    public int refreshSeconds;
    @FieldIdentifier("")
    public String region;
    @FieldIdentifier("")
    public String format;
    /**
     * This is a long, while refreshSeconds is an int, so the two fields use different numeric
     * types.
     */
    @FieldIdentifier("")
    public long expiresAt;
    @FieldIdentifier("")
    public String title;
    @FieldIdentifier("")
    public boolean enabled;
    @FieldIdentifier("")
    public Credentials credentials;
    @FieldIdentifier("")
    public NetworkSettings network;

    /**
     * The three fields from here on start with explicit values, and every new instance gets them
     * until something overwrites them.
     */
    @FieldIdentifier("")
    public int retryCount = 0;
    /**
     * The default value comes from StringDecoder.decode, which runs again for each new instance.
     */
    @FieldIdentifier("")
    public String userAgent = StringDecoder.decode(new byte[]{}, "");
    @FieldIdentifier("")
    public String headers = StringDecoder.decode(new byte[]{}, "");
}
