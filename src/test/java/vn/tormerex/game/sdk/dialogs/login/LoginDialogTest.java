/*
 * Drives SohaSDK.login and its sign-in dialog through LoginRig against ApiStandIn. The tests cover
 * the welcome screen and its one-time warning, and e-mail sign-in with its error, offline and
 * success paths. They also cover saved and refused tokens, Facebook and Soha-app sign-in answered
 * through activity results, the kept-account chooser, lost password, and which third-party buttons
 * each login_big4 value shows. Results are read from the listener fields that LoginRig fills.
 */
package vn.tormerex.game.sdk.dialogs.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.facebook.FacebookActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import example.gamesdk.ApiStandIn;
import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.TestRig;
import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.tormerex.game.sdk.dialogs.DialogViewMoreAccount;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends LoginRig {

    @Test
    public void welcomeScreenWarningOnceAndNothingBeforeConfig() {
        login();
        assertEquals(View.VISIBLE, v(R.id.rlWelcomeNormal).getVisibility());
        assertEquals(View.GONE, v(R.id.rlLogin).getVisibility());
        // Confirming the warning sets the shown flag, so Utils.isEnableDialogWarning turns false
        // and the second login shows no warning.
        shown(R.id.tvWarning).findViewById(R.id.btConfirm).performClick();
        TestRig.idle();
        assertNull(shown(R.id.tvWarning));
        login();
        assertNull(shown(R.id.tvWarning));

        // With isInitedInfo false, login has to fail at once through onLoginFailed and leave the
        // old dialog in place, which assertSame checks against the earlier root.
        SohaSDK.isInitedInfo = false;
        View before = root();
        sdk.login(listener);
        assertEquals("Cannot get the config info", failed);
        assertSame(before, root());
    }

    @Test
    public void emailPasswordLogin() throws Exception {
        // 72 bytes: its Base64 is longer than one 76-character line and holds '+', as the e-mail does
        String password = "a-long-passphrase>".repeat(4);
        // The account is registered through APIConnector directly, so only the login path goes
        // through the UI.
        APIConnector.registerByMail(app, "long+pass@example.com", password);
        login();
        click(R.id.btLoginWelcome);
        type(root(), R.id.etEmailPhone, "long+pass@example.com");
        // With only the e-mail filled the button is disabled; any text in the password field
        // enables it.
        assertFalse(v(R.id.btLogin).isEnabled());
        type(root(), R.id.etPassword, "wrong");
        assertTrue(v(R.id.btLogin).isEnabled());

        click(R.id.btLogin);
        TestRig.waitUntil(() -> v(R.id.tvError).getVisibility() == View.VISIBLE);
        assertEquals("Wrong account or password", text(root(), R.id.tvError));
        // The error text hides itself within 3 s of looper time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, v(R.id.tvError).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // With no active network the click only toasts the network error; the saved network info
        // is put back afterwards for the next step.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.btLogin);
        assertEquals(app.getString(R.string.toastErrorNetwork), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(on);

        type(root(), R.id.etPassword, password);
        click(R.id.btLogin);
        waitSignedIn("1004");
        assertFalse(Utils.getSoapAccessToken(app).isEmpty());
        // The greeting is looked up in the activity's own window and uses the part of the e-mail
        // before '@'; the sign-in dialog is no longer attached.
        assertEquals("Hello long+pass", text(app.getWindow().getDecorView(), R.id.tv_hello));
        assertFalse(root().isAttachedToWindow());
    }

    @Test
    public void savedTokenSignsInDirectlyAndRefusedOneShowsSignIn() {
        Utils.saveSoapAccessToken(app, ApiStandIn.signIn("0912345678"));
        // A valid saved token signs in directly, so no sign-in dialog is ever attached.
        sdk.login(listener);
        waitSignedIn("1002");
        assertFalse(root().isAttachedToWindow());

        // ApiStandIn refuses "at-expired". login then clears the saved token, toasts the session
        // message and falls back to the sign-in dialog.
        Utils.saveSoapAccessToken(app, "at-expired");
        login();
        assertEquals("", Utils.getSoapAccessToken(app));
        assertEquals("Your session has ended, please log in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSignsInAsType2() {
        login();
        click(R.id.btLoginWelcome);
        click(R.id.btFacebook2);
        // The Facebook button starts an activity for result. The test answers it with RESULT_OK
        // and a token extra as FacebookActivity would, and the greeting then names fbplayer.
        IntentForResult fb = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).receiveResult(fb.intent, Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, "fb-1"));
        TestRig.waitUntil(() -> signedIn != null);
        assertTrue(text(app.getWindow().getDecorView(), R.id.tv_hello).startsWith("Hello fbplayer"));
    }

    @Test
    public void sohaGameAppOrItsDownload() throws Exception {
        login();
        click(R.id.btLoginWelcome);
        click(R.id.btMySoha2);
        // Without the com.vcc.downloader package the button shows an alert, and accepting it
        // starts an ACTION_VIEW intent.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.textviewNotInstallSohagame), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestRig.idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.vcc.downloader";
        // Once a package with that name is installed, the same button starts an activity for
        // result with request code 888. Its answer carries, in the "token" extra, a VietID token
        // from a real ApiStandIn login.
        shadowOf(app.getPackageManager()).installPackage(launcher);
        click(R.id.btMySoha2);
        IntentForResult host = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(888, host.requestCode);
        String vietToken = APIConnector.login(app, "player@example.com", "secret1").getString("vietid_token");
        shadowOf(app).receiveResult(host.intent, Activity.RESULT_OK, new Intent().putExtra("token", vietToken));
        waitSignedIn("1001");
    }

    @Test
    public void chooseKeptAccount() throws Exception {
        String vietToken = APIConnector.login(app, "player@example.com", "secret1").getString("vietid_token");
        // Two kept accounts, the phone one with an empty VietID token, so the chooser lists two
        // rows.
        VietTokenManager.vSaveUser("1002", "", "0912345678");
        VietTokenManager.vSaveUser("1001", vietToken, "player@example.com");
        login();
        assertEquals(View.VISIBLE, v(R.id.rlWelcomeChooseAccount).getVisibility());
        ListView accounts = (ListView) v(R.id.lvAccounts);
        assertEquals(2, accounts.getAdapter().getCount());
        // Row 1 is the phone account, saved without a token, so choosing it fills the sign-in form
        // instead of signing in.
        row(accounts, 1, R.id.rlAccount).performClick();
        assertEquals("0912345678", text(root(), R.id.etEmailPhone));
        assertEquals(View.VISIBLE, v(R.id.rlLogin).getVisibility());

        // Nine more accounts make eleven kept. The chooser then shows three rows, and its row 2
        // opens DialogViewMoreAccount, which lists ten.
        for (int i = 1; i <= 9; i++) {
            VietTokenManager.vSaveUser("2" + i, "", "u" + i + "@example.com");
        }
        login();
        accounts = (ListView) v(R.id.lvAccounts);
        assertEquals(3, accounts.getAdapter().getCount());
        row(accounts, 2, R.id.rlAccount).performClick();
        ListView more = (ListView) DialogViewMoreAccount.mDialog.findViewById(R.id.lvAccounts);
        assertEquals(10, more.getAdapter().getCount());
        row(more, 0, R.id.ibRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestRig.idle();
        assertEquals("u8@example.com", text(row(more, 0, R.id.rlAccount), R.id.tvUserEmail));

        row(more, 8, R.id.rlAccount).performClick();
        assertFalse(DialogViewMoreAccount.mDialog.isShowing());
        waitSignedIn("1001");
    }

    @Test
    public void lostPassword() {
        APIConnector.registerByMail(app, "lost+pass@example.com", "secret9");
        login();
        click(R.id.btLoginWelcome);
        click(R.id.tvLossPass2);
        View dialog = shown(R.id.btSend);
        type(dialog, R.id.etEmailPhone, "lost+pass@example.com");
        // Sending shows an alert naming the address, and accepting it closes the lost-password
        // dialog.
        dialog.findViewById(R.id.btSend).performClick();
        TestRig.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new password was sent to lost+pass@example.com", shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestRig.idle();
        assertNull(shown(R.id.btSend));

        click(R.id.tvLossPass2);
        // The header's left button closes the dialog, checked only after 500 ms of looper time;
        // the login dialog is then visible again.
        shown(R.id.btSend).findViewById(R.id.ibHeaderLeft).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(shown(R.id.btSend));
        assertEquals(View.VISIBLE, v(R.id.dialogLogin).getVisibility());
    }

    @Test
    public void thirdPartyButtonsFollowLoginBig4Param() {
        login();
        String[] params = {"", "sohagame", "facebook", "all"};
        // Each expected string holds one visibility bit per entry of ids, in order. "" gives
        // 00001000, only tvLossPass; "all" gives 11000100: rlCenterButton, llMySohaFacebook and
        // tvLossPass2.
        String[] expected = {"00001000", "10100010", "10010001", "11000100"};
        int[] ids = {R.id.rlCenterButton, R.id.llMySohaFacebook, R.id.llMySoha, R.id.llFacebook,
                R.id.tvLossPass, R.id.tvLossPass2, R.id.tvLossPass3, R.id.tvLossPass4};
        for (int p = 0; p < params.length; p++) {
            // Each pass saves a new login_big4 and clicks the welcome button again on the same
            // dialog, so the visibility must follow the latest saved value.
            Utils.vSaveConfig(app, "", params[p], false, false, "");
            click(R.id.btLoginWelcome);
            String visible = "";
            for (int id : ids) {
                visible += v(id).getVisibility() == View.VISIBLE ? "1" : "0";
            }
            assertEquals(params[p], expected[p], visible);
        }
    }
}
