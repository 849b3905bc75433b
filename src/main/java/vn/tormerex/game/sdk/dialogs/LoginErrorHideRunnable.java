/*
 * Plays slide_up_out on the login error view and sets it GONE in the same step, so the next error
 * starts from a hidden view.
 */
package vn.tormerex.game.sdk.dialogs;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import vn.tormerex.game.sdk.R;

/**
 * Hides the inline login error after the delay set in LoginResultRunnable; the runnable argument
 * is not kept.
 */
class LoginErrorHideRunnable implements Runnable {

    final TextView tvError;

    LoginErrorHideRunnable(LoginResultRunnable resultRunnable, TextView textView) {
        this.tvError = textView;
    }

    public void run() {
        tvError.startAnimation(AnimationUtils.loadAnimation(DialogLogin.mActivity, R.anim.slide_up_out));
        tvError.setVisibility(View.GONE);
    }
}
