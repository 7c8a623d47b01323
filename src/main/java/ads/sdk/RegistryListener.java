/*
 * Callback for a keyed operation in ListenerRegistry: either completion, or an error code with a
 * message.
 */
package ads.sdk;

public interface RegistryListener {
    void onComplete();
    public void onError(int errorCode, String errorMessage);
}
