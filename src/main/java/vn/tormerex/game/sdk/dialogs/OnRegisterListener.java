/*
 * Two outcomes of phone registration: finished with its tokens, or switched to Facebook sign-in.
 */
package vn.tormerex.game.sdk.dialogs;

/**
 * Results of DialogRegisterByPhone, implemented by DialogLogin.
 */
public interface OnRegisterListener {

    void onRegisterSuccessfull(String accessToken, String vietToken);

    void onRegisterFacebook();
}
