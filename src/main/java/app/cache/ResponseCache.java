package app.cache;

import com.britelix.inmobi.sdk.ads.okhttp3.Request;
import com.britelix.inmobi.sdk.ads.okhttp3.Response;

import java.io.IOException;

public interface ResponseCache {
    Response get(Request request) throws IOException;

    AppContextHolder2 put(Response response) throws IOException;

    void remove(Request request) throws IOException;

    void update(Response cached, Response network);

    void trackConditionalCacheHit();

    void trackResponse(FeatureGate FeatureGate);
}
