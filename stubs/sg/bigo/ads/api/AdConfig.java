// Stand-in for Bigo Ads' AdConfig and its builder.
package sg.bigo.ads.api;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {
    private final String appId;
    private final boolean debug;
    private final Map<String, String> extras;

    private AdConfig(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
        this.extras = builder.extras;
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private final Map<String, String> extras = new HashMap<>();

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
