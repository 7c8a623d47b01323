/*
 * Process-wide registry that groups RegistryListener callbacks by string key, so many waiters can
 * be told when one keyed operation ends. notifyAndClear calls onComplete on each listener for the
 * key and then empties the list, so each success is delivered once. notifyListeners sends onError
 * but keeps the listeners registered. Only instance creation is synchronized; the map is a plain
 * HashMap.
 */
package ads.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenerRegistry {
    private Map<String, List<RegistryListener>> listenersByKey = new HashMap<String, List<RegistryListener>>();

    /**
     * volatile makes the double-checked creation in getInstance show other threads a fully built
     * instance.
     */
    private static volatile ListenerRegistry instance;

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // makes two racing threads create only one instance.
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    public void removeListener(String key, RegistryListener binderListener) {
        List<RegistryListener> listeners = listenersByKey.get(key);
        if (listeners != null) {
            listeners.remove(binderListener);
        }
        listenersByKey.put(key, listeners);
    }

    public void notifyAndClear(String key) {
        List<RegistryListener> listeners = listenersByKey.get(key);
        if (listeners != null && listeners.size() > 0) {
            for (RegistryListener binderListener : listeners) {
                binderListener.onComplete();
            }
            // Clearing after the loop calls each listener present at the start before it is
            // removed; the key then maps to an empty list.
            clearListeners(key);
        }
    }

    public void addListener(String key, RegistryListener listener) {
        List<RegistryListener> listeners = listenersByKey.get(key);
        if (listeners == null) {
            listeners = new ArrayList<RegistryListener>();
        }
        // Duplicates are allowed, so a listener added twice gets each notification twice.
        listeners.add(listener);
        listenersByKey.put(key, listeners);
    }

    public void clearListeners(String key) {
        List<RegistryListener> listeners = listenersByKey.get(key);
        if (listeners != null) {
            listeners.clear();
        }
        listenersByKey.put(key, listeners);
    }

    /**
     * Unlike notifyAndClear, this leaves the listeners registered, so a later error or completion
     * reaches them again.
     */
    public void notifyListeners(String key, int errorCode, String errorMessage) {
        List<RegistryListener> listeners = listenersByKey.get(key);
        if (listeners != null && listeners.size() > 0) {
            for (RegistryListener binderListener : listeners) {
                binderListener.onError(errorCode, errorMessage);
            }
        }
    }

}
