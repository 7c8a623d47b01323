/*
 * Queues log reports in memory and uploads them in batches to a server whose base address is
 * loaded from app storage. sendReport appends to pendingLogs and posts a flush message on every
 * tenth call or when asked to. The handler thread then runs flushPending, which first obtains a
 * config through requestConfig that seeds the sequence counter, then drains the whole queue into
 * sendBatch. A self-rescheduling main-thread runnable also triggers a flush every 60 seconds. Each
 * report gets a sequence number from maxSequence, and failed batches go back to the front of the
 * queue with their numbers cleared.
 */
package com.britelix.inmobi.common.log;
import app.strings.StringDecoder.StringTable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader implements ReportController {
    /**
     * Delay between runs of flushRunnable; the loop repeats because the runnable reschedules
     * itself.
     */
    private static final long DEFAULT_FLUSH_INTERVAL_MS = 60000L;
    /**
     * Message id handled by the handler thread; postMessage collapses duplicates of it.
     */
    private static final int HISTGRAM_FLUSH = 1;
    /**
     * Number of sendReport calls that forces a flush. It does not cap the batch, since
     * flushPending drains the entire queue.
     */
    private static final int MAX_BATCH_SIZE = 10;
    private static String logTag = "";
    /**
     * Shared between caller threads and the handler thread; every access below is synchronized on
     * the list itself.
     */
    private final List<PendingReport> pendingLogs = new LinkedList<>();
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Checked in flushPending under sendLock; while it is false, reports stay queued.
     */
    private boolean enabled = true;
    private final Map<String, List<PendingReport>> pendingByKey = new HashMap<>();
    /**
     * Counts sendReport calls since the last forced flush and is reset to 0 when it reaches
     * MAX_BATCH_SIZE.
     */
    private int eventCount = 0;
    /**
     * Held across the enabled check, the drain, the send and the requeue, so those happen as one
     * step.
     */
    private final Object sendLock = new Object();

    /**
     * Set only by a successful config response and never reset here. Until it is set, flushPending
     * requests the config instead of sending.
     */
    private boolean configReady = false;
    /**
     * Prevents overlapping config requests; it is set before enqueueing and cleared on every
     * callback path.
     */
    private boolean requestInFlight = false;
    /**
     * Runs on the main handler but only posts a flush message, so the send itself happens on the
     * handler thread. It then schedules itself again.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flushNow();
            scheduleFlush();
        }
    };
    private boolean debuggable = false;

    long lastSendTime = 0;
    int retryCount = 0;
    /**
     * Starts at the construction wall time. sendBatch moves it to max(previous + 1, now), so
     * successive requests carry strictly increasing values even if the clock steps back: previous
     * 1000 and now 990 gives 1001.
     */
    private long lastTimestamp = System.currentTimeMillis();
    /**
     * Highest sequence number known, whether assigned locally or reported by the server; it only
     * grows, through updateMaxSequence.
     */
    private long maxSequence = 0;
    private final Context appContext = AppContextHolder.getAppContext();

    static {
        logTag = StringTable.StringXor.decodeString(new byte[]{}, "");
    }

    /**
     * Starts the handler thread and the flush loop. It requests the config only when the stored
     * long is at least 0 and the stored string is non-empty. flushPending requires the stored long
     * to be above 0, so a stored value of 0 allows this request but not later ones.
     */
    LogUploader() {

        debuggable = AppInfo.isDebuggable(appContext);

        // Must run before requestConfig, whose success callback calls flushNow, which uses
        // handler.
        initHandler();

        scheduleFlush();

        // check requestConfig
        long logVersion = LogPrefs.getStoredLong();
        String logNumber = LogPrefs.getStoredString();

        if (logVersion < 0 || TextUtils.isEmpty(logNumber)) {
            return;
        }

        requestConfig();
    }

    private long getMaxSequence() {
        return maxSequence;
    }

    /**
     * Removes any pending flushRunnable; exceptions from the main handler lookup are swallowed.
     */
    private void cancelFlush() {
        try {
            AppContextHolder.getMainHandler().removeCallbacks(flushRunnable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Removing first keeps at most one pending runnable, so repeated calls from the constructor,
     * start and the runnable itself do not stack parallel loops.
     */
    private void scheduleFlush() {
        try {
            AppContextHolder.getMainHandler().removeCallbacks(flushRunnable);
        } catch (Exception ignored) {
        }
        try {
            AppContextHolder.getMainHandler().postDelayed(flushRunnable, DEFAULT_FLUSH_INTERVAL_MS);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the handler thread. Without a network connection, a non-empty stored string and a
     * positive stored long, it returns and leaves the queue untouched. Without a config it only
     * starts requestConfig, whose success path posts another flush.
     */
    private void flushPending() {
        if (!DeviceUtils.isNetworkConnected(appContext) || TextUtils.isEmpty(LogPrefs.getStoredString()) || LogPrefs.getStoredLong() <= 0) {
            DebugLogger.logVerbose(logTag, StringTable.StringXor.decodeString(new byte[]{}, ""));
            return;
        }

        if (!configReady) {
            requestConfig();
            return;
        }

        synchronized (sendLock) {
            if (!enabled) {
                StringTable.StringXor.decodeString(new byte[]{}, "");
                return;
            }

            List<PendingReport> batch;
            // The queue is emptied under its own lock, and that lock is released before the
            // network call, so sendReport callers are not blocked while the post runs.
            synchronized (pendingLogs) {
                if (pendingLogs.size() == 0) {
                    return;
                }
                batch = new LinkedList<>();
                Iterator<PendingReport> it = pendingLogs.iterator();
                while (it.hasNext()) {
                    PendingReport item = it.next();
                    batch.add(item);
                    it.remove();
                }
            }
            if (batch.isEmpty()) {
                return;
            }

            // A separate copy is requeued, so clearing batch afterwards does not empty what went
            // back into the queue.
            List<PendingReport> originBatch = new LinkedList<>(batch);
            boolean success = sendBatch(batch);
            if (!success) {
                for (PendingReport p : originBatch) {
                    // A zero timestamp makes sendBatch assign a fresh sequence on the next
                    // attempt. A zero retry count makes the next attempt count as a first attempt
                    // again in handleResponse.
                    p.setTimestamp(0);
                    p.setRetryCount(0);
                }
                synchronized (pendingLogs) {
                    // Index 0 puts the failed reports ahead of any queued during the send, in
                    // their original order.
                    pendingLogs.addAll(0, originBatch);
                }
                batch.clear();
            }
        }
    }

    private void initHandler() {

        // A dedicated looper means flushPending calls run one at a time, off the main thread.
        handlerThread = new HandlerThread(StringTable.StringXor.decodeString(new byte[]{}, ""));
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HISTGRAM_FLUSH:
                        flushPending();
                        break;
                }
            }
        };
    }

    /**
     * Sends an asynchronous request whose query joins the stored long, the stored string and the
     * current millis. On error code 0, the nested response value seeds maxSequence, configReady is
     * set and a flush is posted. A non-zero code or a null body is sent to Uploader.Reporter
     * instead.
     */
    private void requestConfig() {
        if (configReady || requestInFlight) {
            return;
        }
        if (!DeviceUtils.isNetworkConnected(appContext)) {
            return;
        }
        String url;
        try {
            url = buildDefaultUrl(StringTable.StringXor.decodeString(new byte[]{}, "") + LogPrefs.getStoredLong() + StringTable.StringXor.decodeString(new byte[]{}, "") + LogPrefs.getStoredString() + StringTable.StringXor.decodeString(new byte[]{}, "") + System.currentTimeMillis());
            // Set before enqueueing, so a second call made before the callback arrives returns at
            // the first check.
            requestInFlight = true;

            Uploader.Transport.enqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    requestInFlight = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    requestInFlight = false;
                    try {
                        String resp = response.body().string();
                        if (resp != null) {
                            JSONObject resultJson = new JSONObject(resp);
                            long errorCode = resultJson.getLong(StringTable.StringXor.decodeString(new byte[]{}, ""));
                            if (errorCode == 0) {
                                JSONObject respObj = resultJson.getJSONObject(StringTable.StringXor.decodeString(new byte[]{}, ""));
                                long lastTimestamp = respObj.getLong(StringTable.StringXor.decodeString(new byte[]{}, ""));
                                // New local sequences continue after the server's value: server
                                // value 500 with maxSequence 0 makes the next new report 501.
                                updateMaxSequence(lastTimestamp);
                                configReady = true;
                                flushNow();
                                StringTable.StringXor.decodeString(new byte[]{}, "");
                                StringTable.StringXor.decodeString(new byte[]{}, "");
                            } else {
                                try {
                                    Uploader.Reporter.report(AppContextHolder.getAppContext(), StringTable.StringXor.decodeString(new byte[]{}, "") + errorCode);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                Uploader.Reporter.report(AppContextHolder.getAppContext(), StringTable.StringXor.decodeString(new byte[]{}, "") + url);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestInFlight = false;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            requestInFlight = false;
        }
    }


    @Override
    public void start() {
        scheduleFlush();
    }

    /**
     * Resets retryCount and flushes at once. start only restarts the timer and resume only
     * flushes.
     */
    @Override
    public void pause() {
        retryCount = 0;
        flushNow();
    }

    /**
     * Only posts a message, so it returns immediately from any thread; the send happens later on
     * the handler thread.
     */
    public void flushNow() {
        postMessage(HISTGRAM_FLUSH);
    }

    @Override
    public void resume() {
        flushNow();
    }


    private String buildUploadUrl(String query) {
        return buildUrl(StringTable.StringXor.decodeString(new byte[]{}, ""), query);
    }

    /**
     * A true allowBatching posts a flush at once whatever the count. With false, nine calls post
     * nothing and the tenth posts a flush and resets the count.
     */
    @Override
    public void sendReport(String reportKey, LogOrigin.EventPayload payload, boolean allowBatching) {
        eventCount++;
        synchronized (pendingLogs) {
            pendingLogs.add(new PendingReport(reportKey, payload));
        }
        DebugLogger.logVerbose(logTag, StringTable.StringXor.decodeString(new byte[]{}, "") + reportKey);
        if (eventCount >= MAX_BATCH_SIZE  || allowBatching) {
            eventCount = 0;
            flushNow();
        }
    }

    /**
     * Removing before sending collapses pending flush requests into one; a single run is enough
     * because flushPending drains the whole queue.
     */
    public void postMessage(int msgId) {
        handler.removeMessages(msgId);
        handler.sendEmptyMessage(msgId);
    }

    /**
     * Builds the JSON request and posts it synchronously on the handler thread. It returns false
     * on a JSON error, a null response, a non-zero error code or a parse failure, and true after
     * handleResponse otherwise.
     */
    private boolean sendBatch(List<PendingReport> pendingList) {

        long logVersion = LogPrefs.getStoredLong();
        String appVersion = AppInfo.getAppVersionName(AppContextHolder.getAppContext());
        int appVersionCode = AppInfo.getVersionCode(AppContextHolder.getAppContext());
        int sendTime = AppUtils.currentTimeSeconds();
        String uploadUrl = "";

        JSONObject reqObj = new JSONObject();
        JSONArray scObj = new JSONArray();
        long batchSequence;
        String res;
        try {
            long sequence = getMaxSequence();
            Iterator<PendingReport> it = pendingList.iterator();
            batchSequence = sequence;

            while (it.hasNext()) {
                PendingReport item = it.next();
                // The count rises on every attempt, so a value of 1 marks a first attempt for
                // handleResponse.
                item.setRetryCount(item.getRetryCount() + 1);
                // Only unnumbered reports get a new sequence; requeued ones whose number was not
                // cleared keep theirs. With maxSequence 500 and three new reports, they get 501,
                // 502 and 503.
                if (item.getTimestamp() == 0) {
                    sequence++;
                    updateMaxSequence(sequence);
                    item.setTimestamp(sequence);
                }
                // Ends as the last item's number, 503 in that example; with an empty list it stays
                // at maxSequence.
                batchSequence = item.getTimestamp();
                JSONObject itemJson = new JSONObject();
                itemJson.put(StringTable.StringXor.decodeString(new byte[]{}, ""), item.getTimestamp());
                itemJson.put(StringTable.StringXor.decodeString(new byte[]{}, ""), item.getCreateTimeSeconds());
                itemJson.put(StringTable.StringXor.decodeString(new byte[]{}, ""), item.getPayload());
                // Each report's callback is invoked while the request is built, not when the
                // report is queued.
                itemJson.put(StringTable.StringXor.decodeString(new byte[]{}, ""), item.getCallback().invoke());
                scObj.put(itemJson);
            }
            reqObj.put(StringTable.StringXor.decodeString(new byte[]{}, ""), logVersion);
            reqObj.put(StringTable.StringXor.decodeString(new byte[]{}, ""), LogPrefs.getStoredString());
            reqObj.put(StringTable.StringXor.decodeString(new byte[]{}, ""), batchSequence);
            reqObj.put(StringTable.StringXor.decodeString(new byte[]{}, ""), sendTime);
            reqObj.put(StringTable.StringXor.decodeString(new byte[]{}, ""), appVersion);
            reqObj.put(StringTable.StringXor.decodeString(new byte[]{}, ""), appVersionCode);
            // The item array is embedded as a JSON string, not as a nested array.
            reqObj.put(StringTable.StringXor.decodeString(new byte[]{}, ""), scObj.toString());

            lastTimestamp++;
            long now = System.currentTimeMillis();
            if (lastTimestamp < now) {
                lastTimestamp = now;
            }
            reqObj.put(StringTable.StringXor.decodeString(new byte[]{}, ""), lastTimestamp);

            StringTable.StringXor.decodeString(new byte[]{}, "");
            StringTable.StringXor.decodeString(new byte[]{}, "");
            String content = reqObj.toString();
            if (DebugLogger.isDebugEnabled()) {
                DebugLogger.logVerbose(logTag, StringTable.StringXor.decodeString(new byte[]{}, "") + content);
            }
            // The empty argument adds no extra query, because buildUrl skips an empty extraQuery.
            uploadUrl = buildUploadUrl(uploadUrl);
            // This call blocks until the server answers, which is why sending runs on the handler
            // thread.
            res = Uploader.Transport.post(uploadUrl, content);
            if (DebugLogger.isDebugEnabled()) {
                DebugLogger.logVerbose(logTag, StringTable.StringXor.decodeString(new byte[]{}, "") + res);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // A null response is reported and then treated as failure, so flushPending requeues the
        // whole batch.
        if (res == null) {
            try {
                Uploader.Reporter.report(AppContextHolder.getAppContext(), StringTable.StringXor.decodeString(new byte[]{}, "") + uploadUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
        try {
            JSONObject resultJson = new JSONObject(res);
            long errorCode = resultJson.getLong(StringTable.StringXor.decodeString(new byte[]{}, ""));
            if (errorCode != 0) {
                return false;
            } else {
                JSONObject respObj = resultJson.getJSONObject(StringTable.StringXor.decodeString(new byte[]{}, ""));
                handleResponse(respObj, pendingList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * For each failed event with error -1, matching reports that were on their first attempt are
     * cleared and requeued at the front, while later attempts are dropped. maxSequence is then
     * raised to the server's value. A missing key throws and is swallowed, which skips both the
     * requeue and the update.
     */
    private void handleResponse(JSONObject respJson, List<PendingReport> batch) {
        try {
            long lastTimestamp = respJson.getLong(StringTable.StringXor.decodeString(new byte[]{}, ""));
            respJson.getString(StringTable.StringXor.decodeString(new byte[]{}, ""));
            JSONArray failedEvents = respJson.getJSONArray(StringTable.StringXor.decodeString(new byte[]{}, ""));

            List<PendingReport> retryList = new LinkedList<>();
            if (failedEvents != null && failedEvents.length() > 0 && batch != null && batch.size() > 0) {
                for (int i = 0; i < failedEvents.length(); i++) {
                    JSONObject item = failedEvents.getJSONObject(i);
                    long timestamp = item.getLong(StringTable.StringXor.decodeString(new byte[]{}, ""));
                    int error = item.getInt(StringTable.StringXor.decodeString(new byte[]{}, ""));
                    if (error == -1) {
                        StringTable.StringXor.decodeString(new byte[]{}, "");
                        for (PendingReport report : batch) {
                            if (report.getTimestamp() == timestamp) {
                                StringTable.StringXor.decodeString(new byte[]{}, "");
                                StringTable.StringXor.decodeString(new byte[]{}, "");
                                report.getRetryCount();
                                // Reports rejected on their first attempt are queued again with a fresh sequence
                                if (report.getRetryCount() == 1) {
                                    report.setTimestamp(0);
                                    report.setRetryCount(0);
                                    retryList.add(report);
                                }
                            }
                        }
                    }
                }
            }
            // Applied even when no events failed, so local numbering continues past the server's
            // value.
            updateMaxSequence(lastTimestamp);
            if (!retryList.isEmpty()) {
                synchronized (pendingLogs) {
                    pendingLogs.addAll(0, retryList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes, in place, each item whose nonzero sequence is at or below now; items numbered 0 are
     * kept.
     */
    private void removeExpired(List<PendingReport> list, int now) {
        Iterator<PendingReport> it = list.iterator();
        while (it.hasNext()) {
            PendingReport item = it.next();
            if (item.getTimestamp() != 0 && now >= item.getTimestamp()) {
                StringTable.StringXor.decodeString(new byte[]{}, "");
                item.getTimestamp();
                it.remove();
            }
        }
    }

    /**
     * A null map is ignored, and entries whose lists become empty are removed from the map.
     */
    private void removeExpiredFromMap(Map<Long, List<PendingReport>> map, int now) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<Long, List<PendingReport>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, List<PendingReport>> entry = it.next();
            List<PendingReport> list = entry.getValue();
            removeExpired(list, now);
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Splits the stored base URL into scheme, host, path and query, and merges extraQuery into
     * that query. It strips one trailing slash from the path, for example "/api/" to "/api", so
     * the endpoint joins without a double slash. A port or fragment in the base is not carried
     * over, and any exception yields an empty string.
     */
    private String buildUrl(String endpoint, String extraQuery) {
        String url = "";
        try {
            String customDomain = AppUtils.loadString(AppContextHolder.getAppContext(), StringTable.StringXor.decodeString(new byte[]{}, ""), "");
            if (DebugLogger.isDebugEnabled()) {
                StringTable.StringXor.decodeString(new byte[]{}, "");
            }
            Uri u = Uri.parse(customDomain);
            String protocol = u.getScheme();
            String host = u.getHost();
            String path = u.getPath();
            String query = u.getQuery();
            if (!TextUtils.isEmpty(extraQuery)) {
                // An empty existing query, or one equal to this fixed value, is replaced by
                // extraQuery instead of being joined to it.
                if (TextUtils.isEmpty(query) || TextUtils.equals(query, StringTable.StringXor.decodeString(new byte[]{}, ""))) {
                    query = extraQuery;
                } else {
                    query = query + StringTable.StringXor.decodeString(new byte[]{}, "") + extraQuery;
                }
            }
            if (DebugLogger.isDebugEnabled()) {
                StringTable.StringXor.decodeString(new byte[]{}, "");
                StringTable.StringXor.decodeString(new byte[]{}, "");
                StringTable.StringXor.decodeString(new byte[]{}, "");
                StringTable.StringXor.decodeString(new byte[]{}, "");
            }
            if (!TextUtils.isEmpty(path) && path.length() > 0 && path.charAt(path.length() - 1) == '/') {
                path = path.substring(0, path.length() - 1);
            }
            url = protocol + StringTable.StringXor.decodeString(new byte[]{}, "") + host + path + endpoint + (TextUtils.isEmpty(query) ? "": StringTable.StringXor.decodeString(new byte[]{}, "") + query);
            if (DebugLogger.isDebugEnabled()) {
                StringTable.StringXor.decodeString(new byte[]{}, "");
                StringTable.StringXor.decodeString(new byte[]{}, "");
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Uses a fixed endpoint and passes key as the extra query.
     */
    private String buildDefaultUrl(String key) {
        return buildUrl(StringTable.StringXor.decodeString(new byte[]{}, ""), key);
    }

    /**
     * Keeps maxSequence nondecreasing: 503 followed by 500 leaves it at 503.
     */
    private void updateMaxSequence(long seq) {
        if (maxSequence < seq) {
            maxSequence = seq;
        } else {
            StringTable.StringXor.decodeString(new byte[]{}, "");
        }
    }

    /**
     * Enabling posts a flush at once so queued reports go out; disabling leaves them queued.
     */
    @Override
    public void setReportingEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            flushNow();
        }
    }

    @Override
    public void flush() {
        flushNow();
    }

    @Override
    public void stop() {

    }
}
