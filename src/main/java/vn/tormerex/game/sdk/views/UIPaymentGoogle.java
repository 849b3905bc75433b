/*
 * Shows one entry of a payment list as a list of purchasable packages and starts an in-app
 * purchase for the package the user picks. vInitData reads the entry at the stored index and fills
 * an adapter. It binds the adapter to a ListView in portrait or a GridView otherwise, or shows the
 * entry's message if the entry is not available. vPay passes the picked item's order info to
 * vPaymentCreate, which gets an order id from the server on a worker thread. Back on the UI
 * thread, vGooglePay uses both values to launch the billing flow.
 */
package vn.tormerex.game.sdk.views;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.adapter.PaymentPackageAdapter;
import vn.tormerex.game.sdk.adapter.PaymentPackageAdapterItem;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;

/**
 * All fields are static, so every static method acts on the activity, index and views of the most
 * recently built instance. The (Context, AttributeSet) constructor sets no activity, so the static
 * methods need one stored by an earlier construction.
 */
public class UIPaymentGoogle extends LinearLayout {

	static Activity mActivity;
	private static int mI;
	private static View v;
	private static PaymentPackageAdapter paymentPackageAdapter;
	private static TextView tvMessage, tvMessageBonus;
	/**
	 * Cleared when a server request starts and set again 500 ms after it returns, so taps in
	 * between only show an error toast.
	 */
	static boolean isEnableButtonPay = true;
	
	public UIPaymentGoogle(Context context, AttributeSet attrs) {
		super(context, attrs);
		vInitUI();
	}

	public UIPaymentGoogle(Activity activity, int i) {
		super(activity);
		mActivity = activity;
		mI = i;
		vInitUI();
	}
	
	private void vInitUI() {
		// Inflated without a parent and then added with MATCH_PARENT params, so the list layout
		// fills this view.
		v = inflate(getContext(), R.layout.ui_payment_list, null);
		addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		tvMessage = (TextView)v.findViewById(R.id.tvMessage);
		tvMessageBonus = (TextView)v.findViewById(R.id.tvMessageBonus);
	}
	
	/**
	 * Needs an earlier construction with an Activity so that mI and mActivity are set. A missing
	 * key or a bad index stops at the catch and leaves any views already changed as they are.
	 */
	public static void vInitData(JSONArray payList) {
		JSONObject jsonObject;
		
		try {
			jsonObject = payList.getJSONObject(mI);
			if (jsonObject.getString("status").equals("available")) {
				final String bonusMessage = jsonObject.getString("bonus_message");
				tvMessageBonus.setVisibility(TextUtils.isStringNull(bonusMessage) ? View.GONE : View.VISIBLE);
				tvMessageBonus.setText(bonusMessage);
				
				// A new adapter replaces the old one on every call, so vPay indexes the latest
				// list.
				paymentPackageAdapter = new PaymentPackageAdapter(mActivity, "iap");
				
				JSONArray list = jsonObject.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					// The slots that the scoin list fills from old_price, no_enough and buy_scoin
					// are left as empty strings here.
					paymentPackageAdapter.add(new PaymentPackageAdapterItem(
							list.getJSONObject(i).getString("order_info"),
							list.getJSONObject(i).getString("image"), 
							list.getJSONObject(i).getString("price"),
							"",
							list.getJSONObject(i).getString("point"),
							list.getJSONObject(i).getString("old_point"),
							"",
							""));
				}
				paymentPackageAdapter.notifyDataSetChanged();

				// Portrait uses the ListView and any other orientation uses the GridView, so both
				// ids must exist in ui_payment_list.
				if (ScreenUtils.isPortrait(mActivity)) {
					ListView lv = (ListView)v.findViewById(R.id.lv);
					lv.setAdapter(paymentPackageAdapter);
				}
				else {
					GridView gv = (GridView)v.findViewById(R.id.gv);
					gv.setAdapter(paymentPackageAdapter);
				}
			}
			else {
				tvMessage.setText(jsonObject.getString("message"));
				tvMessage.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void vPay(int i) {
		if (isEnableButtonPay) {
			
			// i must be a valid adapter position. The item's orderInfo later serves as the product
			// id in vGooglePay.
			PaymentPackageAdapterItem item = paymentPackageAdapter.getItem(i);
			vPaymentCreate(item.orderInfo);
			Logger.e("orderInfo = "
					+ item.orderInfo);
		} else {
			ToastUtils.vToastErrorTryAgain(mActivity);
		}
	}
	
	private static void vPaymentCreate(final String orderInfo) {
		isEnableButtonPay = false;

		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);

		new Thread(new Runnable() {

			@Override
			public void run() {

				// The server call runs off the UI thread, and its result, which may be null, is
				// handled on the UI thread below.
				final JSONObject jsonObject = APIConnector.paymentIAPCreate(
						mActivity, orderInfo);

				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogUtils.vDialogLoadingDismiss();

						String orderId;
						if (jsonObject != null) {
							try {
								orderId = jsonObject.getString("data");
								// The server's data string becomes the developer payload of the
								// purchase.
								vGooglePay(orderInfo, orderId);
								Logger.e("orderId = " + orderId);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.vToastErrorTryAgain(mActivity);
							}
						} else {
							ToastUtils.vToastErrorTryAgain(mActivity);
						}

						// Re-enable the pay button shortly after the request has finished
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// Runs whatever the outcome, 500 ms after the response is handled.
								isEnableButtonPay = true;
							}
						}, 500);
					}
				});
			}
		}).start();
	}
	
	static void vGooglePay(String productId, String developerPayload) {

		if (SohaSDK.isInAppBillingConnected
				&& SohaSDK.mService != null) {

			try {
				Bundle buyIntentBundle = SohaSDK.mService.getBuyIntent(
						3, mActivity.getPackageName(), productId,
						"inapp", developerPayload);

				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

				// With request code 1001, the activity's onActivityResult can tell this purchase
				// result apart from others.
				mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
						1001,
						new Intent(), 0,
						0, 0);

				Logger.e("called Google Play, product = "
						+ productId + ", " + developerPayload);
			} catch (Exception e) {
				
				// If an exception occurs here and no email is found, it is reported as not being
				// signed in. Otherwise a generic retry toast is shown.
				if (TextUtils.isStringNull(TextUtils.getEmail(mActivity))) {
					ToastUtils.vToastLong(mActivity, mActivity.getString(R.string.toastErrorNotLoginGoogle));
				} else {
					ToastUtils.vToastErrorTryAgain(mActivity);
				}
				
				e.printStackTrace();
			}

		} else {

			ToastUtils.vToastErrorTryAgain(mActivity);
		}
	}
}
