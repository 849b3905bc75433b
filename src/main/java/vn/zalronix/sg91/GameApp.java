/*
 * Sets up the speech library with its resource app id before the parent application's onCreate
 * runs.
 */
package vn.zalronix.sg91;

import com.iflytek.cloud.SpeechUtility;

import vn.tormerex.game.sdk.SohaApplication;

public class GameApp extends SohaApplication {
	
	@Override
	public void onCreate() {
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.speechapp_id));
		super.onCreate();
	}
}
