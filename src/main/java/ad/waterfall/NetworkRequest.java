package ad.waterfall;

import com.britelix.inmobi.sdk.ads.AppSession;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NetworkRequest extends WebSocketListener implements WebSocket {

    private final List<WebSocketListener> listeners = new LinkedList<>();
    private final String url;
    private final WebSocket call;
    private int state = States.STATE_IDLE;

    public NetworkRequest(String url, WebSocketListener listener) {
          this.url = url;

        state = States.STATE_IDLE;
        addListener(listener);

        call = new OkHttpClient().newBuilder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build().newWebSocket(
                       new Request.Builder()
                                .url(url)
                                .build(),
                      this
              );
    }

    public String getUrl() {
        return url;
    }

    public void release() {
        try {
            clearListeners();
            if (null != call)
                call.cancel();
        } catch (Exception e) {
        }

    }

    @Override
    public Request request() {
        return null;
    }



    @Override
    public long queueSize() {
        return 0;
    }


    @Override
    public boolean send(final String text) {
        return call.send(text);
    }

    @Override
    public boolean send(ByteString byteString) {
        return call.send(byteString);
    }

    @Override
    public boolean close(int code, String reason) {
        return call.close(code, reason);
    }

    @Override
    public void cancel() {
        try {
            clearListeners();
            if (null != call)
                call.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        state = States.STATE_SUCCESS;
        AppSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (WebSocketListener listener : listeners)
                    listener.onOpen(NetworkRequest.this, response);
            }
        });
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (WebSocketListener listener : listeners)
                    listener.onMessage(NetworkRequest.this, text);
            }
        });
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (WebSocketListener listener : listeners)
                    listener.onMessage(NetworkRequest.this, bytes);
            }
        });
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
         AppSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (WebSocketListener listener : listeners)
                    listener.onClosing(NetworkRequest.this, code, reason);
            }
        });
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        state = States.STATE_FAILED;
        AppSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (WebSocketListener listener : listeners)
                    listener.onClosed(NetworkRequest.this, code, reason);
            }
        });
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        state = States.STATE_ERROR;
        AppSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (WebSocketListener listener : listeners)
                    listener.onFailure(NetworkRequest.this, t, response);
            }
        });
    }

    public int getState() {
        return state;
    }

    public void clearListeners() {

        try {
            listeners.clear();
        } catch (Exception e) {

        }
    }


    public void addListener(final WebSocketListener listener) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) return;
                listeners.add(listener);
            }
        });
    }

    public interface States {
        int STATE_IDLE = 48;
        int STATE_SUCCESS = 64;
        int STATE_FAILED = 80;
        int STATE_ERROR = 96;
    }


}
