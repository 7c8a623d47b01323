/*
 * Sends the device's default locale to Unity as a dash-separated tag through UnitySendMessage,
 * calling SDKCallBack along with the caller's identifier.
 */
package com.unity3d.player.utils;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class JYGameUnityHelper {
    private static void unityCallBack(String callIdentifier, String backStr) {
        UnityPlayer.UnitySendMessage("", "SDKCallBack", String.format("", callIdentifier, backStr));
    }

    public static void getLanguagesAndCountry(String callIdentifier) {
        Locale locale = Locale.getDefault();
        // Locale.toString() joins its parts with underscores, as in en_US, which becomes en-US
        // here.
        unityCallBack(callIdentifier, locale.toString().replace('_', '-'));
    }
}
