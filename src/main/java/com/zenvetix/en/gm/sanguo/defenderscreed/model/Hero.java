/*
 * Lists the seven playable heroes, each built once at class load from a numeric id, a frame list
 * string, a sprite offset, a cost-derived logic value, an internal name and a lock flag. Ids are
 * 100 to 700 in steps of 100, the exact set that ItemIds.isHeroId accepts. For that reason
 * fromHeroId returns a hero, not null, for every id ItemIds passes to it. Display names come from
 * a switch rather than from a field.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.model;

import android.graphics.Point;

import com.zenvetix.net.util.BattleCard;

/**
 * Playable heroes with their ids, animation frames and sprite offsets.
 */
public enum Hero {

    HuangZhong(
            100,
            "2,3,4,0,1",
            new Point(175, -3),
            BattleCard.Logic_SHU_HERO_HuangZhong.getCost(),
            "HuangZhong",
            false),
    ZhangFei(
            200,
            "7,8,9,5,6",
            new Point(194, 7),
            BattleCard.Logic_SHU_HERO_ZhangFei.getCost(),
            "ZhangFei",
            true),
    GuanYu(
            300,
            "12,13,14,10,11",
            new Point(193, -4),
            BattleCard.Logic_SHU_HERO_GuanYu.getCost(),
            "GuanYu",
            true),
    ZhaoYun(
            400,
            "17,18,19,15,16,",
            new Point(197, 3),
            BattleCard.Logic_SHU_HERO_ZhaoYun.getCost(),
            "ZhaoYun",
            true),
    ZhuGeLiang(
            500,
            "22,23,24,20,21",
            new Point(194, -13),
            BattleCard.Logic_SHU_HERO_ZhuGeLiang.getCost(),
            "ZhugeLiang",
            true),
    SunShangXiang(
            600,
            "27,28,29,25,26",
            new Point(189, -8),
            BattleCard.Logic_SHU_HERO_SunShangXiang.getCost(),
            "SunshangXiang",
            true),
    LiuBei(
            700,
            "32,33,34,30,31",
            new Point(202, -24),
            BattleCard.Logic_SHU_HERO_LiuBei.getCost(),
            "LiuBei",
            true),
    ;

    /**
     * The hundreds value that ItemIds checks, and the key fromHeroId searches on.
     */
    private int heroId;
    private String animationFrames;
    /**
     * Public and mutable, and shared by every use of the constant, so a caller that changes it
     * changes it for the whole game.
     */
    public Point spriteOffset;
    private String internalName;
    private boolean isLocked;
    /**
     * Filled from the matching BattleCard constant's getCost() when the enum is initialised.
     */
    public int logicId;

    Hero(int id, String frames, Point spriteOffset, int logicId,
            String internalName, boolean isLocked) {
        this.heroId = id;
        this.animationFrames = frames;
        this.spriteOffset = spriteOffset;
        // Shifts x by -190 once, at construction. For example, HuangZhong's 175 becomes -15 and
        // LiuBei's 202 becomes 12, while y stays as written.
        this.spriteOffset.x = this.spriteOffset.x - 190;
        this.logicId = logicId;
        this.internalName = internalName;
        this.isLocked = isLocked;
    }

    /**
     * Maps each constant to a spaced name. The initial empty string is returned only for a
     * constant that has no case in the switch.
     */
    public String getDisplayName() {
        String displayName = "";
        switch (this) {
        case HuangZhong:
            displayName = "Huang Zhong";
            break;
        case ZhangFei:
            displayName = "Zhang Fei";
            break;
        case GuanYu:
            displayName = "Guan Yu";
            break;
        case ZhaoYun:
            displayName = "Zhao Yun";
            break;
        case ZhuGeLiang:
            displayName = "Zhuge Liang";
            break;
        case SunShangXiang:
            displayName = "Sun Shangxiang";
            break;
        case LiuBei:
            displayName = "Liu Bei";
            break;
        }
        return displayName;
    }

    public int getHeroId() {
        return heroId;
    }

    public String getAnimationFrames() {
        return animationFrames;
    }

    /**
     * Searches values() in a linear scan and returns null for an id no hero has, such as 150 or
     * 800.
     */
    public static Hero fromHeroId(int heroId) {
        for (Hero value : Hero.values()) {
            if (value.getHeroId() == heroId) {
                return value;
            }
        }

        return null;
    }
}
