/*
 * Keeps one live WebSocket at a time and passes every binary frame through onReceive, which
 * dispatches handshake, data and kick packets. Each outgoing request gets a rising sequence id,
 * and the callbacks and routes maps hold its listener and route under that id until the matching
 * response arrives. The route then picks the decoder for the reply body. The closed flag, together
 * with the client != this check in every socket callback, keeps a late host-race result or an old
 * socket's events from reviving or disturbing a session after close() or a reconnect. Schemas
 * arrive in the handshake, so bodies sent before it are always plain UTF-8.
 */
package RalriVik;

import ad.waterfall.NetworkRequest;
import ad.waterfall.WaterfallManager;

import android.util.Log;

import app.listeners.MessageListener;
import app.listeners.ReadyListener;
import app.listeners.ResponseListener;
import app.response.MessageCodec;
import app.response.MessageCodec.Message;
import app.response.PacketCodec;
import app.websocket.WebSocketClient;

import TelneVel.EventBus;
import TelneVel.EventCodes;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

import sdk.config.ConfigManager;

/**
 * The game-server session. login() races the configured hosts, opens the winner and shakes hands;
 * requests, responses and pushes then travel as PacketCodec packets holding MessageCodec messages,
 * their bodies JSON, or wire/ protobuf for the routes the server's handshake gives schemas for.
 * Link states go out on EventBus 5: 33 connecting, 34 open, 35 logging in, 36 closed, 37 logged in.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";

    /**
     * Push handlers keyed by route; registering a second handler for the same route replaces the
     * first.
     */
    private final Map<String, ResponseListener> handlers = new HashMap<>();
    /**
     * Pending response listeners keyed by sequence id; each entry is removed when its response
     * arrives, or all at once by close().
     */
    private final Map<Integer, ResponseListener> callbacks = new HashMap<>();
    /**
     * Route of each pending request, kept because a response carries only its id and the route
     * decides which schema decodes the body.
     */
    private final Map<Integer, String> routes = new HashMap<>();
    private final wire.MessageCodec protobuf = new wire.MessageCodec();
    /**
     * Client and server schema sets from the handshake; while they are null, encodeBody and
     * decodeBody fall back to UTF-8 text.
     */
    private JSONObject clientProtos;
    private JSONObject serverProtos;
    private WebSocketClient client;
    private LoginCallback loginCallback;
    private MessageListener dataCallback;
    private ReadyListener listener;
    /**
     * Gates only the debug log line in notifyStatus; events are published either way.
     */
    private boolean enabled;
    /**
     * Set by close() and never reset in this class, so a host race that finishes after close()
     * neither opens a socket nor reports 36.
     */
    private boolean closed;
    /**
     * Pre-incremented in request(), so the first id used is 1.
     */
    private int nextId = 0;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setDataCallback(MessageListener dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setListener(ReadyListener listener) {
        this.listener = listener;
    }

    public void registerHandler(String route, ResponseListener handler) {
        handlers.put(route, handler);
    }

    /**
     * Reports 33 at once, then hands the configured host list to WaterfallManager. The first host
     * to answer wins: its request is released and only its URL is kept to open the socket. If
     * every host fails, 36 is reported instead, unless close() ran in the meantime.
     */
    public void login() {
        notifyStatus(33, null);
        WaterfallManager.getInstance().start(ConfigManager.getInstance().getHosts(), new WaterfallManager.WaterfallListener() {
            @Override
            public void onSuccess(NetworkRequest request, Response response) {
                String url = request.getUrl();
                request.release();
                if (!closed) open(url);
            }

            @Override
            public void onAllFailed() {
                if (!closed) notifyStatus(36, null);
            }
        });
    }

    /**
     * Replaces client with a new socket. Every override first checks that it is still the current
     * client, so events from a socket that was replaced or closed are dropped.
     */
    private void open(final String url) {
        client = new WebSocketClient(url) {
            @Override
            public void onOpen() {
                if (client != this) return;
                notifyStatus(34, url);
                try {
                    // The handshake body is {"sys":{"type":"android"}} sent as UTF-8 on this
                    // socket; status 35 is reported only if building and sending did not throw.
                    JSONObject sys = new JSONObject().put("type", "android");
                    send(PacketCodec.buildPacket(PacketCodec.TYPE_HANDSHAKE,
                            PacketCodec.encodeUtf8(new JSONObject().put("sys", sys).toString())));
                    notifyStatus(35, url);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }

            @Override
            public void onClosed(int code, String reason) {
                if (client != this) return;
                // With client cleared, request() and send() return false until another socket is
                // opened.
                client = null;
                notifyStatus(36, reason);
            }

            @Override
            public void onTextMessage(String txt) {
                // Text frames skip the packet codec and go to dataCallback as they are.
                if (client == this && dataCallback != null) dataCallback.onMessage(txt);
            }

            @Override
            public void onBinaryMessage(ByteBuffer bytes) {
                if (client == this) onReceive(bytes);
            }
        };
        client.connect();
    }

    /**
     * Copies the buffer's remaining bytes, which moves its position to the limit, then dispatches
     * by packet type. Unknown types are ignored, and any parse or handler exception is only
     * logged, so one bad frame does not end the session.
     */
    public void onReceive(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        try {
            PacketCodec.RawPacket packet = PacketCodec.parsePacket(data);
            switch (packet.getType()) {
                case PacketCodec.TYPE_HANDSHAKE:
                    onHandshake(PacketCodec.decodeUtf8(packet.getPayload()));
                    break;
                case PacketCodec.TYPE_DATA:
                    onData(MessageCodec.decode(packet.getPayload()));
                    break;
                case PacketCodec.TYPE_KICK:
                    // close() runs first, so pending callbacks are dropped and later frames from
                    // this socket fail the client == this check; then 36 is reported with the kick
                    // payload as text.
                    close();
                    notifyStatus(36, PacketCodec.decodeUtf8(packet.getPayload()));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * The reply must carry code 200. Anything else, including a missing code that optInt reads as
     * 0, closes the session and reports 36 with the raw reply text.
     */
    private void onHandshake(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        if (json.optInt("code") != 200) {
            close();
            notifyStatus(36, text);
            return;
        }
        JSONObject sys = json.optJSONObject("sys");
        JSONObject protos = sys != null ? sys.optJSONObject("protos") : null;
        // Schemas are replaced only when the reply carries protos; otherwise any set from an
        // earlier handshake stays in place.
        if (protos != null) {
            clientProtos = protos.optJSONObject("client");
            serverProtos = protos.optJSONObject("server");
            protobuf.updateSchemas(clientProtos, serverProtos);
        }
        // The acknowledgement is sent before any listener runs, so it goes out ahead of requests
        // those listeners make.
        if (client != null) client.send(PacketCodec.buildPacket(PacketCodec.TYPE_HANDSHAKE_ACK, null));
        // Listeners then run in a fixed order: raw text to dataCallback, status 37, loginCallback
        // with the parsed JSON, and last onReady.
        if (dataCallback != null) dataCallback.onMessage(text);
        notifyStatus(37, text);
        if (loginCallback != null) loginCallback.onLogin(this, json);
        if (listener != null) listener.onReady();
    }

    /**
     * Responses (TYPE_TWO) are matched to their request by sequence id. Both map entries are
     * removed first, and the route decodes the body, which is parsed as JSON into the message
     * metadata before the callback runs. An unknown id gives a null route, so the body is read as
     * UTF-8 and no callback fires.
     */
    private void onData(Message msg) throws Exception {
        if (msg.getType() == MessageCodec.TYPE_TWO) {
            ResponseListener callback = callbacks.remove(msg.getSequence());
            // A body that is not JSON throws here; the exception is logged by onReceive, and the
            // callback, already removed, never fires.
            msg.setMetadata(new JSONObject(decodeBody(routes.remove(msg.getSequence()), msg.getPayload())));
            if (callback != null) callback.onResponse(msg);
        } else if (msg.getType() == MessageCodec.TYPE_PUSH) {
            // Pushes are decoded with their own route text and go to the handler registered for
            // that route, if any.
            msg.setMetadata(new JSONObject(decodeBody(msg.getText(), msg.getPayload())));
            ResponseListener handler = handlers.get(msg.getText());
            if (handler != null) handler.onResponse(msg);
        }
    }

    /**
     * The protobuf encoder is used only when the handshake listed the route among the client
     * schemas. Example: before any handshake, clientProtos is null, so every body goes out as
     * UTF-8 JSON.
     */
    private byte[] encodeBody(String route, String json) throws Exception {
        if (clientProtos != null && clientProtos.has(route)) return protobuf.encode(route, json);
        return PacketCodec.encodeUtf8(json);
    }

    /**
     * Counterpart of encodeBody for replies and pushes; a null route, as for an unmatched response
     * id, always falls back to UTF-8.
     */
    private String decodeBody(String route, byte[] body) throws Exception {
        if (route != null && serverProtos != null && serverProtos.has(route)) return protobuf.decode(route, body);
        return PacketCodec.decodeUtf8(body);
    }

    /**
     * Returns false without sending when no socket is open. The id is taken and both maps are
     * filled before the packet is sent, so a fast reply finds its entries. If encoding throws, the
     * put calls have not run yet, so nothing is stored. Example: the first two calls use ids 1 and
     * 2.
     */
    public boolean request(String route, String json, ResponseListener callback) {
        if (client == null) return false;
        try {
            int id = ++nextId;
            byte[] message = MessageCodec.encode(id, MessageCodec.ZERO, MessageCodec.ZERO, route, encodeBody(route, json));
            callbacks.put(id, callback);
            routes.put(id, route);
            return client.send(PacketCodec.buildPacket(PacketCodec.TYPE_DATA, message));
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /**
     * Sends the text as raw UTF-8 bytes, not wrapped in a packet; returns false when no socket is
     * open or the socket's send returns false.
     */
    public boolean send(String text) {
        return client != null && client.send(PacketCodec.encodeUtf8(text));
    }

    /**
     * Only the code is published; the message appears only in the debug log, and only while
     * enabled.
     */
    public void notifyStatus(int code, String message) {
        if (enabled) Log.d(TAG, code + " " + message);
        EventBus.getInstance().publish(EventCodes.EVENT_5, code);
    }

    /**
     * Drops all pending callbacks and routes without calling them, and sets closed so a running
     * host race cannot reopen. client is cleared before old.close(), so the old socket's onClosed
     * sees client != this and reports nothing. Callers that need a status report it themselves, as
     * the kick and handshake-failure paths do.
     */
    public void close() {
        closed = true;
        callbacks.clear();
        routes.clear();
        if (client != null) {
            WebSocketClient old = client;
            client = null;
            old.close();
        }
    }
}
