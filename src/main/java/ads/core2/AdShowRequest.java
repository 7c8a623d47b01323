/*
 * Contract for showing an ad on an Activity with a placement id, a debug flag and integer layout
 * options.
 */
package ads.core2;

import android.app.Activity;

public interface AdShowRequest {
    void show(Activity activity, String placementId, boolean debug, int style, int loadingLayout, int mode, int title);
}
