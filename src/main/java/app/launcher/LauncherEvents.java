/*
 * Holds nine event-name constants that other launcher code uses when logging steps of startup,
 * connection and login.
 */
package app.launcher;

import app.strings.StringDecoder;

public class LauncherEvents {
    /**
     * Each name is decoded in a static initialiser, so the first access to any constant decodes
     * all nine when the class loads.
     */
    public static final String appStartEvent = StringDecoder.decodeString(
            new byte[]{}, "");
    public static final String frameStartEvent = StringDecoder.decodeString(
            new byte[]{}, "");
    public static final String frameSocketStartEvent = StringDecoder.decodeString(
            new byte[]{}, "");
    public static final String frameLoginStartEvent = StringDecoder.decodeString(
            new byte[]{}, "");
    public static final String frameSocketConnectedEvent = StringDecoder.decodeString(
            new byte[]{}, "");
    public static final String frameLoginSucceedEvent = StringDecoder.decodeString(
            new byte[]{}, "");
    public static final String appGameStartEvent = StringDecoder.decodeString(
            new byte[]{}, "");
    public static final String defaultEvent = StringDecoder.decodeString(
            new byte[]{}, "");
    public static final String stepEvent = StringDecoder.decodeString(
            new byte[]{}, "");
}
