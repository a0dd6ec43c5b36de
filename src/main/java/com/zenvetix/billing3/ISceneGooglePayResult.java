package com.zenvetix.billing3;

import com.zenvetix.billing3.util.Purchase;

/**
 * Receives the outcome of a purchase made through BillingManager.
 */
public interface ISceneGooglePayResult {
	/** The purchase was made and consumed. */
	void onSceneResultSuccess(Purchase purchase);

	/** The purchase of this sku failed. */
	void onSceneResultFaile(String sku);
}
