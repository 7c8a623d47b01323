// Stand-in for the Unity engine's UnityPlayer: the current activity, and the messages the SDK sends to the game's scripts, printed one a line.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
        System.out.flush();
    }
}
