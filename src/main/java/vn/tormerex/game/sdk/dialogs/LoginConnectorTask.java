/*
 * Runs one login request off the UI thread. isLoginBig4 chooses between the social-token call and
 * the email/phone-and-password call built from the login fields. The result then goes back through
 * LoginResultRunnable on the UI thread.
 */
package vn.tormerex.game.sdk.dialogs;

import vn.tormerex.game.sdk.server.APIConnector;

/**
 * Worker for DialogLogin.vLoginConnector: stores the login answer in DialogLogin.jsonObjectLogin
 * (null when the server can't be reached) and hands over to LoginResultRunnable on the UI thread.
 */
class LoginConnectorTask implements Runnable {
    /**
     * When isLoginBig4 is false, the token and type are only passed on, and the fields' text is
     * used instead.
     */
    private final boolean isLoginBig4;
    private final String big4AccessToken;
    private final String big4Type;

    LoginConnectorTask(boolean isLoginBig4, String big4AccessToken, String big4Type) {
        this.isLoginBig4 = isLoginBig4;
        this.big4AccessToken = big4AccessToken;
        this.big4Type = big4Type;
    }

    public void run() {
        if (isLoginBig4) {
            DialogLogin.jsonObjectLogin = APIConnector.loginBig4(DialogLogin.mActivity, big4AccessToken, big4Type);
        } else {
            DialogLogin.jsonObjectLogin = APIConnector.login(DialogLogin.mActivity,
                    DialogLogin.etEmailPhone.getText().toString(), DialogLogin.etPassword.getText().toString());
        }
        // The answer travels through the static field, not the runnable; the runnable only
        // receives big4Type.
        DialogLogin.mActivity.runOnUiThread(new LoginResultRunnable(this, big4Type));
    }
}
