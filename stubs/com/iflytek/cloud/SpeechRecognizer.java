// Stand-in for the speech service's recognizer: none is made before SpeechUtility.createUtility.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechRecognizer {

	/**
	 * The library's version also takes an InitListener.
	 */
	public static SpeechRecognizer createRecognizer(Context context) {
		if (SpeechUtility.getUtility() == null) {
			return null;
		}
		Log.d("SpeechRecognizer", "created for " + SpeechUtility.getUtility().params);
		return new SpeechRecognizer();
	}

	public boolean destroy() {
		Log.d("SpeechRecognizer", "destroyed");
		return true;
	}
}
