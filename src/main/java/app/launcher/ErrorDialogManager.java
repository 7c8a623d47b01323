/*
 * Shows at most one error alert at a time on the activity held by SdkController, and only while
 * that controller reports itself resumed. The positive button opens an app page or a URL through
 * openStoreOrUrl. The neutral button and a cancel both end the process when exitOnOk is set. A
 * cancel without exitOnOk sets the cancelled flag, which blocks every later call. The singleton's
 * two dialog fields and that flag are the only state shared between calls.
 */
package app.launcher;

import ads.bridge.SdkController;

import app.device.AppInfo;
import app.device.AppUtils;
import app.strings.StringDecoder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import android.app.AlertDialog;

import com.britelix.inmobi.sdk.ads.AppSession;

public class ErrorDialogManager {
    /**
     * Holds the dialog built by the first branch so a later call can see it is still showing and
     * return without stacking a second one.
     */
    private Dialog dialog = null;
    /**
     * Holds the dialog built by the else branch, for the same is-showing check as dialog.
     */
    private AlertDialog appCompatDialog = null;
    private static final ErrorDialogManager INSTANCE = new ErrorDialogManager();
    /**
     * Set only by a cancel without exitOnOk, and nothing in this class clears it, so from then on
     * showErrorDialog returns at once.
     */
    private boolean cancelled = false;

    private ErrorDialogManager() {

    }

    public static ErrorDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Checks targets in order: a non-empty packageName opens that app's page, otherwise a
     * non-empty url starts an intent with a decoded action, otherwise this app's own package page
     * opens. For example, packageName "" with a url set takes the second branch. Both app-page
     * paths pass SdkFacade.readStringKey. Any exception is printed and swallowed, so a button tap
     * cannot throw out of the click listener.
     */
    private void openStoreOrUrl(Activity activity, String packageName, String url) {
        try {
            if(!TextUtils.isEmpty(packageName)) {

                AppUtils.openAppPage(activity, packageName, SdkFacade.getInstance().readStringKey());

            }
            else if(!TextUtils.isEmpty(url)) {
                activity.startActivity(new Intent(
                        StringDecoder.decodeString(new byte[]{}, ""),
                                Uri.parse(url))
                );
            }
            else {
                AppUtils.openAppPage(activity, AppInfo.getAppPackage(AppSession.getApplication()), SdkFacade.getInstance().readStringKey());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns without showing anything when the controller is not resumed, after a cancel, when
     * there is no live activity, or while either stored dialog is still showing.
     */
    public void showErrorDialog(final String inMessage, final boolean exitOnOk, final String packageName, final String url) {
        boolean active = SdkController.getInstance().resumed;

        if(!active) {
            return;
        }
        if(cancelled) {
            return;
        }

        // A null or empty message is replaced by a decoded default text.
        final String message = TextUtils.isEmpty(inMessage) ? StringDecoder.decodeString(new byte[]{}, "") : inMessage;


        // Read once and captured by the listeners, so a later button tap acts on this same
        // activity.
        final Activity activity = SdkController.getInstance().getActivity();

        // We need an Activity Context to display the AlertDialog.
        if(activity != null && !activity.isDestroyed()) {
            if (activity instanceof Activity) {

                if (dialog != null && dialog.isShowing()) {
                    return;
                }

                if (appCompatDialog != null && appCompatDialog.isShowing()) {
                    return;
                }
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setPositiveButton(
                        StringDecoder.decodeString(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openStoreOrUrl(activity, packageName, url);
                            }
                        });
                builder.setNeutralButton(
                        StringDecoder.decodeString(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A button press dismisses the dialog rather than cancelling it,
                                // so with exitOnOk false it closes without setting cancelled.
                                if (exitOnOk) {
                                    System.exit(0);
                                }
                            }
                        });

                // A cancel, such as the back key, either ends the process or sets cancelled so
                // that no error dialog shows again.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (exitOnOk) {
                            System.exit(0);
                        }
                        else {
                            cancelled = true;
                        }
                    }
                });

                // The dialog is stored before show() so that the next call's isShowing check sees
                // it.
                dialog = builder.create();
                dialog.show();
            } else {
                // Builds the same message, buttons and listeners as the first branch, but keeps
                // the result in appCompatDialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setPositiveButton(
                        StringDecoder.decodeString(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openStoreOrUrl(activity, packageName, url);
                            }
                        });
                builder.setNeutralButton(
                        StringDecoder.decodeString(new byte[]{}, ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (exitOnOk) {
                                    System.exit(0);
                                }
                            }
                        });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (exitOnOk) {
                            System.exit(0);
                        }
                        else {
                            cancelled = true;
                        }
                    }
                });

                appCompatDialog = builder.create();
                appCompatDialog.show();
            }
        }
    }

}
