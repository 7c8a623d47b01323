/*
 * Writes each outgoing call's method name and parameter to logcat as one info line, then returns
 * false from send.
 */
package ads.bridge;

import android.util.Log;

import bridge.Logger;

// The default handler until the game hands its own in: it only logs, and accepts nothing, so queued values wait for replay
public class LogcatLogger extends Logger {
	@Override
	protected boolean send(String methodName, String parameter) {
		Log.i("LogcatLogger", methodName + " " + parameter);
		return false;
	}
}
