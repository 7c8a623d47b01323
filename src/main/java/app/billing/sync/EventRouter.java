/*
 * Subscribes to EventBus channel 9 and routes each NameValuePair on it by name to one of two
 * handlers. Remote configuration is stored in RemoteConfigHolder, then its flags and the raw JSON
 * are applied by ConsentManager. The other recognised name is passed to
 * CampaignManager.handleSingleResponse. dispatchRequest must run before any of these events are
 * handled.
 */
package app.billing.sync;

import org.json.JSONObject;

import app.consent.ConsentManager;
import app.consent.RemoteConfigHolder;
import app.data2.NameValuePair;
import app.model.Config;
import app.strings.StringDecoder;

import com.britelix.inmobi.sdk.ads.SdkInitializer;

import TelneVel.EventBus;
import TelneVel.EventListener;

public class EventRouter implements EventListener {
    private static EventRouter instance;

    public static EventRouter getInstance() {
        if (instance == null) {
            instance = new EventRouter();
        }
        return instance;
    }

    /**
     * Only registers for id 9; no request is sent from here.
     */
    public void dispatchRequest() {
        EventBus.getInstance().subscribe(this, 9);
    }

    /**
     * The config is stored before consent is applied. If a later step throws, the exception is
     * printed, but the config stays stored.
     */
    private void handleResponse(String data) {
        try {
            Config.Payload payload = SdkInitializer.getGson().fromJson(data, Config.Payload.class);
            RemoteConfigHolder.getInstance().setConfig(payload);
            Config.Flags config = payload.flags;
            ConsentManager.getInstance().applyConfig(config, new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(int id, Object payload) {
        // Other ids are ignored. A payload that is not a NameValuePair, or one with a null name,
        // throws and is caught below. Names that match neither case are dropped.
        if (id == 9) {
            try {
                NameValuePair pair = (NameValuePair) payload;
                // Route the payload by its request name
                String name = pair.name;
                if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    handleResponse(pair.value);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    forwardPayload(pair.value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void forwardPayload(String data) {
        CampaignManager.getInstance().handleSingleResponse(data);
    }
}
