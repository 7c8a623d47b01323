/*
 * Mutable holder of request settings: token, endpoint, user agent, a timeout in milliseconds, and
 * the app's name and version.
 */
package com.britelix.inmobi.sdk.ads;

public class RequestConfig {

  public String token;
  public String endpoint;
  public String userAgent;
  public long   timeoutMillis;
  public String appName;
  public String appVersion;

}
