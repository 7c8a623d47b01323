/*
 * Checks GsonHolder's mapping between model fields and JSON keys, in both directions.
 */
package com.britelix.inmobi.sdk.ads.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.Profile;

import com.britelix.inmobi.sdk.ads.AdData;

import org.junit.Test;

public class GsonHolderTest {

    private final GsonHolder gson = new GsonHolder();

    @Test
    public void fieldIdentifierNamesTheJsonKeys() {
        // These keys, not the Java field names, are what the fields are read under.
        Profile.ProfileDetails in = gson.fromJson(
                "{\"a423df324e3844837a383ba0ee24dd88173012326\":\"n\",\"4803e084e8d399b8173012326\":7}",
                Profile.ProfileDetails.class);
        assertEquals("n", in.name);
        assertEquals(7, in.limit);

        // mZ serialises. The output must use the same key for name, and reading it back must
        // restore limit.
        String out = gson.mZ(in);
        assertTrue(out, out.contains("\"a423df324e3844837a383ba0ee24dd88173012326\":\"n\""));
        assertEquals(7, gson.fromJson(out, Profile.ProfileDetails.class).limit);
    }

    @Test
    public void blankIdentifiersKeepDistinctKeys() {
        AdData ad = new AdData();
        ad.campaignId = "c1";
        ad.expiryTime = 5L;
        // campaignId and expiryTime must land on separate keys, or one would overwrite the other
        // in the round trip.
        AdData back = gson.fromJson(gson.toJson(ad), AdData.class);
        assertEquals("c1", back.campaignId);
        assertEquals(5L, back.expiryTime);
    }
}
