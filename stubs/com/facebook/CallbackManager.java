package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK's CallbackManager: hands the sign-in screen's result
 * (request REQUEST_CODE, extra FacebookActivity.EXTRA_TOKEN) to the registered login callback.
 */
public interface CallbackManager {
	int REQUEST_CODE = 64206;

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	class Impl implements CallbackManager {
		/**
		 * A single public slot set by LoginManager.registerCallback, while the SDK keeps its
		 * callbacks in a private map keyed by request code.
		 */
		public FacebookCallback<LoginResult> loginCallback;

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode != REQUEST_CODE || loginCallback == null) return false;
			String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
			if (resultCode != Activity.RESULT_OK) {
				loginCallback.onCancel();
			} else if (token == null) {
				loginCallback.onError(new FacebookException("No access token"));
			} else {
				AccessToken.setCurrentAccessToken(new AccessToken(token));
				loginCallback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
			}
			return true;
		}
	}
}
