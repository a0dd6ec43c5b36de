package com.zenvetix.billing3;

/**
 * The side that starts billing. BillingManager casts it to an Activity.
 */
public interface IGooglePay {
	/** Called when billing setup finishes, and with false when billing is shut down. */
	void onBillingSupported(boolean supported);

	boolean IsCanBuy();
}
