/*
 * Writes error-level logcat lines under the single GameSDK tag; String.valueOf makes a null
 * message log as "null".
 */
package vn.tormerex.game.sdk.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "GameSDK";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
