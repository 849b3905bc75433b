// Stand-in for the cocos2d-x engine helper: the native side is not rebuilt, initNative only logs.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

	public static void initNative() {
		Log.d("cocos2d-x", "initNative");
	}
}
