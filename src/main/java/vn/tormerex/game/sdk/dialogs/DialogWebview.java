/*
 * Loads a URL in a JavaScript-enabled WebView inside a full-screen dialog and checks every page
 * start for a payment redirect. An ATM redirect closes this dialog. On status success it hands the
 * order id to DialogPayment's server-side listener, marks the in-game transaction as processing
 * and closes the payment dialog. A scoin redirect closes this dialog and reloads DialogPayment's
 * list. The rl view serves as a loading indicator between page start and finish.
 */
package vn.tormerex.game.sdk.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.server.API;
import vn.tormerex.game.sdk.utils.AnimationUtils;
import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.ToastUtils;

/**
 * Web page for buying scoin or paying by ATM. The page ends by loading API.redirectUriPayATM or
 * API.redirectUriBuyScoin with the result in its query ("?status=success&order_id=...").
 */
@SuppressLint("SetJavaScriptEnabled")
public class DialogWebview implements View.OnClickListener {
	private Activity mActivity;
	private Dialog mDialog;

	public DialogWebview(Activity activity, String url, boolean isMonthCard) {
		mActivity = activity;
		vInitUI(url);
	}

	private void vInitUI(String url) {
		mDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.dialog_webview);

		mDialog.setCancelable(true);

		mDialog.show();

		TextView tvHeaderTitle = (TextView) mDialog.findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText(mActivity.getString(R.string.textviewPayment));
		mDialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);

		WebView wv = (WebView) mDialog.findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown at the start of every load, including redirects, and hidden again in
				// onPageFinished.
				mDialog.findViewById(R.id.rl).setVisibility(View.VISIBLE);
				Logger.e(url);

				// The first url names the redirect as a parameter ("redirect_uri=..."); only a load of
				// the redirect itself carries "?".
				if (url.contains(API.redirectUriPayATM + "?")) {
					mDialog.dismiss();
					Uri uri = Uri.parse(url);
					// Comparing from the literal side means a missing status (null) goes to the
					// else branch instead of throwing.
					if ("success".equals(uri.getQueryParameter("status"))) {
						// order_id is passed as parsed and is null if the redirect query lacks it.
						DialogPayment.mOnPayServerSideListener.onPaySuccessful(uri.getQueryParameter("order_id"), DialogPayment.mOnTransactionInGameListener);
						DialogPayment.mOnTransactionInGameListener.onProcessing();
						DialogPayment.mDialog.dismiss();
					} else {
						ToastUtils.vToastErrorTryAgain(mActivity);
					}
				} else if (url.contains(API.redirectUriBuyScoin + "?")) {
					// the balance changed: load the scoin list again
					mDialog.dismiss();
					DialogPayment.vLoadPayList();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Also runs for the redirect page, after this dialog may already be dismissed.
				mDialog.findViewById(R.id.rl).setVisibility(View.GONE);
			}
		});
		wv.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		AnimationUtils.vAnimationClick(v);

		if (v.getId() == R.id.ibHeaderLeft) {
			mDialog.dismiss();
		}
	}
}
