/*
 * Computes the outer padding shared by the dialogs from the screen metrics and orientation.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtils {

    public static void vSetPadding(Activity activity, View view) {
        vSetPadding(activity, view, 0, 0);
    }

    /**
     * The dialogs' outer padding: in landscape a sixth of the width on each side, plus the given
     * horizontal and vertical dp.
     */
    public static void vSetPadding(Activity activity, View view, int horizontalDp, int verticalDp) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Example: landscape, 1920 px wide, density 2, horizontalDp 10 gives 1920/6 = 320 plus 20,
        // so 340 px on each side; in portrait it would be 20.
        int side = (isPortrait(activity) ? 0 : dm.widthPixels / 6) + (int) (horizontalDp * dm.density);
        int top = (int) (verticalDp * dm.density);
        view.setPadding(side, top, side, top);
    }

    public static boolean isPortrait(Activity activity) {
        // Any orientation other than landscape, undefined included, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
