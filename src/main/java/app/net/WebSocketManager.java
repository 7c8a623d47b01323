/*
 * Owns the one socket client that other classes reach through getSocket. connect replaces any
 * existing client with a new one and wires its login, text-message and ready callbacks into the
 * EventBus and SDK hooks. It then has EventReporter register its startup handlers and logs in. The
 * send methods forward to the current client and do nothing before the first connect.
 */
package app.net;

import RalriVik.LoginCallback;
import RalriVik.SocketClient;

import app.data2.NameValuePair;
import app.device.FlagStore;
import app.launcher.SdkFacade;
import app.strings.StringXor;

import TelneVel.EventBus;

import com.britelix.inmobi.common.publish.PublishSdk;
import okio.ByteString;

import java.nio.ByteBuffer;

import app.listeners.MessageListener;
import app.listeners.ReadyListener;

import org.json.JSONObject;

public class WebSocketManager {
    private static final String tag = StringXor.decodeString(new byte[]{}, "");
    private static WebSocketManager instance;
    private long timestamp = 0L;
    private SocketClient socket;
    
    public static WebSocketManager getInstance() {
        if (instance == null) instance = new WebSocketManager();
        return instance;
    }
    
    public void connect() {
        // The old client is closed and dropped, and handlers are registered again on the new one
        // below.
        if (socket != null) {
            socket.close();
            socket = null;
        }
        socket = new SocketClient();
        // The enabled flag is read from FlagStore only here, so a later change applies at the next
        // connect.
        socket.setEnabled(FlagStore.isEnabled());
        socket.setLoginCallback(new LoginCallback() {
            @Override
            public void onLogin(SocketClient wsClient, JSONObject jsonObj) {
                StringXor.decodeString(new byte[]{}, "");
                StringXor.decodeString(new byte[]{}, "");
                SdkFacade.getInstance().onDestroyHook();
                EventBus.getInstance().publish(1, null);
            }
        });
        socket.setDataCallback(new MessageListener() {
            @Override
            public void onMessage(String message) {
                try {
                    // Only value is set, so name stays null. The pair is published as event 8, and
                    // any exception is printed instead of propagating into the client.
                    NameValuePair pair = new NameValuePair();
                    pair.value = message;
                    EventBus.getInstance().publish(8, pair);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        socket.setListener(new ReadyListener() {
            @Override
            public void onReady() {
                // Exceptions from this report are caught so they do not escape onReady.
                try {
                    PublishSdk.reportOnce(StringXor.decodeString(new byte[]{}, ""));
                } catch (Exception e) {
                }
            }
        });
        // This must come after the socket is assigned, because reportStartup returns early when
        // getSocket is null.
        EventReporter.getInstance().reportStartup();
        
        SdkFacade.getInstance().onResumeHook();
        // Login comes last so every callback and handler is in place before replies arrive.
        socket.login();
    }
    
    public SocketClient getSocket() {
        return this.socket;
    }
    
    /**
     * Uses timestamp when it is positive; at 0 it falls back to System.currentTimeMillis().
     */
    public long currentTime() {
        return timestamp > 0l ? timestamp : System.currentTimeMillis();
    }
    
    public void flush() {
        EventReporter.getInstance().onResume();
    }
    
    /**
     * Feeds the bytes into the client's onReceive as a wrapped array copy; does nothing before
     * connect.
     */
    public void sendBytes(ByteString bytes) {
        if (socket != null) {
            socket.onReceive(ByteBuffer.wrap(bytes.toByteArray()));
        }
    }
    
    public void sendEvent(int type, String payload) {
        if (socket != null) {
            socket.notifyStatus(type, payload);
        }
    }
    
    public void sendText(String text) {
        if (socket != null) socket.send(text);
    }
}
