/*
 * Holds a single shared string constant, built once when the class loads.
 */
package com.britelix.inmobi.common.publish;

import app.strings.StringDecoder;

public class Constants {

  public static final String defaultValue = StringDecoder.decodeString(new byte[]{}, "");

}
