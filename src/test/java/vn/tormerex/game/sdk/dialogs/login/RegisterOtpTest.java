/*
 * Drives the register and one-time-code sign-in dialogs end to end, on top of LoginRig helpers
 * that open the login dialog, find shown dialogs, click and type, and expose a signedIn field that
 * the tests read as set once sign-in completes. Each test starts from openRegister or signIn.
 * Server replies from ApiStandIn arrive asynchronously, so every step that waits on them goes
 * through TestRig.waitUntil before asserting. Refusals are read from the latest toast text.
 * Success is read from signedIn turning non-null and the greeting on the game window.
 */
package vn.tormerex.game.sdk.dialogs.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import example.gamesdk.ApiStandIn;
import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.TestRig;

@RunWith(RobolectricTestRunner.class)
public class RegisterOtpTest extends LoginRig {

    /**
     * Opens login, taps its register button and checks that the login view is hidden rather than
     * dismissed, so it can come back later; returns the view that shown finds for btnRegister,
     * which the tests search as the form.
     */
    private View openRegister() {
        login();
        click(R.id.btRegister);
        assertEquals(View.GONE, v(R.id.dialogLogin).getVisibility());
        return shown(R.id.btnRegister);
    }

    /**
     * ShadowToast reports only the most recent toast, so a later toast with other text that
     * replaces the expected one keeps this waiting.
     */
    private static void waitToast(String text) {
        TestRig.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerByPhoneWithCode() {
        // A phone number as account name leads to a code-verification step rather than immediate
        // sign-in; its message names the number.
        View form = openRegister();
        type(form, R.id.etEmailPhone, "0988000222");
        type(form, R.id.etPassword, "secret9");
        form.findViewById(R.id.btnRegister).performClick();
        TestRig.waitUntil(() -> shown(R.id.btVarify) != null);
        View code = shown(R.id.btVarify);
        assertEquals("A code was sent to 0988000222", text(code, R.id.tvMessage));

        // A wrong code keeps the code dialog open with a toast, so the same view is reused for the
        // right code that ApiStandIn.lastCode gives for the number.
        type(code, R.id.edVarifyCode, "bad");
        code.findViewById(R.id.btVarify).performClick();
        waitToast("Wrong code");
        type(code, R.id.edVarifyCode, ApiStandIn.lastCode("0988000222"));
        code.findViewById(R.id.btVarify).performClick();
        // After the right code, sign-in completes and the greeting on the game window uses the
        // phone number as the name.
        TestRig.waitUntil(() -> signedIn != null);
        assertEquals("Hello 0988000222", text(app.getWindow().getDecorView(), R.id.tv_hello));
    }

    @Test
    public void registerByEmailChecksInputBeforeSending() {
        View form = openRegister();
        // Switches the form to email registration, so an empty or malformed address gets the email
        // error messages below.
        form.findViewById(R.id.btnRegisterByPhoneOrMail).performClick();
        EditText email = (EditText) form.findViewById(R.id.etEmailPhone);
        // The unchanged dialog count checked below shows that both rejected inputs were refused on
        // the form without opening any dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(app.getString(R.string.emptyMail), email.getError().toString());
        email.setText("not-an-address");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(app.getString(R.string.invalidMail), email.getError().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        email.setText("player@example.com");
        type(form, R.id.etPassword, "secret7");
        form.findViewById(R.id.btnRegister).performClick();
        waitToast("This email is already registered");
        email.setText("newbie@example.com");
        form.findViewById(R.id.btnRegister).performClick();
        TestRig.waitUntil(() -> signedIn != null);
        assertEquals("Hello newbie", text(app.getWindow().getDecorView(), R.id.tv_hello));
    }

    @Test
    public void registerWithFacebook() {
        View form = openRegister();
        // Choosing Facebook closes the register dialog and brings the login view back before the
        // Facebook activity has returned.
        form.findViewById(R.id.btnRegisterByFacebook).performClick();
        TestRig.idle();
        assertNull(shown(R.id.btnRegister));
        assertEquals(View.VISIBLE, v(R.id.dialogLogin).getVisibility());
        // The test plays the Facebook screen by answering the started-for-result intent with
        // RESULT_OK and a token extra, and sign-in then completes from that token.
        IntentForResult fb = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).receiveResult(fb.intent, Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, "fb-2"));
        TestRig.waitUntil(() -> signedIn != null);
    }

    @Test
    public void otpLogin() {
        // This phone account is asked for a one-time code instead of finishing sign-in, and the
        // login view is hidden meanwhile.
        signIn("0977000111", "secret3");
        TestRig.waitUntil(() -> shown(R.id.btSendOtp) != null);
        View otp = shown(R.id.btSendOtp);
        assertEquals("Enter the code sent to 0977000111", text(otp, R.id.tvOtpMessage));
        assertEquals(View.GONE, v(R.id.dialogLogin).getVisibility());
        // Asking for the code by SMS starts an ACTION_SENDTO intent; started activities are queued
        // in order, so earlier ones are taken off first.
        otp.findViewById(R.id.btSendSms).performClick();
        Intent sms;
        do { // the update screen that follows the splash time may have been started first
            sms = shadowOf(app).getNextStartedActivity();
        } while (!Intent.ACTION_SENDTO.equals(sms.getAction()));
        // The expected SMS target and body come from ApiStandIn; the body ends in 1003, the same
        // value that waitSignedIn checks later.
        assertEquals("smsto:8077", sms.getDataString());
        assertEquals("OTP 1003", sms.getStringExtra("sms_body"));

        type(otp, R.id.edVarifyOTP, "bad");
        otp.findViewById(R.id.btSendOtp).performClick();
        waitToast("Wrong code");
        // The header's left button abandons the code step and shows login again, so pressing login
        // must ask for a fresh code.
        otp.findViewById(R.id.ibHeaderLeft).performClick();
        TestRig.idle();
        assertNull(shown(R.id.btSendOtp));
        assertEquals(View.VISIBLE, v(R.id.dialogLogin).getVisibility());

        click(R.id.btLogin);
        TestRig.waitUntil(() -> shown(R.id.btSendOtp) != null);
        otp = shown(R.id.btSendOtp);
        // The code is read after the second request, so lastCode gives the one issued for that
        // request.
        type(otp, R.id.edVarifyOTP, ApiStandIn.lastCode("0977000111"));
        otp.findViewById(R.id.btSendOtp).performClick();
        waitSignedIn("1003");

        // kept for the choose-account screen, whose row signs in again
        sdk.logout(() -> {});
        // Logout finishes asynchronously, so login is only reopened once SohaSDK.isInitedInfo is
        // set again.
        TestRig.waitUntil(() -> SohaSDK.isInitedInfo);
        login();
        // The list holds the one account signed in above; clearing signedIn first makes the wait
        // below prove that tapping its row signs in again with no code step.
        ListView accounts = (ListView) v(R.id.lvAccounts);
        assertEquals(1, accounts.getAdapter().getCount());
        signedIn = null;
        row(accounts, 0, R.id.rlAccount).performClick();
        waitSignedIn("1003");
    }
}
