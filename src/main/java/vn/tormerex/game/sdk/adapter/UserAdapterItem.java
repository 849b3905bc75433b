/*
 * Carries one saved-account row for UserAdapter. It holds the database row id used for deletion,
 * the email, an optional access token and avatar, and whether the row is the more-accounts entry.
 */
package vn.tormerex.game.sdk.adapter;

public class UserAdapterItem {
    public String DBRowId;
    public String userEmail;
    public String userAccessToken;
    public String userAvatar;
    public boolean isMoreAccount;

    public UserAdapterItem(String DBRowId, String userEmail, String userAccessToken, String userAvatar, boolean isMoreAccount) {
        this.DBRowId = DBRowId;
        this.userEmail = userEmail;
        this.userAccessToken = userAccessToken;
        this.userAvatar = userAvatar;
        this.isMoreAccount = isMoreAccount;
    }

}
