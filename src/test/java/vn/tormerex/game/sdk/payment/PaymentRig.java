/*
 * Base for the payment tests. setUp starts the app and saves a signed-in token from ApiStandIn, so
 * pay() opens the payment dialog without the login flow. Every view helper reads
 * DialogPayment.mDialog, a static field, so they only work after pay() and always act on the
 * latest payment dialog. confirmRedirect plays a browser on the web payment pages.
 */
package vn.tormerex.game.sdk.payment;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import example.gamesdk.ApiStandIn;
import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.TestRig;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.Utils;
import vn.zalronix.sg91.AppActivity;

/** The app started and signed in as player@example.com (50000 scoin); the pay listener's calls in events. */
abstract class PaymentRig {
	AppActivity activity;
	final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		activity = TestRig.startApp();
		// The token is saved with Utils.saveSoapAccessToken, where the SDK reads the access token
		// that pay() uses.
		Utils.saveSoapAccessToken(activity, ApiStandIn.signIn("player@example.com"));
	}

	/** SohaSDK.pay; waits for the tabs. */
	void pay() {
		new SohaSDK(activity).pay(new DialogPayment.OnPayServerSideListener() {
			public void onPaySuccessful(String orderId, DialogPayment.OnTransactInGameListener l) {
				events.add("paid " + orderId);
			}

			public void onPayFailed() {
				events.add("failed");
			}

			public void onDismissDialog() {
				events.add("dismissed");
			}
		});
		// The tab list gets its adapter only once the payment methods have loaded, so pay()
		// returns with the tabs ready.
		TestRig.waitUntil(() -> tabs().getAdapter() != null);
	}

	ListView tabs() {
		return DialogPayment.mDialog.findViewById(R.id.lvTab);
	}

	void tab(int i) {
		// With a null view, performItemClick still runs the list's item click listener for row i.
		tabs().performItemClick(null, i, i);
	}

	<T extends View> T v(int id) {
		return DialogPayment.mDialog.findViewById(id);
	}

	/** The packages' list (portrait) or grid (landscape), whichever has them. */
	AdapterView<?> packages() {
		AdapterView<?> lv = v(R.id.lv);
		// Only the view used by the current orientation gets an adapter, so the list is taken if
		// it has one, otherwise the grid.
		return lv.getAdapter() != null ? lv : v(R.id.gv);
	}

	void buy(int i) {
		AdapterView<?> list = packages();
		// Row i is built through the adapter instead of taken from laid-out children, so the row
		// does not have to be on screen.
		list.getAdapter().getView(i, null, list).findViewById(R.id.btBuy).performClick();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static WebView latestWebView() {
		return ShadowDialog.getLatestDialog().findViewById(R.id.wv);
	}

	/** What a browser does on the stand-in's page: follow its confirm link; returns the redirect URL. */
	static String confirmRedirect(String pageUrl) throws IOException {
		String page = APIConnector.get(pageUrl);
		// The greedy leading .* keeps the last href on the page, and a page with no href comes
		// back unchanged; &amp; is unescaped so the query reads as in a browser.
		String href = page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
		HttpURLConnection c = (HttpURLConnection) new URL(new URL(pageUrl), href).openConnection();
		// Redirects are not followed, so the Location header can be read; it is resolved against
		// the page URL in case it is relative.
		c.setInstanceFollowRedirects(false);
		return new URL(new URL(pageUrl), c.getHeaderField("Location")).toString();
	}
}
