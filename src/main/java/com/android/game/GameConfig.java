/*
 * Compile-time constants for this build: package name, game id and id prefix, several mode
 * switches stored as strings, release build type, and version code 1 with name 1.3.10. Java
 * inlines static final strings and primitives into the classes that use them, so changing a value
 * means recompiling those classes.
 */
package com.android.game;

public final class GameConfig {
    public static final String PACKAGE_NAME = "com.android.game";
    public static final String GAME_ID = "currencydozerb";
    public static final String TEST_MODE = "off";
    public static final String TRACKING_SCOPE = "all";
    public static final String DEBUG_MODE = "off";
    public static final boolean DEBUG = false;
    public static final String AUTO_MODE = "auto";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.3.10";
    public static final String GAME_ID_PREFIX = "currencydozerb-max-";
    public static final String FLAVOR = "";
    public static final String CHANNEL = "";
    public static final String STORE = "";
    public static final String REGION = "";
    public static final String VARIANT = "";
    public static final String BUILD_TAG = "";
}
