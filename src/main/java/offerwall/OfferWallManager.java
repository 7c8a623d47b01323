/*
 * Lazily created singleton that passes the game's offer calls on to ActionLauncher, and passes
 * status events back to the one callback set here.
 */
package offerwall;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import java.util.Map;

import app.billing.sync.ActionLauncher;

/** The offer wall: the game's offer calls, handed on to ActionLauncher. */
public class OfferWallManager {
    private static OfferWallManager instance;
    private OfferCallback callback;
    private Map<String, String> params;

    public static OfferWallManager getInstance() {
        if (instance == null) {
            instance = new OfferWallManager();
        }
        return instance;
    }

    public void init(Application application, Map<String, String> params) {
        // Only params are kept; application is not used, and nothing shown reads params.
        this.params = params;
    }

    public void show(Activity activity, ViewGroup container) {
        // Gives ActionLauncher the activity and the container the wall is shown in.
        ActionLauncher.getInstance().attachActivity(activity, container);
    }

    public void setCallback(OfferCallback callback) {
        this.callback = callback;
    }

    public void onEvent(String event) {
        // The event string goes to openUrl unchanged, as openPlacement does with the offer id.
        ActionLauncher.getInstance().openUrl(event);
    }

    public void onStatusChanged(String event, boolean success) {
        // With no callback set, the event is dropped.
        if (callback != null) callback.onStatusChanged(event, success);
    }

    public void loadOffers(String id, String value, int size) {
        // id, value and size go to fetchResponse unchanged.
        ActionLauncher.getInstance().fetchResponse(id, value, size);
    }

    public void openPlacement(String offerId) {
        ActionLauncher.getInstance().openUrl(offerId);
    }
}
