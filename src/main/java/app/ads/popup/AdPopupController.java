/*
 * Shows an ad layout in a non-focusable PopupWindow placed at given coordinates over an activity's
 * content view. Clicks on it are routed by ad type to a URL, a deep link, or a preloaded
 * AdDialogController looked up by placement id. Each lifecycle step is reported to the
 * PreloadManager singleton. show must run before handleClick does anything, since show supplies
 * the activity.
 */
package app.ads.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.britelix.inmobi.sdk.views.InmobiRelativeLayout;

import app.device.AppUtils;

import static app.strings.StringDecoder.decodeString;

/**
 * 广告控制器
 */
public class AdPopupController {

    private final String tag = decodeString(
        new byte[]{}
        , "");
    /**
     * Not assigned in this class; show hands it to a new layout, and handleClick ignores clicks
     * while it is null.
     */
    AdInfo adSpec;
    private PopupWindow popupWindow;
    InmobiRelativeLayout layout;
    private Activity activity;
    FrequencyCap frequencyCap;
    /**
     * Taken from PreloadManager on the first dialog-type click and cleared by dismissDialog, so
     * the next such click looks it up again.
     */
    AdDialogController dialogController;

    public AdPopupController() {
    }

    private void createPopup(Activity activity, int width, int height, ViewGroup layout) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setFocusable(false); // 广告不需要焦点
        popupWindow.setOutsideTouchable(false);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置内容视图
        popupWindow.setContentView(layout);
    }

    /**
     * getIdentifier returns 0 when no resource matches, so the offset falls back to 0; with a 72px
     * resource, y = 100 is placed at 172.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier(decodeString(
            new byte[]{}
            , ""), decodeString(
            new byte[]{}
            , ""), decodeString(
            new byte[]{}
            , ""));
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    public void onPopupClosed() {
        PreloadManager.getInstance().reportFailed(this);
    }


    /**
     * Called on each show call that does not throw, even when the popup was already visible, so
     * every such call adds one to the persisted count.
     */
    public void onShown() {
        if (frequencyCap != null) {
            frequencyCap.recordShow();
        }
        PreloadManager.getInstance().reportShown(this);
    }

    /**
     * 关闭广告
     */
    public void dismiss() {

        // Removal errors are caught and printed so the popup and dialog below still get closed;
        // nulling layout makes the next show build a new one.
        try {
            if (layout != null) {
                if (layout.getParent() != null) {
                    ((ViewGroup) layout.getParent()).removeView(layout);
                }
                layout = null;
            }
        } catch (Exception e) {
            decodeString(
                new byte[]{}
                , "");
            e.printStackTrace();
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        dismissDialog();
    }

    /**
     * 处理广告点击动作
     */
    public void handleClick() {

        if (adSpec == null) {
            decodeString(
                new byte[]{}
                , "");
            return;
        }
        // activity is only set by show, so clicks before the first show are ignored.
        if (activity == null || activity.isFinishing()) {
            decodeString(
                new byte[]{}
                , "");
            return;
        }


        // A type matching none of the three branches still reaches reportReady below.
        if (TextUtils.equals(adSpec.type, decodeString(
            new byte[]{}
            , ""))) {
            if (!TextUtils.isEmpty(adSpec.imageUrl)) {
                AppUtils.openUrl(activity, adSpec.imageUrl);
            }
        } else if (TextUtils.equals(adSpec.type, decodeString(
            new byte[]{}
            , ""))) {
            if (!TextUtils.isEmpty(adSpec.clickUrl)) {
                AppUtils.openDeepLink(activity, adSpec.clickUrl, adSpec.imageUrl);
            }
        } else if (TextUtils.equals(adSpec.type, decodeString(
            new byte[]{}
            , ""))) {
            // The first dialog click shows the preloaded dialog directly rather than through
            // AdDialogController.show, so the dialog's onShow and resume are not called here; if
            // no controller is stored for the placement, nothing opens.
            if (dialogController == null) {
                dialogController =
                    PreloadManager.getInstance().getAdViews().get(adSpec.placementId);

                if (dialogController != null) {

                    dialogController.setListener(dialogListener);

                    dialogController.getDialog().show();
                }
            } else {
                // Later clicks reuse the controller; its show does nothing while the dialog is
                // visible.
                dialogController.show();
                if (dialogController.getDialog() != null) {
                    dialogController.setListener(dialogListener);
                }
            }
        }

        PreloadManager.getInstance().reportReady(this);
    }

    /**
     * release fires dialogListener.onClick, which detaches the listener, then destroys the dialog.
     */
    public void dismissDialog() {
        if (dialogController != null) {
            dialogController.release();
            dialogController = null;
        }
    }

    public void unregister() {
        PreloadManager.getInstance().reportClicked(this);
    }

    /**
     * Through AdDialogController, a claimed reward arrives as onDismiss, a close or release
     * arrives as onClick, and a finished countdown arrives as onHide.
     */
    private final AdDialogController.DialogListener dialogListener = new AdDialogController.DialogListener() {
        @Override
        public void onDismiss() {
            onPopupClosed();
        }

        @Override
        public void onClick() {
            dialogController.setListener(null);
        }

        @Override
        public void onHide() {
            unregister();
        }
    };

    public void resumeDialog() {
        if (dialogController != null) dialogController.show();
    }


    public void show(Activity targetActivity, int width, int height, int x, int y) {
        decodeString(
            new byte[]{}
            , "");
        decodeString(
            new byte[]{}
            , "");
        decodeString(
            new byte[]{}
            , "");
        decodeString(
            new byte[]{}
            , "");
        // A popup tied to a finishing activity is torn down first; one built for an earlier
        // activity that is still alive is reused as is.
        if (this.activity != null && this.activity.isFinishing()) {
            decodeString(
                new byte[]{}
                , "");
            dismiss();
        }

        this.activity = targetActivity;

        // The layout and popup are built only once, so width and height from later calls are
        // ignored until dismiss clears them.
        if (layout == null) {
            layout = new InmobiRelativeLayout(activity, adSpec, width, height);
        }

        // 创建窗口
        if (popupWindow == null) {
            createPopup(activity, width, height, layout);
        }

        if (popupWindow != null && popupWindow.getContentView() == null) {
            popupWindow.setContentView(layout);
        }


        // 显示窗口
        decodeString(
            new byte[]{}
            , "");
        try {
            if (!popupWindow.isShowing()) {

                // Gravity TOP|START makes x and y offsets from the window's top-left corner; the
                // status bar height is added so y counts from below the status bar.
                View anchorView = activity.findViewById(android.R.id.content);

                // 纵向位置加上状态栏高度
                int yOffset = y + getStatusBarHeight(activity);
                // 确定 PopupWindow 放置的位置
                popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, x, yOffset);
            }
            onShown();
        } catch (Exception e) {
            decodeString(
                new byte[]{}
                , "");
            e.printStackTrace();
        }


        layout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                handleClick();
            }
        });
    }

    /**
     * Hides without releasing, so resumeDialog can show the same dialog again.
     */
    public void hideDialog() {
        if (dialogController != null) {
            dialogController.hide();
        }
    }
}
