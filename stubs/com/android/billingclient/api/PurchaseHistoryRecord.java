// Stand-in for Play Billing's PurchaseHistoryRecord. The stand-in's history is empty, so none is ever made.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String originalJson;

    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * Always empty here, while Play Billing returns the record's signature.
     */
    public String getSignature() {
        return "";
    }
}
