/*
 * Keeps a process-wide map from integer event codes to listener lists and passes published data to
 * those listeners synchronously. subscribe and publish both lock the map itself; publish copies a
 * code's list under that lock and then calls each listener outside it, in subscription order, on
 * the publishing thread.
 */
package TelneVel;

import android.util.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static EventBus instance;

    /**
     * Guarded by its own monitor; a code's list is created on that code's first subscription.
     */
    final Map<Integer, List<EventListener>> listeners = new ArrayMap<>();

    protected EventBus() {
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void subscribe(EventListener listener, int code) {
        synchronized (listeners) {
            List<EventListener> list;
            if (!listeners.containsKey(code)) {
                list = new LinkedList<>();
                listeners.put(code, list);
            } else {
                list = listeners.get(code);
            }
            // Duplicates, judged by equals, are ignored, so a listener subscribed twice still gets
            // one call per event.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void publish(final int code, Object data) {
        final List<EventListener> listCopy;
        synchronized (listeners) {
            List<EventListener> list = listeners.get(code);
            if (list != null) {
                // Dispatching from a copy lets a listener subscribe during onEvent without a
                // ConcurrentModificationException or holding the lock.
                listCopy = new LinkedList<>(list);
            } else {
                listCopy = null;
            }
        }
        if (listCopy == null) {
            return;
        }
        for (EventListener listener : listCopy) {
            listener.onEvent(code, data);
        }
    }

    public void clear() {
    }
}
