/*
 * Keeps the latest session state code, taken from Integer payloads published on EventBus channel 5
 * once init has subscribed this instance, and answers readiness queries from it. Without init the
 * state stays 0, so isReady is false and isInactive depends only on the socket. announceLoggedIn
 * republishes the stored state on channel 5, which this subscribed instance also receives and
 * stores unchanged.
 */
package ads.connection;

import app.net.WebSocketManager;

import TelneVel.EventBus;
import TelneVel.EventListener;

/**
 * The game-server session's link state, as SocketClient publishes it on EventBus 5:
 * 33 connecting, 34 open, 35 logging in, 36 closed, 37 logged in.
 */
public class AdTrackingManager implements EventListener {

    private static AdTrackingManager instance;

    private int state;

    public static AdTrackingManager getInstance() {
        if (instance == null) {
            instance = new AdTrackingManager();
        }
        return instance;
    }

    public void init() {
        EventBus.getInstance().subscribe(this, 5);
    }

    @Override
    public void onEvent(int code, Object data) {
        // Other codes and non-Integer payloads are ignored and leave the last state in place.
        if (code == 5 && data instanceof Integer) {
            state = (Integer) data;
        }
    }

    public int getState() {
        return state;
    }

    public boolean isReady() {
        return state == 37;
    }

    // No live session: never connected, or the link closed
    public boolean isInactive() {
        return WebSocketManager.getInstance().getSocket() == null || state == 36;
    }

    public void refresh() {
        WebSocketManager.getInstance().connect();
    }

    // Tells the session's listeners again that it is logged in
    public void announceLoggedIn() {
        if (isReady()) {
            EventBus.getInstance().publish(5, state);
        }
    }
}
