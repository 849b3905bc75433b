/*
 * Saves the access token and viet token first, so the app-info fetch that follows can use the
 * saved token. Both flags are false because this sign-in is neither Facebook nor a registration.
 */
package vn.tormerex.game.sdk.dialogs;

import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager;

/**
 * Continues the sign-in after a confirmed OTP the way LoginResultRunnable's success path does.
 */
class OtpSuccessListener implements DialogVarifyOTP.OnVarifyOTPSuccessListener {

    OtpSuccessListener(LoginResultRunnable resultRunnable) {
    }

    @Override
    public void onSuccess(String accessToken, String vietToken) {
        Utils.saveSoapAccessToken(DialogLogin.mActivity, accessToken);
        VietTokenManager.saveVietIdToken(vietToken);
        DialogLogin.getSoapUserInfo(false, false, vietToken);
    }
}
