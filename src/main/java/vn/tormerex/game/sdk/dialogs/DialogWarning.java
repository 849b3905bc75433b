/*
 * Builds a cancelable, full-screen warning dialog and shows it as soon as it is constructed. Its
 * confirm button, like the back key, only closes it.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.utils.AnimationUtils;

/**
 * The first-start warning shown once by DialogLogin.vLogin and again from the warning button.
 */
public class DialogWarning implements View.OnClickListener {
	private Activity mActivity;
	private Dialog mDialog;

	public DialogWarning(Activity activity) {
		mActivity = activity;
		vInitUI();
	}

	public void vInitUI() {
		mDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

		// requestWindowFeature must run before setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.dialog_warning);

		mDialog.setCancelable(true);

		mDialog.findViewById(R.id.btConfirm).setOnClickListener(this);

		mDialog.show();
	}

	/**
	 * Only btConfirm is registered, so every click here is a confirm and simply closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		AnimationUtils.vAnimationClick(v);

		mDialog.dismiss();
	}
}
