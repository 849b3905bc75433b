/*
 * Keeps the SDK's saved strings and flags in one private preferences file, and builds from the
 * saved token, app id and game role the query tail sent with requests, plus two small UI helpers.
 * Each read fetches the preferences from the given context and gives "" for a missing string or
 * false for a missing flag. Each write commits before returning, so the next read sees it.
 * vSaveConfig and vSaveUserConfig put their keys in one commit, so a reader sees either the whole
 * batch or none of it.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.tormerex.game.sdk.R;

/**
 * The SDK's saved state (token, user, config from the app info, game role) in SharedPreferences.
 */
public class Utils {

    /**
     * Every key in this class lives in the file named gamesdk; MODE_PRIVATE keeps the file to this
     * app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gamesdk", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", never null, so a value never saved looks the same as one saved
     * empty.
     */
    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void save(Context context, String key, String value) {
        // commit, unlike apply, writes to disk before returning: the caller's thread blocks, but a
        // read right after always sees the value.
        prefs(context).edit().putString(key, value).commit();
    }

    /** "" means signed out. */
    public static String getSoapAccessToken(Context context) {
        return get(context, "access_token");
    }

    public static void saveSoapAccessToken(Context context, String accessToken) {
        // Saving "" here gives the signed-out state described above; the logout test checks for
        // exactly "".
        save(context, "access_token", accessToken);
    }

    public static void saveUserId(Context context, String userId) {
        save(context, "user_id", userId);
    }

    public static void saveUserName(Context context, String userName) {
        save(context, "user_name", userName);
    }

    public static void saveUserEmail(Context context, String userEmail) {
        save(context, "user_email", userEmail);
    }

    public static String getAppId(Context context) {
        return TextUtils.getAppId(context);
    }

    /** The app-info value if one was saved, else the manifest's. */
    public static String getAppIdFacebook(Context context) {
        String appId = get(context, "facebook_app_id");
        // TextUtils.isStringNull decides whether the saved value counts as absent; a key never
        // saved reaches that test as "".
        return TextUtils.isStringNull(appId) ? TextUtils.getMetaData(context, "com.facebook.sdk.ApplicationId") : appId;
    }

    public static String getIconGame(Context context) {
        return get(context, "icon");
    }

    public static String getLoginBig4Param(Context context) {
        return get(context, "login_big4");
    }

    /** The server asks for the warning and it has not been shown yet. */
    public static boolean isEnableDialogWarning(Context context) {
        // dialog_warning is overwritten by every vSaveConfig, while dialog_warning_shown is set
        // only by vDisableDialogWarning and nothing in this class clears it. The warning therefore
        // stays off once shown, even if later configs ask for it again.
        return prefs(context).getBoolean("dialog_warning", false) && !prefs(context).getBoolean("dialog_warning_shown", false);
    }

    public static void vDisableDialogWarning(Context context) {
        prefs(context).edit().putBoolean("dialog_warning_shown", true).commit();
    }

    public static boolean isEnableWarningAge(Context context) {
        return prefs(context).getBoolean("warning_age", false);
    }

    /**
     * Each call replaces all five values, so an empty loginBig4Param or a false flag clears what
     * an earlier call set.
     */
    public static void vSaveConfig(Context context, String iconGame, String loginBig4Param, boolean dialogWarning, boolean warningAge, String appIdFacebook) {
        prefs(context).edit().putString("icon", iconGame).putString("login_big4", loginBig4Param)
                .putBoolean("dialog_warning", dialogWarning).putBoolean("warning_age", warningAge)
                .putString("facebook_app_id", appIdFacebook).commit();
    }

    /**
     * In this class these role values are read back only by createDefaultSOAPParams, so they join
     * every later request tail until overwritten.
     */
    public static void vSaveUserConfig(Context context, String zoneId, String roleId, String roleName, String roleLevel) {
        prefs(context).edit().putString("zone_id", zoneId).putString("role_id", roleId)
                .putString("role_name", roleName).putString("role_level", roleLevel).commit();
    }

    /**
     * The "&name=value..." tail that API appends to every URL, values URL-encoded.
     */
    public static String createDefaultSOAPParams(Context context) {
        // Each value is encoded on its own, so an '&' or '=' inside it cannot split the query: a
        // role name "A&B" becomes role_name=A%26B. A key never saved gives an empty pair such as
        // &zone_id=.
        return "&app_id=" + encode(getAppId(context))
                + "&access_token=" + encode(getSoapAccessToken(context))
                + "&device=" + encode(Build.MODEL)
                + "&sdk_version=" + encode(context.getString(R.string.sdkVersion))
                + "&zone_id=" + encode(get(context, "zone_id"))
                + "&role_id=" + encode(get(context, "role_id"))
                + "&role_name=" + encode(get(context, "role_name"))
                + "&role_level=" + encode(get(context, "role_level"));
    }

    private static String encode(String value) {
        try {
            // Form encoding turns a space into '+', so a model "Galaxy S9" is sent as Galaxy+S9;
            // null becomes "" rather than the text null.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this branch is not reached in
            // practice.
            return "";
        }
    }

    public static void openAlert(Activity activity, DialogInterface.OnClickListener onClickListener, String message, String button) {
        // There is no negative button and the dialog keeps the default cancelable setting, so
        // backing out closes it without calling onClickListener.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, onClickListener).show();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
