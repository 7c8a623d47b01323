/*
 * Declares a reporter's lifecycle calls, an enable switch, flushing, and sending one report with a
 * callback.
 */
package com.britelix.inmobi.common.log;

public interface ReportController {
    void setReportingEnabled(boolean enabled);

    void start();

    void stop();

    void pause();

    void resume();

    void flush();

    void sendReport(String reportType, LogOrigin.EventPayload callback, boolean allowBatching);
}
