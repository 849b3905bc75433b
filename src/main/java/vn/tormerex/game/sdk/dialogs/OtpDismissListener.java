/*
 * Pairs with the DialogLogin.hide done when the OTP dialog opens; the constructor argument is
 * ignored.
 */
package vn.tormerex.game.sdk.dialogs;

/**
 * Shows the login dialog again when the OTP dialog closes.
 */
class OtpDismissListener implements DialogVarifyOTP.OnVarifyOTPDismissListener {

    OtpDismissListener(LoginResultRunnable resultRunnable) {
    }

    @Override
    public void onDismiss() {
        DialogLogin.show();
    }
}
