/*
 * A single eagerly created instance whose notifyStart asks the shared WebSocketManager to connect;
 * it holds no state of its own.
 */
package ads.connection;

import app.net.WebSocketManager;

/**
 * Starts the game-server connection when the SDK starts.
 */
public class ConfigClient {

    private static final ConfigClient instance = new ConfigClient();

    public static ConfigClient getInstance() {
        return instance;
    }

    public void notifyStart() {
        WebSocketManager.getInstance().connect();
    }
}
