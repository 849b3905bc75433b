// Stand-in for the cocos2d-x engine's activity (the engine, its GL view and the Lua VM are not
// rebuilt here): an Activity with the members that BaseActivity and com.belberio.plugin.Sdk call.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

	private static HandlerThread sGLThread;

	/** The engine's start: here an empty frame stands where the GL view would be. */
	public void init() {
		Log.d("cocos2d-x", "init: engine view set up");
		setContentView(new FrameLayout(this));
	}

	/** Runs the task on the engine's (stand-in) GL thread, as Lua calls must. */
	public void runOnGLThread(Runnable runnable) {
		synchronized (Cocos2dxActivity.class) {
			if (sGLThread == null) {
				sGLThread = new HandlerThread("GLThread");
				sGLThread.start();
			}
		}
		// Posts to one shared HandlerThread, while cocos2d-x queues on its GL view.
		new Handler(sGLThread.getLooper()).post(runnable);
	}
}
