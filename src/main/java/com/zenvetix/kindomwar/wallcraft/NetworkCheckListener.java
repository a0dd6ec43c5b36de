/*
 * Single callback that WallCraft_Activity.onResumeGame invokes on a registered validator, if one
 * is set.
 */
package com.zenvetix.kindomwar.wallcraft;

public interface NetworkCheckListener {
	void volidateNetWork();
}
