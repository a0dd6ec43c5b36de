/*
 * Lists every card as an enum constant with a numeric id, a cost and a display name, and maps ids
 * back to constants by scanning all values. fromId is the lookup. getCostById builds on it to turn
 * an id straight into a cost, with 0 for ids that match no card.
 */
package com.zenvetix.net.util;

/**
 * Cards, each with an id, a cost and a display name.
 */
public enum BattleCard {

    // Purse cards.
    Logic_Purse_Block(1, 5, "Purse: Block"),
    Logic_Purse_SpeedUp(2, 10, "Purse: SpeedUp"),
    Logic_Purse_HPRecovery(3, 35, "Purse: HPRecovery"),
    Logic_Purse_FortRepair(4, 50, "Purse: FortRepair"),
    Logic_Purse_Dizzy(5, 10, "Purse: Dizzy"),
    Logic_Purse_SlowDown(6, 5, "Purse: SlowDown"),
    Logic_Purse_ExtraFood(7, 30, "Purse: ExtraFood"),

    // SHU defending heroes.
    Logic_SHU_HERO_HuangZhong(100, 8, "Defending Hero: Huang Zhong"),
    /**
     * Defending hero ids step by 100, from 100 to 700.
     */
    Logic_SHU_HERO_ZhangFei(200, 10, "Defending Hero: Zhang Fei"),
    Logic_SHU_HERO_GuanYu(300, 10, "Defending Hero: Guan Yu"),
    Logic_SHU_HERO_ZhaoYun(400, 10, "Defending Hero: Zhao Yun"),
    Logic_SHU_HERO_ZhuGeLiang(500, 20, "Defending Hero: Zhuge Liang"),
    Logic_SHU_HERO_SunShangXiang(600, 80, "Defending Hero: Sun Shangxiang"),
    Logic_SHU_HERO_LiuBei(700, 20, "Defending Hero: Liu Bei"),

    // SHU defending skills.
    Logic_SHU_SKILL_HuangZhong1(101, 5, "Defending Skill for Huang Zhong: Quick Shoot"),
    /**
     * Each hero's two skills use its id plus 1 and plus 2, e.g. 101 and 102 belong with hero 100.
     */
    Logic_SHU_SKILL_HuangZhong2(102, 20, "Defending Skill for Huang Zhong: Total Shoot"),
    Logic_SHU_SKILL_ZhangFei1(201, 5, "Defending Skill for Zhang Fei: Armor Wall"),
    Logic_SHU_SKILL_ZhangFei2(202, 20, "Defending Skill for Zhang Fei: Shocking Shout"),
    Logic_SHU_SKILL_GuanYu1(301, 5, "Defending Skill for Guan Yu: Do Not surrender"),
    Logic_SHU_SKILL_GuanYu2(302, 20, "Defending Skill for Guan Yu: Bloody Assault"),
    Logic_SHU_SKILL_ZhaoYun1(401, 5, "Defending Skill for Zhao Yun: Total Rush"),
    Logic_SHU_SKILL_ZhaoYun2(402, 20, "Defending Skill for Zhao Yun: Rock Assault"),
    Logic_SHU_SKILL_ZhuGeLiang1(501, 20, "Defending Skill for Zhuge Liang: Summon Wind"),
    Logic_SHU_SKILL_ZhuGeLiang2(502, 50, "Defending Skill for Zhuge Liang: Lightning Assault"),
    Logic_SHU_SKILL_SunShangXiang1(601, 35, "Defending Skill for Sun Shangxiang: Counterplot"),
    Logic_SHU_SKILL_SunShangXiang2(602, 50, "Defending Skill for Sun Shangxiang: Ice and Snow"),
    Logic_SHU_SKILL_LiuBei1(701, 20, "Defending Skill for Liu Bei: Inspiration"),
    Logic_SHU_SKILL_LiuBei2(702, 30, "Defending Skill for Liu Bei: Burning Camps"),

    // WEI invading heroes.
    Logic_WEI_HERO_WeiWarrior(1000, 40, "Invading Hero: XiaHou Yuan"),
    /**
     * Invading hero ids step by 1000, from 1000 to 8000, so they do not collide with the smaller
     * ids above.
     */
    Logic_WEI_HERO_WeiWenguan(2000, 50, "Invading Hero: Cao Cao"),
    Logic_WEI_HERO_Wu_ShiA1(3000, 8, "Invading Hero: Shi A"),
    Logic_WEI_HERO_Wu_CaoRen3(4000, 10, "Invading Hero: Cao Ren"),
    Logic_WEI_HERO_Wu_CaoCun4(5000, 10, "Invading Hero: Cao Cun"),
    Logic_WEI_HERO_Wu_ZhouYu5(6000, 10, "Invading Hero: Lu Xun"),
    Logic_WEI_HERO_Wu_SiMaYi7(7000, 10, "Invading Hero: SiMa Yi"),
    Logic_WEI_HERO_Wu_DengAi8(8000, 10, "Invading Hero: Lu Meng");

    /**
     * Set once by the constructor and exposed only through getters.
     */
    private int id;
    private int cost;
    private String displayName;

    BattleCard(int id, int cost, String name) {
        this.id = id;
        this.cost = cost;
        this.displayName = name;
    }

    public String getName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    /**
     * Return the card whose {@code id} matches, or null if none.
     */
    public static BattleCard fromId(int cardId) {
        // Linear scan over all constants that returns the first match; the listed ids are unique,
        // so the first match is the only one, and each call walks a new array from values().
        for (BattleCard card : BattleCard.values()) {
            if (card.getId() == cardId) {
                return card;
            }
        }
        // Gives null rather than an exception for unknown ids such as 0 or 13, so callers must
        // check before use.
        return null;
    }

    public int getCost() {
        return cost;
    }

    /**
     * Cost for the given card id. Returns 0 if unknown.
     */
    public static int getCostById(int cardId) {
        BattleCard card = fromId(cardId);
        // No listed card costs 0, so 0 here means the id matched nothing. Example: 502 finds
        // Lightning Assault and returns 50, while 13 finds no card and returns 0.
        return card == null ? 0 : card.cost;
    }
}
