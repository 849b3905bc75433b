/*
 * Provides the card-payment panel for one entry of the server's pay list. The user picks a card
 * type from a grid, types the card number and serial, and presses Confirm. vInitData fills the
 * price grid and the card-type grid from entry mI and preselects the first type. A text watcher
 * and the type click listener keep Confirm enabled only while number, serial and type are all
 * non-empty. Confirm runs APIConnector.paymentCard on a worker thread, then reports the result on
 * the UI thread through DialogPayment's static listeners and dialog. All fields the static methods
 * touch are static, so they always refer to the most recently built panel.
 */
package vn.tormerex.game.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.adapter.PaymentPackageCardAdapter;
import vn.tormerex.game.sdk.adapter.PaymentPackageCardAdapterItem;
import vn.tormerex.game.sdk.adapter.PaymentPackageTypeCardAdapter;
import vn.tormerex.game.sdk.adapter.PaymentPackageTypeCardAdapterItem;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.ColorUtils;
import vn.tormerex.game.sdk.utils.DialogUtils;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;

public class UIPaymentCard extends LinearLayout implements View.OnClickListener {
	
	//VARIABLE GLOBAL///////////////////////////////////////////////////////////////////////////////////////////////
	static Activity mActivity;
	private static GridView gvTypecard;
	private static PaymentPackageCardAdapter paymentPackageCardAdapter;
	private static PaymentPackageTypeCardAdapter paymentPackageTypeCardAdapter;
	private static PaymentPackageTypeCardAdapter paymentPackageTypeCardAdapter2;
	private static int mI;
	//VARIABLE UI///////////////////////////////////////////////////////////////////////////////////////////////////
	static EditText etCardNumber;
	static EditText etCardSerial;
	private static Button btConfirm;
	private static LinearLayout linearListPrice;
	private ImageView ic_row_bottom;
	private static ExpandableHeightGridView gv_listPrice;
	private static ScrollView sv;
	private static TextView tvMessage;
	//VARIABLE DATA/////////////////////////////////////////////////////////////////////////////////////////////////
	static String cardTypeValue = "";

