/*
 * Base for the login tests. setUp starts the app, then reads Sdk's private static mSohaSDK by
 * reflection to get the SohaSDK the activity created. The view helpers reach the current sign-in
 * dialog through the static DialogLogin.ivGameIcon, so they work only after login() has shown a
 * dialog. The listener keeps the last success id or failure message in fields that tests poll.
 */
package vn.tormerex.game.sdk.dialogs.login;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belberio.plugin.Sdk;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.TestRig;
import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.zalronix.sg91.AppActivity;

/** Login tests' base: the app started, its SohaSDK, a listener that records the result. */
abstract class LoginRig {
    AppActivity app;
    SohaSDK sdk;
    String signedIn, failed;

    final DialogLogin.OnLoginListener listener = new DialogLogin.OnLoginListener() {
        public void onLoginSuccessful(String id, String userToken) {
            signedIn = id;
        }

        public void onLoginFailed(String errorMessage) {
            failed = errorMessage;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = TestRig.startApp();
        // the SohaSDK the activity made through Sdk.initSdk
        Field f = Sdk.class.getDeclaredField("mSohaSDK");
        f.setAccessible(true);
        sdk = (SohaSDK) f.get(null);
    }

    /** SohaSDK.login; waits until the sign-in screen is shown. */
    void login() {
        // ivGameIcon is static and outlives the previous dialog. The wait first checks it changed,
        // proving a new dialog was built, then that the dialog is attached to a window.
        ImageView old = DialogLogin.ivGameIcon;
        sdk.login(listener);
        TestRig.waitUntil(() -> DialogLogin.ivGameIcon != old && root().isAttachedToWindow());
    }

    View root() {
        // Any view's root is its dialog's window decor, so the lookups search the whole dialog.
        return DialogLogin.ivGameIcon.getRootView();
    }

    View v(int id) {
        return root().findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static View row(ListView list, int i, int id) {
        // Builds a fresh row from the adapter rather than an on-screen child, so clicks reach the
        // listeners the adapter sets on that new view.
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The root of the newest showing dialog that holds the view, or null. */
    static View shown(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back, unlike SdkBridgeTest.shownWith, which takes
        // the oldest match.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id).getRootView();
            }
        }
        return null;
    }

    /**
     * Fills and submits the sign-in form but does not wait; pair it with waitSignedIn.
     */
    void signIn(String user, String password) {
        login();
        click(R.id.btLoginWelcome);
        type(root(), R.id.etEmailPhone, user);
        type(root(), R.id.etPassword, password);
        click(R.id.btLogin);
    }

    void waitSignedIn(String id) {
        // Waiting for any id and then comparing it makes a wrong id fail as an assertion, not as a
        // timeout.
        TestRig.waitUntil(() -> signedIn != null);
        org.junit.Assert.assertEquals(id, signedIn);
    }
}
