/*
 * Keeps one OkHttp WebSocket to a fixed URL and relays its events to subclasses on the Android
 * main thread. connect opens a new socket and cancels the previous one. The shared listener posts
 * each open, message, close and failure event to mainHandler, where readyState is updated before
 * the matching abstract callback runs. close cancels the socket, and send writes binary frames.
 */
package app.websocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import app.strings.StringDecoder;

import java.util.concurrent.TimeUnit;

public abstract class WebSocketClient {

    private WebSocket socket;
    private final String logTag = StringDecoder.decodeString(new byte[]{}, "");

    /**
     * OPEN is set only when the open event reaches the main thread; both close events and close()
     * set CLOSING.
     */
    public interface ReadyState {
        int NOT_CONNECTED = 64;
        int CONNECTING = 65;
        int OPEN = 66;
        int CLOSING = 67;
    }

    private int readyState = ReadyState.NOT_CONNECTED;
    private String url = "";

    public WebSocketClient(String url) {
        this.url = url;
    }

    public void connect() {
        // The old socket is kept until the new one exists so it can be cancelled afterwards.
        // readyState becomes CONNECTING at once, on the caller's thread.
        WebSocket oldSocket = socket;
        readyState = ReadyState.CONNECTING;
        // A fresh client is built on every connect. Reads time out after 60 seconds and connecting
        // after 15, and OkHttp may retry a failed connection itself.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        Request request = new Request.Builder().url(url).build();
        socket = okHttpClient.newWebSocket(request, socketListener);
        // The previous socket is cancelled only after the new one has been started.
        if (oldSocket != null) {
            oldSocket.cancel();
        }
    }

    /**
     * Bound to the main looper, so every Runnable the listener posts runs on the UI thread in
     * posting order.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    public android.os.Handler getMainHandler() {
        return mainHandler;
    }

    private void setReadyState(int readyState) {
        this.readyState = readyState;
    }

    public abstract void onOpen();

    public abstract void onClosed(int code, String reason);

    public abstract void onTextMessage(String txt);

    public abstract void onBinaryMessage(java.nio.ByteBuffer bytes);

    /**
     * OkHttp calls these on its own thread. Each hands off to mainHandler, so subclass code and
     * readyState updates run on the main thread.
     */
    private final WebSocketListener socketListener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    setReadyState(ReadyState.OPEN);
                    WebSocketClient.this.onOpen();
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    WebSocketClient.this.onTextMessage(text);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The frame's bytes are copied into a new array and wrapped, giving a
                    // ByteBuffer at position 0 with limit equal to the frame length.
                    WebSocketClient.this.onBinaryMessage(java.nio.ByteBuffer.wrap(bytes.toByteArray()));
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, final int code, final String reason) {
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A peer-initiated close reaches the subclass here and again from onClosed
                    // below, so onClosed(code, reason) can run twice for one shutdown.
                    setReadyState(ReadyState.CLOSING);
                    WebSocketClient.this.onClosed(code, reason);
                }
            });

        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    setReadyState(ReadyState.CLOSING);
                    WebSocketClient.this.onClosed(code, reason);
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            StringDecoder.decodeString(new byte[]{}, "");
            StringDecoder.decodeString(new byte[]{}, "");
            // A failure reaches subclasses as a close with code 1006. readyState is left
            // unchanged, so it may still read CONNECTING or OPEN.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 1006: the connection ended without a close frame
                    WebSocketClient.this.onClosed(1006, StringDecoder.decodeString(new byte[]{}, ""));
                }
            });
        }
    };

    public void close() {
        if (socket != null) {
            try {
                // cancel drops the connection at once, with no close handshake. Any exception is
                // ignored, and readyState still becomes CLOSING.
                socket.cancel();
            } catch (Exception e) {
            }
            setReadyState(ReadyState.CLOSING);
        }
    }

    public boolean send(byte[] message) {
        try {
            // Sends message as one binary frame. This returns false when no socket exists yet (the
            // NullPointerException is caught), when OkHttp refuses the frame, or on any other
            // exception.
            return socket.send(ByteString.of(message));
        } catch (Exception exception) {
        }
        return false;
    }

}
