/*
 * Configures a soldier's stats from its spawn index and then lands at most one strike per attack
 * animation pass. spawnInto runs the parent spawn, resets skills, sets defaults, overrides them by
 * index, calls applySkills, then copies the results into the live fields before the hard-mode
 * boost and the switch to Walk. updateSoldier acts only in Attack state after the parent update. A
 * loyal unit prefers a same-row soldier from battleScene.generalSoliders over its Shu target and
 * ends the attack when targets die. A traitor unit strikes the first entry of targetWeis.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;

import org.andengine.entity.Entity;

public class WeiBasicUnit extends WeiSoldier {

    public WeiBasicUnit(BattleScene scene, UnitType unitType) {
        super(scene, unitType);
    }

    @Override
    public void spawnInto(Entity scene, int SpawnPos, int index) {
        // The parent spawn runs before the assignments below, so these values are the ones in
        // effect when it returns.
        super.spawnInto(scene, SpawnPos, index);

        // Clearing leaves skill 19, added only for index 2, as the sole entry applySkills sees.
        skills.clear();

        // Defaults used by indices 0 to 2; higher indices raise the damage range.
        attackDamageMin = 100;
        attackDamageMax = 100;
        bonusRange = 1;
        attackRange = 0.5f;
        attackThreshold = 0;

        // maxHp comes from soldierPrices at the spawn index, for every index including those
        // without a case below.
        maxHp = soldierPrices.get(index);
        // E.g. index 4 gives speed 0.3 and damage 130 to 150. An index outside 0 to 9 takes the
        // default branch, which keeps the default damage and leaves baseMoveSpeed unchanged.
        switch (index) {
            case 0:
                baseMoveSpeed = 0.2f;
                break;
            case 1:
                baseMoveSpeed = 0.25f;
                break;
            case 2:
                baseMoveSpeed = 0.4f;
                skills.put(19, skillConfigs.get(19));
                break;
            case 3:
            case 4:
            case 5:
                baseMoveSpeed = 0.3f;
                attackDamageMin = 130;
                attackDamageMax = 150;
                break;
            case 6:
            case 7:
            case 8:
                baseMoveSpeed = 0.35f;
                attackDamageMin = 150;
                attackDamageMax = 180;
                break;
            case 9:
                baseMoveSpeed = 0.5f;
                attackDamageMin = 180;
                attackDamageMax = 230;
                break;
            default:
                break;
        }
        // Runs after the per-index stats and skills are set and before they are copied into hp and
        // moveSpeed below.
        applySkills();


        hp = maxHp;
        moveSpeed = baseMoveSpeed;
        // The rolled amount is kept in soldierLevel and copied to buffLevel, which is the value
        // every strike below passes on.
        soldierLevel = rollDamage();
        // attackInterval takes bonusRange, which is 1 for every index here.
        attackInterval = bonusRange;
        buffLevel = soldierLevel;
        //困难等
        applyHardModeBoost();

        setAnimState(SoldierState.Walk);
    }

    @Override
    public void updateSoldier(float pSecondsElapsed) {
        super.updateSoldier(pSecondsElapsed);

        // Movement and the other states are left to the parent update.
        if (animState == SoldierState.Attack) {

            if (!isTraitor) {
                /*******    player soldier   ********/

                WeiSoldier frontEnemy = null;

                // With a Shu target, frontEnemy ends as the last same-row soldier in list order
                // whose x exceeds that target's x. With none, it is the same-row soldier with the
                // largest x. E.g. list x values 80 then 70 with the Shu target at 60 give 70.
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

                // The strike frame is the tile whose index equals soldierType.size, and
                // staySwitched stops it from striking twice while it stays set.
                if (currentSprite.getCurrentTileIndex() == soldierType.size && !staySwitched) {

                    SoundManager.play("ShortAttack");

                    // At the wall the strike deals no damage and instead reports to the scene.
                    if (reachedWall) {
                        staySwitched = true;
                        stayTimer = 0;
                        battleScene.volidateFailure(this);
                    } else {

                        // A front soldier takes priority over the Shu target and is hit with no
                        // attacker reference.
                        if (frontEnemy != null) {
                            frontEnemy.receiveDodgeableAttack(buffLevel, null);
                            staySwitched = true;
                            stayTimer = 0;
                        } else {
                            // If neither target is hit, staySwitched stays false, so a later pass
                            // on the strike frame can still land.
                            if (targetShuSoldiers.size() > 0 && targetShuSoldiers.get(0) != null && targetShuSoldiers.get(0).isAlive()) {

                                targetShuSoldiers.get(0).receiveHit(buffLevel, this);
                                staySwitched = true;
                                stayTimer = 0;
                            }
                        }
                    }
                } else {
                    // Once the animation finishes the unit either resumes walking or holds for
                    // another swing.
                    if (!currentSprite.isAnimationRunning()) {

                        // With no Shu target the unit returns to Walk even if a front soldier is
                        // still alive.
                        if ((frontEnemy != null && !frontEnemy.isAlive())
                                || targetShuSoldiers.size() == 0
                                || targetShuSoldiers.get(0) == null
                                || !targetShuSoldiers.get(0).isAlive()) {
                            //********* 恢复走动逻辑 **********/
                            staySwitched = false;
                            // Clearing staySwitched and the timer lets the next attack pass strike
                            // again.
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
                if (currentSprite.getCurrentTileIndex() == soldierType.size && !staySwitched && targetWeis.size() > 0) {

                    // The condition above also needs a non-empty targetWeis, so a traitor with no
                    // target never reaches this frame's strike.
                    SoundManager.play("ShortAttack");

                    if (targetWeis.size() > 0) {
                        if (targetWeis.get(0) != null && targetWeis.get(0).isAlive()) {
                            targetWeis.get(0).receiveDodgeableAttack(buffLevel, null);
                        }
                    }

                    // Set even when the first target is dead, which ends this pass's strike.
                    staySwitched = true;
                    stayTimer = 0;
                } else {
                    if (!currentSprite.isAnimationRunning()) {

                        // The traitor keeps attacking only while its first target exists and is
                        // alive.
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
