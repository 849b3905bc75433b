/*
 * Tests the invite-friends dialog by checking the URL its WebView loaded, then feeding a redirect
 * to the WebViewClient and reading the outcome. The outcome is read from the listener calls
 * recorded as strings in events, from the latest toast, and from whether the dialog still shows. A
 * redirect carries the chosen ids as to[i] query parameters, an error_code, or neither, and each
 * case is one test.
 */
package vn.tormerex.game.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.belberio.plugin.Sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.TestRig;
import vn.tormerex.game.sdk.dialogs.DialogInviteFriends;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.Utils;
import vn.zalronix.sg91.AppActivity;

/** Invites after a Facebook sign-in; the test plays Facebook's request page by handing redirects to the WebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
	/**
	 * Every redirect starts from this page; tests append query parameters to it.
	 */
	static final String PAGE = "https://m.facebook.com/?request=42";
	AppActivity activity;
	/**
	 * Each listener call as a string, in call order.
	 */
	final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		activity = TestRig.startApp();
		// Signs in through the welcome and Facebook buttons and supplies the Facebook result by
		// hand with an access_token extra; waiting for a non-empty saved access token makes sure
		// the server exchange ended before any test opens the dialog.
		Sdk.login();
		TestRig.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btLoginWelcome) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btLoginWelcome).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btFacebook).performClick();
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-invite"));
		TestRig.waitUntil(() -> !Utils.getSoapAccessToken(activity).isEmpty());
	}

	/** Opens the dialog, hands its WebViewClient the redirect; returns the dialog. */
	Dialog invite(String redirect) {
		// The dialog is not kept in a variable; the tests take it as the latest shown dialog.
		new DialogInviteFriends(activity, new SohaSDK.OnInviteListener() {
			public void onSuccess(int count) {
				events.add("invited " + count);
			}

			public void onCancel() {
				events.add("cancel");
			}
		});
		Dialog d = ShadowDialog.getLatestDialog();
		WebView wv = d.findViewById(R.id.wv);
		// The loaded URL must carry the Facebook token supplied in setUp, showing the dialog built
		// it from the stored sign-in.
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("access_token=fb-invite&redirect_uri=https://m.facebook.com&app_id=1234567890"));
		// onPageStarted is called directly in place of the WebView reaching the redirect; idle
		// then runs the work the dialog posted.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, redirect, null);
		TestRig.idle();
		return d;
	}

	@Test
	public void chosenIdsReachServer_onSuccessWithTheCountItLists() throws Exception {
		String redirect = PAGE;
		List<String> ids = new ArrayList<>();
		// Appends to%5B0%5D=200010 through to%5B11%5D=200021, the URL-encoded form of
		// to[0]..to[11], and keeps the same ids for the server check below.
		for (int i = 0; i < 12; i++) {
			redirect += "&to%5B" + i + "%5D=" + (200010 + i);
			ids.add("" + (200010 + i));
		}
		// With a trailing #_=_ the dialog closes at once, and the listener reports a count of 12
		// only after the server reply, hence the wait.
		assertFalse(invite(redirect + "#_=_").isShowing());
		TestRig.waitUntil(() -> events.size() == 1);
		assertEquals(Arrays.asList("invited 12"), events);
		// the server already has each of these ids, so none is new
		assertEquals(0, APIConnector.inviteFriendFacebookVerify(activity, ids).getJSONArray("lists").length());
	}

	@Test
	public void errorCode4201Cancels_otherErrorShowsTryAgain() {
		// Error code 4201 calls onCancel; any other code, here 100, closes with the
		// toastErrorTryAgain toast and no listener call, so events still holds the single cancel.
		assertFalse(invite(PAGE + "&error_code=4201&error_message=User+canceled").isShowing());
		assertEquals(Arrays.asList("cancel"), events);
		assertFalse(invite(PAGE + "&error_code=100&error_message=Failed").isShowing());
		assertEquals(activity.getString(R.string.toastErrorTryAgain), ShadowToast.getTextOfLatestToast());
		assertEquals(1, events.size());
	}

	@Test
	public void noFriendChosen_toastAndClosedWithoutListenerCall() {
		// A redirect with no to[] ids and no error counts as no choice: the dialog closes with a
		// toast and the listener is not called.
		assertFalse(invite("https://m.facebook.com/?#_=_").isShowing());
		assertEquals(activity.getString(R.string.toastPleaseChooseFriend), ShadowToast.getTextOfLatestToast());
		assertTrue(events.isEmpty());
	}
}
