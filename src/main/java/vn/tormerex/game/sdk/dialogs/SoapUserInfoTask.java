/*
 * Carries the two flags and the viet token across the thread hop unchanged, so ApiResponseRunnable
 * can choose the follow-up step. APIConnector.get returns the raw body, not parsed JSON, so
 * parsing happens on the UI thread.
 */
package vn.tormerex.game.sdk.dialogs;

import vn.tormerex.game.sdk.server.API;
import vn.tormerex.game.sdk.server.APIConnector;

/**
 * Worker for DialogLogin.getSoapUserInfo: fetches the app info with the saved token and hands the
 * body (null when unreachable) to ApiResponseRunnable on the UI thread.
 */
class SoapUserInfoTask implements Runnable {
    private final boolean isLoginFacebook;
    private final boolean isFromRegister;
    private final String vietToken;

    SoapUserInfoTask(boolean isLoginFacebook, boolean isFromRegister, String vietToken) {
        this.isLoginFacebook = isLoginFacebook;
        this.isFromRegister = isFromRegister;
        this.vietToken = vietToken;
    }

    public void run() {
        String body = APIConnector.get(API.getAPIAppInfo(DialogLogin.mActivity));
        DialogLogin.mActivity.runOnUiThread(new ApiResponseRunnable(this, body, isLoginFacebook, isFromRegister, vietToken));
    }
}
