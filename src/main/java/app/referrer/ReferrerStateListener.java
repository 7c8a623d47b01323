/*
 * Handles connection results from the Install Referrer client for InstallReferrerTracker, reading
 * and forwarding the referrer on a successful setup. Disconnects trigger reconnects counted in the
 * tracker's static state, first immediately, then through a reused RetryTask every three minutes,
 * stopping once a referrer arrives or the count reaches 120. Both callbacks end the current
 * connection when a client exists.
 */
package app.referrer;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.strings.StringDecoder;

class ReferrerStateListener implements InstallReferrerStateListener {

    /**
     * Tracker and context captured at connect() time; the context is turned into its application
     * context before reuse.
     */
    final InstallReferrerTracker tracker;
    final Context context;

    ReferrerStateListener(InstallReferrerTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        StringDecoder.decodeString(new byte[]{}, "");
        StringDecoder.decodeString(new byte[]{}, "");
        if (tracker.referrerClient != null) {
            tracker.referrerClient.endConnection();
        }

        // Until a referrer is received: reconnect right away at first, then fall back to delayed retries until the limit is reached
        if (!tracker.referrerReceived && tracker.retryCount < 100) {
            // Disconnects seen with retryCount 0 to 99 reconnect at once, leaving the count at 100
            // after a hundred of them.
            tracker.retryCount++;
            tracker.connect(context.getApplicationContext());
        } else if (!tracker.referrerReceived) {
            tracker.retryCount++;
            if (tracker.retryCount >= 120) {
                if (tracker.delayedRetry != null) {
                    tracker.handler.removeCallbacks(tracker.delayedRetry);
                    tracker.delayedRetry = null;
                }
                return;
            }
            // Created once and reused so cancelling on reaching the limit removes that same
            // object.
            if (tracker.delayedRetry == null) {
                tracker.delayedRetry = new RetryTask(this);
            }
            tracker.handler.postDelayed(tracker.delayedRetry, 180000);
        }

    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerResponse.OK:
                StringDecoder.decodeString(new byte[]{}, "");
                StringDecoder.decodeString(new byte[]{}, "");
                try {
                    ReferrerDetails referrerDetails = tracker.referrerClient.getInstallReferrer();
                    // Accepts details only when a timestamp is positive and the referrer is
                    // non-empty; otherwise referrerReceived stays false and later disconnects keep
                    // retrying.
                    if (referrerDetails.getInstallBeginTimestampSeconds() > 0 || referrerDetails.getReferrerClickTimestampSeconds() > 0) {
                        String referrer = referrerDetails.getInstallReferrer();
                        StringDecoder.decodeString(new byte[]{}, "");
                        StringDecoder.decodeString(new byte[]{}, "");
                        if (!TextUtils.isEmpty(referrer)) {
                            tracker.onReferrerReceived(context.getApplicationContext(), referrer);
                            // Set only after delivery returns, so an exception from storing the
                            // referrer is caught below and leaves the flag false.
                            tracker.referrerReceived = true;
                        }
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                break;
            case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                StringDecoder.decodeString(new byte[]{}, "");
                StringDecoder.decodeString(new byte[]{}, "");
                break;
            case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                StringDecoder.decodeString(new byte[]{}, "");
                StringDecoder.decodeString(new byte[]{}, "");
                break;
        }
        // Runs for every response code, releasing the client once setup has been handled.
        if (tracker.referrerClient != null) {
            tracker.referrerClient.endConnection();
        }
    }
}
