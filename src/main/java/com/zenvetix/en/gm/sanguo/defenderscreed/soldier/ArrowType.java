package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

// use in arrow
public enum ArrowType {
	/**
	 * There are no explicit codes, so reordering these constants changes their ordinals.
	 */
	ArrowNormal, ArrowDeceleration,
	ArrowThrough, ArrowAll
}
