/*
 * Keeps an ordered list of VietID tokens as a single JSON array string in its own preferences
 * file, reading the whole list and rewriting it on every change. It also hands signed-in accounts
 * to AccountDB2. The three token methods are synchronized on the class, so one read-modify-write
 * cannot interleave with another; vSaveUser is not synchronized and opens its own AccountDB2 each
 * time. Storage is reached through SohaApplication.getInstance, so that instance must exist before
 * any call.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.SohaApplication;

/**
 * The kept VietID tokens (and emails), oldest first, lasting across restarts, and the signed-in
 * account kept for the login dialog's choose-account screen.
 */
public class VietTokenManager {

    private static SharedPreferences prefs() {
        return SohaApplication.getInstance().getSharedPreferences("gamesdk_viet_token", Context.MODE_PRIVATE);
    }

    private static List<String> vGetList() {
        List<String> list = new ArrayList<String>();
        try {
            // A missing key parses as an empty array. A corrupt stored string is logged, and the
            // list holds only what was read before the error, possibly nothing.
            JSONArray array = new JSONArray(prefs().getString("tokens", "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void vSaveList(List<String> list) {
        // The rebuilt array replaces the old string in one commit.
        prefs().edit().putString("tokens", new JSONArray(list).toString()).commit();
    }

    public static synchronized String[] getVietIdToken() {
        return vGetList().toArray(new String[0]);
    }

    /** A token saved again moves to the newest end; it is never kept twice. */
    public static synchronized void saveVietIdToken(String token) {
        if (TextUtils.isStringNull(token)) return;
        List<String> list = vGetList();
        // remove drops the earlier copy before add appends, so saving a to [a,b,c] gives [b,c,a].
        list.remove(token);
        list.add(token);
        vSaveList(list);
    }

    public static synchronized void deleteVietIdToken(String token) {
        List<String> list = vGetList();
        // The list is written back only when the token was present, so deleting an unknown token
        // does no write.
        if (list.remove(token)) vSaveList(list);
    }

    public static void vSaveUser(String userId, String vietToken, String email) {
        AccountDB2 accountDB = new AccountDB2(SohaApplication.getInstance());
        // Each call opens a database handle and closes it right after the single insert.
        accountDB.vInsert(userId, email, vietToken, "");
        accountDB.close();
    }
}
