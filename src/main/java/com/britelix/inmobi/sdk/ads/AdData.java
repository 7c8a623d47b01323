package com.britelix.inmobi.sdk.ads;

public class AdData {

  @JsonField.FieldIdentifier("") public String label;
  @JsonField.FieldIdentifier("") public String campaignId;
  @JsonField.FieldIdentifier("") public long   expiryTime;
  @JsonField.FieldIdentifier("") public String imageUrl;
  @JsonField.FieldIdentifier("") public String adUnitId;

}
