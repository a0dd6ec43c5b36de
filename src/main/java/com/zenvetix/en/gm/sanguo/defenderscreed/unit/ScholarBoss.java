/*
 * Ranged boss enemy that walks toward the wall and throws pooled fireballs at soldiers in its
 * lane. Every ten seconds it either summons extra enemies or triggers the scene's full-screen
 * fire. spawnInto sets its stats from the type ID, then optional wave scaling, then the hard-mode
 * boost. updateSoldier runs the base-class update first, then the summon timer, then the
 * attack-frame logic, which either launches a FireRockProjectile or, at the wall, reports to the
 * scene. summonCount persists between summons, so each successful summon brings one more soldier
 * than the last.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.StageScaling;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;

import java.util.HashMap;

import org.andengine.entity.Entity;

public class ScholarBoss extends WeiSoldier {

    /**
     * Seconds since the last summon check; reset to 0 once it reaches 10.
     */
    float summonTimer;

    public float summonFactor;
    /** Pool of soldier type IDs this scholar can summon from. */
    int[] summonIds;

    private float elapsedTime;
    /**
     * Increased before each summon, so the n-th successful summon spawns n soldiers.
     */
    int summonCount;

    public ScholarBoss(BattleScene scene, UnitType soldierType) {
        super(scene, soldierType);
    }

    @Override
    public void spawnInto(Entity parent, int tileX, int typeId) {
        super.spawnInto(parent, tileX, typeId);

        // Each spawn replaces the skill map with an empty one before applySkills runs.
        this.skills = new HashMap<Integer, LevelValue>();

        // Cleared on every spawn so a re-spawned boss starts its ten-second cycle and its summon
        // count from zero.
        this.summonTimer = 0;
        this.elapsedTime = 0;
        this.summonCount = 0;

        this.attackDamageMin = 180;
        this.attackDamageMax = 200;
        this.bonusRange = 2.5f;
        // Chapter 3 gives a shorter attack range of 3 instead of 4.5; chapter 3 also never summons
        // in updateSoldier.
        if (GameData.currentChapter != 3) {
            this.attackRange = 4.5f;
        } else {
            this.attackRange = 3f;
        }
        this.attackThreshold = 0;
        this.baseMoveSpeed = 0.75f;
        this.maxHp = soldierPrices.get(typeId);

        if (GameState.tutorialDone) {
            this.battleScene.isDragging = true;
            this.battleScene.hoveredUnit = this;
        }

        // Type IDs 2000 to 2007 raise the damage bounds and summonFactor step by step. Any other
        // ID keeps the 180 to 200 defaults and the previous summonFactor.
        switch (typeId) {
            case 2000:
                this.attackDamageMin = 110;
                this.attackDamageMax = 120;
                this.summonFactor = 0.12f;
                break;
            case 2001:
                this.attackDamageMin = 120;
                this.attackDamageMax = 130;
                this.summonFactor = 0.16f;
                break;
            case 2002:
                this.attackDamageMin = 130;
                this.attackDamageMax = 140;
                this.summonFactor = 0.2f;
                break;
            case 2003:
                this.attackDamageMin = 140;
                this.attackDamageMax = 150;
                this.summonFactor = 0.24f;
                break;
            case 2004:
                this.attackDamageMin = 150;
                this.attackDamageMax = 170;
                this.summonFactor = 0.22f;
                break;
            case 2005:
                this.attackDamageMin = 170;
                this.attackDamageMax = 190;
                this.summonFactor = 0.26f;
                break;
            case 2006:
                this.attackDamageMin = 190;
                this.attackDamageMax = 210;
                this.summonFactor = 0.3f;
                break;
            case 2007:
                this.attackDamageMin = 210;
                this.attackDamageMax = 230;
                this.summonFactor = 0.34f;
                break;
        }

        // getSummonIds returns null for IDs outside 2000 to 2007.
        this.summonIds = getSummonIds(spawnId);

        this.applySkills();

        // Copied after applySkills, so the live hp, speed and attack values start from whatever it
        // leaves in the base fields. buffLevel is what the fireball later deals.
        hp = maxHp;
        moveSpeed = baseMoveSpeed;
        soldierLevel = rollDamage();
        attackInterval = bonusRange;
        buffLevel = soldierLevel;

        // After the tutorial, stats are replaced by StageScaling values for the current wave
        // index, overriding the per-type values above.
        if (GameState.tutorialDone) {
            int idx = battleScene.getWaveIndex();
            maxHp = StageScaling.getBaseGold(idx);
            baseMoveSpeed = StageScaling.getSpeedScale(idx);
            hp = maxHp;
            moveSpeed = baseMoveSpeed;
            soldierLevel = StageScaling.getBaseHp(idx);
            attackInterval = bonusRange;
            buffLevel = soldierLevel;
        }

        // Applied last, on the final stats.
        applyHardModeBoost();

        setAnimState(SoldierState.Walk);

        DebugLog.warn("文官Boos来啦...");
    }

    /** @return array of soldier type IDs that this scholar can summon. */
    public static int[] getSummonIds(int typeId) {
        int[] summonIds = null;
        // IDs not listed leave the result null; 2005 to 2007 share all three IDs.
        switch (typeId) {
            case 2000:
                summonIds = new int[] { 1 };
                break;
            case 2001:
                summonIds = new int[] { 10 };
                break;
            case 2002:
                summonIds = new int[] { 20 };
                break;
            case 2003:
                summonIds = new int[] { 1, 10 };
                break;
            case 2004:
                summonIds = new int[] { 1, 20 };
                break;
            case 2005:
                summonIds = new int[] { 1, 10, 20 };
                break;
            case 2006:
                summonIds = new int[] { 1, 10, 20 };
                break;
            case 2007:
                summonIds = new int[] { 1, 10, 20 };
                break;
        }
        return summonIds;
    }

    @Override
    public float getSkillDamage() {
        // Seconds alive since spawn, accumulated in updateSoldier.
        return elapsedTime;
    }

    @Override
    public void updateSoldier(float dt) {
        super.updateSoldier(dt);

        this.elapsedTime += dt;

        this.summonTimer = this.summonTimer + dt;
        // Runs once the timer reaches 10 seconds, and only while the boss is alive and not in the
        // Dead state.
        if (this.summonTimer >= 10 && this.isAlive() && this.animState != SoldierState.Dead) {
            int qty = RandomHelper.randomInteger(1, 100);
            // 50 percent chance to summon outside chapter 3; chapter 3 always takes the fire
            // branch. Example: the third successful summon spawns 3 soldiers, each with a random
            // ID from summonIds in a random lane from 0 to 4.
            if (GameData.currentChapter != 3 && qty <= 50) {
                summonCount++;
                for (int i = 0; i < summonCount; i++) {
                    int summonId = summonIds[RandomHelper.randomInteger(0, summonIds.length - 1)];
                    DebugLog.warn("文官召唤小兵 :" + summonId);
                    WeiSoldier woundedWeiSoldier = this.battleScene.addWeiSolider(RandomHelper
                            .randomInteger(0, 4),
                            summonId, 0);
                    // addWeiSolider may return null, in which case no send effect is shown.
                    if (woundedWeiSoldier != null) {
                        woundedWeiSoldier.showSendSoldier();
                    }
                }
            } else {
                // The full-screen fire happens only while the boss's x is below 1024; otherwise
                // this cycle only resets.
                if (this.getX() < 1024) {
                    this.battleScene.fireFullScreen();
                }
            }

            // Whichever branch ran, the timer resets and the boss switches to stay, even when the
            // fire was skipped.
            this.summonTimer = 0;
            this.setAnimState(SoldierState.stay);
        }

        if (animState == SoldierState.Attack) {
            // Fires once per swing, on the frame whose index equals soldierType.size. staySwitched
            // blocks repeats until the animation ends and it is cleared.
            if (currentSprite.getCurrentTileIndex() == soldierType.size && !staySwitched
                    && (targetShuSoldiers.size() > 0 || reachedWall)) {
                SoundManager.play("FireRock");
                if (reachedWall) {
                    staySwitched = true;
                    stayTimer = 0;
                    this.battleScene.volidateFailure(this);
                } else {
                    DebugLog.warn("文官释放火球");
                    // The fireball is taken from the bullet pool, added to activeEffects so it
                    // gets updated, and attached to this lane's row layer.
                    FireRockProjectile bullet = (FireRockProjectile) this.battleScene.bulletPool.obtainPoolItem(EffectType.WenguanFire.getValue());
                    this.battleScene.activeEffects.add(bullet);
                    bullet.launch(this, this.battleScene.getEntityManager().getEntity("layerRow" + row).getEntity(), this.buffLevel, row);
                    staySwitched = true;
                    stayTimer = 0;
                }
            } else if (!currentSprite.isAnimationRunning()) {
                // After the swing ends, a living first target keeps the boss standing; otherwise
                // the flags are cleared and it walks again.
                if (targetShuSoldiers.size() != 0 && targetShuSoldiers.get(0) != null
                        && targetShuSoldiers.get(0).isAlive()) {
                    setAnimState(SoldierState.stay);
                } else {
                    staySwitched = false;
                    stayTimer = 0;
                    setAnimState(SoldierState.Walk);
                }
            }
        }
    }

}
