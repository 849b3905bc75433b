// Stand-in for the speech service's entry point (the speech service is not reachable here): it
// keeps the app id given at start-up, as the real utility must exist before a recognizer.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

	private static SpeechUtility sUtility;
	final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		sUtility = new SpeechUtility(params);
		Log.d("SpeechUtility", "createUtility " + params);
		return sUtility;
	}

	public static SpeechUtility getUtility() {
		return sUtility;
	}
}
