/*
 * Builds the request URLs for the game SDK's backend and for the Facebook invite dialog. Private
 * templates are filled with String.format, using the app id read from the Context and the caller's
 * values. Most results then get Utils.createDefaultSOAPParams appended. Public fields expose fixed
 * endpoints, some of them ending in "app_id=" so that other code can add the id and further
 * parameters by concatenation. All state is static and nothing needs to be called in any order,
 * except that the Facebook invite URL needs a current Facebook login.
 */
package vn.tormerex.game.sdk.server;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.TextUtils;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager;

public class API {

    /**
     * The two %s take, in order, the app id from TextUtils.getAppId and the comma-joined token
     * list built in getAPIAppInfo.
     */
    private static String getAppInfo = "https://api.gamesdk.example/api/a/GET/app/oinfo?app_key=%s&viet_token=%s";
    //password is base64_encode
    private static String login = "https://api.gamesdk.example/api/a/GET/auth/loginmobile?app_id=%s&email=%s&password=%s";

    /**
     * The %s slots are filled in this order: app id, access token, then type.
     */
    private static String loginBig4 = "https://api.gamesdk.example/api/a/GET/auth/loginbig4?app_id=%s&big4_access_token=%s&big4_type=%s";

    private static String recoverPassword = "https://api.gamesdk.example/api/a/GET/auth/recoverpassword?app_id=%s&email=%s";
    /**
     * This ends at "app_id=", so the caller has to add the id and any further query parameters by
     * concatenation.
     */
    public static String confirmOTP = "https://api.gamesdk.example/api/a/GET/auth/confirmotp?app_id=";

    //payment
    public static String getPaymentMethod = "https://api.gamesdk.example/api/a/POST/pay/paylist";
    public static String paymentCard = "https://api.gamesdk.example/api/a/POST/pay/card";
    public static String paymentScoin = "https://api.gamesdk.example/api/a/POST/pay/scoin";
    public static String paymentIAPCreate = "https://api.gamesdk.example/api/a/POST/pay/create";
    public static String paymentIAPVerify = "https://api.gamesdk.example/api/a/POST/pay/appstore";
    public static String logSend = "http://api.gamesdk.example/api/a/POST/mobile/logload";

    //invite friend
    private static String inviteFriendFacebook = "https://m.facebook.com/v2.1/dialog/apprequests?access_token=%s&redirect_uri=https://m.facebook.com&app_id=%s&message=Examplegame&display=touch";
    public static String inviteFriendFacebookVerify = "https://api.gamesdk.example/api/a/POST/mobile/invitefriends";

    //register new user
    public static String registerByMail = "https://api.gamesdk.example/api/a/GET/auth/registermobile?app_id=";
    public static String registerByPhone = "https://api.gamesdk.example/api/a/GET/auth/activemobile?app_id=";
    public static String varifyCode = "https://api.gamesdk.example/api/a/GET/auth/verifyactivemobile?app_id=";

    /**
     * These two strings are sent as the redirect_uri value by getURLBuyScoin and getURLPayATM.
     */
    public static String redirectUriBuyScoin = "redirect_uri_buy_scoin";
    public static String redirectUriPayATM = "redirect_uri_pay_atm";

    /**
     * Takes the tokens from VietTokenManager, drops every entry that contains "@", keeps at most
     * the last 10 that remain, and joins them with commas. For example, 13 kept entries give start
     * = 3, so indices 3 to 12 are joined with no trailing comma, and an empty list gives an empty
     * parameter.
     */
    public static String getAPIAppInfo(Context context) {
        String[] listToken = VietTokenManager.getVietIdToken();
        List<String> listAll = new ArrayList<String>();
        for (int i = 0; i < listToken.length; i++) {
            // Entries containing "@" are never sent in viet_token.
            if (!listToken[i].contains("@")){
                listAll.add(listToken[i]);
            }
        }
        String vietTokenParam = "";
        int start = 0;
        // Only the newest 10 entries are sent; with 10 or fewer, start stays 0 and every entry is
        // used.
        if (listAll.size() > 10){
            start = listAll.size() - 10;
        }
        for (int i = start; i < listAll.size(); i++) {
            vietTokenParam += listAll.get(i);
            if (i != listAll.size() - 1){
                vietTokenParam += ",";
            }
        }
        // This string only feeds the log line below; the return statement builds the same URL
        // again.
        String url = String.format(getAppInfo, TextUtils.getAppId(context), vietTokenParam) + Utils.createDefaultSOAPParams(context);
        Logger.e("hehe: length = " + listAll.size() + ", start = " + start + " url length = " + url.length());
        return String.format(getAppInfo, TextUtils.getAppId(context), vietTokenParam) + Utils.createDefaultSOAPParams(context);
    }

    public static String getAPIRecoverPassword(Context context, String email) {
        return String.format(recoverPassword, TextUtils.getAppId(context), Uri.encode(email)) + Utils.createDefaultSOAPParams(context);
    }

    /**
     * The password bytes are Base64-encoded with NO_WRAP so the result has no line breaks.
     * Uri.encode then escapes '+', '/' and '=' so they survive inside the query string; getBytes
     * uses the platform default charset.
     */
    public static String getAPILogin(Context context, String email, String password) {
        return String.format(login, TextUtils.getAppId(context), Uri.encode(email), Uri.encode(Base64.encodeToString(password.getBytes(), Base64.NO_WRAP).trim())) + Utils.createDefaultSOAPParams(context);
    }

    public static String getAPILoginBig4(Context context, String big4AccessToken, String big4Type) {
        return String.format(loginBig4, TextUtils.getAppId(context), big4AccessToken, big4Type) + Utils.createDefaultSOAPParams(context);
    }

    /**
     * The price is concatenated as given, and the default parameters follow redirect_uri.
     */
    public static String getURLBuyScoin(Context mContext, String price) {
        return "https://api.gamesdk.example/dialog/PayMobile/Scoin?app_id=" + Utils.getAppId(mContext) + "&price=" + price + "&redirect_uri=" + API.redirectUriBuyScoin + Utils.createDefaultSOAPParams(mContext);
    }

    /**
     * The orderInfo comes from a payment package item (see UIPaymentBank.vPay) and is concatenated
     * as given.
     */
    public static String getURLPayATM(Context mContext, String orderInfo) {
        return "https://api.gamesdk.example/dialog/PayMobile/Atm?app_id=" + Utils.getAppId(mContext) + "&order_info=" + orderInfo + "&redirect_uri=" + API.redirectUriPayATM + Utils.createDefaultSOAPParams(mContext);
    }

    /**
     * AccessToken.getCurrentAccessToken() returns null when no Facebook user is logged in, so this
     * call needs an active Facebook login.
     */
    public static String getURLInviteFriendFacebook(Context mContext) {

        return String.format(inviteFriendFacebook, AccessToken.getCurrentAccessToken().getToken(), Utils.getAppIdFacebook(mContext));
    }
}
