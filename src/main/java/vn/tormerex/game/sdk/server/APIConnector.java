/*
 * Every public call builds a URL or a form body, sends it through vRequest and parses the reply
 * with vParse. A network error, an HTTP error status or a non-JSON body therefore all surface as
 * null. Login-style calls take a complete URL from API. The other GETs append the manifest app id,
 * their own encoded fields and the default SOAP params to an API URL. POSTs send the default
 * params plus their fields as a form body. Passwords are Base64-encoded and then URL-encoded.
 */
package vn.tormerex.game.sdk.server;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.Utils;

/**
 * The HTTP calls behind the dialogs. Each returns the parsed answer, or null when the server can't
 * be reached or the answer isn't JSON; call them off the UI thread.
 */
public class APIConnector {

    /** Body of a GET, or null. */
    public static String get(String url) {
        return vRequest(url, null);
    }

    /** Body of a form POST, or null. */
    public static String post(String url, String formBody) {
        return vRequest(url, formBody);
    }

    /**
     * A null formBody means GET; any non-null body, even "", switches to POST.
     */
    private static String vRequest(String url, String formBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both waits are limited to 15 seconds; a timeout throws and returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (formBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(formBody.getBytes("UTF-8"));
                os.close();
            }
            // HttpURLConnection throws here for 4xx and 5xx statuses, so error pages are never
            // returned as bodies.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until end of stream, where read returns -1.
            for (int n; (n = is.read(buffer)) > 0; ) {
                bos.write(buffer, 0, n);
            }
            is.close();
            // Always decoded as UTF-8, whatever charset the response declares.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("request " + url + ": " + e);
            return null;
        } finally {
            // Runs on both the success and the failure path, so no connection stays open.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * A null body passes straight through as null; a body such as an HTML error page throws
     * JSONException and also becomes null.
     */
    private static JSONObject vParse(String body) {
        try {
            return body == null ? null : new JSONObject(body);
        } catch (Exception e) {
            Logger.e("not JSON: " + body);
            return null;
        }
    }

    /**
     * If value is null, encode throws, the catch returns null, and the concatenation in the caller
     * then writes the text "null".
     */
    private static String vEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Base64.DEFAULT ends the output with a newline, which trim removes; for example "abc" becomes
     * "YWJj". The bytes come from the platform default charset.
     */
    private static String vBase64(String password) {
        return Base64.encodeToString(password.getBytes(), Base64.DEFAULT).trim();
    }

    /** GET on one of API's "?app_id=" URLs with the call's own fields. */
    private static JSONObject vGetWithAppId(Context context, String url, String fields) {
        // For registerByPhone this yields the URL, then the app id, then
        // "&phone=...&password=...", then the default params.
        return vParse(get(url + TextUtils.getAppId(context) + fields + Utils.createDefaultSOAPParams(context)));
    }

    /** Form POST: the default params without the leading "&", then the call's own fields. */
    private static JSONObject vPost(Context context, String url, String fields) {
        // The default params must start with "&"; an empty string would make substring(1) throw.
        // For example "&a=1" plus "&state=x" gives "a=1&state=x".
        return vParse(post(url, Utils.createDefaultSOAPParams(context).substring(1) + fields));
    }

    /**
     * These four take complete URLs from API, which does any encoding for them.
     */
    public static JSONObject getAppInfo(Context context) {
        return vParse(get(API.getAPIAppInfo(context)));
    }

    public static JSONObject login(Context context, String emailPhone, String password) {
        return vParse(get(API.getAPILogin(context, emailPhone, password)));
    }

    public static JSONObject loginBig4(Context context, String token, String type) {
        return vParse(get(API.getAPILoginBig4(context, token, type)));
    }

    public static JSONObject recoverPassword(Context context, String email) {
        return vParse(get(API.getAPIRecoverPassword(context, email)));
    }

    public static JSONObject registerByMail(Context context, String email, String password) {
        return vGetWithAppId(context, API.registerByMail, "&email=" + vEncode(email) + "&password=" + vEncode(vBase64(password)));
    }

    public static JSONObject registerByPhone(Context context, String phone, String password) {
        return vGetWithAppId(context, API.registerByPhone, "&phone=" + vEncode(phone) + "&password=" + vEncode(vBase64(password)));
    }

    public static JSONObject varifyCode(Context context, String phone, String code) {
        return vGetWithAppId(context, API.varifyCode, "&phone=" + vEncode(phone) + "&code=" + vEncode(code));
    }

    public static JSONObject confirmOTP(Context context, String otpToken, String otp) {
        return vGetWithAppId(context, API.confirmOTP, "&otp_token=" + vEncode(otpToken) + "&otp=" + vEncode(otp));
    }

    /**
     * With no fields of its own, the body is just the default params.
     */
    public static JSONObject getPaymentMethod(Context context) {
        return vPost(context, API.getPaymentMethod, "");
    }

    public static JSONObject paymentCard(Context context, String cardType, String cardNumber, String cardSerial) {
        return vPost(context, API.paymentCard, "&card_type=" + vEncode(cardType) + "&card_number=" + vEncode(cardNumber) + "&card_serial=" + vEncode(cardSerial));
    }

    public static JSONObject paymentScoin(Context context, String orderInfo) {
        return vPost(context, API.paymentScoin, "&order_info=" + vEncode(orderInfo));
    }

    public static JSONObject paymentIAPCreate(Context context, String orderInfo) {
        return vPost(context, API.paymentIAPCreate, "&order_info=" + vEncode(orderInfo));
    }

    public static JSONObject paymentIAPVerify(Context context, String purchaseData, String signature) {
        return vPost(context, API.paymentIAPVerify, "&purchase_data=" + vEncode(purchaseData) + "&signature=" + vEncode(signature));
    }

    public static JSONObject inviteFriendFacebookVerify(Context context, List<String> friendIds) {
        // Ids are joined with commas before encoding, so each comma is sent as %2C. An empty list
        // sends "&friend_ids=".
        return vPost(context, API.inviteFriendFacebookVerify, "&friend_ids=" + vEncode(android.text.TextUtils.join(",", friendIds)));
    }

    public static JSONObject logSend(Context context, String state) {
        return vPost(context, API.logSend, "&state=" + vEncode(state));
    }
}
