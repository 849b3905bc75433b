/*
 * Checks helpers that feed server requests and the account list: the account row's text colour for
 * a missing token, the viet_token list sent with the app-info request, and the URL encoding of
 * default query parameters. API.getAPIAppInfo builds its URL from values saved earlier through
 * Utils and VietTokenManager, so each test saves state first and then parses the URL.
 */
package vn.tormerex.game.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.adapter.UserAdapter;
import vn.tormerex.game.sdk.adapter.UserAdapterItem;
import vn.tormerex.game.sdk.server.API;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountRowTreatsJsonNullTokenAsNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserAdapter adapter = new UserAdapter(activity);
        // The string "null", as JSON can give it, must count as no token, so that row gets black2
        // while the row with a real token gets green.
        adapter.add(new UserAdapterItem("1", "a@x.vn", "null", "", false));
        adapter.add(new UserAdapterItem("2", "b@x.vn", "tok", "", false));
        int[] expected = {R.color.black2, R.color.green};
        for (int i = 0; i < 2; i++) {
            TextView tv = adapter.getView(i, null, new FrameLayout(activity)).findViewById(R.id.tvUserEmail);
            assertEquals(activity.getResources().getColor(expected[i]), tv.getCurrentTextColor());
        }
    }

    @Test
    public void appInfoSendsLastTenTokensOldestFirst() {
        // Saves t1..t12, saves t12 a second time and an email-shaped value, then deletes t4;
        // eleven tokens remain, and the last ten, oldest first, are t2, t3, t5..t12, with t12 once
        // and no email.
        for (int i = 1; i <= 12; i++) VietTokenManager.saveVietIdToken("t" + i);
        VietTokenManager.saveVietIdToken("t12");
        VietTokenManager.saveVietIdToken("me@x.vn");
        VietTokenManager.deleteVietIdToken("t4");
        Uri url = Uri.parse(API.getAPIAppInfo(context));
        assertEquals("t2,t3,t5,t6,t7,t8,t9,t10,t11,t12", url.getQueryParameter("viet_token"));
    }

    @Test
    public void defaultParamsAreEncodedAndCarryTheRole() {
        // Token characters + / = become %2B %2F %3D; zone and role values are form-encoded (space
        // as +, & as %26, Ư as its UTF-8 bytes %C6%B0), and the role fields end the URL.
        Utils.saveSoapAccessToken(context, "a+b/c=");
        Utils.vSaveUserConfig(context, "z 1", "r&1", "Vua Sư", "10");
        String url = API.getAPIAppInfo(context);
        assertTrue(url, url.contains("&app_id=sg91&access_token=a%2Bb%2Fc%3D&device="));
        assertTrue(url, url.endsWith("&zone_id=z+1&role_id=r%261&role_name=Vua+S%C6%B0&role_level=10"));
    }
}
