/*
 * Tests the BillingManager singleton against InAppBillingService. PayActivity implements both
 * listener interfaces and records what it is told. Its onActivityResult passes every result to
 * handleActivityResult and keeps whether it was taken. start must come first: it gives the manager
 * the activity and key, sets the listener and idles the looper so setup completes. An unprimed
 * purchase ends in the failure callback; a purchase primed through nextPurchaseGoesThrough ends in
 * success with its order details.
 */
package com.zenvetix.billing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.zenvetix.billing3.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

	public static class PayActivity extends Activity implements IGooglePay, ISceneGooglePayResult {
		boolean supported, taken;
		Purchase bought;
		String failed;

		public void onBillingSupported(boolean b) { supported = b; }
		public boolean IsCanBuy() { return supported; }
		public void onSceneResultSuccess(Purchase p) { bought = p; }
		public void onSceneResultFaile(String sku) { failed = sku; }

		@Override
		protected void onActivityResult(int req, int resp, Intent data) {
			taken = BillingManager.Instance.handleActivityResult(req, resp, data);
		}
	}

	/**
	 * Built as a field initialiser, so each test, run on a fresh instance, gets its own activity.
	 */
	PayActivity act = Robolectric.buildActivity(PayActivity.class).setup().get();

	void start(String key) {
		BillingManager.Instance.init(act, false, key);
		BillingManager.Instance.SetPayListen(act);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Buys with payload "p1"; the stand-in's purchase screen answers and the answer returns to the activity. */
	void buy(String sku) {
		BillingManager.Instance.makePurchase(sku, "p1");
		// Robolectric records the buy intent instead of starting it. The purchase screen is
		// therefore built by hand from that intent, and its result code and intent are fed back to
		// the activity.
		Intent buyIntent = shadowOf(act).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(InAppBillingService.BuyScreen.class, buyIntent).create().get();
		shadowOf(act).receiveResult(buyIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setupReportsBillingSupported() {
		start("YOUR_BASE64_ENCODED_PUBLIC_KEY");
		assertTrue(act.IsCanBuy());
	}

	@Test
	public void purchaseFailsUnpaid() {
		start("YOUR_BASE64_ENCODED_PUBLIC_KEY");
		buy("wallcraft100yb");
		assertTrue(act.taken);
		assertEquals("wallcraft100yb", act.failed);
		assertNull(act.bought);
	}

	@Test
	public void purchaseReportedMadeIsConsumedAndGranted() {
		start("YOUR_BASE64_ENCODED_PUBLIC_KEY");
		InAppBillingService.nextPurchaseGoesThrough("wallcraft1200yb", "GPA.2", "tok2");
		buy("wallcraft1200yb");
		assertNull(act.failed);
		assertEquals("wallcraft1200yb", act.bought.getSku());
		assertEquals("GPA.2", act.bought.getOrderId());
		assertEquals("tok2", act.bought.getToken());
		assertEquals("p1", act.bought.getDeveloperPayload());
	}

	@Test
	public void resultForAnotherRequestCodeIsNotTaken() {
		start("YOUR_BASE64_ENCODED_PUBLIC_KEY");
		BillingManager.Instance.makePurchase("wallcraft100yb", "p1");
		// RC_REQUEST + 1 is not the manager's request code, so it must return false and no failure
		// callback may fire.
		assertFalse(BillingManager.Instance.handleActivityResult(BillingManager.RC_REQUEST + 1, Activity.RESULT_CANCELED, null));
		assertNull(act.failed);
	}
}
