/*
 * Starts the ad SDK, then passes it one value read from LogPrefs under a key in the SDK's custom
 * map. initSdk tries once right away; if the value is still empty, retryRunnable reposts itself on
 * the main handler until the value appears or the shared static retryCount hits its limit.
 * Debuggable apps also get SDK network logging and an integration check.
 */
package app.ads;

import android.app.Application;
import android.text.TextUtils;

import com.anythink.core.api.ATSDK;
import com.britelix.inmobi.common.adjust.SharedPrefsHelper;
import com.britelix.inmobi.common.log.LogPrefs;
import com.britelix.inmobi.sdk.ads.AppSession;

import app.strings.StringXor;

import java.util.HashMap;
import java.util.Map;

public class AdSdkInitializer {
    private static final String configKey = StringXor.decodeString(new byte[]{}, "");
    private static AdSdkInitializer instance = null;
    private static int retryCount = 0;

    private AdSdkInitializer() {}

    public static AdSdkInitializer getInstance() {
        // Lazy creation with a second null check under the class lock, so threads racing on the
        // first call build only one instance.
        if (instance == null) {
            synchronized (AdSdkInitializer.class) {
                if (instance == null) {
                    instance = new AdSdkInitializer();
                }
            }
        }
        return instance;
    }

    public void initSdk(Application application, String appId, String appKey) {
        ATSDK.init(application, appId, appKey);
        String cachedString = LogPrefs.getCachedString();
        if (!TextUtils.isEmpty(cachedString)) {
            StringXor.decodeString(new byte[]{}, "");
            Map<String, Object> map = new HashMap<>();
            map.put(StringXor.decodeString(new byte[]{}, ""), cachedString);
            ATSDK.initCustomMap(map);
        } else {
            // Empty means nothing is cached yet; rather than wait here, the first retry runs 2000
            // ms later on the main thread.
            AppSession.getMainHandler().postDelayed(retryRunnable, 2000L);
        }
        if (SharedPrefsHelper.isDebuggable(application)) {
            ATSDK.setNetworkLogDebug(true);
            ATSDK.integrationChecking(application);
        }
    }

    // Polls every 2 seconds for the cached value and hands it to the SDK's custom map; gives up after a few tries.
    private static final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Incrementing before the check means runs 1 to 7 read the cache and run 8 stops
            // without reposting; the count is static and never reset.
            retryCount++;
            if (retryCount >= 8) return;
            String cachedString = LogPrefs.getCachedString();
            if (!TextUtils.isEmpty(cachedString)) {
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                Map<String, Object> map = new HashMap<>();
                map.put(StringXor.decodeString(new byte[]{}, ""), cachedString);
                ATSDK.initCustomMap(map);
            } else {
                AppSession.getMainHandler().postDelayed(retryRunnable, 2000L);
            }
        }
    };
}
