/*
 * Turns AlertDialog.Builder into a one-call confirm prompt with the platform's own OK and Cancel
 * labels.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertUtils {

    /**
     * A confirm alert: OK runs the listener, cancel only closes it.
     */
    public static void vOpenAlert(Activity activity, String message, DialogInterface.OnClickListener onOkListener) {
        // A null negative listener just closes the alert. The builder is cancelable by default, so
        // back also closes it without running onOkListener.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOkListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
