/*
 * Lists saved accounts for quick login, plus an optional entry that opens the more-accounts
 * dialog. Tapping a normal row closes that dialog if it is open, then logs in with the stored
 * access token or, without one, by email. The remove button asks for confirmation, deletes the
 * stored token and the database row, then refreshes whichever account list is showing. Rows enter
 * through add into a private list that getCount and getItem read.
 */
package vn.tormerex.game.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.tormerex.game.sdk.dialogs.DialogViewMoreAccount;
import vn.tormerex.game.sdk.utils.AccountDB2;
import vn.tormerex.game.sdk.utils.AlertUtils;
import vn.tormerex.game.sdk.utils.AnimationUtils;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.PhotoDownloader;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager;

public class UserAdapter extends ArrayAdapter<UserAdapterItem> {

    private List<UserAdapterItem> arrayList = new ArrayList<UserAdapterItem>();
    /**
     * Kept for resources, dialogs, the network check and the account database, all of which the
     * click listeners created in getView use later.
     */
    private Activity mActivity;

    public UserAdapter(Activity activity) {
        super(activity, 0);
        this.mActivity = activity;
    }

    public void add(UserAdapterItem object) {
        arrayList.add(object);
        super.add(object);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public UserAdapterItem getItem(int index) {
        return this.arrayList.get(index);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_account, parent, false);

        RelativeLayout rlAccount = (RelativeLayout) v.findViewById(R.id.rlAccount);
        TextView tvUserEmail = (TextView) v.findViewById(R.id.tvUserEmail);
        ImageView ivUserAvatar = (ImageView) v.findViewById(R.id.ivUserAvatar);
        ImageButton ibRemove = (ImageButton) v.findViewById(R.id.ibRemove);

        final UserAdapterItem item = getItem(position);

        tvUserEmail.setText(item.userEmail);
        // The more-accounts entry is styled apart from real accounts. It uses normal weight
        // instead of bold, shows no avatar, and has a next arrow on a transparent background
        // instead of a close icon.
        tvUserEmail.setTypeface(null, item.isMoreAccount ? Typeface.NORMAL : Typeface.BOLD);
        // Green marks the more-accounts entry and any account with a stored token; an account
        // known only by email is drawn in black2.
        tvUserEmail.setTextColor(item.isMoreAccount || !TextUtils.isStringNull(item.userAccessToken) ? mActivity.getResources().getColor(R.color.green) : mActivity.getResources().getColor(R.color.black2));
        ivUserAvatar.setVisibility(item.isMoreAccount ? View.GONE : View.VISIBLE);

        // Avatar loading is skipped when no avatar is stored. Any exception from the loader is
        // printed and leaves the layout's default image.
        if (!TextUtils.isStringNull(item.userAvatar)) {
            try {
                PhotoDownloader.vLoadAvatarCenterInside(mActivity, item.userAvatar, ivUserAvatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ibRemove.setImageResource(item.isMoreAccount ? R.drawable.ic_small_next_green : R.drawable.ic_small_close_green);
        ibRemove.setBackgroundColor(mActivity.getResources().getColor(item.isMoreAccount ? R.color.transparent : R.color.button_close));
        // The top separator is hidden for the first row only.
        v.findViewById(R.id.vTop).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        rlAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.vAnimationClick(v);
                // Both the row and the remove button just open the more-accounts dialog for this
                // entry, so it is never logged into or deleted.
                if (item.isMoreAccount) {
                    new DialogViewMoreAccount(mActivity);
                } else {
                    if (NetworkUtils.isInternetConnected(mActivity)) {
                        if (DialogViewMoreAccount.mDialog != null && DialogViewMoreAccount.mDialog.isShowing()) {
                            DialogViewMoreAccount.mDialog.dismiss();
                        }

                        // With a token, it is saved through saveSoapAccessToken before the
                        // connector login uses it; without one, login goes by email alone.
                        if (!TextUtils.isStringNull(item.userAccessToken)) {
                            Utils.saveSoapAccessToken(mActivity, item.userAccessToken);
                            DialogLogin.vLoginConnector(true, item.userAccessToken, "7");
                        } else {
                            DialogLogin.vLoginMultiAccount(item.userEmail);
                        }
                    } else {
                        ToastUtils.vToastErrorNetwork(mActivity);
                    }
                }
            }
        });
        ibRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.vAnimationClick(v);
                if (item.isMoreAccount) {
                    new DialogViewMoreAccount(mActivity);
                } else {
                    AlertUtils.vOpenAlert(mActivity, mActivity.getString(R.string.textviewConfirmDeleteAccount), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // deleteVietIdToken gets the access token when one exists and the
                            // email otherwise, the same choice the row click makes for login.
                            if (!TextUtils.isStringNull(item.userAccessToken)) {
                                VietTokenManager.deleteVietIdToken(item.userAccessToken);
                            } else {
                                VietTokenManager.deleteVietIdToken(item.userEmail);
                            }

                            // The database is opened and closed within this callback, and the row
                            // is removed by DBRowId rather than by email.
                            AccountDB2 accountDB = new AccountDB2(mActivity);
                            accountDB.vDelete(item.DBRowId);
                            accountDB.close();

                            // vInitData runs when the more-accounts dialog is showing, otherwise
                            // the login dialog's vInitMultiAccount; this adapter's own list is not
                            // changed here.
                            if (DialogViewMoreAccount.mDialog != null && DialogViewMoreAccount.mDialog.isShowing()) {
                                DialogViewMoreAccount.vInitData();
                            } else {
                                DialogLogin.vInitMultiAccount();
                            }
                        }
                    });
                }
            }
        });

        return v;
    }
}
