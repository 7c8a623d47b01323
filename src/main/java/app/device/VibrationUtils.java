/*
 * Wraps the system Vibrator for one-shot and pattern vibrations and for cancelling them. On API 26
 * and later it uses VibrationEffect; on older releases it uses the plain vibrate calls, which have
 * no amplitude.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import org.json.JSONArray;

// The game's vibration calls on the device's vibrator
public class VibrationUtils {
    private static final String TAG = "VibrationUtils";

    private static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // One vibration of the given milliseconds at the given strength (1-255; anything else is the device default)
    public static void vibrate(Context context, int milliseconds, int amplitude) {
        Vibrator vibrator = getVibrator(context);
        // A device without a vibrator, or a duration of zero or less, gives no vibration and no
        // error.
        if (vibrator == null || !vibrator.hasVibrator() || milliseconds <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // Example: 128 is kept, while 0 or 300 become DEFAULT_AMPLITUDE.
            int strength = amplitude >= 1 && amplitude <= 255 ? amplitude : VibrationEffect.DEFAULT_AMPLITUDE;
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, strength));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    // A wave: a JSON array of alternating off/on milliseconds, repeated from the given index (-1: once)
    public static void vibratePatternJson(Context context, String patternJson, int repeat) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        long[] pattern;
        try {
            // A null or malformed string, or a non-numeric entry, is logged and nothing vibrates.
            JSONArray array = new JSONArray(patternJson);
            pattern = new long[array.length()];
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = array.getLong(i);
            }
        } catch (Exception e) {
            Log.e(TAG, "bad vibration pattern: " + patternJson);
            return;
        }
        if (pattern.length == 0) {
            return;
        }
        // Example: with four entries, repeat 2 loops entries 2 and 3 until cancelVibration, while
        // repeat 4 or -5 becomes -1 and the pattern plays once.
        int repeatIndex = repeat >= 0 && repeat < pattern.length ? repeat : -1;
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeatIndex));
        } else {
            vibrator.vibrate(pattern, repeatIndex);
        }
    }

    /**
     * Also stops a repeating pattern, which otherwise goes on with no end.
     */
    public static void cancelVibration(Context context) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
