/*
 * Builds, once at class load, a fixed table from seven heroes to maps of integer skill ids to
 * float parameter arrays. Each hero owns a block of five consecutive ids, 0 to 4 for HuangZhong up
 * to 30 to 34 for LiuBei, so no id appears under two heroes. Callers read the table straight from
 * the public static field.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.buff;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;

import java.util.HashMap;

public final class HeroSkillParams {
	/**
	 * Public and mutable, so any caller can replace entries or change array contents, and every
	 * later lookup sees the change. A hero with no entry makes get return null.
	 */
	public static HashMap<Hero,HashMap<Integer,float[]>> skillParams;
	static {
		HashMap<Integer,float[]> hzParms;
		HashMap<Integer,float[]> zfParms;
		HashMap<Integer,float[]> gyParms;
		HashMap<Integer,float[]> zyParms;
		HashMap<Integer,float[]> zglParms;
		HashMap<Integer,float[]> ssxParms;
		HashMap<Integer,float[]> lbParms;
		skillParams = new HashMap<Hero,HashMap<Integer,float[]>>();
		hzParms = new HashMap<Integer,float[]>();
		// Arrays hold zero to two values. In every hero's block the first two ids carry identical
		// values; for example, ids 0 and 1 both hold 5.0 and -0.5.
		hzParms.put(0,new float[]{5.0f,-0.5f});
		hzParms.put(1,new float[]{5.0f,-0.5f});
		hzParms.put(2,new float[]{0.2f});
		hzParms.put(3,new float[]{0.2f});
		hzParms.put(4,new float[]{-0.2f});
		skillParams.put(Hero.HuangZhong,hzParms);
		
		zfParms = new HashMap<Integer,float[]>();
		zfParms.put(5,new float[]{5.0f});
		zfParms.put(6,new float[]{5.0f});
		zfParms.put(7,new float[]{0.2f});
		zfParms.put(8,new float[]{0.2f});
		zfParms.put(9,new float[]{-0.2f});
		skillParams.put(Hero.ZhangFei,zfParms);
		
		gyParms = new HashMap<Integer,float[]>();
		gyParms.put(10,new float[]{10.0f,500.0f});
		gyParms.put(11,new float[]{10.0f,500.0f});
		gyParms.put(12,new float[]{0.2f});
		gyParms.put(13,new float[]{0.2f});
		gyParms.put(14,new float[]{-0.2f});
		skillParams.put(Hero.GuanYu,gyParms);
		
		zyParms = new HashMap<Integer,float[]>();
		// Some ids map to empty arrays, here id 15 and 16, so readers must check the length before
		// indexing element 0.
		zyParms.put(15,new float[]{});
		zyParms.put(16,new float[]{});
		zyParms.put(17,new float[]{0.2f});
		zyParms.put(18,new float[]{0.2f});
		zyParms.put(19,new float[]{-0.2f});
		skillParams.put(Hero.ZhaoYun,zyParms);
		
		zglParms = new HashMap<Integer,float[]>();
		zglParms.put(20,new float[]{8.0f,-0.5f});
		zglParms.put(21,new float[]{8.0f,-0.5f});
		zglParms.put(22,new float[]{0.5f});
		zglParms.put(23,new float[]{});
		zglParms.put(24,new float[]{-0.5f});
		skillParams.put(Hero.ZhuGeLiang, zglParms);
		
		ssxParms = new HashMap<Integer,float[]>();
		ssxParms.put(25, new float[]{});
		ssxParms.put(26, new float[]{});
		ssxParms.put(27, new float[]{-0.1f});
		ssxParms.put(28, new float[]{-0.25f});
		ssxParms.put(29, new float[]{-0.2f});
		skillParams.put(Hero.SunShangXiang, ssxParms);
		
		lbParms = new HashMap<Integer,float[]>();
		lbParms.put(30, new float[]{10.0f,0.2f});
		lbParms.put(31, new float[]{10.0f,0.2f});
		lbParms.put(32, new float[]{-0.25f});
		lbParms.put(33, new float[]{-0.25f});
		lbParms.put(34, new float[]{-0.2f});
		skillParams.put(Hero.LiuBei, lbParms);
	}
}
