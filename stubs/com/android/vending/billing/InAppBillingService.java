// Stand-in for the Play billing service (in-app billing v3): it answers unpaid; only a test's call to nextPurchaseGoesThrough makes a purchase go through.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingService {
	public static final int BILLING_OK = 0;
	public static final int BILLING_USER_CANCELED = 1;
	public static final int BILLING_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	/** Purchases that went through and are not consumed yet, by token. */
	static final Map<String, String> sOwned = new LinkedHashMap<String, String>();
	static String sNextSku, sNextOrderId, sNextToken;

	/** For tests only: the next purchase of this sku goes through with this order id and token. */
	public static void nextPurchaseGoesThrough(String sku, String orderId, String token) {
		sNextSku = sku;
		sNextOrderId = orderId;
		sNextToken = token;
	}

	public int isBillingSupported() {
		return BILLING_OK;
	}

	/** The purchase data (JSON) of the owned purchases. */
	public List<String> getPurchases() {
		return new ArrayList<String>(sOwned.values());
	}

	/** Every sku is listed, without a price. */
	public List<String> getSkuDetails(List<String> skus) throws JSONException {
		List<String> details = new ArrayList<String>();
		for (String sku : skus)
			details.add(new JSONObject().put("productId", sku).put("type", "inapp").toString());
		return details;
	}

	/** The intent of the purchase screen for this sku. */
	public Intent getBuyIntent(Context context, String sku, String developerPayload) {
		return new Intent(context, BuyScreen.class).putExtra("sku", sku).putExtra("payload", developerPayload);
	}

	public int consumePurchase(String token) {
		return sOwned.remove(token) != null ? BILLING_OK : BILLING_ITEM_NOT_OWNED;
	}

	/** The purchase screen: it cancels, unless a test has made this sku's next purchase go through. */
	public static class BuyScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			String sku = getIntent().getStringExtra("sku");
			Intent data = new Intent();
			if (sku.equals(sNextSku)) {
				sNextSku = null;
				try {
					String json = new JSONObject().put("orderId", sNextOrderId).put("productId", sku)
							.put("purchaseToken", sNextToken).put("developerPayload", getIntent().getStringExtra("payload")).toString();
					data.putExtra(RESPONSE_CODE, BILLING_OK).putExtra(INAPP_PURCHASE_DATA, json);
					sOwned.put(sNextToken, json);
					setResult(RESULT_OK, data);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			} else {
				setResult(RESULT_CANCELED, data.putExtra(RESPONSE_CODE, BILLING_USER_CANCELED));
			}
			finish();
		}
	}
}
