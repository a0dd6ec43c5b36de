/*
 * Shares one static Random; init or init(Random) must run before any method that uses it.
 */
package com.zenvetix.andengine.util;

import java.util.Random;

public class RandomUtil
{
	private static Random mRandom;
	
	public static void init()
	{
		mRandom = new Random();
		setSeed();		
	}
	
	public static void init(Random random)
	{
		mRandom = random;		
	}
	
	public static void setSeed()
	{
		setSeed(System.nanoTime());		
	}
	
	public static void setSeed(long seed)
	{
		mRandom.setSeed(seed);		
	}
	
	public static Integer getInteger(Integer min, Integer max)
	{
		// Both ends are included: min 3 and max 5 give nextInt(3) plus 3, so 3, 4 or 5, and a max
		// below min makes nextInt throw.
		return mRandom.nextInt(max- min + 1) + min;
	}
	
	public static Float getFloat(Float min, Float max)
	{
		// The result lies from min up to, but not including, max.
		return mRandom.nextFloat() * (max - min) + min;
	}
	
	public static Integer getInteger(Random random, Integer min, Integer max)
	{
		return random.nextInt(max- min + 1) + min;
	}
	
	public static Float getFloat(Random random, Float min, Float max)
	{
		return random.nextFloat() * (max - min) + min;
	}	
}
