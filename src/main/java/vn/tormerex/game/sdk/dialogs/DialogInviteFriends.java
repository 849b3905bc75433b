/*
 * Shows a full-screen dialog whose web view loads the invite page and checks each URL it navigates
 * to. An error_code parameter closes the dialog with a cancel callback or an error toast. A bare
 * "?#_=_" ending closes it with a prompt to choose friends. Encoded to[n]=id parameters are parsed
 * into friend ids, which APIConnector verifies on a worker thread; the result reaches the
 * OnInviteListener on the UI thread. The constructor does all of this, so creating an instance
 * shows the dialog.
 */
package vn.tormerex.game.sdk.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.server.API;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.ToastUtils;

@SuppressLint("SetJavaScriptEnabled")
public class DialogInviteFriends {
	private Activity mActivity;
	private Dialog mDialog;
	private SohaSDK.OnInviteListener mOnInviteListener;

	public DialogInviteFriends(Activity activity, SohaSDK.OnInviteListener onInviteListener) {
		mActivity = activity;
		mOnInviteListener = onInviteListener;
		vInit();
	}

	public void vInit() {
		mDialog = new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.dialog_invite_friend);

		mDialog.setCancelable(true);

		mDialog.show();

		WebView wv = (WebView) mDialog.findViewById(R.id.wv);

		wv.getSettings().setJavaScriptEnabled(true);

		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollBarEnabled(false);

		// All decisions happen in onPageStarted, so each redirect is examined before its page
		// renders; onPageFinished only hides the rl view again.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				mDialog.findViewById(R.id.rl).setVisibility(View.VISIBLE);

				Logger.e(url);

				// Error redirects are checked first: code 4201 counts as a cancel and reaches the
				// listener, while any other code only shows a retry toast.
				if(url.contains("error_code")) {
					if (url.contains("error_code=4201")) {
						mDialog.dismiss();
						mOnInviteListener.onCancel();
					} else {
						mDialog.dismiss();
						ToastUtils.vToastErrorTryAgain(mActivity);
					}
				} else {
					// A URL containing "?#_=_" but no error_code ends the flow with a prompt to
					// choose friends and no listener call.
					if (url.contains("?#_=_")) {
						ToastUtils.vToastShort(mActivity,
								mActivity.getString(R.string.toastPleaseChooseFriend));
						mDialog.dismiss();
					} else {
						// %5B and %5D are the percent-encoded [ and ], so "%5D=" marks the start
						// of each to[n] value; URLs without it are left to load normally.
						if (url.contains("%5D=")) {
							// collect the invited friend ids from the to[n]=id parameters of the redirect url
							String[] urls = url.split("%5D=");
							final List<String> invitedFriends = new ArrayList<>();
							// Index 0 holds everything before the first id, so the loop starts at
							// 1. For "?to%5B0%5D=111&to%5B1%5D=222#_=_" the pieces are "?to%5B0",
							// "111&to%5B1" and "222#_=_"; the regex strips "&to%5B1" from the
							// second and the "#_=_" removal clears the third, giving ids 111 and
							// 222.
							for (int i = 1; i < urls.length; i++) {
								urls[i] = urls[i].replaceAll("&to%5B[0-9]+", "");
								final String s = urls[i].replaceAll("#_=_", "")
										.replaceAll("&to%5B1", "")
										.replaceAll("&to%5B2", "")
										.replaceAll("&to%5B3", "")
										.replaceAll("&to%5B4", "")
										.replaceAll("&to%5B5", "")
										.replaceAll("&to%5B6", "")
										.replaceAll("&to%5B7", "")
										.replaceAll("&to%5B8", "")
										.replaceAll("&to%5B9", "")
										.replaceAll("&to%5B10", "")
										.replaceAll("&to%5B11", "")
										.replaceAll("&to%5B12", "")
										.replaceAll("&to%5B13", "")
										.replaceAll("&to%5B14", "")
										.replaceAll("&to%5B15", "")
										.replaceAll("&to%5B16", "")
										.replaceAll("&to%5B17", "")
										.replaceAll("&to%5B18", "")
										.replaceAll("&to%5B19", "")
										.replaceAll("&to%5B20", "")
										.replaceAll("&to%5B21", "")
										.replaceAll("&to%5B22", "")
										.replaceAll("&to%5B23", "")
										.replaceAll("&to%5B24", "")
										.replaceAll("&to%5B25", "")
										.replaceAll("&to%5B26", "")
										.replaceAll("&to%5B27", "")
										.replaceAll("&to%5B28", "")
										.replaceAll("&to%5B29", "")
										.replaceAll("&to%5B30", "")
										.replaceAll("&to%5B31", "")
										.replaceAll("&to%5B32", "")
										.replaceAll("&to%5B33", "")
										.replaceAll("&to%5B34", "")
										.replaceAll("&to%5B35", "")
										.replaceAll("&to%5B36", "")
										.replaceAll("&to%5B37", "")
										.replaceAll("&to%5B38", "")
										.replaceAll("&to%5B39", "")
										.replaceAll("&to%5B40", "")
										.replaceAll("&to%5B41", "")
										.replaceAll("&to%5B42", "")
										.replaceAll("&to%5B43", "")
										.replaceAll("&to%5B44", "")
										.replaceAll("&to%5B45", "")
										.replaceAll("&to%5B46", "")
										.replaceAll("&to%5B47", "")
										.replaceAll("&to%5B48", "")
										.replaceAll("&to%5B49", "")
										.replaceAll("&to%5B50", "");
								invitedFriends.add(s);
							}

							// The loading dialog stays up during the network call and is dismissed
							// on the UI thread once the response has been handled, whatever the
							// outcome.
							DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
							Thread t = new Thread(new Runnable() {
								@Override
								public void run() {
									// The call runs off the UI thread, and its result is handed
									// back through runOnUiThread because the listener and toasts
									// work with views.
									final JSONObject jsonObject = APIConnector.inviteFriendFacebookVerify(mActivity, invitedFriends);

									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												// lists is read before status is checked, so a
												// response without it goes to the catch and shows
												// the retry toast even when msg is present.
												JSONArray ja = jsonObject.getJSONArray("lists");
												if (jsonObject.getString("status").equals("success")) {
													mOnInviteListener.onSuccess(ja.length());
												} else {
													ToastUtils.vToastShort(mActivity, jsonObject.getString("msg"));
												}
											} catch (JSONException e) {
												ToastUtils.vToastErrorTryAgain(mActivity);
												e.printStackTrace();
											}

											DialogUtils.vDialogLoadingDismiss();
										}
									});
								}
							});
							t.start();

							// The invite dialog closes right away while verification continues in
							// the background.
							mDialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				mDialog.findViewById(R.id.rl).setVisibility(View.GONE);
			}
		});

		wv.loadUrl(API.getURLInviteFriendFacebook(mActivity));
	}
}
