/*
 * Passes both bounds unchanged to RandomUtil.getInteger and returns its result.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import com.zenvetix.andengine.util.RandomUtil;

public class RandomHelper {
	public static Integer randomInteger( Integer min, Integer max )
	{
		return RandomUtil.getInteger(min, max);
	}
}
