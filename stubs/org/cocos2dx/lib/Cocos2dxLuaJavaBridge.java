// Stand-in for the cocos2d-x Lua bridge (the game's Lua scripts are not here): it logs the Lua
// function handle and the text handed to it, which is what a run or test reads.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static final String TAG = "Lua";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "function " + luaFunctionId + " <- " + value);
		// Always 0 here, while the native call returns Lua's result.
		return 0;
	}
}
