/*
 * Builds formation templates as arrays of SoldierWave, each wave given a one-element row array
 * that holds the caller's row and paired with a slot index. Only the first wave in each array
 * takes the caller's delay, and all later waves pass 0, so the delay applies to the formation as a
 * whole. The shared instance reuses the units and slot fields as scratch, but every call allocates
 * a new array, so arrays returned earlier are not changed by later calls. Bonus values are
 * multiples of getBaseValue, which yields 75 for any input.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.en.gm.sanguo.defenderscreed.unit.LayoutMode;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SoldierWave;

/**
 * 兵种阵型模板工厂。
 * 每个 createXxx 方法构建一组同兵种的 SoldierWave（阵型模板）。
 */
public class SoldierFormations {

    /**
     * Shared entry point. Since units and slot are overwritten on each call, they only ever
     * reflect the most recent template built.
     */
    public static SoldierFormations instance = new SoldierFormations();

    SoldierWave[] units;
    int slot;

    // ==================== 工具方法 ====================

    /** 各兵种的基础取值，目前所有兵种都为 75 */
    private int getBaseValue(int soldierType) {
        switch (soldierType) {
            default: return 75;
        }
    }

    /**
     * Fixes the third argument at 0, the fifth at 1 and the layout at OneLineRow, so templates
     * vary only in the count passed as col, the row width and the slot.
     */
    private SoldierWave newUnit(int delay, int row, int col, float rowWidth, int slotIndex) {
        return new SoldierWave(delay, new int[]{row}, 0, col, 1,
                LayoutMode.OneLineRow, rowWidth, slotIndex);
    }

    /**
     * Same as newUnit, with a trailing bonus; callers pass 75, 150, 225 or 300.
     */
    private SoldierWave newUnitWithBonus(int delay, int row, int col, float rowWidth, int slotIndex, int bonus) {
        return new SoldierWave(delay, new int[]{row}, 0, col, 1,
                LayoutMode.OneLineRow, rowWidth, slotIndex, bonus);
    }

    // ==================== 基础方法 ====================

    public SoldierWave[] createSingleUnit(int delay, int row) {
        units = new SoldierWave[1];
        units[0] = new SoldierWave(delay, new int[]{row}, 0, 2, 1);
        return units;
    }

    public SoldierWave[] createSingleUnitTier3(int delay, int row) {
        units = new SoldierWave[1];
        units[0] = new SoldierWave(delay, new int[]{row}, 0, 3, 1);
        return units;
    }

    public SoldierWave[] createSingleUnitTier5(int delay, int row) {
        units = new SoldierWave[1];
        units[0] = new SoldierWave(delay, new int[]{row}, 0, 5, 1);
        return units;
    }

    // ==================== createMixedRowA ====================

    public SoldierWave[] createMixedRowA(int delay, int row) {
        units = new SoldierWave[3];
        slot = 1;
        units[0] = new SoldierWave(delay, new int[]{row}, 1, LayoutMode.OneLineRow, slot, getBaseValue(row));
        slot = 2;
        units[1] = new SoldierWave(0, new int[]{row}, 0, 2, 1, LayoutMode.OneLineRow, 2.0f, slot);
        slot = 3;
        units[2] = new SoldierWave(0, new int[]{row}, 1, LayoutMode.OneLineRow, slot, getBaseValue(row));
        return units;
    }

    // ==================== createMixedRowB ====================

    public SoldierWave[] createMixedRowB(int delay, int row) {
        units = new SoldierWave[3];
        slot = 1;
        units[0] = new SoldierWave(delay, new int[]{row}, 0, 2, 1, LayoutMode.OneLineRow, 2.0f, slot);
        slot = 2;
        units[1] = new SoldierWave(0, new int[]{row}, 0, 2, 1, LayoutMode.OneLineRow, 2.0f, slot);
        slot = 3;
        units[2] = new SoldierWave(0, new int[]{row}, 0, 2, 1, LayoutMode.OneLineRow, 2.0f, slot);
        return units;
    }

    // ==================== createFiveRowA ====================

