// Stand-in for the engine's avatar picker (a device gallery and upload, not rebuilt): it logs the
// request and hands Lua an empty result.
package org.cocos2dx.lib;

import android.util.Log;

public class ImagePickerHelper {

	public static String UploadAvatar(int index, int quality, int width, int height, int byteslimit, int luaFunctionId) {
		Log.d("cocos2d-x", "UploadAvatar " + index + " " + width + "x" + height + " for function " + luaFunctionId);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "");
		return "";
	}
}
