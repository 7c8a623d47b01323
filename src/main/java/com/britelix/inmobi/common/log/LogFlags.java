/*
 * Holds one process-wide boolean switch, false until a caller sets it.
 */
package com.britelix.inmobi.common.log;

public class LogFlags {
  public static boolean enabled;
}
