/*
 * Shows a registration form that switches between phone and email mode. It checks the input
 * locally, calls the server on a background thread, and handles the reply on the UI thread. Phone
 * mode takes two steps: SEND_CODE asks the server to send a code and opens a second dialog, then
 * VARIFY_CODE submits the entered code. Email mode registers in one REGISTER_MAIL call. The step
 * value travels from vRequest to vOnResponse and picks both the API call and what happens next.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.AnimationUtils;
import vn.tormerex.game.sdk.utils.ColorUtils;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;

/**
 * Registration by phone (a code is sent, then verified in dialog_varify_code) or by email and
 * password. The login dialog is hidden while this one is open; closing it calls the dismiss
 * listener.
 */
public class DialogRegisterByPhone implements View.OnClickListener {
	/**
	 * Step ids passed from vRequest to vOnResponse, and never shown to the user.
	 */
	private static final int SEND_CODE = 0, VARIFY_CODE = 1, REGISTER_MAIL = 2;

	private Activity mActivity;
	/**
	 * mCodeDialog stays null until the first code has been sent. It is then reused for every
	 * resend.
	 */
	private Dialog mDialog, mCodeDialog;

	/**
	 * edVarifyCode exists only once the code dialog is built. Only VARIFY_CODE reads it, and that
	 * button lives in the code dialog.
	 */
	private EditText etEmailPhone, etPassword, edVarifyCode;
	private TextView tvHeaderTitle;
	private Button btnRegisterByPhoneOrMail;
	private boolean isByPhone = true;

	private OnRegisterListener mOnRegisterListener;
	private OnDialogDismissListenerByPhone mOnDismissListener;

	public interface OnDialogDismissListenerByPhone {
		void onDismiss();
	}

	public DialogRegisterByPhone(Activity activity, OnRegisterListener onRegisterListener, OnDialogDismissListenerByPhone odl) {
		mActivity = activity;
		mOnRegisterListener = onRegisterListener;
		mOnDismissListener = odl;
		vInitUI();
	}

