/*
 * Wraps an InAppBillingService for setup, purchases, inventory queries and consumption. startSetup
 * must come first, because it creates the service that every other call uses, and dispose drops
 * the service again. A purchase takes two steps: launchPurchaseFlow records the request code,
 * listener, sku and payload and then starts the buy activity; handleActivityResult, fed from the
 * activity's result, matches that record and reports a Purchase. Setup, inventory and consume work
 * is posted to a main-looper Handler, so it runs after the calling method returns.
 */
package com.zenvetix.billing3.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play billing service: setup, inventory query, purchase flow and consumption. Results
 * reach the listeners on the main thread.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Used when result data is missing or cannot be parsed.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	/**
	 * Used when the flow ends without a purchase even though the service reported success.
	 */
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	InAppBillingService mService;
	Handler mHandler = new Handler(Looper.getMainLooper());
	// The purchase in flight: its request code, listener, sku and payload.
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;
	String mPurchasingSku;
	String mPurchasingPayload;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept instead of ctx, so the helper holds no reference to the
		// Activity it was given.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// mService stays null until this line runs, so every other call needs startSetup first.
		mService = new InAppBillingService();
		mHandler.post(new Runnable() {
			public void run() {
				int response = mService.isBillingSupported();
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Error checking for billing v3 support."));
			}
		});
	}

	/**
	 * Once disposed, a late purchase result is refused because no listener is pending, and other
	 * calls need startSetup again.
	 */
	public void dispose() {
		logDebug("Disposing.");
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		launchPurchaseFlow(act, sku, requestCode, listener, "");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
		Intent buyIntent = mService.getBuyIntent(mContext, sku, extraData);
		// Only one purchase is tracked: these fields replace any earlier one, so a result carrying
		// the earlier request code is ignored from now on.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		mPurchasingSku = sku;
		mPurchasingPayload = extraData;
		act.startActivityForResult(buyIntent, requestCode);
	}

	/**
	 * Takes the result of the purchase flow: true if it is the result of the purchase in flight, which
	 * then reaches its listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one that arrives when no purchase is pending, is
		// left for the caller to handle.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before it is called, so a repeated result for the same code is
		// refused and each purchase is reported only once.
		mPurchaseListener = null;
		int response = data == null ? IABHELPER_BAD_RESPONSE
				: data.getIntExtra(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
		String purchaseData = data == null ? null : data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
		logDebug("Purchase result: " + resultCode + ", response " + response);
		// Fallback from the recorded sku and payload, with a null order id and token, reported
		// whenever no purchase data can be read.
		Purchase purchase = new Purchase(mPurchasingSku, null, null, mPurchasingPayload);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			// For example, a user cancel with response 0 is reported as
			// IABHELPER_UNKNOWN_PURCHASE_RESPONSE, while a service failure code such as 1 is
			// passed on unchanged.
			listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
					? IABHELPER_UNKNOWN_PURCHASE_RESPONSE : response, "Purchase not made."), purchase);
			return true;
		}
		try {
			JSONObject o = new JSONObject(purchaseData);
			// productId and purchaseToken are required and throw JSONException when absent;
			// orderId and developerPayload fall back to empty strings.
			purchase = new Purchase(o.getString("productId"), o.optString("orderId"), o.getString("purchaseToken"),
					o.optString("developerPayload"));
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), purchase);
			return true;
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	/** Asks for the owned purchases and, if querySkuDetails, for the details of their skus and of moreSkus. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				// moreSkus is copied, so the caller's list is left unchanged; a null moreSkus
				// throws here.
				List<String> skus = new ArrayList<String>(moreSkus);
				try {
					// The skus of owned purchases are appended after moreSkus, and duplicates are
					// kept.
					for (String purchaseData : mService.getPurchases())
						skus.add(new JSONObject(purchaseData).getString("productId"));
					// Without querySkuDetails the listener receives an empty Inventory.
					if (querySkuDetails)
						for (String details : mService.getSkuDetails(skus))
							inv.mSkuMap.put(new JSONObject(details).getString("productId"), new SkuDetails(details));
				} catch (JSONException e) {
					// A parse failure still hands over whatever inventory was filled so far.
					listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse inventory."), inv);
					return;
				}
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				// The token comes from the Purchase; a fallback Purchase from handleActivityResult
				// carries a null token.
				int response = mService.consumePurchase(purchase.getToken());
				listener.onConsumeFinished(purchase, new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
						? "Consumed sku " : "Error consuming sku ") + purchase.getSku()));
			}
		});
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d("IabHelper", msg);
	}
}
