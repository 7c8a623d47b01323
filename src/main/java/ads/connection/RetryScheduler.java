/*
 * Drives re-login attempts against the AdTrackingManager singleton in response to event-bus ids 4
 * to 7, timing them with a main-looper Handler. start() must run first: it subscribes to the bus
 * and caches connectivity, which onNetworkChanged and resumeIfConnected later rely on. Link state
 * 36 schedules retryTask with exponential backoff, while scheduleRetry opens a delay window in
 * which attempts and backoff are skipped until delayedTask closes it. An attempt only calls
 * refresh() when AppSession is enabled and the device reports a network connection.
 */
package ads.connection;

import android.os.Handler;
import android.os.Looper;

import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AppSession;

import app.policy.ConsentPolicyHolder;
import app.device.DeviceInfo;
import TelneVel.EventBus;
import TelneVel.EventListener;

public class RetryScheduler implements EventListener {

    private static RetryScheduler instance;
    /**
     * Bound to the main looper, so the tasks posted through it run on the UI thread.
     */
    private Handler handler;
    /**
     * Last connectivity and network type seen, compared by onNetworkChanged to tell a real change
     * from a repeat.
     */
    private boolean networkConnected;
    private int networkType;
    /**
     * Current backoff in seconds, between 1 and the 60 cap; reset() puts it back to 1.
     */
    private int backoffSeconds;
    private boolean waiting;
    /**
     * Backoff calls since the last reset(); the first keeps backoffSeconds at 1, later ones double
     * it.
     */
    private int attempts;
    /**
     * Nonzero while a scheduleRetry() window is open; isDelayed() reads it to block attempts.
     */
    private int delaySeconds;

    /**
     * Lazily creates the shared instance on the first call and returns that same one afterwards.
     */
    public static RetryScheduler getInstance() {
        if (instance == null) {
            instance = new RetryScheduler();
        }
        return instance;
    }

    public RetryScheduler() {
        handler = new Handler(Looper.getMainLooper());
        waiting = false;
        attempts = 0;
        backoffSeconds = 1;
    }

    Runnable retryTask = new Runnable() {
        public void run() {
            attemptRelogin();
        }
    };

    /**
     * Inside a delay window, or when the session is disabled or offline, it returns without
     * rescheduling anything; otherwise it cancels any pending backoff retry before asking
     * AdTrackingManager to refresh.
     */
    private void attemptRelogin() {
        if (isDelayed()) {
            return;
        }
        if (AppSession.enabled && DeviceInfo.isNetworkConnected(AppSession.getApplication())) {
            handler.removeCallbacks(retryTask);
            AdTrackingManager.getInstance().refresh();
        }
    }

    /**
     * Handles event 6: attempts a re-login only while AdTrackingManager is not ready.
     */
    private void retryIfIdle() {
        if (!AdTrackingManager.getInstance().isReady()) {
            attemptRelogin();
        }
    }

    boolean isDelayed() {
        return delaySeconds != 0;
    }

    /**
     * Replaces any pending window with a new one, e.g. 30 posts delayedTask after 30000 ms; with 0
     * the window never opens, since isDelayed() tests for nonzero, and delayedTask runs on the
     * next loop pass.
     */
    public void scheduleRetry(int seconds) {
        delaySeconds = seconds;
        handler.removeCallbacks(delayedTask);
        handler.postDelayed(delayedTask, delaySeconds * 1000);
    }

    /**
     * Closes the delay window, restarts backoff from 1 second and tries once straight away.
     */
    Runnable delayedTask = new Runnable() {
        public void run() {
            delaySeconds = 0;
            reset();
            attemptRelogin();
        }
    };

    public void start() {
        // Event ids 4 to 7 are dispatched in onEvent()
        EventBus.getInstance().subscribe(this, 4);
        EventBus.getInstance().subscribe(this, 5);
        EventBus.getInstance().subscribe(this, 6);
        EventBus.getInstance().subscribe(this, 7);

        networkConnected = DeviceInfo.isNetworkConnected(AppSession.getApplication());
        networkType = DeviceInfo.getActiveNetworkType(AppSession.getApplication());
        reset();
    }

    /**
     * Cancels a pending backoff retry and restarts the sequence; a posted delayedTask is left in
     * place.
     */
    public void reset() {
        handler.removeCallbacks(retryTask);
        waiting = false;
        attempts = 0;
        backoffSeconds = 1;
    }

    @Override
    public void onEvent(int event, Object info) {
        // info must be a Boolean for event 4 and an Integer for event 5, or the cast fails; other
        // ids are ignored.
        switch (event) {
            case 4:
                onNetworkChanged((Boolean) info);
                break;
            case 5:
                onLinkState((Integer) info);
                break;
            case 6:
                retryIfIdle();
                break;
            case 7:
                onStopped();
                break;
        }
    }

    /**
     * Uses the connectivity cached by start() or the last network event, not a fresh query.
     */
    public void resumeIfConnected() {
        if (networkConnected) {
            reset();
            attemptRelogin();
        }
    }

    /**
     * State 36 schedules a backoff retry, turning EventLog off first when the consent policy
     * restricts logging; state 37 restarts backoff and zeroes delaySeconds, which ends the window
     * without removing a posted delayedTask, so that task still runs when due. Other states do
     * nothing.
     */
    private void onLinkState(int state) {
        switch (state) {
            case 36:
                if (ConsentPolicyHolder.getInstance().isLoggingRestricted()) {
                    EventLog.setEnabled(false);
                }
                scheduleBackoff();
                break;
            case 37:
                reset();
                delaySeconds = 0;
                break;
        }
    }

    private void onStopped() {
    }

    /**
     * Skipped during a delay window and while AdTrackingManager reports state 33, 35 or 37.
     */
    private void scheduleBackoff() {
        if (isDelayed()) {
            return;
        }

        int state = AdTrackingManager.getInstance().getState();
        if (state == 33
                || state == 35
                || state == 37) {
            return;
        }

        // Exponential backoff, capped at 60 seconds
        attempts++;
        // Successive calls wait 1, 2, 4, 8, 16 and 32 seconds, then 64 is cut to 60 and every
        // later call stays at 60.
        if (attempts > 1) {
            backoffSeconds *= 2;
            if (backoffSeconds > 60) {
                backoffSeconds = 60;
            }
        }
        // Removing first keeps one backoff retry pending at a time, so repeated state-36 events
        // restart the timer instead of stacking.
        handler.removeCallbacks(retryTask);
        handler.postDelayed(retryTask, backoffSeconds * 1000);
    }

    /**
     * Retries only when now connected and either the link was down before, the network type
     * differs or AdTrackingManager is inactive; e.g. moving between two network types while
     * connected triggers reset and an attempt, while a repeated connected event on the same
     * network does not. The cache is updated in every case, disconnects included.
     */
    private void onNetworkChanged(boolean connected) {
        int newNetType = DeviceInfo.getActiveNetworkType(AppSession.getApplication());
        if (connected && (connected != networkConnected || newNetType != networkType
                || AdTrackingManager.getInstance().isInactive())) {
            reset();
            attemptRelogin();
        }
        networkConnected = connected;
        networkType = DeviceInfo.getActiveNetworkType(AppSession.getApplication());
    }
}
