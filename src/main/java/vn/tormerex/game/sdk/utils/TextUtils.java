/*
 * String and manifest helpers: an empty test that accepts JSON null text, lookups of application
 * meta-data, and the first Google account name. Each lookup returns "" rather than null when the
 * value is missing or unreadable.
 */
package vn.tormerex.game.sdk.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TextUtils {

    /**
     * Views pass JSON text through here, so JSON's null ("null") counts as empty too.
     */
    public static boolean isStringNull(String s) {
        // The match on "null" is case-sensitive, so "NULL" counts as text.
        return s == null || s.length() == 0 || s.equals("null");
    }

    public static String getAppId(Context context) {
        // Reads the APP_ID meta-data entry from the manifest; it is "" when the entry is absent.
        return getMetaData(context, "vn.tormerex.game.sdk.APP_ID");
    }

    /**
     * The device's first Google account, "" when there is none or it can't be read.
     */
    public static String getEmail(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            if (accounts.length > 0) return accounts[0].name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns numeric meta-data into its decimal text, for example an Integer
            // 12345 into "12345".
            if (metaData != null && metaData.get(name) != null) return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
