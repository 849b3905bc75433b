package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.widget.EditText;

import vn.tormerex.game.sdk.R;

public class ColorUtils {

    public static void vSetHintColor(Activity activity, EditText editText) {
        editText.setHintTextColor(activity.getResources().getColor(R.color.gray));
    }
}
