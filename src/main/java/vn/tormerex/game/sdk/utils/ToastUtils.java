/*
 * Shows Android toasts from a context: two fixed error messages taken from string resources, or
 * any message at short or long duration, each built and shown at once.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import vn.tormerex.game.sdk.R;

public class ToastUtils {

    public static void vToastErrorNetwork(Context context) {
        // Both error helpers read their text from the app's resources, so the words follow the
        // device locale, and both use the short duration.
        vToastShort(context, context.getString(R.string.toastErrorNetwork));
    }

    public static void vToastErrorTryAgain(Context context) {
        vToastShort(context, context.getString(R.string.toastErrorTryAgain));
    }

    public static void vToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void vToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
