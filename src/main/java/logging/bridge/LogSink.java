/*
 * Four log levels, each taking one JSON string; where it goes is up to the implementation.
 */
package logging.bridge;

/**
 * Receives the popup state JSON from PreloadManager.
 */
public interface LogSink {
    void logError(String json);

    void logWarning(String json);

    void logDebug(String json);

    void logInfo(String json);
}
