/*
 * Shows one entry of a payment list as scoin packages and pays for a chosen package from the scoin
 * balance. vInitData binds the entry at the stored index to a ListView or GridView, or shows its
 * message when the entry is not available. When the item's no_enough value is "0", vPay asks for
 * confirmation and then runs vPaymentScoin. That method calls the server on a worker thread and
 * reports back through DialogPayment's static listeners and dialog. For any other value, vPay
 * offers a web dialog to buy the missing scoin. All fields are static and are set by the latest
 * construction.
 */
package vn.tormerex.game.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import vn.tormerex.game.sdk.adapter.PaymentPackageAdapter;
import vn.tormerex.game.sdk.adapter.PaymentPackageAdapterItem;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.dialogs.DialogWebview;
import vn.tormerex.game.sdk.server.API;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.AlertUtils;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;

public class UIPaymentScoin extends LinearLayout {

	/**
	 * Passed on to DialogWebview when the user is sent to buy scoin.
	 */
	private static boolean mIsMonthCard;
	static Activity mActivity;
	private static int mI;
	private static View v;
	private static PaymentPackageAdapter paymentPackageAdapter;
	private static TextView tvMessage, tvMessageBonus;
	
	/**
	 * Sets neither the activity, the index nor the month-card flag, so the static methods use
	 * values from an earlier construction.
	 */
	public UIPaymentScoin(Context context, AttributeSet attrs) {
		super(context, attrs);
		vInitUI();
	}

	public UIPaymentScoin(Activity activity, int i, boolean isMonthCard) {
		super(activity);
		mActivity = activity;
		mI = i;
		mIsMonthCard = isMonthCard;
		vInitUI();
	}
	
	private void vInitUI() {
		v = inflate(getContext(), R.layout.ui_payment_list, null);
		addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		tvMessage = (TextView)v.findViewById(R.id.tvMessage);
		tvMessageBonus = (TextView)v.findViewById(R.id.tvMessageBonus);
	}
	
	public static void vInitData(JSONArray payList) {
		JSONObject jsonObject;
		try {
			// mI picks the entry. An index out of range or a missing key ends at the catch, and no
			// message is shown.
			jsonObject = payList.getJSONObject(mI);
			
			if (jsonObject.getString("status").equals("available")) {
				final String bonusMessage = jsonObject.getString("bonus_message");
				tvMessageBonus.setVisibility(TextUtils.isStringNull(bonusMessage) ? View.GONE : View.VISIBLE);
				tvMessageBonus.setText(bonusMessage);
				
				paymentPackageAdapter = new PaymentPackageAdapter(mActivity, "scoin");
				
				JSONArray list = jsonObject.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					// Each package object must have all eight keys. One missing key aborts the
					// loop, which leaves the adapter partly filled and not yet bound to a view.
					paymentPackageAdapter.add(new PaymentPackageAdapterItem(
							list.getJSONObject(i).getString("order_info"),
							list.getJSONObject(i).getString("image"), 
							list.getJSONObject(i).getString("price"),
							list.getJSONObject(i).getString("old_price"),
							list.getJSONObject(i).getString("point"),
							list.getJSONObject(i).getString("old_point"),
							list.getJSONObject(i).getString("no_enough"),
							list.getJSONObject(i).getString("buy_scoin")));
				}
				paymentPackageAdapter.notifyDataSetChanged();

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
		final PaymentPackageAdapterItem item = paymentPackageAdapter.getItem(i);
		
		// Only the exact string "0" counts as enough balance. Anything else, including an empty
		// string, goes to the buy-scoin branch.
		if (item.noEnough.equals("0")) {
			AlertUtils.vOpenAlert(mActivity, mActivity.getString(R.string.textviewConfirmPayment), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					vPaymentScoin(item.orderInfo);
				}
			});
		}
		else {
			// buyScoin fills the format placeholder and is also the amount passed into the
			// buy-scoin URL.
			AlertUtils.vOpenAlert(mActivity, String.format(mActivity.getString(R.string.textviewBuyScoinToPayment), item.buyScoin), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new DialogWebview(mActivity, API.getURLBuyScoin(mActivity, item.buyScoin), mIsMonthCard);
				}
			});
		}
	}
	
	private static void vPaymentScoin(final String order_info) {
		
		DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Network work runs on a new thread. The loading dialog shown just before is
				// dismissed on the UI thread once the call returns.
				final JSONObject jsonObject = APIConnector.paymentScoin(mActivity, order_info);
				
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogUtils.vDialogLoadingDismiss();
						
						if (jsonObject != null) {
							try {
								if (jsonObject.getString("status").equals("success")) {
									
									// Order matters here. First the success listener gets the
									// order id and the in-game listener, then the in-game listener
									// is told processing, then the payment dialog closes. All
									// three static fields must already be set in DialogPayment.
									DialogPayment.mOnPayServerSideListener.onPaySuccessful(jsonObject.getString("order_id"), DialogPayment.mOnTransactionInGameListener);
									DialogPayment.mOnTransactionInGameListener.onProcessing();
									DialogPayment.mDialog.dismiss();
								}
								else {
									// A non-success status shows the server's message and keeps
									// the payment dialog open.
									Utils.toast(mActivity, jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.vToastErrorTryAgain(mActivity);
							}
						}
						else {
							// A null response counts as failure and closes the dialog, while a
							// malformed response only shows a retry toast.
							DialogPayment.mOnPayServerSideListener.onPayFailed();
							DialogPayment.mDialog.dismiss();
						}
					}
				});
			}
		}).start();
	}
}
