/*
 * Shows the update layout, looked up by name through the app, and at once finishes with result
 * code 99 without fetching anything.
 */
package vn.zalronix.sg91.update;

import android.app.Activity;
import android.os.Bundle;

import vn.zalronix.sg91.BaseActivity;

/**
 * The update screen that BaseActivity.initApplication opens for result. No update server is named,
 * so there is nothing to fetch: it shows its layout and finishes with 99, on which the game starts.
 */
public class UpdateEngineActivity extends Activity
{
	public static final int RESULT_UPDATED = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(BaseActivity.getApp().getUpdateResourceId("layout.update_engine"));
		// The result is set before finish so that the caller started for result receives 99.
		setResult(RESULT_UPDATED);
		finish();
	}
}
