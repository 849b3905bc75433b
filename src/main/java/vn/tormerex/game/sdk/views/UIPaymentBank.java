/*
 * Shows the bank-payment packages for one entry of the server's pay list and opens the payment web
 * dialog for the package the user picks. The Activity constructor stores the Activity, the entry
 * index and the month-card flag in static fields, then inflates the layout. After that, the static
 * vInitData reads entry mI and either fills an adapter or shows the server's message. The static
 * vPay then looks up the tapped package in that same adapter. Because every field is static, both
 * methods always act on the most recently built panel, and vPay needs vInitData to have run first.
 */
package vn.tormerex.game.sdk.views;

import android.app.Activity;
import android.content.Context;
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
import vn.tormerex.game.sdk.dialogs.DialogWebview;
import vn.tormerex.game.sdk.server.API;
import vn.tormerex.game.sdk.utils.ScreenUtils;
import vn.tormerex.game.sdk.utils.TextUtils;

public class UIPaymentBank extends LinearLayout {
	
	//VARIABLE GLOBAL///////////////////////////////////////////////////////////////////////////////////////////////
	private static PaymentPackageAdapter paymentPackageAdapter;
	/**
	 * These fields are static so that vInitData and vPay, which are static, can reach them; a new
	 * panel overwrites the values of the previous one.
	 */
	private static Activity mActivity;
	private static View v;
	private static int mI;
	private static boolean mIsMonthCard;
	//VARIABLE UI///////////////////////////////////////////////////////////////////////////////////////////////////
	private static TextView tvMessage;
	private static TextView tvMessageBonus;

	/**
	 * The XML constructor does not set mActivity, mI or mIsMonthCard, so those keep whatever the
	 * last Activity constructor stored.
	 */
	public UIPaymentBank(Context context, AttributeSet attrs) {
		super(context, attrs);
		vInitUI();
	}

	public UIPaymentBank(Activity activity, int i, boolean isMonthCard) {
		super(activity);
		mActivity = activity;
		mI = i;
		mIsMonthCard = isMonthCard;
		vInitUI();
	}

	private void vInitUI() {
		// The layout is inflated without a parent and then added with MATCH_PARENT in both
		// directions, so it fills this panel.
		v = inflate(getContext(), R.layout.ui_payment_list, null);
		addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

		tvMessage = (TextView)v.findViewById(R.id.tvMessage);
		tvMessageBonus = (TextView)v.findViewById(R.id.tvMessageBonus);
	}

	/**
	 * Reads the object at index mI. When its status is "available", the packages in "list" are
	 * loaded into a new adapter; any other status shows the server's "message" instead.
	 */
	public static void vInitData(JSONArray payList) {
		try {
			JSONObject jsonObject = payList.getJSONObject(mI);
			String status = jsonObject.getString("status");
			if (status.equals("available")){
				String bonusMessage = jsonObject.getString("bonus_message");
				// The bonus line is hidden when TextUtils.isStringNull reports the text as empty.
				tvMessageBonus.setVisibility(TextUtils.isStringNull(bonusMessage)?View.GONE:View.VISIBLE);
				tvMessageBonus.setText(bonusMessage);
				paymentPackageAdapter = new PaymentPackageAdapter(mActivity,"bank");
				JSONArray list = jsonObject.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					// Each package needs order_info, image, price, old_price, point and old_point;
					// a missing key throws and stops the loop. The last two item fields are always
					// empty strings here.
					paymentPackageAdapter.add(new PaymentPackageAdapterItem(list.getJSONObject(i).getString("order_info"), list.getJSONObject(i).getString("image"), list.getJSONObject(i).getString("price"), list.getJSONObject(i).getString("old_price"), list.getJSONObject(i).getString("point"), list.getJSONObject(i).getString("old_point"), "",""));
				}
				paymentPackageAdapter.notifyDataSetChanged();
				
				// The layout must hold both lv and gv; only the one matching the current
				// orientation gets the adapter, which is checked once at load time.
				if (ScreenUtils.isPortrait(mActivity)){
					ListView lv = (ListView)v.findViewById(R.id.lv);
					lv.setAdapter(paymentPackageAdapter);
				}else{
					GridView gv = (GridView)v.findViewById(R.id.gv);
					gv.setAdapter(paymentPackageAdapter);
				}
			}else{
				tvMessage.setText(jsonObject.getString("message"));
				tvMessage.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}	 
	}

	/**
	 * The position indexes the adapter built in vInitData, and that item's orderInfo becomes the
	 * order_info of the ATM URL.
	 */
	public static void vPay(int position) {
		PaymentPackageAdapterItem item = paymentPackageAdapter.getItem(position);
		new DialogWebview(mActivity,API.getURLPayATM(mActivity,item.orderInfo), mIsMonthCard);
	}
}
