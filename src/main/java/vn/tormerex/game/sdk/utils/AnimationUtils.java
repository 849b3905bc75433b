/*
 * Gives a tapped view visual feedback without touching its click handling.
 */
package vn.tormerex.game.sdk.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimationUtils {

    /** The click effect: a short fade. */
    public static void vAnimationClick(View view) {
        // Fades to half opacity in 100 ms and repeats once in reverse, back to full, for 200 ms in
        // all.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        view.startAnimation(animation);
    }
}
