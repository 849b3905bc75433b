package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for Facebook's sign-in screen (the Facebook service is not rebuilt): one button that
 * signs in the demo Facebook user and returns its access token in EXTRA_TOKEN.
 * A test answers it instead with shadowOf(activity).receiveResult(...) and a token of its own.
 */
public class FacebookActivity extends Activity {
	public static final String EXTRA_TOKEN = "access_token";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button bt = new Button(this);
		bt.setText("Continue with Facebook");
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every click returns this fixed token and ignores the permissions extra, while
				// the SDK signs in the real user.
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, "fb-demo-user"));
				finish();
			}
		});
		setContentView(bt);
	}
}
