package com.zenvetix.billing3.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The product details found by an inventory query, by sku.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	/** Null when the query did not list this sku. */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}
}
