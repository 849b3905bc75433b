/*
 * Shows a full-screen list of up to ten saved accounts from AccountDB2 and calls
 * DialogLogin.vInitMultiAccount whenever it is dismissed. Its fields are static so that the static
 * vInitData can rebuild the list later. That needs the constructor to have run at least once,
 * since it sets mActivity and lvAccounts.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.adapter.UserAdapter;
import vn.tormerex.game.sdk.adapter.UserAdapterItem;
import vn.tormerex.game.sdk.utils.AccountDB2;
import vn.tormerex.game.sdk.utils.AnimationUtils;
import vn.tormerex.game.sdk.utils.ScreenUtils;

public class DialogViewMoreAccount implements View.OnClickListener {
	public static Dialog mDialog;
	private static Activity mActivity;
	private static ListView lvAccounts;

	public DialogViewMoreAccount(Activity activity) {
		mActivity = activity;
		vInitUI();
	}

	public void vInitUI() {
		mDialog = new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.dialog_view_more_account);

		mDialog.setCancelable(true);

		mDialog.show();

		TextView tvHeaderTitle = (TextView) mDialog.findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText(mActivity.getString(R.string.textviewChooseAccount));

		lvAccounts = (ListView) mDialog.findViewById(R.id.lvAccounts);

		mDialog.findViewById(R.id.ibHeaderLeft).setOnClickListener(this);

		// padding
		ScreenUtils.vSetPadding(mActivity, mDialog.findViewById(R.id.layoutParent), 0, 20);
		
		// The listener is set before vInitData runs, so the dismiss triggered by an empty account
		// table still reaches DialogLogin.vInitMultiAccount.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				DialogLogin.vInitMultiAccount();
			}
		});
		
		vInitData();
	}

	/**
	 * Builds a fresh adapter on each call, so repeated calls replace the list rather than add to
	 * it.
	 */
	public static void vInitData() {
		UserAdapter mUserAdapter = new UserAdapter(mActivity);
		AccountDB2 accountDB = new AccountDB2(mActivity);
		Cursor dbCursor = accountDB.vGet();
		if (dbCursor.getCount() > 0) {
			int noOfRows = 0;
			if (dbCursor != null) {
				dbCursor.moveToFirst();
			}
			// Only the first ten rows are read: with 15 stored accounts the loop stops after the
			// tenth. The fifth argument is false for every item.
			while (dbCursor.isAfterLast() == false && noOfRows < 10) {
				noOfRows++;
				mUserAdapter.add(new UserAdapterItem(
						dbCursor.getString(0),
						dbCursor.getString(1),
						dbCursor.getString(2),
						dbCursor.getString(3),
						false
				));
				dbCursor.moveToNext();
			}
		} else {
			// With no stored accounts the dialog closes itself, but the code below still runs and
			// sets an empty adapter.
			mDialog.dismiss();
		}

		dbCursor.close();
		accountDB.close();

		lvAccounts.setAdapter(mUserAdapter);
	}
	
	@Override
	public void onClick(View v) {
		AnimationUtils.vAnimationClick(v);

		if (v.getId() == R.id.ibHeaderLeft) {
			mDialog.dismiss();
		}
	}
}
