/*
 * Sends Logger messages to Unity through UnitySendMessage, but only while the SDK controller is
 * marked resumed. Otherwise it logs an error and returns false, so the message is dropped, not
 * queued.
 */
package unity.bridge;

import bridge.Logger;
import ads.bridge.SdkController;

import android.text.TextUtils;
import android.util.Log;

import app.strings.StringXor;

import com.unity3d.player.UnityPlayer;

public class UnityMessageSender extends Logger {
    private final String gameObjectName =StringXor.decodeString(new byte[]{}, "");

    private String resolveTarget() {
        // Uses the controller's app key as the Unity object name when it is non-empty, else the
        // gameObjectName field.
        return !TextUtils.isEmpty(SdkController.getInstance().getAppKey())
                ? SdkController.getInstance().getAppKey()
                : gameObjectName;
    }

    @Override
    protected boolean send(String methodName, String parameter) {
        if (!SdkController.getInstance().resumed) {
            Log.e(StringXor.decodeString(new byte[]{}, ""), StringXor.decodeString(new byte[]{},""));
            return false;
        }
        UnityPlayer.UnitySendMessage(resolveTarget(), methodName, parameter);
        return true;
    }
}
