package com.facebook;

import android.content.SharedPreferences;

import vn.tormerex.game.sdk.SohaApplication;

/**
 * Stand-in for the Facebook SDK's access token (the Facebook sign-in service is not rebuilt).
 * Like the SDK it keeps the current token on the device (the app's preferences).
 */
public class AccessToken {
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	private static SharedPreferences prefs() {
		return SohaApplication.getInstance().getSharedPreferences("facebook_stand_in", 0);
	}

	public static AccessToken getCurrentAccessToken() {
		String t = prefs().getString("token", null);
		return t == null ? null : new AccessToken(t);
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		prefs().edit().putString("token", accessToken == null ? null : accessToken.token).apply();
	}

	public String getToken() {
		return token;
	}

	/**
	 * Always false here; the Facebook SDK's token compares its expiry time with the current time.
	 */
	public boolean isExpired() {
		return false;
	}
}
