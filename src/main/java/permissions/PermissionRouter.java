/*
 * Eagerly built singleton that only logs permission answers; it grants, stores or forwards
 * nothing.
 */
package permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

// Receives the answers to the permission requests the game makes, as the host activity hands them on
public class PermissionRouter {
    private static final String TAG = "PermissionRouter";
    private static final PermissionRouter instance = new PermissionRouter();

    private PermissionRouter() {
    }

    public static PermissionRouter getInstance() {
        return instance;
    }

    // The answer of a settings screen (special permissions); the game reads the grant through hasAppPermission
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // resultCode is logged as a raw number, e.g. -1 for Activity.RESULT_OK. The Intent is not
        // read.
        Log.i(TAG, "activity result " + requestCode + ": " + resultCode);
    }

    // The answer of a runtime permission request
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Bounded by both arrays, so unequal lengths log only their common part. An interrupted
        // request, which Android reports with empty arrays, logs nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Each line pairs the request code with a permission and whether it was granted.
            Log.i(TAG, "permission " + requestCode + " " + permissions[i] + ": "
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        }
    }
}
