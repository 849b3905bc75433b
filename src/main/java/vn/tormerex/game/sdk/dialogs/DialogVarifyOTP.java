/*
 * Drives the OTP step of a login from one full-screen dialog. The constructor stores the OTP
 * token, SMS syntax and phone number, and vInitUI builds the dialog, hides DialogLogin and shows
 * itself, so constructing the object is enough. The SMS button only prepares a text message. The
 * send button checks connectivity, then vConfirmOTP sends the typed code on a worker thread and
 * reads the answer back on the UI thread. Every way the dialog closes ends in the dismiss
 * listener.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.AnimationUtils;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;

/**
 * OTP step of a login the server answered with "confirm_otp": the user texts the syntax to get a
 * code and sends it with the OTP token. The login dialog is hidden while this one is open.
 */
public class DialogVarifyOTP implements View.OnClickListener {
	private Activity mActivity;
	private Dialog mDialog;

	private EditText edVarifyOTP;

	/**
	 * Both listeners are called without a null check, so callers must pass non-null ones.
	 */
	private OnVarifyOTPSuccessListener mSuccessListener;
	private OnVarifyOTPDismissListener mDismissListener;
	/**
	 * otpToken goes with every confirmation; syntax becomes the SMS body and phoneNumber its
	 * recipient.
	 */
	private String otpToken, syntax, phoneNumber;

	public interface OnVarifyOTPSuccessListener {
		void onSuccess(String accessToken, String vietToken);
	}

	public interface OnVarifyOTPDismissListener {
		void onDismiss();
	}

	public DialogVarifyOTP(Activity activity, OnVarifyOTPSuccessListener successListener, String otpToken,
			String message, String syntax, String phoneNumber, OnVarifyOTPDismissListener dismissListener) {
		mActivity = activity;
		mSuccessListener = successListener;
		mDismissListener = dismissListener;
		this.otpToken = otpToken;
		this.syntax = syntax;
		this.phoneNumber = phoneNumber;
		vInitUI(message);
	}

	public void vInitUI(String message) {
		mDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

		// Keeps the keyboard closed when the dialog opens; it appears once the user taps the code
		// field.
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// requestWindowFeature has to come before setContentView, or Android throws.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.dialog_varify_otp);

		// Cancelable means the back key dismisses the dialog, which also reaches mDismissListener.
		mDialog.setCancelable(true);

		// Fires on every dismissal: back, header button, or a confirmed code.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mDismissListener.onDismiss();
			}
		});

		((TextView) mDialog.findViewById(R.id.tvHeaderTitle)).setText(mActivity.getString(R.string.varifyOtp));
		((TextView) mDialog.findViewById(R.id.tvOtpMessage)).setText(message);

		edVarifyOTP = (EditText) mDialog.findViewById(R.id.edVarifyOTP);

		mDialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);
		mDialog.findViewById(R.id.btSendSms).setOnClickListener(this);
		mDialog.findViewById(R.id.btSendOtp).setOnClickListener(this);

		// Hiding the login dialog first leaves only this one visible; the dismiss listener is the
		// way back to it.
		DialogLogin.hide();
		mDialog.show();
	}

	/**
	 * Sends the typed code with the OTP token; a refusal shows the server's message and keeps the
	 * dialog open.
	 */
	private void vConfirmOTP() {
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);

		// The code is read on the UI thread before the worker starts, because views must not be
		// touched from the worker.
		final String otp = edVarifyOTP.getText().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// confirmOTP returns null when the server is unreachable or the body isn't JSON;
				// getString on null then throws and lands in the catch below, which shows the
				// try-again toast.
				final JSONObject jsonObject = APIConnector.confirmOTP(mActivity, otpToken, otp);

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A missing "status" key also throws and takes the try-again path
							// rather than the server-message path.
							if (jsonObject.getString("status").equals("success")) {
								mDialog.dismiss();
								// access_token is required (getString throws if absent), while
								// vietid_token is optional and becomes "" when missing.
								mSuccessListener.onSuccess(jsonObject.getString("access_token"), jsonObject.optString("vietid_token"));
							} else {
								ToastUtils.vToastLong(mActivity, jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.vToastErrorTryAgain(mActivity);
						}

						// Runs after the try/catch, so the loading dialog closes on success,
						// refusal and error alike.
						DialogUtils.vDialogLoadingDismiss();
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		AnimationUtils.vAnimationClick(v);

		if (v.getId() == R.id.ibHeaderLeft) {
			mDialog.dismiss();
		} else if (v.getId() == R.id.btSendSms) {
			// The SMS app opens with the syntax ready to send to the given number.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
			intent.putExtra("sms_body", syntax);
			// With no app able to handle smsto, startActivity throws and the user gets the
			// try-again toast instead of a crash.
			try {
				mActivity.startActivity(intent);
			} catch (Exception e) {
				ToastUtils.vToastErrorTryAgain(mActivity);
			}
		} else if (v.getId() == R.id.btSendOtp) {
			// When offline no request is made; the user only sees the network toast.
			if (NetworkUtils.isInternetConnected(mActivity)) {
				vConfirmOTP();
			} else {
				ToastUtils.vToastErrorNetwork(mActivity);
			}
		}
	}
}
