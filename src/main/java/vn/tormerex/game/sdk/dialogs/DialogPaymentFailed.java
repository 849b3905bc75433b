/*
 * Shows a full-screen list of the rows stored in PaymentFailedDB, read once when the dialog is
 * built; the tvEmpty view appears in place of the list when there are no rows. mDialog is static,
 * so it holds whichever instance was built last and can be reached without an instance. The header
 * button closes it.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.adapter.PaymentFailedAdapter;
import vn.tormerex.game.sdk.adapter.PaymentFailedAdapterItem;
import vn.tormerex.game.sdk.utils.AnimationUtils;
import vn.tormerex.game.sdk.utils.PaymentFailedDB;
import vn.tormerex.game.sdk.utils.ScreenUtils;

public class DialogPaymentFailed implements View.OnClickListener {
	public static Dialog mDialog;

	private Activity mActivity;
	private ListView lv;
	private PaymentFailedAdapter adapter;

	public DialogPaymentFailed(Activity activity) {
		mActivity = activity;
		vInitUI();
	}

	public void vInitUI() {
		mDialog = new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.dialog_payment_failed);

		mDialog.setCancelable(true);

		mDialog.show();

		TextView tvHeaderTitle = (TextView) mDialog.findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText(mActivity.getString(R.string.textviewRecharge));

		lv = (ListView) mDialog.findViewById(R.id.lv);
		lv.setEmptyView(mDialog.findViewById(R.id.tvEmpty));

		mDialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);

		// padding
		ScreenUtils.vSetPadding(mActivity, mDialog.findViewById(R.id.layoutParent), 0, 20);

		vInitData();
	}

	/**
	 * Copies each cursor row into a PaymentFailedAdapterItem from columns 0 to 4, in the order
	 * vGet returns them; an empty table adds nothing and leaves the empty view showing.
	 */
	private void vInitData() {
		adapter = new PaymentFailedAdapter(mActivity);
		PaymentFailedDB db = new PaymentFailedDB(mActivity);
		Cursor dbCursor = db.vGet();
		if (dbCursor.getCount() > 0) {
			int noOfRows = 0;
			if (dbCursor != null) {
				dbCursor.moveToFirst();
			}
			// The row counter caps the loop at getCount(), the same bound that isAfterLast already
			// gives.
			while (dbCursor.isAfterLast() == false && noOfRows < dbCursor.getCount()) {
				noOfRows++;
				adapter.add(new PaymentFailedAdapterItem(
						dbCursor.getString(0),
						dbCursor.getString(1),
						dbCursor.getString(2),
						dbCursor.getString(3),
						dbCursor.getString(4)
				));
				dbCursor.moveToNext();
			}
		}

		// The cursor and database are closed only after every row has been copied into the adapter.
		dbCursor.close();
		db.close();

		// load lv
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		AnimationUtils.vAnimationClick(v);

		if (v.getId() == R.id.ibHeaderLeft) {
			mDialog.dismiss();
		}
	}
}
