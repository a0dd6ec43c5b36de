/*
 * Configures a cavalry soldier's stats from spawn indices 30 to 39 and lands one strike per attack
 * animation pass, following the same flow as the basic unit. Its defaults are higher damage and
 * range, and some indices add skill 5 or skill 11, the latter raising maxHp directly. In update,
 * reaching the strike frame always sets staySwitched, even when nothing was hit. The traitor
 * branch hits the first entry of targetWeis without checking that it is alive.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

import java.util.HashMap;

import org.andengine.entity.Entity;

public class WeiCavalryUnit extends WeiSoldier {

    public WeiCavalryUnit(BattleScene scene, UnitType unitType) {
        super(scene, unitType);
    }

    @Override
    public void spawnInto(Entity scene, int SpawnPos, int index) {
        // The parent spawn runs first, so the assignments below are the values in effect
        // afterward.
        super.spawnInto(scene, SpawnPos, index);

        // A fresh map means only skills added by the switch below reach applySkills.
        skills = new HashMap<>();

        // Defaults for indices 30 to 32, which change only speed.
        attackDamageMin = 150;
        attackDamageMax = 150;
        bonusRange = 1.5f;
        attackRange = 0.75f;
        attackThreshold = 0;

        // maxHp starts from soldierPrices at the spawn index; index 36 adds to it below.
        maxHp = soldierPrices.get(index);
        // E.g. index 33 gives damage 180, bonusRange 1.4, speed 0.8 and skill 5. Indices 34 and 35
        // get identical settings. Any index outside 30 to 39 keeps the defaults and leaves
        // baseMoveSpeed as it was.
        switch (index) {
            case 30:
                baseMoveSpeed = 0.6f;
                break;
            case 31:
                baseMoveSpeed = 0.65f;
                break;
            case 32:
                baseMoveSpeed = 0.7f;
                break;
            case 33:
                attackDamageMin = 180;
                attackDamageMax = 180;
                bonusRange = 1.4f;
                baseMoveSpeed = 0.8f;
                skills.put(5, skillConfigs.get(5));
                break;
            case 34:
                attackDamageMin = 180;
                attackDamageMax = 180;
                bonusRange = 1.4f;
                baseMoveSpeed = 0.6f;
                break;
            case 35:
                attackDamageMin = 180;
                attackDamageMax = 180;
                bonusRange = 1.4f;
                baseMoveSpeed = 0.6f;
                break;
            case 36:
                attackDamageMin = 200;
                attackDamageMax = 220;
                baseMoveSpeed = 0.8f;
                bonusRange = 1.3f;
                attackRange = 0.85f;

                // Skill 11 is stored and its first config value is also added to maxHp. The int
                // cast truncates, e.g. a value of 12.7 adds 12.
                skills.put(11, skillConfigs.get(11));
                maxHp += (int) skillConfigs.get(11).getValues()[0];

                DebugLog.warn(soldierType.toString() + "_血量加成1[增加750血量；]  触发");

                break;
            case 37:
                attackDamageMin = 200;
                attackDamageMax = 220;
                baseMoveSpeed = 0.8f;
                bonusRange = 1.3f;
                attackRange = 0.8f;
                break;
            case 38:
                attackDamageMin = 200;
                attackDamageMax = 220;
                baseMoveSpeed = 0.8f;
                bonusRange = 1.3f;
                attackRange = 0.8f;
                break;
            case 39:
                attackDamageMin = 220;
                attackDamageMax = 260;
                bonusRange = 1.3f;
                baseMoveSpeed = 0.9f;
                attackRange = 0.85f;
                break;
            default:
                break;
        }
        // Runs after per-index stats and skills are set and before hp, moveSpeed and the rolled
        // damage are copied below.
        applySkills();


        hp = maxHp;
        moveSpeed = baseMoveSpeed;
        // soldierLevel holds the rolled damage and buffLevel copies it; buffLevel is what each
        // strike passes on.
        soldierLevel = rollDamage();
        // attackInterval takes bonusRange: 1.5 by default, 1.4 for indices 33 to 35 and 1.3 for 36
        // to 39.
        attackInterval = bonusRange;
        buffLevel = soldierLevel;

        //困难等
        applyHardModeBoost();

        setAnimState(SoldierState.Walk);
    }

    @Override
    public void updateSoldier(float pSecondsElapsed) {
        super.updateSoldier(pSecondsElapsed);

        if (animState == SoldierState.Attack) {

            if (!isTraitor) {
                /*******    player soldier   ********/

                WeiSoldier frontEnemy = null;

                // Picks the last same-row soldier in list order ahead of the Shu target's x. With
                // no Shu target, it picks the same-row soldier with the largest x.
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

                    // At the wall no damage is dealt; the scene is told instead.
                    if (reachedWall) {
                        staySwitched = true;
                        stayTimer = 0;
                        battleScene.volidateFailure(this);
                    } else {

                        // A front soldier is hit in preference to the Shu target, with no attacker
                        // reference.
                        if (frontEnemy != null) {
                            frontEnemy.receiveDodgeableAttack(buffLevel, null);
                        } else {
                            if (targetShuSoldiers.size() > 0 && targetShuSoldiers.get(0) != null && targetShuSoldiers.get(0).isAlive()) {

                                targetShuSoldiers.get(0).receiveHit(buffLevel, this);
                            }
                        }
                    }
                    // Set after any strike frame, hit or miss, so this pass cannot strike again
                    // until staySwitched is cleared.
                    staySwitched = true;
                    stayTimer = 0;

                } else {
                    if (!currentSprite.isAnimationRunning()) {
                        // Returns to Walk if the front soldier is dead or there is no live Shu
                        // target; otherwise holds in stay for another swing.
                        if ((frontEnemy != null && !frontEnemy.isAlive()) || targetShuSoldiers.size() == 0 || targetShuSoldiers.get(0) == null || !targetShuSoldiers.get(0).isAlive()) {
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

                    // Traitor branch: the cavalry strikes a Wei target instead of a Shu one.
                    SoundManager.play("ShortAttack");

                    if (targetWeis.size() > 0) {
                        // Only a null check guards this hit, so a dead first target still receives
                        // the attack.
                        if (targetWeis.get(0) != null) {
                            targetWeis.get(0).receiveDodgeableAttack(buffLevel, null);
                        }
                    }

                    // Marks the strike done even when targetWeis is empty.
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
