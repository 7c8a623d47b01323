/*
 * Fetches the install referrer through the Play Install Referrer client, then reports it as an
 * event, logs it, stores it and hands it to an optional callback. connect() opens a fresh client
 * whose ReferrerStateListener either reads the referrer on setup and calls onReferrerReceived, or
 * reconnects on disconnect using the static retryCount, referrerReceived and delayedRetry held
 * here. getReferrer() and requestReferrer() read a value from app storage without contacting the
 * service.
 */
package app.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.sdk.ads.AppSession;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.device.AppUtils;
import app.device.EventTracker;
import app.strings.StringDecoder;

public class InstallReferrerTracker {

    public static final String EMPTY = StringDecoder.decodeString(new byte[]{}, "");
    InstallReferrerClient referrerClient;
    /**
     * Created with no explicit looper, so it binds to the looper of the thread that first loads
     * this class and needs one there.
     */
    static final Handler handler = new Handler();
    private ReferrerCallback callback;
    /**
     * Static, so once set it stays true for the process and stops disconnect-driven reconnects.
     */
    static boolean referrerReceived = false;
    /**
     * Counts disconnect-driven reconnects across all clients; ReferrerStateListener compares it
     * with 100 and 120.
     */
    static int retryCount = 0;
    /**
     * One RetryTask reused for every delayed reconnect so it can be cancelled by reference.
     */
    Runnable delayedRetry = null;

    /**
     * The holder class defers creation to the first call, and JVM class initialisation makes that
     * creation happen once.
     */
    public static InstallReferrerTracker getInstance() {
        return InstallReferrerTracker.SingletonHolder.INSTANCE;
    }

    /**
     * Reads a string from app storage through AppUtils, giving an empty string when nothing is
     * stored.
     */
    public String getReferrer() {
        return AppUtils.getString(AppSession.getApplication(),
                StringDecoder.decodeString(new byte[]{}, ""), "");
    }

    /**
     * Only logs the stored value when one exists.
     */
    public void requestReferrer() {
        String referrer = getReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            logReferrer(referrer);
        }
    }

    private InstallReferrerTracker() {
    }

    /**
     * Copies a parameter only when present and non-empty, so absent keys never appear in the map.
     */
    private void putQueryParam(Uri uri, String paramName, Map<String, String> output) {
        String value = uri.getQueryParameter(paramName);
        if (!TextUtils.isEmpty(value)) {
            output.put(paramName, value);
        }
    }

    /**
     * Builds a URI from decoded text, the package name and the referrer, then copies the listed
     * query keys in list order, which LinkedHashMap keeps, and reports them as one event.
     */
    private void sendReferrerEvent(Context context, String referrer) {
        Uri parsedUri = Uri.parse(StringDecoder.decodeString(new byte[]{}, "") + context.getPackageName()
                + StringDecoder.decodeString(new byte[]{}, "") + referrer);
        List<String> validKeys = Arrays.asList(StringDecoder.decodeString(new byte[]{}, ""),
                StringDecoder.decodeString(new byte[]{}, ""),
                StringDecoder.decodeString(new byte[]{}, ""),
                StringDecoder.decodeString(new byte[]{}, ""),
                StringDecoder.decodeString(new byte[]{}, ""));
        Map<String, String> eventData = new LinkedHashMap<>();
        for (String key : validKeys) {
            putQueryParam(parsedUri, key, eventData);
        }
        for (Map.Entry<String, String> entry : eventData.entrySet()) {
            StringDecoder.decodeString(new byte[]{}, "");
            entry.getKey();
            StringDecoder.decodeString(new byte[]{}, "");
            entry.getValue();
        }
        EventTracker.reportEventWithParams(context, StringDecoder.decodeString(new byte[]{}, ""), eventData);
    }

    /**
     * Skips restricted contexts; each call builds a new client, replacing referrerClient, and
     * starts it with a listener bound to this tracker and the given context.
     */
    public void connect(Context context) {
        if (context.isRestricted()) {
            return;
        }
        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new ReferrerStateListener(this, context));
    }


    public void setCallback(ReferrerCallback callback) {
        this.callback = callback;
    }

    /**
     * Exceptions from EventLog are printed and swallowed so logging cannot interrupt delivery.
     */
    private void logReferrer(String referrer) {
        try {
            EventLog.logNameValue(StringDecoder.decodeString(new byte[]{}, ""), referrer);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * A failed report is caught so logging, storing and the callback still happen; the callback
     * runs on the thread that calls this method.
     */
    final void onReferrerReceived(Context context, String referrer) {
        try {
            sendReferrerEvent(context, referrer);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        logReferrer(referrer);

        AppUtils.putString(context,
                StringDecoder.decodeString(new byte[]{}, ""), referrer);
        if (callback != null) {
            callback.onReferrer(referrer);
        }
    }

    private static class SingletonHolder {
        private static final InstallReferrerTracker INSTANCE = new InstallReferrerTracker();
    }
}
