/*
 * Keeps the single loading dialog in a static field, so a show from one screen and a dismiss from
 * another act on the same instance. Both methods work on a Dialog and must run on the UI thread.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import vn.tormerex.game.sdk.R;

/**
 * One loading dialog at a time: showing a new one closes the previous.
 */
public class DialogUtils {

    private static Dialog mDialogLoading;

    public static void vDialogLoadingShowProcessing(Activity activity, boolean cancelable) {
        // Closing the previous one first means repeated shows never leave an older loading dialog
        // on screen.
        vDialogLoadingDismiss();
        mDialogLoading = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mDialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogLoading.setContentView(R.layout.dialog_loadding);
        mDialogLoading.setCancelable(cancelable);
        mDialogLoading.show();
    }

    public static void vDialogLoadingDismiss() {
        try {
            // Dismissing a dialog whose window is gone can throw; the catch keeps that from
            // crashing the caller.
            if (mDialogLoading != null && mDialogLoading.isShowing()) mDialogLoading.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if dismiss threw, so the next show starts fresh.
        mDialogLoading = null;
    }
}
