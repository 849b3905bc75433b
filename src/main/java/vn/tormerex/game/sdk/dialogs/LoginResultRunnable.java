/*
 * Acts on the login reply stored in DialogLogin.jsonObjectLogin. On "success" it saves the access
 * token and an optional vietid token, then requests user info, flagged as a Facebook login when
 * the type is "2". A "confirm_otp" reply opens the OTP dialog with the reply's token, message,
 * syntax and phone number. Any other status shows the server message. The loading dialog is
 * dismissed at the end.
 */
package vn.tormerex.game.sdk.dialogs;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import org.json.JSONException;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager;

class LoginResultRunnable implements Runnable {
    final LoginConnectorTask loginTask;
    private final String big4Type;

    LoginResultRunnable(LoginConnectorTask loginConnectorTask, String big4Type) {
        this.loginTask = loginConnectorTask;
        this.big4Type = big4Type;
    }

    public void run() {
        // A null reply means the connection failed, and only the failure callback runs.
        if (DialogLogin.jsonObjectLogin != null) {
            try {
                if (DialogLogin.jsonObjectLogin.getString("status").equals("success")) {
                    Utils.saveSoapAccessToken(DialogLogin.mActivity, DialogLogin.jsonObjectLogin.getString("access_token"));
                    String vietToken = "";
                    // vietid_token is optional. If it is missing, the JSONException is caught and
                    // vietToken stays "", so ApiResponseRunnable later skips vSaveUser.
                    try {
                        vietToken = DialogLogin.jsonObjectLogin.getString("vietid_token");
                        VietTokenManager.saveVietIdToken(vietToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Type "2" is what the Facebook paths in DialogLogin pass. Every other type,
                    // including the form login's "", counts as a non-Facebook login.
                    if (!this.big4Type.equals("2")) {
                        DialogLogin.getSoapUserInfo(false, false, vietToken);
                    } else {
                        DialogLogin.getSoapUserInfo(true, false, vietToken);
                    }
                } else if (DialogLogin.jsonObjectLogin.getString("status").equals("confirm_otp")) {
                    String otp_token = DialogLogin.jsonObjectLogin.getString("otp_token");
                    String otp_message = DialogLogin.jsonObjectLogin.getString("message");
                    String otp_syntax = DialogLogin.jsonObjectLogin.getString("syntax");
                    String phone_number = DialogLogin.jsonObjectLogin.getString("phone_number");
                    // If any of the four OTP fields is missing, a JSONException skips the dialog
                    // and the catch below reports a parse failure.
                    new DialogVarifyOTP(DialogLogin.mActivity, new OtpSuccessListener(this), otp_token, otp_message, otp_syntax, phone_number, new OtpDismissListener(this));
                    LoginManager.getInstance().logOut();
                } else {
                    TextView tvError = (TextView) DialogLogin.mDialog.findViewById(R.id.tvError);
                    // A message is shown only if none is already showing, and hidden again after
                    // 3000 ms.
                    if (tvError.getVisibility() == View.GONE) {
                        tvError.setText(DialogLogin.jsonObjectLogin.getString("message"));
                        tvError.setVisibility(View.VISIBLE);
                        tvError.startAnimation(AnimationUtils.loadAnimation(DialogLogin.mActivity, R.anim.slide_down_in));
                        new Handler().postDelayed(new LoginErrorHideRunnable(this, tvError), 3000);
                    }

                    // When the login form is hidden the label may not be seen, so the message is
                    // also shown as a toast.
                    if (DialogLogin.rlLogin.getVisibility() == View.GONE) {
                        ToastUtils.vToastLong(DialogLogin.mActivity, DialogLogin.jsonObjectLogin.getString("message"));
                    }
                }
            } catch (Exception e) {
                DialogLogin.mOnLoginListener.onLoginFailed("Cannot parse the JSON data");
                e.printStackTrace();
            }
        } else {
            DialogLogin.mOnLoginListener.onLoginFailed("Cannot connect to server");
        }

        // Runs after every branch, including both failure reports, so the loading dialog opened by
        // vLoginConnector is closed.
        DialogUtils.vDialogLoadingDismiss();
    }
}
