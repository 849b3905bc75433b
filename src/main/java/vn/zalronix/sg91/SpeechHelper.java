/*
 * Creates an iFlytek speech recognizer for an activity when constructed and releases it on
 * destroy; it never starts recognition itself.
 */
package vn.zalronix.sg91;

import android.app.Activity;
import android.util.Log;

import com.iflytek.cloud.SpeechRecognizer;

/**
 * Holds the game's speech recognizer, made on the speech utility that GameApp creates with
 * speechapp_id. BaseActivity makes one and destroys it with the activity.
 */
public class SpeechHelper
{
	private SpeechRecognizer mRecognizer;

	public SpeechHelper(Activity activity)
	{
		mRecognizer = SpeechRecognizer.createRecognizer(activity);
		Log.d("SpeechHelper", "recognizer " + (mRecognizer != null ? "ready" : "not available"));
	}

	public void destroy()
	{
		// The null check and reset let destroy run more than once. They also cover
		// createRecognizer having returned null, which the constructor only logs.
		if (mRecognizer != null)
		{
			mRecognizer.destroy();
			mRecognizer = null;
		}
	}
}
