/*
 * Applies the SDK's gray color resource to an EditText's hint text.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;
import android.widget.EditText;

import vn.tormerex.game.sdk.R;

public class ColorUtils {

    public static void vSetHintColor(Context context, EditText editText) {
        editText.setHintTextColor(context.getResources().getColor(R.color.gray));
    }
}