    public SoldierWave[] createFiveRowA(int delay, int row) {
        int baseValue = getBaseValue(row);
        units = new SoldierWave[5];
        slot = 0;
        units[0] = new SoldierWave(delay, new int[]{row}, 0, 2, 1, LayoutMode.OneLineRow, 2.0f, slot);
        slot = 1;
        units[1] = newUnitWithBonus(0, row, 2, 2.0f, slot, baseValue);
        slot = 2;
        units[2] = newUnitWithBonus(0, row, 2, 2.0f, slot, baseValue * 2);
        slot = 3;
        units[3] = newUnitWithBonus(0, row, 2, 2.0f, slot, baseValue * 3);
        slot = 4;
        units[4] = newUnitWithBonus(0, row, 2, 2.0f, slot, baseValue * 4);
        return units;
    }

    // ==================== createFiveRowB ====================

    public SoldierWave[] createFiveRowB(int delay, int row) {
        int baseValue = getBaseValue(row);
        units = new SoldierWave[5];
        slot = 0;
        units[0] = new SoldierWave(delay, new int[]{row}, 0, 3, 1, LayoutMode.OneLineRow, 2.0f, slot);
        slot = 1;
        units[1] = newUnitWithBonus(0, row, 2, 2.0f, slot, baseValue);
        slot = 2;
        units[2] = new SoldierWave(0, new int[]{row}, 0, 3, 1, LayoutMode.OneLineRow, 2.0f, slot, baseValue);
        slot = 3;
        units[3] = newUnitWithBonus(0, row, 2, 2.0f, slot, baseValue);
        slot = 4;
        units[4] = new SoldierWave(0, new int[]{row}, 0, 3, 1, LayoutMode.OneLineRow, 2.0f, slot);
        return units;
    }

    // ==================== createFiveRowC ====================

    public SoldierWave[] createFiveRowC(int delay, int row) {
        int baseValue = getBaseValue(row);
        units = new SoldierWave[5];
        slot = 0;
        units[0] = new SoldierWave(delay, new int[]{row}, 0, 1, 1, LayoutMode.OneLineRow, 2.0f, slot, baseValue);
        slot = 1;
        units[1] = newUnit(0, row, 3, 2.0f, slot);
        slot = 2;
        units[2] = newUnit(0, row, 3, 2.0f, slot);
        slot = 3;
        units[3] = newUnit(0, row, 3, 2.0f, slot);
        slot = 4;
        units[4] = new SoldierWave(0, new int[]{row}, 0, 1, 1, LayoutMode.OneLineRow, 2.0f, slot, baseValue);
        return units;
    }

    // ==================== createThreeRowA ====================

    public SoldierWave[] createThreeRowA(int delay, int row) {
        units = new SoldierWave[3];
        slot = 0;
        units[0] = newUnit(delay, row, 3, 2.0f, slot);
        slot = 2;
        units[1] = newUnit(0, row, 3, 2.0f, slot);
        slot = 4;
        units[2] = newUnit(0, row, 3, 2.0f, slot);
        return units;
    }

    // ==================== createFiveRowD ====================

    public SoldierWave[] createFiveRowD(int delay, int row) {
        int baseValue = getBaseValue(row);
        units = new SoldierWave[5];
        slot = 0;
        units[0] = newUnitWithBonus(delay, row, 2, 2.0f, slot, baseValue * 2);
        slot = 1;
        units[1] = newUnitWithBonus(0, row, 3, 2.0f, slot, baseValue);
        slot = 2;
        units[2] = newUnit(0, row, 4, 2.0f, slot);
        slot = 3;
        units[3] = newUnitWithBonus(0, row, 3, 2.0f, slot, baseValue);
        slot = 4;
        units[4] = newUnitWithBonus(0, row, 2, 2.0f, slot, baseValue * 2);
        return units;
    }

    // ==================== createFiveRowE ====================

