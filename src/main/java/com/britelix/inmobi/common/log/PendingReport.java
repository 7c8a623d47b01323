/*
 * Holds one queued report: its payload and callback, fixed at construction with no setters, plus a
 * retry counter and a timestamp that start at zero and change only through their setters.
 */
package com.britelix.inmobi.common.log;

class PendingReport {
    private long timestamp = 0;
    private int retryCount = 0;
    /**
     * The field initializer runs when the object is built, before the constructor body, and
     * nothing reassigns it afterwards.
     */
    private int createTimeSeconds = AppUtils.currentTimeSeconds();
    private String payload;
    private LogOrigin.EventPayload callback;

    PendingReport(String payload, LogOrigin.EventPayload callback) {
        this.payload = payload;
        this.callback = callback;
    }

    public int getRetryCount() {
        return retryCount;
    }

    long getTimestamp() {
        return timestamp;
    }

    int getCreateTimeSeconds() {
        return createTimeSeconds;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    String getPayload() {
        return payload;
    }

    LogOrigin.EventPayload getCallback() {
        return callback;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
