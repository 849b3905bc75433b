/*
 * Exercises the payment dialog one payment method at a time on the PaymentRig setup: the tab list,
 * card top-up, scoin packages, bank pages, Google Play billing through the IInAppBillingService
 * stub, and closing. Each test calls pay() first and picks a method with tab(i). Server answers
 * arrive asynchronously, so tests wait on toasts, events or adapter contents. Web pages are played
 * by fetching the page with confirmRedirect and handing its redirect to the dialog's
 * WebViewClient.
 */
package vn.tormerex.game.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import example.gamesdk.ApiStandIn;
import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.TestRig;
import vn.tormerex.game.sdk.adapter.PaymentPackageAdapterItem;
import vn.tormerex.game.sdk.adapter.PaymentPackageTypeCardAdapter;
import vn.tormerex.game.sdk.adapter.PaymentTabAdapterItem;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.dialogs.DialogPaymentFailed;
import vn.tormerex.game.sdk.views.UIPaymentBank;
import vn.tormerex.game.sdk.views.UIPaymentCard;
import vn.tormerex.game.sdk.views.UIPaymentGoogle;
import vn.tormerex.game.sdk.views.UIPaymentScoin;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends PaymentRig {

	boolean tabSelected(int i) {
		// Reads the selection flag kept on the adapter's item, not any view state.
		return ((PaymentTabAdapterItem) tabs().getAdapter().getItem(i)).isSelected;
	}

	/** Types as a keyboard does, so the field's input type applies. */
	static void keys(EditText field, String text) {
		// Unlike setText, key events from the virtual keyboard map pass through the field's key
		// listener, which its input type sets, and through its text watchers.
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			field.dispatchKeyEvent(e);
		}
	}

	void ok() {
		// Taps the positive button of the latest alert dialog, then runs the work it posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestRig.idle();
	}

	@Test
	public void methodsAreTabs_packagesPerTab_unavailableShowsMessage() {
		// The bank method is marked unavailable before pay(), so its tab shows the given message
		// instead of packages.
		ApiStandIn.setUnavailable("bank", "ATM payment is paused");
		pay();
		// Four tabs with Google Play at index 3; the first tab starts selected and shows its price
		// grid of 3 items.
		assertEquals(4, tabs().getAdapter().getCount());
		assertEquals("Google Play", ((PaymentTabAdapterItem) tabs().getAdapter().getItem(3)).paymentMethod);
		assertTrue(tabSelected(0));
		assertEquals(3, ((GridView) v(R.id.gv_listPrice)).getAdapter().getCount());

		// Selecting tab 1 clears tab 0's flag, so only one tab is selected at a time.
		tab(1);
		assertTrue(tabSelected(1) && !tabSelected(0));
		assertEquals(3, packages().getAdapter().getCount());

		// Tab 2 is the bank method made unavailable above; its message view shows the text given
		// to ApiStandIn.
		tab(2);
		TextView tvMessage = v(R.id.tvMessage);
		assertEquals(View.VISIBLE, tvMessage.getVisibility());
		assertEquals("ATM payment is paused", tvMessage.getText().toString());
	}

	@Test
	public void card_typeSelection_confirmNeedsAllFields_goodCardPays_badShowsMessage() {
		pay();
		// The first card type starts selected; choosing index 2 moves the selection, and the test
		// goes back to type 0 before typing.
		GridView types = v(R.id.gv_paymentcard_type_card);
		assertTrue(((PaymentPackageTypeCardAdapter) types.getAdapter()).getItem(0).isSelected);
		types.performItemClick(null, 2, 2);
		PaymentPackageTypeCardAdapter adapter = (PaymentPackageTypeCardAdapter) types.getAdapter();
		assertTrue(adapter.getItem(2).isSelected && !adapter.getItem(0).isSelected);
		types.performItemClick(null, 0, 0);

		Button btConfirm = v(R.id.btConfirm);
		// Confirm stays disabled with only the number filled and enables once the serial has text
		// too.
		keys(v(R.id.etCardNumber), "11112222333");
		assertFalse(btConfirm.isEnabled());
		keys(v(R.id.etCardSerial), "19999");
		assertTrue(btConfirm.isEnabled());
		// ApiStandIn refuses this number and serial: the result is a toast and no listener call.
		btConfirm.performClick();
		TestRig.waitUntil(() -> toast() != null);
		assertEquals("Wrong card number or serial", toast());
		assertTrue(events.isEmpty());

		((EditText) v(R.id.etCardSerial)).setText("");
		// Serial 10001 with the same number is accepted, so the listener gets an order id starting
		// with 1 and the dialog closes.
		keys(v(R.id.etCardSerial), "10001");
		btConfirm.performClick();
		TestRig.waitUntil(() -> !events.isEmpty());
		assertTrue(events.get(0).startsWith("paid 1"));
		assertFalse(DialogPayment.mDialog.isShowing());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeGridRowShowsItsBuyButton() {
		pay();
		tab(1);
		TestRig.idle();
		// In landscape the packages are in the grid; the first cell must show its whole buy button
		// within the row, and the portrait list takes no height.
		GridView gv = v(R.id.gv);
		View row = gv.getChildAt(0);
		View btBuy = row.findViewById(R.id.btBuy);
		assertTrue(btBuy.isShown() && btBuy.getWidth() > 0 && btBuy.getRight() <= row.getWidth());
		assertEquals(0, v(R.id.lv).getHeight());
		// Buying from the grid asks for confirmation in an alert dialog.
		btBuy.performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void methodViewsInflateFromLayoutAttributesBeforeAnyActivityIsStored() throws Exception {
		// Each method view is built through its (Context, AttributeSet) constructor, as layout
		// inflation does, after its static mActivity is cleared, and must still inflate its
		// content with a tvMessage view.
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		for (Class<?> view : new Class<?>[] {UIPaymentBank.class, UIPaymentCard.class, UIPaymentScoin.class, UIPaymentGoogle.class}) {
			Field stored = view.getDeclaredField("mActivity");
			stored.setAccessible(true);
			// set(null, …) works only because mActivity is static; on an instance field it would
			// throw.
			stored.set(null, null);
			View built = (View) view.getConstructor(Context.class, AttributeSet.class).newInstance(activity, attrs);
			assertNotNull(view.getSimpleName(), built.findViewById(R.id.tvMessage));
		}
	}

	@Test
	public void scoin_tooLittleOffersBuyPage_thenEnoughAsksAndPays() throws Exception {
		pay();
		tab(1);
		buy(2); // 100000 with 50000
		// Too little scoin asks first; after OK a WebView loads the scoin buy page for the missing
		// amount, 100000 − 50000 = 50000.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
		ok();
		WebView wv = latestWebView();
		String page = shadowOf(wv).getLastLoadedUrl();
		assertTrue(page.contains("/dialog/PayMobile/Scoin?") && page.contains("price=50000"));

		// Following the page's confirm link credits the account; once the package's noEnough turns
		// to "0", buying again goes through confirmation to the listener.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, confirmRedirect(page), null);
		TestRig.waitUntil(() -> ((PaymentPackageAdapterItem) packages().getAdapter().getItem(2)).noEnough.equals("0"));
		buy(2);
		ok();
		TestRig.waitUntil(() -> !events.isEmpty());
		assertTrue(events.get(0).startsWith("paid "));
	}

	@Test
	public void bank_packageOpensAtmPage_successRedirectReportsPayment() throws Exception {
		pay();
		tab(2);
		// Package 0 of the bank tab opens the ATM page in a WebView with that package's
		// order_info.
		buy(0);
		WebView wv = latestWebView();
		String page = shadowOf(wv).getLastLoadedUrl();
		assertTrue(page.contains("/dialog/PayMobile/Atm?") && page.contains("order_info=bank_1"));
		String redirect = confirmRedirect(page);
		shadowOf(wv).getWebViewClient().onPageStarted(wv, redirect, null);
		// The expected order id is whatever follows order_id= in the redirect, and it is checked
		// with no wait, so the listener runs inside onPageStarted itself.
		assertEquals(Arrays.asList("paid " + redirect.replaceAll(".*order_id=", "")), events);
		assertFalse(DialogPayment.mDialog.isShowing());
	}

	@Test
	public void googlePlay_unpaidToasts_soldIsVerified_replayIsListedAsFailed() {
		// lastPurchase is static and can hold an intent from an earlier test, so it is cleared
		// before the wait below relies on it.
		IInAppBillingService.Stub.lastPurchase = null;
		pay();
		tab(3);
		buy(0);
		// With no Google account on the device, the first buy only shows the not-logged-in toast.
		TestRig.waitUntil(() -> toast() != null);
		assertEquals(activity.getString(R.string.toastErrorNotLoginGoogle), toast());
		// Runs the main-looper tasks due within the next second before the next buy.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// With an account but the store not selling, the buy ends in the try-again toast.
		shadowOf(AccountManager.get(activity)).addAccount(new Account("me@gmail.example", "com.google"));
		buy(0);
		TestRig.waitUntil(() -> activity.getString(R.string.toastErrorTryAgain).equals(toast()));

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// sell(true) makes getBuyIntent build a purchase; the test delivers that intent itself as
		// the result of request 1001.
		IInAppBillingService.Stub.sell(true);
		buy(0);
		TestRig.waitUntil(() -> IInAppBillingService.Stub.lastPurchase != null);
		Intent purchase = IInAppBillingService.Stub.lastPurchase;
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, purchase);
		TestRig.waitUntil(() -> !events.isEmpty());
		assertTrue(events.get(0).startsWith("paid "));

		// the same purchase again: refused, kept, and listed
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, purchase);
		// The second delivery calls onPayFailed, and the failed-payments dialog lists one entry
		// whose title names the product iap_1.
		TestRig.waitUntil(() -> events.size() == 2);
		assertEquals("failed", events.get(1));
		ListView lv = DialogPaymentFailed.mDialog.findViewById(R.id.lv);
		assertEquals(1, lv.getAdapter().getCount());
		TextView title = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvTitle);
		assertTrue(title.getText().toString().contains("iap_1"));
	}

	@Test
	public void closingReportsOnDismissDialog() {
		pay();
		// The header's left button closes the dialog and reports onDismissDialog once.
		v(R.id.ibHeaderLeft).performClick();
		TestRig.idle();
		assertEquals(Arrays.asList("dismissed"), events);
		assertFalse(DialogPayment.mDialog.isShowing());
	}
}
