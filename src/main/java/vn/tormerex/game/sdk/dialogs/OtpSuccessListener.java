package vn.tormerex.game.sdk.dialogs;

import vn.tormerex.game.sdk.utils.Utils;

/**
 * Continues the sign-in after a confirmed OTP the way LoginResultRunnable's success path does.
 */
class OtpSuccessListener implements DialogVarifyOTP.OnVarifyOTPSuccessListener {

    OtpSuccessListener(LoginResultRunnable resultRunnable) {
    }

    @Override
    public void onSuccess(String accessToken) {
        Utils.saveSoapAccessToken(DialogLogin.mActivity, accessToken);
        DialogLogin.getSoapUserInfo(false, false, "");
    }
}
