/*
 * Callback that EventBus.publish invokes on the publishing thread with its code and data.
 */
package TelneVel;

public interface EventListener {
    void onEvent(int code, Object data);
}
