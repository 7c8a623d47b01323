/*
 * Callback that receives one text message.
 */
package app.listeners;

public interface MessageListener {
    void onMessage(String message);
}
