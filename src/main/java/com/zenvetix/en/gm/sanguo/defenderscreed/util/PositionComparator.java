/*
 * Orders WeiSoldier objects by ascending x, giving 0 for equal positions.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;

import java.util.Comparator;

public class PositionComparator implements Comparator{


@Override
public int compare(Object item0, Object item1) {
	// Casts both arguments, so any element that is not a WeiSoldier throws ClassCastException.
	return this.compareByX((WeiSoldier)item0,(WeiSoldier)item1);
}
	/**
	 * Returns 0 when both soldiers share the same x.
	 */
	public int compareByX(WeiSoldier w0,WeiSoldier w1){
		if (w0.getX()>w1.getX()) {
			return 1;
		}
		if (w0.getX()<w1.getX()) {
			return -1;
		}
		return 0;
	}
}
