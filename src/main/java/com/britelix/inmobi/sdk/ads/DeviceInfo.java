/*
 * Mutable holder of session and device strings, all public and unchecked.
 */
package com.britelix.inmobi.sdk.ads;

public class DeviceInfo {

  public String sessionId;
  public String osVersion;
  public String locale;
  public String carrier;
  public String deviceModel;

}
