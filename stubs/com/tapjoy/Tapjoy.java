// Stand-in for Tapjoy's SDK version getter.
package com.tapjoy;

public class Tapjoy {
    public static final String VERSION = "stand-in";

    public static String getVersion() {
        return VERSION;
    }
}
