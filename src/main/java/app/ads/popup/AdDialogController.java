/*
 * Wraps one AdDialog built for an activity and ad spec, exposes show, pause, hide and release, and
 * turns the dialog's H5 callbacks into DialogListener events. A claimed reward becomes onDismiss.
 * A close dismisses the dialog and becomes onClick. A finished countdown becomes onHide while the
 * dialog stays up. The listener is set after construction, so callbacks that arrive before
 * setListener reach nobody.
 */
package app.ads.popup;

import android.app.Activity;

import com.britelix.inmobi.sdk.views.InmobiLinearLayout;

import java.lang.ref.WeakReference;

import app.ads.dialog.AdDialog;

/**
 * 控制dialog的显示，隐藏
 */
public class AdDialogController {

    private AdDialog dialog;
    private DialogListener listener;
    private WeakReference<Activity> activityRef;

    public AdDialogController(Activity activity, AdInfo adSpec) {
        // In a constructor the field is always still null, so this branch runs on every
        // construction.
        if (dialog == null) {
            activityRef = new WeakReference<>(activity);
            dialog = new AdDialog(activity, adSpec);
            dialog.setH5Listener(new InmobiLinearLayout.H5Listener() {
                @Override
                public void onRewardClaimed() {
                    notifyPopupDismiss();
                }

                @Override
                public void onClose() {
                    notifyPopupClick();
                }

                @Override
                public void onCountdownFinished() {
                    dismissDialog();
                }
            });
        }
    }

    private void notifyPopupClick() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (listener != null) listener.onClick();
    }

    private void notifyPopupDismiss() {
        if (listener != null) listener.onDismiss();
    }

    /**
     * notifyPopupClick runs first so the listener still receives onClick before it is cleared;
     * afterwards dialog is null, so show, pause and hide do nothing.
     */
    public void release() {
        notifyPopupClick();
        if (dialog != null) {
            dialog.destroy();
            dialog.dismiss();
            dialog = null;
        }
        listener = null;
    }

    public void show() {
        if (dialog != null) {
            // onShow and resume run only when the dialog goes from hidden to visible, so repeated
            // calls do not repeat them.
            if (!dialog.isShowing()) {
                dialog.show();
                dialog.onShow();
                dialog.resume();
            }
        }
    }

    public void pause() {
        if (dialog != null) {
            dialog.pause();
        }
    }

    private void dismissDialog() {
        if (listener != null) listener.onHide();
    }

    /**
     * Dismisses without destroy, so a later show can bring the same dialog back.
     */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.onHide();
        }
    }

    public AdDialog getDialog() {
        return dialog;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onDismiss();

        void onClick();

        void onHide();
    }
}
