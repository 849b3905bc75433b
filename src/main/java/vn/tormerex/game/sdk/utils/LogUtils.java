/*
 * Starts one new thread per call to post the state and ignores the answer, so callers never wait
 * and never learn whether it arrived.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;

import vn.tormerex.game.sdk.server.APIConnector;

public class LogUtils {

    /** Posts the game state to the log API off the UI thread. */
    public static void logGameState(final Activity activity, final String state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                APIConnector.logSend(activity, state);
            }
        }).start();
    }
}
