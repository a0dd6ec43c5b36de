/*
 * Declares one no-argument callback, changeYuanBao, with no return value.
 */
package com.zenvetix.kindomwar.wallcraft;

public interface YuanBaoListener {
	
	void changeYuanBao();
}
