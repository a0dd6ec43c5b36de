package com.zenvetix.billing3.util;

/**
 * A purchase as the billing service reported it (order id and token are null when it was not made).
 */
public class Purchase {
	String mSku;
	String mOrderId;
	String mToken;
	String mDeveloperPayload;

	public Purchase(String sku, String orderId, String token, String developerPayload) {
		mSku = sku;
		mOrderId = orderId;
		mToken = token;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() { return mSku; }
	public String getOrderId() { return mOrderId; }
	public String getToken() { return mToken; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String toString() { return "Purchase(sku " + mSku + ", order " + mOrderId + ")"; }
}
