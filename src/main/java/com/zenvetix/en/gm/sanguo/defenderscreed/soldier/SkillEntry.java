/*
 * Holds one skill's index and a table of values with one row per level. An entry starts at level
 * 3, and getValues returns the row for its current level.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

/**
 * 技能条目
 */
public class SkillEntry {
    /** 技能编号 **/
    private int index;

    /** 每一行为对应等级的技能数值 **/
    private float[][] values;
    private int level;

    /**
     * Constructor - 创建后即为满级
     */
    public SkillEntry(int index, UnitState condition, float[][] values) {
        this.values = values;
        this.index = index;
        resetLevel();
    }

    /**
     * 满级
     */
    public void resetLevel() {
        // getValues reads row level minus 1, so level 3 selects the third row; level must stay
        // between 1 and the number of rows.
        level = 3;
    }

    /**
     * 升级
     */
    public void levelUp() {
        level++;
    }

    public int getLevel() {
        return level;
    }

    /**
     * 获取等级对应数值
     */
    public float[] getValues() { return values[level - 1];}
}
