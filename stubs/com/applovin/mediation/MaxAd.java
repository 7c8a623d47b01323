// Stand-in for AppLovin MAX's MaxAd: the ad a unit id was asked for, with its placement and revenue.
package com.applovin.mediation;

import java.util.HashMap;
import java.util.Map;

/**
 * A class with a public constructor here, while MAX's MaxAd is an interface the SDK implements.
 */
public class MaxAd {
    public static final String NETWORK_NAME = "AppLovin";
    private static final Map<String, Double> revenues = new HashMap<>();

    private final String adUnitId;
    private final String placement;
    private final MaxAdFormat format;
    private final double revenue;

    public MaxAd(String adUnitId, String placement, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.format = format;
        Double r = revenues.get(adUnitId);
        this.revenue = r == null ? 0 : r;
    }

    /** Sets the revenue of each later ad of this unit id (0 when never set). */
    public static void setRevenue(String adUnitId, double revenue) {
        revenues.put(adUnitId, revenue);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * Always this one name, while MAX reports the network that served the ad.
     */
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    /**
     * The ad unit id here, while MAX gives the serving network's own placement id.
     */
    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public MaxAdFormat getFormat() {
        return format;
    }
}
