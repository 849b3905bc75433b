/*
 * Opens a full-screen payment dialog, loads the pay list on a background thread, and draws one tab
 * per entry with the selected method's view below it. vVerifyPurchase is reached later from
 * SohaSDK.onActivityResult and uses the static listeners and dialog of the most recent
 * DialogPayment. A purchase the server verifies is consumed through SohaSDK.mService and reported
 * with its order id. A refused purchase opens DialogPaymentFailed.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.adapter.PaymentIconTabAdapter;
import vn.tormerex.game.sdk.adapter.PaymentTabAdapterItem;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.AnimationUtils;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.PaymentFailedDB;
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.views.UIPaymentBank;
import vn.tormerex.game.sdk.views.UIPaymentCard;
import vn.tormerex.game.sdk.views.UIPaymentGoogle;
import vn.tormerex.game.sdk.views.UIPaymentScoin;

/**
 * Payment dialog: one tab per method of the server's pay list, the selected tab's view below.
 * State is static, like the UIPayment* views that reach it: each new dialog replaces the last.
 */
public class DialogPayment implements View.OnClickListener {
	public static Dialog mDialog;
	public static OnPayServerSideListener mOnPayServerSideListener;
	public static OnTransactInGameListener mOnTransactionInGameListener;

	private static Activity mActivity;
	private static ListView lvTab;
	private static ViewGroup rlBody;
	/**
	 * Stays null until the first successful load. vShowTab reads it, so tabs can only be shown
	 * after that load.
	 */
	private static JSONArray mPayList;
	/**
	 * The selected tab index, kept across reloads so vLoadPayList can show the same tab again.
	 */
	private static int mTab;

	public interface OnPayServerSideListener {
		void onPaySuccessful(String orderId, OnTransactInGameListener onTransactInGameListener);
		void onPayFailed();
		void onDismissDialog();
	}

	public interface OnTransactInGameListener {
		void onFinished(String orderId);
		void onProcessing();
	}

	public DialogPayment(Activity activity, OnPayServerSideListener onPayServerSideListener) {
		mActivity = activity;
		mOnPayServerSideListener = onPayServerSideListener;
		// The game is told the order id, then the user sees "processing" until the game reports it delivered.
		mOnTransactionInGameListener = new OnTransactInGameListener() {
			@Override
			public void onProcessing() {
				DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
			}

			@Override
			public void onFinished(String orderId) {
				DialogUtils.vDialogLoadingDismiss();
			}
		};
		vInitUI();
	}

