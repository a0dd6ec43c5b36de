/*
 * Describes each Shu unit kind with an id, a base cost, a label, a move speed, a population value
 * and the Wei type groups it counters. The lookup helpers map ids back to constants. counterDamage
 * turns the counter lists into the bonus damage that catapult hits add.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

import com.zenvetix.en.gm.sanguo.defenderscreed.buff.HeroSkillParams;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.GeneralInfo;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

public enum UnitKind {

	SHUArcher(1, 100, "{0}", 0.1f, 4, new int[] { UnitType.LV1Wei_heavyArmor.getTypeId() / 10 }, 5),

	SHUInfantry(2, 125, "{0}", 0.1f, 4, new int[] { UnitType.LV1Wei_Assassin.getTypeId() / 10 }, 7),

	SHUKnight(3, 125, "{0}", 0.1f, 4, new int[] { UnitType.LV1WEIInfantry.getTypeId() / 10 }, 10),

	SHUHeavyArmor(4, 150, "{0}", 0.1f, 4, new int[] { UnitType.LV1Wei_Knight.getTypeId() / 10 }, 15),

	SHUWizard(5, 175, "{0}", 0.1f, 4, new int[] { UnitType.LV1Wei_heavyArmor.getTypeId() / 10,
			UnitType.LV1Wei_Knight.getTypeId() / 10 }, 20),

	SHUCatapult(6, 200, "{0}", 0.1f, 4, new int[] { UnitType.LV1Wei_heavyArmor.getTypeId() / 10 }, 25),

	SHUDrummer(7, 100, "{0}", 0.1f, 4, null, 5),

	SHUFarmer(8, 50, "{0}", 0.1f, 8, null, 5);

	UnitKind(int typeId, int cost, String label, float moveSpeed,
			int population, int[] kinds, float atkRange) {
		this.typeId = typeId;
		this.cost = cost;
		this.label = label;
		this.moveSpeed = moveSpeed;
		this.population = population;
		this.counterKinds = kinds;
		this.attackRange = atkRange;
	}

	int typeId;
	int cost;
	String label;
	public float moveSpeed;
	public int population;
	/**
	 * Entries are Wei type ids divided by ten, the same grouping counterDamage applies to its
	 * target; drummers and farmers have null and never counter.
	 */
	public int[] counterKinds;
	float attackRange;

	public int getTypeId() {
		return typeId;
	}

	public int getCost() {
		return cost;
	}

	/**
	 * Only a SunShangXiang general changes the price: cost times one plus that hero's skill
	 * parameter 28, truncated to int. A null info keeps the base cost.
	 */
	public int getCostWithBonus(GeneralInfo info) {
		if (info != null && info.getGeneralType() == Hero.SunShangXiang) {
			return (int) ((HeroSkillParams.skillParams
					.get(Hero.SunShangXiang).get(28)[0] + 1) * cost);
		}
		return cost;
	}

	public int getCostForLevel(int level) {
		return this.cost;
	}

	public static String nameOf(int type_id) {
		for (UnitKind fmt : UnitKind.values()) {
			if (fmt.getTypeId() == type_id) {
				return fmt.toString();
			}
		}
		return null;
	}

	public static UnitKind fromTypeId(int type_id) {
		for (UnitKind fmt : UnitKind.values()) {
			if (fmt.getTypeId() == type_id) {
				return fmt;
			}
		}
		return null;
	}

	/**
	 * Returns 30% of attack, truncated, when the target's type id divided by ten is in
	 * counterKinds, and 0 otherwise; attack 50 against a countered type gives 15. The loop stops
	 * at the first match, so duplicate entries do not stack.
	 */
	public int counterDamage(UnitType type, float attack) {
		int counterDamage = 0;
		int mainType = type.getTypeId() / 10;
		if (counterKinds != null && counterKinds.length > 0) {
			for (int i : counterKinds) {
				if (i == mainType) {
					DebugLog.warn("克制关系额外伤害出现. " + this.toString() + "-"
							+ type.toString());
					counterDamage = (int) (0.30f * attack);
					return counterDamage;
				}
			}
		}
		return counterDamage;
	}
}
