// Stand-in for AnyThink's ATAdInfo: the placement an ad was asked for and its eCPM (0 unless set for the placement).
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;

public class ATAdInfo {
    public static final String NETWORK_TYPE = "AnyThink";
    private static final Map<String, Double> ecpms = new HashMap<>();

    private final String placementId;
    private final double ecpm;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
        Double e = ecpms.get(placementId);
        this.ecpm = e == null ? 0 : e;
    }

    /** Sets the eCPM of each later ad of this placement id (0 when never set). */
    public static void setEcpm(String placementId, double ecpm) {
        ecpms.put(placementId, ecpm);
    }

    public String getAdNetworkType() {
        return NETWORK_TYPE;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getEcpmPrecision() {
        return "exact";
    }

    /** Revenue of this one impression: the eCPM over a thousand. */
    public Double getPublisherRevenue() {
        return ecpm / 1000;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", network=" + NETWORK_TYPE + ", ecpm=" + ecpm + "}";
    }
}
