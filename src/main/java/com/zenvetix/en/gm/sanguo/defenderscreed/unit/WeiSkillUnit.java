/*
 * Configures a skill-carrying soldier from spawn indices 10 to 19, flipping every state sprite
 * horizontally and attaching skills by index. Some indices also add a skill's first value straight
 * to maxHp. In update, each strike copies buffLevel into extraLevel. If the unit holds skill 10,
 * its hit on the Shu target becomes a buff carrying a StopSkill effect. initSprites reports the HP
 * bonus of whichever of skills 11, 12 and 13 the unit holds.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

import java.util.HashMap;

import org.andengine.entity.Entity;

public class WeiSkillUnit extends WeiSoldier {

    public WeiSkillUnit(BattleScene scene, UnitType unitType) {
        super(scene, unitType);
    }

    @Override
    public void spawnInto(Entity scene, int SpawnPos, int index) {
        // The parent spawn runs first, so the flips and stats below are applied on top of it.
        super.spawnInto(scene, SpawnPos, index);

        // A fresh map ensures only the skills added by the switch below are present for
        // applySkills and for the skill 10 check in updateSoldier.
        skills = new HashMap<>();

        // Every sprite listed in stateList is mirrored, so all animation states face the same way.
        for (SoldierState s : stateList) {
            stateSprites.get(s).setFlippedHorizontal(true);
        }

        // Defaults for index 10 and for any index without a case.
        attackDamageMin = 120;
        attackDamageMax = 120;
        bonusRange = 1.2f;
        attackRange = 0.7f;
        attackThreshold = 0;

        // maxHp starts from soldierPrices at the spawn index, before any skill bonus is added.
        maxHp = soldierPrices.get(index);
        // Indices 11, 12 and 18 have no case and keep the defaults with baseMoveSpeed unchanged.
        // E.g. index 14 gives speed 0.3, damage 130 to 150 and skill 10.
        switch (index) {
            case 10:
                baseMoveSpeed = 0.25f;
                skills.put(3, skillConfigs.get(3));
                break;
            case 13:
                baseMoveSpeed = 0.3f;
                skills.put(0, skillConfigs.get(0));
                skills.put(2, skillConfigs.get(2));
                attackDamageMin = 130;
                attackDamageMax = 150;
                break;
            case 14:
                baseMoveSpeed = 0.3f;
                skills.put(10, skillConfigs.get(10));
                attackDamageMin = 130;
                attackDamageMax = 150;
                break;
            case 15:
                baseMoveSpeed = 0.35f;
                skills.put(11, skillConfigs.get(11));
                attackDamageMin = 130;
                attackDamageMax = 150;
                break;
            case 16:
                baseMoveSpeed = 0.35f;
                bonusRange = 1.1f;
                skills.put(12, skillConfigs.get(12));
                // Skill 12's first config value is truncated to int and added to maxHp before hp
                // is filled from maxHp.
                maxHp += (int) skillConfigs.get(12).getValues()[0];
                DebugLog.warn(soldierType.toString() + "_血量加成2[增加1500血量；] 触发");
                attackDamageMin = 150;
                attackDamageMax = 180;
                break;
            case 17:
                baseMoveSpeed = 0.35f;
                bonusRange = 1.1f;
                skills.put(13, skillConfigs.get(13));
                // Indices 17 and 19 both add skill 13's first value to maxHp in the same way.
                maxHp += (int) skillConfigs.get(13).getValues()[0];
                DebugLog.warn(soldierType.toString() + "_血量加成3[增加4500血量；] 触发");
                attackDamageMin = 150;
                attackDamageMax = 180;
                break;
            case 19:
                baseMoveSpeed = 0.4f;
                bonusRange = 1.1f;
                // Index 19 also uses skill 13, with a wider attack range and the highest damage of
                // this unit.
                skills.put(13, skillConfigs.get(13));
                maxHp += (int) skillConfigs.get(13).getValues()[0];
                attackRange = 0.75f;
                attackDamageMin = 180;
                attackDamageMax = 200;
                break;
            default:
                break;
        }
        // Runs after skills and stats are set and before they are copied into the live fields
        // below.
        applySkills();

        hp = maxHp;
        moveSpeed = baseMoveSpeed;
        // soldierLevel holds the rolled damage and buffLevel copies it; each strike then copies
        // buffLevel into extraLevel.
        soldierLevel = rollDamage();
        attackInterval = bonusRange;
        buffLevel = soldierLevel;

        //困难等
        applyHardModeBoost();
        setAnimState(SoldierState.Walk);
    }

    /**
     * 已拥有的血量加成技能数值
     *
     * @return 无血量加成时为0
     */
    public int initSprites() {
        if (skills != null) {
            if (skills.containsKey(11)) {  //血量加成1
                return (int) skillConfigs.get(11).getValues()[0];
            } else if (skills.containsKey(12)) {  //血量加成2
                return (int) skillConfigs.get(12).getValues()[0];
            } else if (skills.containsKey(13)) {  //血量加成3
                return (int) skillConfigs.get(13).getValues()[0];
            }
        }
        return 0;
    }


    @Override
    public void updateSoldier(float pSecondsElapsed) {
        super.updateSoldier(pSecondsElapsed);

        if (animState == SoldierState.Attack) {

            if (!isTraitor) {
                /*******    player soldier   ********/

                WeiSoldier frontEnemy = null;

                // Chooses the last same-row soldier in list order ahead of the Shu target's x.
                // Without a Shu target it chooses the same-row soldier with the largest x.
                for (WeiSoldier enemy : battleScene.generalSoliders) {

                    if (enemy.row != row) {
                        continue;
                    }

                    if (targetShuSoldiers.size() > 0) {

                        if (enemy.getX() > targetShuSoldiers.get(0).getX()) {
                            frontEnemy = enemy;
                        }

                    } else {

                        if (frontEnemy == null) {
                            frontEnemy = enemy;
                        } else {
                            if (frontEnemy.getX() < enemy.getX()) {
                                frontEnemy = enemy;
                            }
                        }

                    }
                }

                // Strikes on the tile equal to soldierType.size, once per pass while staySwitched
                // is false.
                if (currentSprite.getCurrentTileIndex() == soldierType.size && !staySwitched) {

                    SoundManager.play("ShortAttack");
                    // extraLevel takes buffLevel at each strike and is the amount passed to every
                    // hit in this branch.
                    extraLevel = buffLevel;

                    // At the wall no damage is dealt; the scene is notified instead.
                    if (reachedWall) {
                        staySwitched = true;
                        stayTimer = 0;
                        battleScene.volidateFailure(this);
                    } else {
                        // A front soldier is hit in preference to the Shu target.
                        if (frontEnemy != null) {
                            DebugLog.warn("魏国兵 打 魏国叛兵 " + extraLevel);
                            frontEnemy.receiveDodgeableAttack(extraLevel, null);
                        } else {
                            if (targetShuSoldiers.size() > 0 && targetShuSoldiers.get(0) != null && targetShuSoldiers.get(0).isAlive()) {
                                DebugLog.warn("魏国兵 打蜀国兵 " + extraLevel);
                                // With skill 10, the Shu target gets a StopSkill effect built from
                                // the skill's first value and this unit's guid, passed through
                                // addBuff instead of receiveHit.
                                if (skills.containsKey(10)) {
                                    float[] param = skills.get(10).getValues();
                                    SkillEffect sk1 = new SkillEffect(param[0], EffectType.StopSkill, 0, guid);
                                    targetShuSoldiers.get(0).addBuff(extraLevel, this, sk1);
                                } else {
                                    targetShuSoldiers.get(0).receiveHit(extraLevel, this);
                                }
                            }
                        }
                    }

                    // Set after any strike frame, hit or miss, so the same pass cannot strike
                    // twice.
                    staySwitched = true;
                    stayTimer = 0;
                } else {
                    if (!currentSprite.isAnimationRunning()) {

                        // Returns to Walk if the front soldier is dead or there is no live Shu
                        // target; otherwise holds in stay for another swing.
                        if ((frontEnemy != null && !frontEnemy.isAlive())
                                || targetShuSoldiers.size() == 0
                                || targetShuSoldiers.get(0) == null
                                || !targetShuSoldiers.get(0).isAlive()) {
                            //********* 恢复走动逻辑 **********/
                            staySwitched = false;
                            stayTimer = 0;
                            setAnimState(SoldierState.Walk);
                        } else {
                            //******* 继续攻击 ********/
                            setAnimState(SoldierState.stay);
                        }
                    }
                }

            } else {
                /******* 叛变兵  打魏国兵  *************/
                if (currentSprite.getCurrentTileIndex() == soldierType.size && !staySwitched) {

                    // Traitor branch: the first Wei target is hit with the same buffLevel amount.
                    SoundManager.play("ShortAttack");

                    if (targetWeis.size() > 0) {
                        // Only a null check guards this hit, so a dead first target can still be
                        // struck.
                        if (targetWeis.get(0) != null) {
                            extraLevel = buffLevel;
                            targetWeis.get(0).receiveDodgeableAttack(extraLevel, null);
                        }
                    }
                    // Marks the strike done even when there was no Wei target.
                    staySwitched = true;
                    stayTimer = 0;
                } else {
                    if (!currentSprite.isAnimationRunning()) {
                        // Attacking continues only while the first Wei target exists and is alive.
                        if (targetWeis.size() == 0 || targetWeis.get(0) == null || !targetWeis.get(0).isAlive()) {
                            //********* 恢复走动逻辑 **********/
                            staySwitched = false;
                            stayTimer = 0;
                            setAnimState(SoldierState.Walk);
                        } else {
                            //******* 继续攻击 ********/
                            setAnimState(SoldierState.stay);
                        }
                    }
                }
            }
        }
    }

}
