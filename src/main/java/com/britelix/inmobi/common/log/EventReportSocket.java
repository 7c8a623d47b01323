package com.britelix.inmobi.common.log;

/**
 * The event-log sink chosen for the default user id. No socket reporter is in the tree,
 * so it reports through the HTTP uploader.
 */
class EventReportSocket extends LogUploader {
}