	private void vInitUI() {
		mDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// The animation is set on the window attributes before show, so it also applies to the
		// dialog appearing.
		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Android requires window features to be requested before setContentView, so this call
		// must stay above the next one.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.dialog_payment);

		mDialog.setCancelable(true);

		mDialog.show();

		// Back and the header button cancel; a payment closes the dialog with dismiss, which reports nothing.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mOnPayServerSideListener.onDismissDialog();
			}
		});

		TextView tvHeaderTitle = (TextView) mDialog.findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText(mActivity.getString(R.string.textviewPayment));
		mDialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);

		rlBody = (ViewGroup) mDialog.findViewById(R.id.rlBody);
		lvTab = (ListView) mDialog.findViewById(R.id.lvTab);
		lvTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				vShowTab(position);
			}
		});

		// padding
		ScreenUtils.vSetPadding(mActivity, mDialog.findViewById(R.id.layoutParent), 0, 20);

		// Resets the static index, so a new dialog starts on the first tab rather than the
		// previous dialog's tab.
		mTab = 0;
		vLoadPayList();
	}

	/**
	 * Loads the pay list and shows the selected tab again (also after scoin was bought).
	 */
	public static void vLoadPayList() {
		// The loading dialog appears on the caller's thread before the request starts.
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null result is treated as a failed request.
				final JSONObject jsonObject = APIConnector.getPaymentMethod(mActivity);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The loading dialog is dismissed before any branch, so it never stays up
						// after a reply.
						DialogUtils.vDialogLoadingDismiss();
						try {
							if (jsonObject == null) {
								ToastUtils.vToastErrorTryAgain(mActivity);
							} else if (jsonObject.getString("status").equals("success")) {
								mPayList = jsonObject.getJSONArray("data");
								vShowTab(mTab);
							} else {
								Utils.toast(mActivity, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.vToastErrorTryAgain(mActivity);
						}
					}
				});
			}
		}).start();
	}

	private static void vShowTab(int position) {
		// Guards against a shorter list after a reload. For example, if mTab is 3 and the list now
		// has 2 entries, nothing is redrawn and mTab keeps 3.
		if (position >= mPayList.length()) {
			return;
		}
		mTab = position;
		// The adapter is rebuilt on every call, so each icon's selected state follows the new
		// position.
		PaymentIconTabAdapter adapter = new PaymentIconTabAdapter(mActivity);
		for (int i = 0; i < mPayList.length(); i++) {
			JSONObject method = mPayList.optJSONObject(i);
			adapter.add(new PaymentTabAdapterItem(iIcon(method.optString("type"), i == position), method.optString("name"), i == position));
		}
		lvTab.setAdapter(adapter);

		String type = mPayList.optJSONObject(position).optString("type");
		// The previous method's view is removed first, so only one view is in the body at a time.
		rlBody.removeAllViews();
		View view = null;
		// each view keeps its index and reads its own entry of the list in vInitData
		if (type.equals("card")) {
			view = new UIPaymentCard(mActivity, position);
			UIPaymentCard.vInitData(mPayList);
		} else if (type.equals("scoin")) {
			view = new UIPaymentScoin(mActivity, position, false);
			UIPaymentScoin.vInitData(mPayList);
		} else if (type.equals("bank")) {
			view = new UIPaymentBank(mActivity, position, false);
			UIPaymentBank.vInitData(mPayList);
		} else if (type.equals("iap")) {
			view = new UIPaymentGoogle(mActivity, position);
			UIPaymentGoogle.vInitData(mPayList);
		}
		if (view != null) {
			rlBody.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private static int iIcon(String type, boolean selected) {
		if (type.equals("card")) {
			return selected ? R.drawable.ic_prepaid_card_payment_selected : R.drawable.ic_prepaid_card_payment;
		} else if (type.equals("scoin")) {
			return selected ? R.drawable.ic_scoin_payment_selected : R.drawable.ic_scoin_payment_normal;
		} else if (type.equals("bank")) {
			return selected ? R.drawable.ic_atm_payment_selected : R.drawable.ic_atm_payment_normal;
		} else if (type.equals("iap")) {
			return selected ? R.drawable.ic_gg_payment_selected : R.drawable.ic_gg_payment_normal;
		}
		// 0 is returned for an unknown type; it is not a drawable resource.
		return 0;
	}

	/**
	 * Store result of UIPaymentGoogle's buy intent (request 1001), from SohaSDK.onActivityResult.
	 * A verified purchase is paid; one the server refuses is kept in PaymentFailedDB and listed.
	 */
	public static void vVerifyPurchase(final Activity activity, int resultCode, Intent data) {
		// Any failed or cancelled store result stops here with a toast. Nothing is sent to the
		// server and the dialog stays open.
		if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("INAPP_PURCHASE_DATA") == null) {
			ToastUtils.vToastErrorTryAgain(activity);
			return;
		}
		final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		JSONObject json;
		try {
			json = new JSONObject(purchaseData);
		} catch (JSONException e) {
			// Unreadable purchase JSON becomes an empty object, so the opt lookups below fall back
			// to "" and to the current time.
			json = new JSONObject();
		}
		// A final copy is needed so the thread and UI runnables can read it.
		final JSONObject purchase = json;

		DialogUtils.vDialogLoadingShowProcessing(activity, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject jsonObject = APIConnector.paymentIAPVerify(activity, purchaseData, signature);
				// Only status "success" counts as verified. A null reply is treated as refused, so
				// the purchase goes to PaymentFailedDB.
				final boolean verified = jsonObject != null && jsonObject.optString("status").equals("success");
				if (verified) {
					// a verified purchase is used up, so the product can be bought again
					try {
						// 3 is the billing API version argument. If mService is null or the
						// consume fails, the same catch only logs, and the purchase is still
						// reported as paid.
						SohaSDK.mService.consumePurchase(3, activity.getPackageName(), purchase.optString("purchaseToken"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.vDialogLoadingDismiss();
						if (verified) {
							// The game receives the server's order id and the in-game listener.
							// The processing indicator then stays up until the game calls
							// onFinished.
							mOnPayServerSideListener.onPaySuccessful(jsonObject.optString("order_id"), mOnTransactionInGameListener);
							mOnTransactionInGameListener.onProcessing();
						} else {
							PaymentFailedDB db = new PaymentFailedDB(activity);
							db.vInsert(purchase.optString("orderId"), purchase.optString("productId"), purchaseData, signature,
									DateFormat.getDateTimeInstance().format(new Date(purchase.optLong("purchaseTime", System.currentTimeMillis()))));
							db.close();
							mOnPayServerSideListener.onPayFailed();
							new DialogPaymentFailed(activity);
						}
						// Closes whichever dialog is the latest, on both paths.
						mDialog.dismiss();
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		AnimationUtils.vAnimationClick(v);

		if (v.getId() == R.id.ibHeaderLeft) {
			// cancel rather than dismiss, so the cancel listener runs and onDismissDialog is
			// reported.
			mDialog.cancel();
		}
	}
}
