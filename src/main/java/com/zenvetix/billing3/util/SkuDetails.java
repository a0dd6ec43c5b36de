package com.zenvetix.billing3.util;

/**
 * A product's details as the billing service lists them (JSON).
 */
public class SkuDetails {
	String mJson;

	public SkuDetails(String json) {
		mJson = json;
	}

	public String toString() { return "SkuDetails: " + mJson; }
}