    public SoldierWave[] createFiveRowE(int delay, int row) {
        int baseValue = getBaseValue(row);
        units = new SoldierWave[5];
        slot = 0;
        units[0] = newUnitWithBonus(delay, row, 3, 4.0f, slot, baseValue);
        slot = 1;
        units[1] = newUnitWithBonus(0, row, 3, 4.0f, slot, baseValue);
        slot = 2;
        units[2] = newUnit(0, row, 6, 2.0f, slot);
        slot = 3;
        units[3] = newUnitWithBonus(0, row, 3, 4.0f, slot, baseValue);
        slot = 4;
        units[4] = newUnitWithBonus(0, row, 3, 4.0f, slot, baseValue);
        return units;
    }

    // ==================== createFiveRowF ====================

    public SoldierWave[] createFiveRowF(int delay, int row) {
        int baseValue = getBaseValue(row);
        units = new SoldierWave[5];
        slot = 0;
        units[0] = newUnit(delay, row, 5, 2.0f, slot);
        slot = 1;
        units[1] = newUnitWithBonus(0, row, 3, 2.0f, slot, baseValue);
        slot = 2;
        units[2] = newUnitWithBonus(0, row, 3, 2.0f, slot, baseValue);
        slot = 3;
        units[3] = newUnitWithBonus(0, row, 3, 2.0f, slot, baseValue);
        slot = 4;
        units[4] = newUnit(0, row, 5, 2.0f, slot);
        return units;
    }

    // ==================== createThreeRowB ====================

    public SoldierWave[] createThreeRowB(int delay, int row) {
        units = new SoldierWave[3];
        slot = 0;
        units[0] = newUnit(delay, row, 1, 2.0f, slot);
        slot = 1;
        units[1] = newUnit(0, row, 2, 2.0f, slot);
        slot = 2;
        units[2] = newUnit(0, row, 1, 2.0f, slot);
        return units;
    }

    // ==================== createFiveRowG ====================

    public SoldierWave[] createFiveRowG(int delay, int row) {
        units = new SoldierWave[5];
        slot = 0;
        units[0] = newUnit(delay, row, 2, 2.0f, slot);
        slot = 1;
        units[1] = newUnit(0, row, 2, 2.0f, slot);
        slot = 2;
        units[2] = newUnit(0, row, 4, 2.0f, slot);
        slot = 3;
        units[3] = newUnit(0, row, 2, 2.0f, slot);
        slot = 4;
        units[4] = newUnit(0, row, 2, 2.0f, slot);
        return units;
    }

    // ==================== createFiveRowH ====================

    public SoldierWave[] createFiveRowH(int delay, int row) {
        int baseValue = getBaseValue(row);
        units = new SoldierWave[5];
        slot = 0;
        units[0] = newUnit(delay, row, 3, 4.0f, slot);
        slot = 1;
        units[1] = newUnit(0, row, 3, 4.0f, slot);
        slot = 2;
        units[2] = newUnit(0, row, 6, 2.0f, slot);
        slot = 3;
        units[3] = newUnitWithBonus(0, row, 3, 4.0f, slot, baseValue);
        slot = 4;
        units[4] = newUnitWithBonus(0, row, 3, 4.0f, slot, baseValue);
        return units;
    }

    // ==================== createThreeRowC ====================

    public SoldierWave[] createThreeRowC(int delay, int row) {
        units = new SoldierWave[3];
        slot = 1;
        units[0] = newUnit(delay, row, 3, 2.0f, slot);
        slot = 2;
        units[1] = newUnit(0, row, 2, 4.0f, slot);
        slot = 3;
        units[2] = newUnit(0, row, 3, 2.0f, slot);
        return units;
    }

    // ==================== createFiveRowI ====================

    public SoldierWave[] createFiveRowI(int delay, int row) {
        int baseValue = getBaseValue(row);
        units = new SoldierWave[5];
        slot = 0;
        units[0] = newUnitWithBonus(delay, row, 2, 2.0f, slot, baseValue * 2);
        slot = 1;
        units[1] = newUnitWithBonus(0, row, 2, 6.0f, slot, baseValue);
        slot = 2;
        units[2] = newUnit(0, row, 2, 10.0f, slot);
        slot = 3;
        units[3] = newUnitWithBonus(0, row, 2, 6.0f, slot, baseValue);
        slot = 4;
        units[4] = newUnitWithBonus(0, row, 2, 2.0f, slot, baseValue * 2);
        return units;
    }
}
