// Stand-in for AndroidX ProcessLifecycleOwner: the whole app's lifecycle, moved by its activities (started and resumed
// after the first one's own onStart/onResume, as AndroidX does from API 29; stopped after the last stops).
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner instance;
    private static Application attachedTo;

    private final Registry registry = new Registry();
    private int startedCount;
    private int resumedCount;

    public static synchronized ProcessLifecycleOwner get() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || app != attachedTo) { // one per Application (a new test run makes a new one)
            instance = new ProcessLifecycleOwner();
            attachedTo = app;
            instance.attach(app);
        }
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    private void attach(Application app) {
        registry.move(Lifecycle.Event.ON_CREATE);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostStarted(Activity activity) {
                if (++startedCount == 1) {
                    registry.move(Lifecycle.Event.ON_START);
                }
            }

            @Override
            public void onActivityPostResumed(Activity activity) {
                if (++resumedCount == 1) {
                    registry.move(Lifecycle.Event.ON_RESUME);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // ON_PAUSE goes out at once when the count reaches zero. AndroidX waits about 700
                // ms first, so a quick activity switch or rotation sends no pause there.
                if (resumedCount > 0 && --resumedCount == 0) {
                    registry.move(Lifecycle.Event.ON_PAUSE);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // ON_STOP likewise goes out at once here, while AndroidX sends it only after that
                // delay.
                if (startedCount > 0 && --startedCount == 0) {
                    registry.move(Lifecycle.Event.ON_STOP);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Holds the observers and brings each to the app's state, as the AndroidX registry does. */
    private final class Registry extends Lifecycle {
        private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
        private State state = State.INITIALIZED;

        void move(Event event) {
            state = event.getTargetState();
            List<LifecycleEventObserver> current = new ArrayList<>(observers.values());
            for (LifecycleEventObserver observer : current) {
                observer.onStateChanged(ProcessLifecycleOwner.this, event);
            }
        }

        /**
         * No main-thread check is made here, unlike the AndroidX registry, which throws when an
         * observer is added off the main thread.
         */
        @Override
        public void addObserver(LifecycleObserver observer) {
            if (observers.containsKey(observer)) {
                return;
            }
            LifecycleEventObserver wrapped = Lifecycling.lifecycleEventObserver(observer);
            observers.put(observer, wrapped);
            State reached = State.INITIALIZED;
            while (reached.compareTo(state) < 0) {
                Event up = Event.upFrom(reached);
                wrapped.onStateChanged(ProcessLifecycleOwner.this, up);
                reached = up.getTargetState();
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }
    }
}
