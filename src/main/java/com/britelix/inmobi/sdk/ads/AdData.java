/*
 * Plain data holder with public fields and no logic; each field carries a FieldIdentifier
 * annotation.
 */
package com.britelix.inmobi.sdk.ads;

import app.annotation.FieldIdentifier;

public class AdData {

  @FieldIdentifier("") public String label;
  @FieldIdentifier("") public String campaignId;
  @FieldIdentifier("") public long   expiryTime;
  @FieldIdentifier("") public String imageUrl;
  @FieldIdentifier("") public String adUnitId;

}
