/*
 * Shows a full-screen password recovery dialog that takes an email or phone entry and sends it
 * through APIConnector.recoverPassword on a worker thread, then reports the reply in an alert. It
 * works alongside DialogLogin: touching the input hides that dialog, and the back key or header
 * button shows it again before this dialog closes half a second later. Every dismissal, including
 * one after a successful recovery, is passed on to the caller's onDismissListener.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;

public class DialogLossPassword implements View.OnClickListener {
	private Activity mActivity;
	private Dialog mDialog;

	private EditText etEmailPhone;
	private Button btSend;

	private onDismissListener onDismissListener;

	public DialogLossPassword(Activity activity, onDismissListener odl) {
		mActivity = activity;
		onDismissListener = odl;
		vInitUI();
	}

	public void vInitUI() {
		mDialog = new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.dialog_losspassword);

		mDialog.setCancelable(true);

		mDialog.show();

		// This listener fires on every dismissal path, so the caller is notified after back, the
		// header button and a successful reply alike.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissListener.onDismiss();
			}
		});

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Back is consumed by returning true, so the cancelable dialog does not close at
				// once; DialogLogin is shown first and this dialog is dismissed 500 ms later.
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						DialogLogin.show();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
							}
						}, 500);

						return true;
				}

				return false;
			}
		});

		TextView tvHeaderTitle = (TextView) mDialog.findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText(mActivity.getString(R.string.textviewLossPassword2));

		etEmailPhone = (EditText) mDialog.findViewById(R.id.etEmailPhone);
		ColorUtils.vSetHintColor(mActivity, etEmailPhone);

		btSend = (Button) mDialog.findViewById(R.id.btSend);

		// mTextWatcher is a field initializer, which Java runs before the constructor body, so it
		// is already set when vInitUI attaches it here.
		etEmailPhone.addTextChangedListener(mTextWatcher);

		etEmailPhone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DialogLogin.hide();
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// normally.
				return false;
			}
		});

		mDialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);

		mDialog.findViewById(R.id.btSend).setOnClickListener(this);

		// padding
		ScreenUtils.vSetPadding(mActivity, mDialog.findViewById(R.id.layoutParent), 0, 20);
	}

	/**
	 * A null reply or any exception shows a retry toast. Success shows the server message with an
	 * OK button that closes this dialog. Failure shows the message but leaves the dialog open for
	 * another try.
	 */
	private void vRecoverPassword() {
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject jsonObject = APIConnector.recoverPassword(mActivity,
						etEmailPhone.getText().toString()
				);

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (jsonObject != null) {
								if (jsonObject.getString("status").equals("success")) {
									Utils.openAlert(
											mActivity,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													mDialog.dismiss();
												}
											},
											jsonObject.getString("message"),
											mActivity.getString(android.R.string.ok)
									);
								} else {
									Utils.openAlert(
											mActivity,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											},
											jsonObject.getString("message"),
											mActivity.getString(android.R.string.ok)
									);
								}
							} else {
								ToastUtils.vToastErrorTryAgain(mActivity);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.vToastErrorTryAgain(mActivity);
						}

						// This runs after the try/catch on every path, exceptions included, so the
						// loading dialog is closed in each case.
						DialogUtils.vDialogLoadingDismiss();
					}
				});
			}
		});
		t.start();
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Send is enabled only while the field holds at least one character.
			if (etEmailPhone.getText().length() > 0) {
				btSend.setEnabled(true);
			} else {
				btSend.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {
		AnimationUtils.vAnimationClick(v);

		if (v.getId() == R.id.ibHeaderLeft) {
			DialogLogin.show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mDialog.dismiss();
				}
			}, 500);
		} else if (v.getId() == R.id.btSend) {
			// The connection is checked before the thread starts; a tap while offline only shows a
			// network toast.
			if (NetworkUtils.isInternetConnected(mActivity)) {
				vRecoverPassword();
			} else {
				ToastUtils.vToastErrorNetwork(mActivity);
			}
		}
	}

	/**
	 * Callback for the owner, invoked from the dialog's dismiss listener.
	 */
	public interface onDismissListener {
		void onDismiss();
	}
}
