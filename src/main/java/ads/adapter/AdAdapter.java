/*
 * Base for ad adapters that adds a second placement id and an on/off flag on top of Logger's show
 * counting; subclasses supply load, which takes an AdShowRequest.
 */
package ads.adapter;

import android.content.Context;

import ads.core2.AdShowRequest;
import ads.core2.Logger;

public abstract class AdAdapter extends Logger {
    public AdAdapter(Context context, String placementId, String id2) {
        super(context, placementId);
        placementId2 = id2;
    }

    private String placementId2;

    public void setPlacementId2(String id2) {
        placementId2 = id2;
    }

    public String getPlacementId2() {
        return placementId2;
    }

    private boolean active = true;

    /**
     * Activating with countShow true first records a show through Logger.recordShow, which raises
     * the session and saved total counts. Deactivating never counts a show.
     */
    public void setActive(boolean value, boolean countShow) {
        if (value) {
            if (countShow) {
                recordShow();
            }
        }
        active = value;
    }

    public abstract void load(AdShowRequest activity);

    public boolean isActive() {
        return active;
    }
}
