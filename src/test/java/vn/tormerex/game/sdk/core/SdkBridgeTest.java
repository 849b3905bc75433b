/*
 * Each test starts the app, registers callback 7 with Sdk, then calls Sdk's static entry points
 * and checks what reaches the "Lua" log tag, the saved access token and the payment listener.
 * Results come back on the main looper after ApiStandIn replies, so every check waits through
 * TestRig.waitUntil instead of asserting at once.
 */
package vn.tormerex.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belberio.plugin.Sdk;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import example.gamesdk.ApiStandIn;
import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.TestRig;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.utils.Utils;
import vn.zalronix.sg91.AppActivity;

/** The Lua side's calls into com.belberio.plugin.Sdk, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
	AppActivity activity;

	@Before
	public void setUp() {
		activity = TestRig.startApp();
		// The same 7 appears in the expected "function 7 <- ..." string in loginReachesLua, so
		// changing one means changing the other.
		Sdk.setCallback(7);
	}

	static Dialog shownWith(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing count, so one dismissed earlier in the test is skipped;
			// the earliest shown match wins.
			if (d.isShowing() && d.findViewById(id) != null) return d;
		}
		return null;
	}

	static String luaGot() {
		TestRig.waitUntil(() -> !ShadowLog.getLogsForTag("Lua").isEmpty());
		// Returns the earliest message under the tag, so a test reads the first thing handed to
		// the script side.
		return ShadowLog.getLogsForTag("Lua").get(0).msg;
	}

	static Dialog openLogin() {
		Sdk.login();
		TestRig.waitUntil(() -> shownWith(R.id.btLoginWelcome) != null);
		Dialog d = shownWith(R.id.btLoginWelcome);
		// The welcome button leads to the sign-in form whose fields the tests fill.
		d.findViewById(R.id.btLoginWelcome).performClick();
		return d;
	}

	@Test
	public void loginReachesLua() {
		Dialog d = openLogin();
		((EditText) d.findViewById(R.id.etEmailPhone)).setText("player@example.com");
		((EditText) d.findViewById(R.id.etPassword)).setText("secret1");
		d.findViewById(R.id.btLogin).performClick();
		String lua = luaGot();
		String token = Utils.getSoapAccessToken(activity);
		assertEquals("function 7 <- LOGIN|" + token + "|1001", lua);
		// only the engine stand-in logs what Lua is handed
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Every log line under any other tag is searched for the raw token, so a new log line
			// that prints it fails this test.
			assertFalse(item.tag, !item.tag.equals("Lua") && item.msg.contains(token));
		}
	}

	@Test
	public void logoutClearsTokenSoNextLoginShowsSignIn() {
		// A valid saved token lets Sdk.login sign in without the welcome dialog, which the
		// assertNull below checks.
		Utils.saveSoapAccessToken(activity, ApiStandIn.signIn("0912345678"));
		Sdk.login();
		luaGot();
		assertNull(shownWith(R.id.btLoginWelcome));

		Sdk.logout();
		// This assert does not wait, so logout has to clear the token before it returns.
		assertEquals("", Utils.getSoapAccessToken(activity));
		// login needs isInitedInfo true (LoginDialogTest shows the config failure otherwise), so
		// the test waits for it again before opening the dialog.
		TestRig.waitUntil(() -> SohaSDK.isInitedInfo);
		openLogin();
	}

	@Test
	public void payByScoinReachesOnPaySuccessfulThenOnFinished() {
		Utils.saveSoapAccessToken(activity, ApiStandIn.signIn("player@example.com"));
		Sdk.pay(10000, 1, "pack", 1, "1", "uin", "r1", "hero", "");
		// The clicks below need the tab list's adapter, which is set once the payment dialog has
		// loaded.
		TestRig.waitUntil(() -> ((ListView) DialogPayment.mDialog.findViewById(R.id.lvTab)).getAdapter() != null);
		DialogPayment.OnTransactInGameListener inGame = DialogPayment.mOnTransactionInGameListener;
		String[] finished = {null};
		// Wraps the existing listener so the test records the order id while the SDK still
		// receives onFinished and onProcessing as before.
		DialogPayment.mOnTransactionInGameListener = new DialogPayment.OnTransactInGameListener() {
			public void onFinished(String orderId) {
				finished[0] = orderId;
				inGame.onFinished(orderId);
			}

			public void onProcessing() {
				inGame.onProcessing();
			}
		};
		ListView lvTab = (ListView) DialogPayment.mDialog.findViewById(R.id.lvTab);
		// Position 1 picks the second tab. Its items show in either a list (lv) or a grid (gv), so
		// the next lines use whichever has an adapter.
		lvTab.performItemClick(null, 1, 1);
		AdapterView<?> list = DialogPayment.mDialog.findViewById(R.id.lv);
		if (list.getAdapter() == null) list = DialogPayment.mDialog.findViewById(R.id.gv);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btBuy).performClick();
		// The confirm alert has to be accepted before the purchase goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();

		TestRig.waitUntil(() -> !ShadowLog.getLogsForTag("Payment successful").isEmpty());
		// The success message has the form "orderId=<id>", so removing the prefix leaves the id.
		String orderId = ShadowLog.getLogsForTag("Payment successful").get(0).msg.replace("orderId=", "");
		// onFinished has not run yet when success is logged. It comes only after the main looper
		// advances, which the 2 s idle provides.
		assertNull(finished[0]);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(orderId, finished[0]);
	}
}
