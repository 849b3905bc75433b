/*
 * Handles the raw reply of the user-info request, together with the flags that request was made
 * with. On a "success" status it stores the user's id, name and email, saves or deletes the token,
 * greets the user, reports success to the login listener and closes the dialog. On any other
 * status it may show the server message, then clears the stored access token and shows the dialog
 * again once the game icon load ends. Every step reads DialogLogin's static fields, so a
 * DialogLogin must have built its UI before this runs.
 */
package vn.tormerex.game.sdk.dialogs;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.utils.PhotoLoader;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager;

class ApiResponseRunnable implements Runnable {
    final SoapUserInfoTask userInfoTask;
    private final String apiResponse;
    private final boolean isLoginFacebook;
    private final boolean isFromRegister;
    private final String vietToken;

    ApiResponseRunnable(SoapUserInfoTask userInfoTask, String apiResponse, boolean isLoginFacebook, boolean isFromRegister, String vietToken) {
        this.userInfoTask = userInfoTask;
        this.apiResponse = apiResponse;
        this.isLoginFacebook = isLoginFacebook;
        this.isFromRegister = isFromRegister;
        this.vietToken = vietToken;
    }

    /**
     * A null reply counts as a connection failure. Any parse or lookup error counts as a JSON
     * failure. Neither case shows or dismisses the dialog.
     */
    public void run() {
        if (this.apiResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(this.apiResponse);
                // A reply without "status" throws a JSONException here, and the catch below
                // reports it as a parse failure.
                if (jsonObject.get("status").equals("success")) {
                    JSONObject mUserInfo = jsonObject.getJSONObject("user_info");
                    String userId = mUserInfo.getString("id");
                    String userName = mUserInfo.getString("username");
                    String userEmailPhone = mUserInfo.getString("email");
                    Utils.saveUserId(DialogLogin.mActivity, userId);
                    Utils.saveUserName(DialogLogin.mActivity, userName);
                    Utils.saveUserEmail(DialogLogin.mActivity, userEmailPhone);
                    // Facebook and register logins save the email through saveVietIdToken; a plain
                    // login or a stored-token login deletes it instead.
                    if (this.isLoginFacebook || this.isFromRegister) {
                        VietTokenManager.saveVietIdToken(userEmailPhone);
                    } else {
                        VietTokenManager.deleteVietIdToken(userEmailPhone);
                    }

                    // vLogin passes "" when it logs in from a stored token, so nothing is saved
                    // for that path.
                    if (!TextUtils.isStringNull(this.vietToken)) {
                        VietTokenManager.vSaveUser(userId, this.vietToken, userEmailPhone);
                    }

                    DialogLogin.showHelloDialog(userName);
                    // The token reported is the one already in preferences, saved earlier by the
                    // login or register step.
                    DialogLogin.mOnLoginListener.onLoginSuccessful(userId, Utils.getSoapAccessToken(DialogLogin.mActivity));
                    // Once this is reset, a later DialogLogin only builds its UI if a saved access
                    // token exists.
                    SohaSDK.isInitedInfo = false;
                    DialogLogin.mDialog.dismiss();
                    if (Utils.isEnableWarningAge(DialogLogin.mActivity)) {
                        SohaSDK.showWarningButton(DialogLogin.mActivity);
                    }
                } else {
                    // Statuses other than "notice" and "fail" show no message but still fall
                    // through to clearing the token.
                    if (jsonObject.getString("status").equals("notice") || jsonObject.getString("status").equals("fail")) {
                        TextView tvError = (TextView) DialogLogin.mDialog.findViewById(R.id.tvError);
                        // A new message is shown only when no error is visible, so repeated
                        // replies do not restart the animation. ApiErrorHideRunnable hides it
                        // after 3000 ms.
                        if (tvError.getVisibility() == View.GONE) {
                            tvError.setText(jsonObject.getString("message"));
                            tvError.setVisibility(View.VISIBLE);
                            tvError.startAnimation(AnimationUtils.loadAnimation(DialogLogin.mActivity, R.anim.slide_down_in));
                            new Handler().postDelayed(new ApiErrorHideRunnable(this, tvError), 3000);
                        }

                        // When the login form is hidden the error label may not be seen, so the
                        // message is also shown as a long toast.
                        if (DialogLogin.rlLogin.getVisibility() == View.GONE) {
                            ToastUtils.vToastLong(DialogLogin.mActivity, jsonObject.getString("message"));
                        }
                    }

                    // With the token cleared, the next vLogin shows the login dialog instead of
                    // requesting user info again.
                    Utils.saveSoapAccessToken(DialogLogin.mActivity, "");
                    // The dialog is shown again from the icon callback, whether the load succeeds
                    // or fails.
                    PhotoLoader.loadPhotoOrigin(Utils.getIconGame(DialogLogin.mActivity), DialogLogin.ivGameIcon, DialogLogin.mActivity, new GameIconLoadListener(this));
                }
            } catch (Exception e) {
                DialogLogin.mOnLoginListener.onLoginFailed("Cannot parse the JSON data");
                e.printStackTrace();
            }
        } else {
            DialogLogin.mOnLoginListener.onLoginFailed("Cannot connect to server");
        }
    }
}
