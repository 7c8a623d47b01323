/*
 * Holds one string key constant, computed once when the class loads.
 */
package com.britelix.inmobi.common.publish;

import app.strings.StringDecoder;

public class SdkState {

  public static final String reportErrorKey = StringDecoder.decodeString(new byte[]{}, "");

}
