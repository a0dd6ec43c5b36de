/*
 * Defines each unit type with a type id, a size, an inclusive index range and a cost, and looks
 * types up from an id or an index. Both lookups scan values() in declaration order and return null
 * when nothing matches. Instance methods derive a display name, an upgrade cost, elite status and
 * a counter bonus chosen by the id's tens digit. The soldier update loops compare size against the
 * sprite's tile index to find the strike frame.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

public enum UnitType {
	//wei
	LV1WEIInfantry(1, 3, 0, 2, 4), LV2WEIInfantry(2, 3, 3, 5, 6), LV3WEIInfantry(3, 3, 6, 9, 8),
	LV1Wei_heavyArmor(11, 3, 10, 12, 6), LV2Wei_heavyArmor(12, 3, 13, 15, 8), LV3Wei_heavyArmor(13, 3, 16, 19, 10),
	LV1Wei_Assassin(21, 3, 20, 22, 5), LV2Wei_Assassin(22, 3, 23, 25, 7), LV3Wei_Assassin(23, 3, 26, 29, 9),
	LV1Wei_Knight(31, 3, 30, 32, 8), LV2Wei_Knight(32, 3, 33, 35, 10), LV3Wei_Knight(33, 3, 36, 39, 12),
	LV1wei_Tank(41, 3, 40, 42, 10), LV2wei_Tank(42, 3, 43, 45, 13), LV3wei_Tank(43, 3, 46, 49, 16),
	/**
	 * The smoke types claim index range 0 to 0, which LV1WEIInfantry (0 to 2) already covers
	 * earlier in the declaration, so fromIndexRange(0) returns LV1WEIInfantry, not a smoke type.
	 */
	SmokeTop(100, 0, 0, 0, 0), SmokeBottom(101, 0, 0, 0, 0),
	WeiWarrior(1000, 3, 1000, 1007, 60), WeiWenguan(2000, 3, 2000, 2007, 60),

    //wu
    Wu_ShiA1(3000, 3, 3000, 3000, 60), Wu_CaoRen3(4000, 3, 4000, 4000, 60),
    Wu_CaoCun4(5000, 3, 5000, 5000, 60), Wu_ZhouYu5(6000, 3, 6000, 6000, 60),
    Wu_SiMaYi7(7000, 3, 7000, 7000, 60), Wu_DengAi8(8000, 3, 8000, 8000, 60);
	
	/**
	 * The tens digit of typeId picks the counter rule in getCounterBonus, and an id of 1000 or
	 * more marks an elite type.
	 */
	int typeId;
	int size;
	int minIndex;
	int maxIndex;
	private int cost;
	
	private UnitType(int typeId, int size, int min, int max, int cost) {
		this.typeId = typeId;
		this.size = size;
		this.maxIndex = max;
		this.minIndex = min;
		this.cost = cost;
	}
	
	/**
	 * Only the eight named elite types have a case; every other constant falls through to the
	 * default branch.
	 */
	public String getDisplayName() {
		String name;

		switch (this) {
		case WeiWarrior:
			name = "Xiahou Yuan";
			break;
		case WeiWenguan:
			name = "Cao Cao";
			break;
		case Wu_ShiA1:
			name = "Shi A";
			break;
		case Wu_CaoRen3:
			name = "Cao Ren";
			break;
		case Wu_CaoCun4:
			name = "Cao Chun";
			break;
		case Wu_ZhouYu5:
			name = "Lu Xun";
			break;
		case Wu_SiMaYi7:
			name = "Sima Yi";
			break;
		case Wu_DengAi8:
			name = "Lu Meng";
			break;
		default:
			name = "";
		}

		return name;
	}
	
	public int getCost() {
		return cost;
	}
	
	/**
	 * Seven times the base cost, e.g. LV2Wei_Knight with cost 10 upgrades for 70.
	 */
	public int getUpgradeCost() {
		return cost*7;
	}

    public int getTypeId() {
        return typeId;
    }
	
	/************************* 静态方法 **************************/
	public static UnitType fromTypeId(int typeId) {
		UnitType rst = null;
		for (UnitType ut : UnitType.values()) {
			if (ut.getTypeId() == typeId) {
				rst = ut;
				break;
			}
		}
		return rst;
	}
	
	/**
	 * Bounds are inclusive and the leveled ranges run contiguously from 0 to 49, e.g. index 34
	 * lands in LV2Wei_Knight's 33 to 35, while index 50 or 1008 matches nothing and returns null.
	 */
	public static UnitType fromIndexRange(int index) {
		UnitType rst = null;
		for (UnitType ut : UnitType.values()) {
			if (index <= ut.maxIndex && index >= ut.minIndex) {
				rst = ut;
				break;
			}
		}
		return rst;
	}
	
	/**
	 * Only the three tank types take two slots. A null argument makes the switch throw
	 * NullPointerException.
	 */
	public static int getSlotSize(UnitType ut){
		switch (ut) {
		case LV1wei_Tank:
		case LV2wei_Tank:
		case LV3wei_Tank:
			return 2;
		default:
			return 1;
		}
	}

    /**
     * True for WeiWarrior, WeiWenguan and every Wu_ type; the smoke ids 100 and 101 stay below the
     * threshold.
     */
    public boolean isElite() {
        return typeId >= 1000;
    }

    /************************* 克制系统 **************************/

    /**
     * 克制效果 额外伤害
     */
    public int getCounterBonus(UnitKind attack, float base) {
        // The bonus is 30% of base, truncated toward zero by the int cast, e.g. base 155 gives
        // 46.5 and returns 46.
        int a = (int) (base * 0.3f);
        boolean match = false;
        // For the leveled types typeId / 10 gives 0 to 4, e.g. LV2Wei_Assassin (22) gives 2. Smoke
        // and elite ids give 10 or more, match no case and earn no bonus.
        switch (typeId / 10) {
            case 0://步兵
                if (attack == UnitKind.SHUArcher || attack == UnitKind.SHUWizard) {
                    match = true;
                }
                break;
            case 1://重甲兵
                if (attack == UnitKind.SHUKnight) {
                    match = true;
                }
                break;
            case 2://刺客
                if (attack == UnitKind.SHUWizard) {
                    match = true;
                }
                break;
            case 3://骑士
                if (attack == UnitKind.SHUCatapult) {
                    match = true;
                }
                break;
            case 4://战车
                if (attack == UnitKind.SHUHeavyArmor) {
                    match = true;
                }
                break;
        }
        if (match) {
            DebugLog.warn("克制关系额外伤害出现. " + this.toString() + "-" + attack.toString());
            return a;
        }
        return 0;
    }
}
