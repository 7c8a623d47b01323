/*
 * A Dialog whose whole content is an InmobiLinearLayout built from the AdInfo; its lifecycle
 * methods only steer that layout. Showing resets the countdown, while hiding, pausing and
 * destroying all cancel it. resume reloads the web view and leaves the countdown alone.
 */
package app.ads.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.britelix.inmobi.sdk.views.InmobiLinearLayout;

import app.ads.popup.AdInfo;

/**
 * The H5 reward dialog: a Dialog hosting the InmobiLinearLayout page with its countdown.
 */
public class AdDialog extends Dialog {
    private final InmobiLinearLayout layout;

    public AdDialog(Activity activity, AdInfo adInfo) {
        super(activity);
        layout = new InmobiLinearLayout(activity, adInfo);
        setContentView(layout);
    }

    public void setH5Listener(InmobiLinearLayout.H5Listener listener) {
        layout.setH5Listener(listener);
    }

    public void onShow() {
        layout.resetCountdown();
    }

    public void onHide() {
        layout.cancelCountdown();
    }

    public void resume() {
        layout.reloadWebView();
    }

    public void pause() {
        layout.cancelCountdown();
    }

    public void destroy() {
        layout.cancelCountdown();
    }
}
