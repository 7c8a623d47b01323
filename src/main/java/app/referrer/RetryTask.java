/*
 * Runnable posted by ReferrerStateListener to reconnect the tracker later, using the listener's
 * tracker and application context.
 */
package app.referrer;

class RetryTask implements Runnable {
    final ReferrerStateListener listener;

    RetryTask(ReferrerStateListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.tracker.connect(listener.context.getApplicationContext());
    }
}
