/*
 * Declares a single-method callback, runConfirm, taking and returning nothing.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

/**
 * 警告框回调
 */
public interface ConfirmCallback {
	public void runConfirm();
}
