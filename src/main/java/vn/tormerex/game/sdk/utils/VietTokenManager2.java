package vn.tormerex.game.sdk.utils;

import vn.tormerex.game.sdk.SohaApplication;

/**
 * Keeps the signed-in account for the login dialog's choose-account screen.
 */
public class VietTokenManager2 {

    public static void vSaveUser(String userId, String vietToken, String email) {
        AccountDB2 accountDB = new AccountDB2(SohaApplication.getInstance());
        accountDB.vInsert(userId, email, vietToken, "");
        accountDB.close();
    }
}
