/*
 * Shows and hides one full-screen black overlay with a centred spinner. The single instance's
 * overlay field is non-null exactly while the overlay is attached.
 */
package app.device;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

// A loading screen laid over the game's root view until the game's session starts
public class LoadingOverlay {
    /**
     * One instance, so show and dismiss from different callers act on the same overlay.
     */
    private static final LoadingOverlay instance = new LoadingOverlay();

    private View overlay;

    private LoadingOverlay() {
    }

    public static LoadingOverlay getInstance() {
        return instance;
    }

    /**
     * A second call while the overlay is shown does nothing, so only one overlay is ever stacked;
     * a null root is ignored.
     */
    public void show(Activity activity, ViewGroup root) {
        if (overlay != null || root == null) {
            return;
        }
        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.BLACK);
        // Being clickable, the layout takes the touches, so taps don't reach the game views
        // beneath it.
        layout.setClickable(true);
        ProgressBar progress = new ProgressBar(activity);
        layout.addView(progress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added as the root's last child, so it is drawn above the views already there.
        root.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = layout;
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        // The parent may already be null if the root was torn down; the field is cleared either
        // way so that a later show works.
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
    }
}
