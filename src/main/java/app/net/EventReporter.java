/*
 * Connects the shared socket client held by WebSocketManager to the rest of the app. It registers
 * handlers for named responses and wraps each response's metadata string in a NameValuePair tagged
 * with that name. The pair goes either to the EventBus or to a caller's AdListener. Each public
 * method that uses the socket first checks that WebSocketManager has one, so nothing is sent or
 * registered before connect() creates it.
 */
package app.net;

import RalriVik.AdListener;

import ads.connection.AdTrackingManager;
import app.data2.NameValuePair;
import app.data2.Placeholder;
import app.response.MessageCodec.Message;
import app.strings.StringXor;

import TelneVel.EventBus;
import TelneVel.EventListener;

import com.britelix.inmobi.sdk.ads.SdkInitializer;

import app.listeners.ResponseListener;

public class EventReporter implements EventListener {
    private static final String prefix = StringXor.decodeString(new byte[]{}, "");
    private static EventReporter instance;
    
    /**
     * Creates the single shared instance on the first call; later calls return that same object.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }
    
    public void reportStartup() {
        // dispatchResponse does not check for a socket itself, so this guard keeps the
        // registrations below from calling into a null socket.
        if (!isConnected()) return;
        // Registers one handler under each decoded name, so responses for any of them reach the
        // EventBus.
        dispatchResponse(StringXor.decodeString(new byte[]{}, ""));
        dispatchResponse(StringXor.decodeString(new byte[]{}, ""));
        dispatchResponse(StringXor.decodeString(new byte[]{}, ""));
        dispatchResponse(StringXor.decodeString(new byte[]{}, ""));
    }
    
    private boolean isConnected() {
        return WebSocketManager.getInstance().getSocket() != null;
    }
    
    private void sendRequest(String name, ResponseListener callback) {
        if (!isConnected())
            return;
        WebSocketManager.getInstance().getSocket().registerHandler(name, callback);
    }
    
    /**
     * A non-null message with non-null metadata becomes a pair holding the handler's name and the
     * metadata's string form. That one object is published twice, as event 9 and then 16. Null
     * messages or metadata are dropped, and exceptions are printed and swallowed so they do not
     * escape into the socket client.
     */
    private void dispatchResponse(String name) {
        WebSocketManager.getInstance().getSocket().registerHandler(name, new ResponseListener() {
            @Override
            public void onResponse(Message msg) {
                try {
                    if ((msg != null) && (msg.getMetadata() != null)) {
                        String v = msg.getMetadata().toString();
                        NameValuePair m = new NameValuePair();
                        m.value = v;
                        m.name = name;
                        EventBus.getInstance().publish(9, m);
                        EventBus.getInstance().publish(16, m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Same as requestAdChecked with waitForInstall set to true.
     */
    public boolean requestAd(String name, Placeholder placeholder, AdListener listener) {
        return requestAdChecked(name, placeholder, listener, true);
    }
    
    /**
     * Returns false without sending when there is no socket or, with waitForInstall set, when
     * AdTrackingManager is not ready. Otherwise it returns the result of the socket's request,
     * with the placeholder turned into JSON by the SDK's Gson. The listener gets the name/metadata
     * pair later, when the response arrives; a null listener is skipped.
     */
    public boolean requestAdChecked(String name, Placeholder placeholder, AdListener listener, boolean waitForInstall) {
        if (!isConnected())
            return false;
        if (waitForInstall) {
            if (!AdTrackingManager.getInstance().isReady()) {
                StringXor.decodeString(new byte[]{}, "");
                return false;
            }
        }
        return WebSocketManager.getInstance().getSocket().request(name, SdkInitializer.getGson().toJson(placeholder), new ResponseListener() {
            @Override
            public void onResponse(Message msg) {
                try {
                    if ((msg != null) && (msg.getMetadata() != null)) {
                        String v = msg.getMetadata().toString();
                        NameValuePair m = new NameValuePair();
                        m.value = v;
                        m.name = name;
                        if (listener != null) listener.onAdEvent(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    public void onResume() {
    }
    
    @Override
    public void onEvent(int action, Object message) {
    }
}
