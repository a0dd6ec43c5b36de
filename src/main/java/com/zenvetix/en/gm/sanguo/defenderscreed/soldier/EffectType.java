/*
 * Gives each projectile or spell effect an integer code; the scene's bullet pool is keyed by these
 * codes, as with Rock's 6.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

public enum EffectType {
	Arrow(1), Poison(2), Ice(3),
	Rock(6), Dizzy(7), WenguanFire(8), SiMaYiFire(9), rain_thick(100), rain_long(
			101), rain_normal(102), rain_ground(103), Lightning(104), Farmer(
			200), HuangzhongArrow(1001), GuanYuExplosion(1002), ZhaoYunRock(
			1003), SunShangXiangIce(1004), LiuBeiFire(1005), ZhuGeLiangLightning(
			1006), WallDeadRock(5000);

	EffectType(int val) {
		this.value = val;
	}

	int value;

	public int getValue() {
		return this.value;
	}

	/**
	 * Scans every constant and returns null for an unknown code.
	 */
	public static EffectType fromValue(int value) {
		for (EffectType type : EffectType.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		return null;
	}
}
