package ads.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenerRegistry {
    private Map<String, List<RegistryListener>> listenersByKey = new HashMap<String, List<RegistryListener>>();

    private static volatile ListenerRegistry instance;

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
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
        List<RegistryListener> callbackListener = listenersByKey.get(key);
        if (callbackListener != null) {
            callbackListener.remove(binderListener);
        }
        listenersByKey.put(key, callbackListener);
    }

    public void notifyAndClear(String key) {
        List<RegistryListener> callbackListener = listenersByKey.get(key);
        if (callbackListener != null && callbackListener.size() > 0) {
            for (RegistryListener binderListener : callbackListener) {
                binderListener.onComplete();
            }
            clearListeners(key);
        }
    }

    public void addListener(String key, RegistryListener listener) {
        List<RegistryListener> callbackListener = listenersByKey.get(key);
        if (callbackListener == null) {
            callbackListener = new ArrayList<RegistryListener>();
        }
        callbackListener.add(listener);
        listenersByKey.put(key, callbackListener);
    }

    public void clearListeners(String key) {
        List<RegistryListener> callbackListener = listenersByKey.get(key);
        if (callbackListener != null) {
            callbackListener.clear();
        }
        listenersByKey.put(key, callbackListener);
    }

    public void notifyListeners(String key, int errorCode, String errorMessage) {
        List<RegistryListener> callbackListener = listenersByKey.get(key);
        if (callbackListener != null && callbackListener.size() > 0) {
            for (RegistryListener binderListener : callbackListener) {
                binderListener.onError(errorCode, errorMessage);
            }
        }
    }

}