	public void vInitUI() {
		mDialog = vCreateDialog(R.layout.dialog_register);

		// This runs on every dismiss path, including success and the Facebook choice, so the
		// caller can show the login dialog again each time.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mOnDismissListener.onDismiss();
			}
		});

		tvHeaderTitle = (TextView) mDialog.findViewById(R.id.tvHeaderTitle);
		etEmailPhone = (EditText) mDialog.findViewById(R.id.etEmailPhone);
		etPassword = (EditText) mDialog.findViewById(R.id.etPassword);
		btnRegisterByPhoneOrMail = (Button) mDialog.findViewById(R.id.btnRegisterByPhoneOrMail);

		ColorUtils.vSetHintColor(mActivity, etEmailPhone);
		ColorUtils.vSetHintColor(mActivity, etPassword);

		mDialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);
		mDialog.findViewById(R.id.btnRegister).setOnClickListener(this);
		mDialog.findViewById(R.id.btnRegisterByFacebook).setOnClickListener(this);
		btnRegisterByPhoneOrMail.setOnClickListener(this);

		// The form always opens in phone mode.
		vSetMode(true);

		// The login dialog is hidden before this one shows, so the two never appear together.
		DialogLogin.hide();
		mDialog.show();
	}

	private Dialog vCreateDialog(int layout) {
		Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The window feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		return dialog;
	}

	private void vSetMode(boolean byPhone) {
		isByPhone = byPhone;
		tvHeaderTitle.setText(mActivity.getString(byPhone ? R.string.registerByPhone : R.string.registerByMail));
		etEmailPhone.setHint(mActivity.getString(byPhone ? R.string.username : R.string.email));
		// The toggle button always names the other mode. Old field errors are cleared so they
		// don't carry over.
		btnRegisterByPhoneOrMail.setText(mActivity.getString(byPhone ? R.string.registerByMail : R.string.registerByPhone));
		etEmailPhone.setError(null);
		etPassword.setError(null);
	}

	/**
	 * Checks the input before anything is sent; the first fault is shown on its field.
	 */
	private boolean isInputValid() {
		String user = etEmailPhone.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces count toward its length.
		String password = etPassword.getText().toString();
		int error = 0;
		EditText field = etEmailPhone;
		if (user.length() == 0) {
			error = isByPhone ? R.string.emptyUsername : R.string.emptyMail;
		} else if (isByPhone ? !user.matches("\\+?[0-9]{9,12}") : !Patterns.EMAIL_ADDRESS.matcher(user).matches()) {
			error = isByPhone ? R.string.invalidUsername : R.string.invalidMail;
		} else {
			// The password is checked only after the user field is valid, so only one error shows,
			// on the field at fault.
			field = etPassword;
			if (password.length() == 0) {
				error = R.string.emptyPassword;
			} else if (password.length() < 6) {
				error = R.string.invalidPassword;
			}
		}
		// 0 means no error, because string resource ids are never 0.
		if (error != 0) {
			field.setError(mActivity.getString(error));
			field.requestFocus();
		}
		return error == 0;
	}

	private void vRequest(final int step) {
		// With no network, nothing is sent and no loading dialog appears.
		if (!NetworkUtils.isInternetConnected(mActivity)) {
			ToastUtils.vToastErrorNetwork(mActivity);
			return;
		}
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);

		final String user = etEmailPhone.getText().toString().trim();
		final String password = etPassword.getText().toString();
		// The fields are read on the UI thread before the thread starts. A resend uses whatever
		// the form holds at that moment.
		final String code = step == VARIFY_CODE ? edVarifyCode.getText().toString().trim() : "";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject jsonObject = step == SEND_CODE ? APIConnector.registerByPhone(mActivity, user, password)
						: step == VARIFY_CODE ? APIConnector.varifyCode(mActivity, user, code)
						: APIConnector.registerByMail(mActivity, user, password);

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The reply is handled before the loading dialog goes, so a toast or new
						// dialog is already up when it closes.
						vOnResponse(step, jsonObject);
						DialogUtils.vDialogLoadingDismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * A refusal shows the server's message; a sent code opens the code step; a signed-up account
	 * closes the dialogs and goes to onRegisterSuccessfull.
	 */
	private void vOnResponse(int step, JSONObject jsonObject) {
		try {
			// A null reply throws here, and the catch shows the generic retry toast.
			if (!jsonObject.getString("status").equals("success")) {
				ToastUtils.vToastLong(mActivity, jsonObject.getString("message"));
			} else if (step == SEND_CODE) {
				// The server's message is shown in the code dialog.
				vShowVarifyCode(jsonObject.optString("message"));
			} else {
				// Reached after VARIFY_CODE or REGISTER_MAIL succeeds. The code dialog exists only
				// on the phone path.
				if (mCodeDialog != null) {
					mCodeDialog.dismiss();
				}
				mDialog.dismiss();
				// access_token is required, and getString throws without it. vietid_token may be
				// missing and then is passed as "".
				mOnRegisterListener.onRegisterSuccessfull(jsonObject.getString("access_token"), jsonObject.optString("vietid_token"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.vToastErrorTryAgain(mActivity);
		}
	}

	private void vShowVarifyCode(String message) {
		if (mCodeDialog == null) {
			mCodeDialog = vCreateDialog(R.layout.dialog_varify_code);
			((TextView) mCodeDialog.findViewById(R.id.tvHeaderTitle)).setText(mActivity.getString(R.string.varify));
			edVarifyCode = (EditText) mCodeDialog.findViewById(R.id.edVarifyCode);
			mCodeDialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);
			mCodeDialog.findViewById(R.id.btVarify).setOnClickListener(this);
			mCodeDialog.findViewById(R.id.btSendCodeAgain).setOnClickListener(this);
		}
		((TextView) mCodeDialog.findViewById(R.id.tvMessage)).setText(message);
		mCodeDialog.show();
	}

	@Override
	public void onClick(View v) {
		AnimationUtils.vAnimationClick(v);

		if (v.getId() == R.id.ibHeaderLeft) {
			// The code step returns to the form; the form closes the dialog.
			if (mCodeDialog != null && mCodeDialog.isShowing()) {
				mCodeDialog.dismiss();
			} else {
				mDialog.dismiss();
			}
		} else if (v.getId() == R.id.btnRegisterByPhoneOrMail) {
			vSetMode(!isByPhone);
		} else if (v.getId() == R.id.btnRegisterByFacebook) {
			// The dismiss listener runs before onRegisterFacebook is called.
			mDialog.dismiss();
			mOnRegisterListener.onRegisterFacebook();
		} else if (v.getId() == R.id.btnRegister) {
			if (isInputValid()) {
				vRequest(isByPhone ? SEND_CODE : REGISTER_MAIL);
			}
		} else if (v.getId() == R.id.btSendCodeAgain) {
			// A resend does not go through isInputValid again, so the current form values are sent
			// as they are.
			vRequest(SEND_CODE);
		} else if (v.getId() == R.id.btVarify) {
			vRequest(VARIFY_CODE);
		}
	}
}