	/**
	 * The XML constructor leaves mActivity and mI unchanged from the last Activity constructor.
	 */
	public UIPaymentCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		vInitUI();
	}

	public UIPaymentCard(Activity activity, int i) {
		super(activity);
		mActivity = activity;
		mI = i;
		vInitUI();
	}

	private void vInitUI() {
		View v = inflate(getContext(), R.layout.ui_payment_card, null);
		addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

		gvTypecard = (GridView)v.findViewById(R.id.gv_paymentcard_type_card);
		etCardNumber = (EditText)v.findViewById(R.id.etCardNumber);
		etCardSerial = (EditText)v.findViewById(R.id.etCardSerial);
		btConfirm = (Button)v.findViewById(R.id.btConfirm);
		linearListPrice = (LinearLayout)v.findViewById(R.id.linearListPrice);
		linearListPrice.setOnClickListener(this);
		ic_row_bottom = (ImageView)v.findViewById(R.id.ic_row_bottom);
		sv = (ScrollView)v.findViewById(R.id.sv);
		tvMessage = (TextView)v.findViewById(R.id.tvMessage);
		gv_listPrice = (ExpandableHeightGridView)v.findViewById(R.id.gv_listPrice);
		gv_listPrice.setExpanded(true);

		// Both fields share one watcher, so editing either one checks all three conditions again.
		etCardNumber.addTextChangedListener(mTextWatcher);
		etCardSerial.addTextChangedListener(mTextWatcher);
		ColorUtils.vSetHintColor(getContext(), etCardNumber);
		ColorUtils.vSetHintColor(getContext(), etCardSerial);
		btConfirm.setOnClickListener(this);
	}

	TextWatcher mTextWatcher = new TextWatcher(){

		public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

		// Confirm is enabled only when the trimmed number, the trimmed serial and cardTypeValue
		// are all non-empty. For example, a serial of "   " trims to empty and disables it.
		public void onTextChanged(CharSequence s, int start,int before, int count) {
			if( TextUtils.isStringNull(etCardNumber.getText().toString().trim())
					|| TextUtils.isStringNull(etCardSerial.getText().toString().trim())
					|| TextUtils.isStringNull(cardTypeValue)
					){
				btConfirm.setEnabled(false);
			}else{
				btConfirm.setEnabled(true);
			}
		}

		public void afterTextChanged(Editable s) {}};


		/**
		 * Reads the object at index mI. When its status is "available", it fills the price grid
		 * and builds two identical card-type adapters. The first adapter is displayed and replaced
		 * on each tap; the second keeps the unchanged list that the click listener rebuilds from.
		 */
		public static void vInitData(JSONArray payList) {
			try {
				JSONObject jsonObject = payList.getJSONObject(mI);
				String status = jsonObject.getString("status");
				if (status.equals("available")){
					paymentPackageCardAdapter = new PaymentPackageCardAdapter(mActivity);
					JSONArray list = jsonObject.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						paymentPackageCardAdapter.add(new PaymentPackageCardAdapterItem(list.getJSONObject(i).getString("order_info"), list.getJSONObject(i).getString("image"), list.getJSONObject(i).getString("price"),list.getJSONObject(i).getString("point"), list.getJSONObject(i).getString("old_point")));
					}
					paymentPackageCardAdapter.notifyDataSetChanged();
					gv_listPrice.setAdapter(paymentPackageCardAdapter);

					paymentPackageTypeCardAdapter = new PaymentPackageTypeCardAdapter(mActivity);
					paymentPackageTypeCardAdapter2 = new PaymentPackageTypeCardAdapter(mActivity);
					JSONArray cardTypes = jsonObject.getJSONArray("card_types");
					for (int i = 0; i < cardTypes.length(); i++) {
						boolean selected = false;
						// The first type is preselected and its value stored, so a type is already
						// chosen before any tap. If card_types is empty, cardTypeValue keeps its
						// previous value.
						if (i == 0) {
							selected = true;
							cardTypeValue = cardTypes.getJSONObject(i).getString("value");
						}
						paymentPackageTypeCardAdapter.add(new PaymentPackageTypeCardAdapterItem(cardTypes.getJSONObject(i).getString("value"),cardTypes.getJSONObject(i).getString("display"), selected));
						paymentPackageTypeCardAdapter2.add(new PaymentPackageTypeCardAdapterItem(cardTypes.getJSONObject(i).getString("value"),cardTypes.getJSONObject(i).getString("display"), selected));
					}
					gvTypecard.setAdapter(paymentPackageTypeCardAdapter);
					gvTypecard.setOnItemClickListener(new CardTypeClickListener());
				}else{
					tvMessage.setText(jsonObject.getString("message"));
					tvMessage.setVisibility(View.VISIBLE);
					sv.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	 
		}

		private static class CardTypeClickListener implements
		AdapterView.OnItemClickListener {

			/**
			 * Rebuilds the displayed adapter from paymentPackageTypeCardAdapter2 with only the
			 * tapped position marked selected, then sets it on the grid so the highlight moves.
			 * For example, a tap on position 2 of 4 leaves items 0, 1 and 3 unselected and sets
			 * cardTypeValue to item 2's value.
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				cardTypeValue = paymentPackageTypeCardAdapter.getItem(position).getValue();
				paymentPackageTypeCardAdapter = new PaymentPackageTypeCardAdapter(mActivity);
				for (int i = 0; i < paymentPackageTypeCardAdapter2.getCount(); i++) {
					boolean selected = false;
					if (i == position) {
						selected = true;
						cardTypeValue = paymentPackageTypeCardAdapter2.getItem(i).getValue();
					}
					paymentPackageTypeCardAdapter.add(new PaymentPackageTypeCardAdapterItem(paymentPackageTypeCardAdapter2.getItem(i).getValue(),paymentPackageTypeCardAdapter2.getItem(i).getDisplay(), selected));
					paymentPackageTypeCardAdapter.notifyDataSetChanged();
				}
				gvTypecard.setAdapter(paymentPackageTypeCardAdapter);
				// Tapping a type fires no text change, so the Confirm state is worked out here as
				// well.
				if( TextUtils.isStringNull(etCardNumber.getText().toString())
						|| TextUtils.isStringNull(etCardSerial.getText().toString())){
					btConfirm.setEnabled(false);
				}else{
					btConfirm.setEnabled(true);
				}
			}
		}

		/**
		 * Shows the loading dialog and runs the network call on a new thread so it stays off the
		 * main thread. The result is handled inside runOnUiThread because the dialogs and
		 * listeners touch the UI.
		 */
		private static void vPaymentCard() {
			DialogUtils.vDialogLoadingShowProcessing(mActivity, true);
			Thread startPayment = new Thread(new Runnable() {

				public void run() {
					final JSONObject jsonObject = APIConnector.paymentCard(mActivity, cardTypeValue, etCardNumber.getText().toString().trim(), etCardSerial.getText().toString().trim());

					mActivity.runOnUiThread(new Runnable() {

						public void run() {
							DialogUtils.vDialogLoadingDismiss();

							// On "success", the listener gets the order_id, the in-game listener
							// is told the payment is processing, and the payment dialog closes.
							// Any other status shows the server's message and leaves the dialog
							// open. A null response reports failure and closes the dialog.
							if (jsonObject != null) {
								try {
									if (jsonObject.getString("status").equals("success")) {
										DialogPayment.mOnPayServerSideListener.onPaySuccessful(jsonObject.getString("order_id"), DialogPayment.mOnTransactionInGameListener);
										DialogPayment.mOnTransactionInGameListener.onProcessing();
										DialogPayment.mDialog.dismiss();
									} else {
										Utils.toast(mActivity, jsonObject.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.vToastErrorTryAgain(mActivity);
								}
							} else {
								DialogPayment.mOnPayServerSideListener.onPayFailed();
								DialogPayment.mDialog.dismiss();
							}
						}
					});
				}
			});
			startPayment.start();
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btConfirm){
				// The connection is checked before the payment thread starts; without a
				// connection, only a network error toast is shown.
				if (NetworkUtils.isInternetConnected(mActivity)){
					vPaymentCard();
				}else{
					ToastUtils.vToastErrorNetwork(mActivity);
				}
			}else if (v.getId() == R.id.linearListPrice) {
				// Tapping the price header toggles the price grid and swaps the arrow icon to
				// match its new state.
				if (gv_listPrice.getVisibility() == View.VISIBLE) {
					gv_listPrice.setVisibility(View.GONE);
					ic_row_bottom.setImageResource(R.drawable.ic_row_bottom_right);
				}else {
					gv_listPrice.setVisibility(View.VISIBLE);
					ic_row_bottom.setImageResource(R.drawable.ic_row_bottom);
				}
			}
		}
}
