/*
 * Callback with no arguments, called when something is ready.
 */
package app.listeners;

public interface ReadyListener {
    void onReady();
}
