/*
 * Casts a hero skill in a battle scene once the cast is allowed. castSkill derives a fury cost
 * from monsterType, then permits the cast when a manual cast's fury covers that cost, else when
 * the scene's monsterMap entry for monsterType still has a count (consuming one), else when an
 * automatic cast is short of fury. The skill code then picks the effect: the buff skills call
 * scene.useGeneralsSkill, walk gridCells or rowUnits adding SkillEffect objects built from that
 * hero's HeroSkillParams row, and finally adjust general anger, while the other listed codes hand
 * off to scene.doKillSkill.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.HeroSkillParams;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.KnightSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;

/**
 * Holds no state of its own; castSkill works only on the scene it is given and the static
 * parameter tables.
 */
public final class SkillCaster {

    /**
     * type is the skill code, monsterType selects both the fury cost and the monsterMap entry, and
     * toAuto marks an automatic cast; if no permission branch matches, nothing at all happens.
     */
    public static void castSkill(BaseBattleScene scene, int type, int monsterType,
                                 boolean toAuto) {
        // monsterType 0 costs 1.5 fury, 1 costs 3.0, and any other value costs 0, so for those a
        // manual cast passes the fury check whenever fury is at least 0.
        float costFury;
        switch (monsterType) {
            case 0:
                costFury = 1.50f;
                break;
            case 1:
                costFury = 3.00f;
                break;
            default:
                costFury = 0.0f;
        }
        // 0 means refused; 1, 2 and 3 only record which branch allowed the cast and are treated
        // alike below.
        int allow = 0;
        if (costFury <= scene.getFury() && !toAuto) {
            allow = 1;
        } else if (scene.monsterMap.get(monsterType).hasCount()) {
            scene.monsterMap.get(monsterType).consume(scene);
            allow = 2;
        } else if (costFury > scene.getFury() && toAuto) {
            allow = 3;
        }
        if (allow != 0) {
            // Codes pair up in steps of five: 0, 5, 10, ... 30 apply a buff skill, the code one
            // above each goes to doKillSkill, and any other code falls to default and does
            // nothing.
            switch (type) {
                case 0:
                case 5:
                case 10:
                case 15: {
                    UnitKind affectedUnits;
                    float[] params;
                    // Each code in this group maps to one hero and the single unit kind that
                    // hero's skill touches; params is that hero's row for the code, and params[0]
                    // is the first SkillEffect argument for every kind.
                    if (type == 0) {
                        affectedUnits = UnitKind.SHUArcher;
                        params = HeroSkillParams.skillParams.get(Hero.HuangZhong).get(type);
                    } else if (type == 5) {
                        SoundManager.play("ZhangfeiSkill");
                        affectedUnits = UnitKind.SHUHeavyArmor;
                        params = HeroSkillParams.skillParams.get(Hero.ZhangFei).get(type);
                    } else if (type == 10) {
                        affectedUnits = UnitKind.SHUInfantry;
                        params = HeroSkillParams.skillParams.get(Hero.GuanYu).get(type);
                    } else {
                        affectedUnits = UnitKind.SHUKnight;
                        params = HeroSkillParams.skillParams.get(Hero.ZhaoYun).get(type);
                    }
                    scene.useGeneralsSkill(type, false);
                    for (int x = 0; x < scene.gridCells.length; x++) {
                        for (int y = 0; y < scene.gridCells[x].length; y++) {
                            Soldier s = scene.gridCells[x][y];
                            // Only living soldiers of the chosen kind are touched; empty cells and
                            // other kinds are skipped.
                            if (s != null && s.type == affectedUnits && s.isAlive()) {
                                switch (affectedUnits) {
                                    case SHUArcher:
                                        // Only the archer buff takes params[1] as its value; the
                                        // infantry and heavy-armour buffs pass 0.
                                        s.mergeBuff(new SkillEffect(params[0],
                                                EffectType.AttackSpeed, params[1],
                                                0, true, type));
                                        break;
                                    case SHUInfantry:
                                        // Add a new Buff to the unit
                                        s.mergeBuff(new SkillEffect(params[0],
                                                EffectType.AllDead, 0f, 0, true,
                                                type));
                                        // Infantry also get a second LoseFire effect through
                                        // addBuffColor, besides the merged AllDead buff.
                                        s.addBuffColor(new SkillEffect(params[0],
                                                EffectType.LoseFire, 0f, 0));
                                        break;
                                    // Knights get no buff; their charge restarts, and the cast
                                    // requires every living SHUKnight in the grid to be a
                                    // KnightSoldier.
                                    case SHUKnight:
                                        ((KnightSoldier) s).restartCharge();
                                        break;
                                    case SHUHeavyArmor:
                                        // Add a new Buff to the unit
                                        s.mergeBuff(new SkillEffect(params[0],
                                                EffectType.NoHurt, 0f, 0, true,
                                                type));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    // A manual cast lowers general anger by a flat 1.5 whatever the monsterType
                    // cost was; an auto cast leaves it unchanged.
                    scene.addGeneralAnger(toAuto ? 0 : -1.5f);
                }
                break;
                case 1:
                    scene.doKillSkill(toAuto, Hero.HuangZhong, type);
                    break;
                case 6:
                    scene.doKillSkill(toAuto, Hero.ZhangFei, type);
                    break;
                case 11:
                    scene.doKillSkill(toAuto, Hero.GuanYu, type);
                    break;
                case 16:
                    scene.doKillSkill(toAuto, Hero.ZhaoYun, type);
                    break;
                case 20: {
                    scene.useGeneralsSkill(type, false);
                    float[] params = HeroSkillParams.skillParams.get(Hero.ZhuGeLiang).get(type);
                    // Every WeiSoldier in every rowUnits list gets the WalkSpeed effect with
                    // params[1] as its value.
                    for (Integer columnIndex : scene.rowUnits.keySet()) {
                        for (WeiSoldier weiSoldier : scene.rowUnits.get(columnIndex)) {
                            weiSoldier.addBuff(
                                    new SkillEffect(params[0], EffectType.WalkSpeed,
                                            params[1], 0, true, type));
                        }
                    }
                    scene.addGeneralAnger(toAuto ? 0 : -1.5f);
                    // params[0] goes to moveOutCloud as well as being the effect's first argument.
                    scene.moveOutCloud(params[0]);
                }
                break;
                case 21:
                    scene.doKillSkill(toAuto, Hero.ZhuGeLiang, type);
                    break;
                case 25: {
                    // Turns the first eligible soldier of each column
                    scene.useGeneralsSkill(type, false);
                    float[] params = HeroSkillParams.skillParams.get(Hero.SunShangXiang).get(type);
                    for (Integer columnIndex : scene.rowUnits.keySet()) {
                        for (WeiSoldier weiSoldier : scene.rowUnits.get(columnIndex)) {
                            // Type ids of 1000 or more are skipped, as is any id in the same group
                            // of ten as LV1wei_Tank under integer division; for example, if that
                            // id were 31, ids 30 to 39 would be skipped.
                            if (weiSoldier.soldierType.getTypeId() < 1000
                                    && weiSoldier.soldierType.getTypeId() / 10
                                    != UnitType.LV1wei_Tank.getTypeId() / 10) {
                                weiSoldier.turnTraitor();
                                // break leaves only the inner loop, so at most one soldier per
                                // rowUnits key turns traitor.
                                break;
                            }
                        }
                    }
                    scene.addGeneralAnger(toAuto ? 0 : -1.5f);
                }
                break;
                case 26:
                    scene.doKillSkill(toAuto, Hero.SunShangXiang, type);
                    break;
                case 30: {
                    scene.useGeneralsSkill(type, false);
                    float[] params = HeroSkillParams.skillParams.get(Hero.LiuBei).get(type);
                    for (int x = 0; x < scene.gridCells.length; x++) {
                        for (int y = 0; y < scene.gridCells[x].length; y++) {
                            Soldier s = scene.gridCells[x][y];
                            // Every living soldier except SHUFarmer gets the AddAttack effect with
                            // params[1] as its value, whatever its kind.
                            if (s != null && s.isAlive() && s.type != UnitKind.SHUFarmer) {
                                scene.gridCells[x][y].mergeBuff(new SkillEffect(params[0],
                                        EffectType.AddAttack, params[1], 0, true, type));
                            }
                        }
                    }
                    scene.addGeneralAnger(toAuto ? 0 : -1.5f);
                }
                break;
                case 31:
                    scene.doKillSkill(toAuto, Hero.LiuBei, type);
                    break;
                default:
                    break;
            }
        }
    }
}
