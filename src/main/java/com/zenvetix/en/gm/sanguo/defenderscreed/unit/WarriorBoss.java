/*
 * Melee boss enemy that strikes the first soldier in its target list once per attack swing. On
 * spawn it sets the scene's isDragging and hoveredUnit fields, applies default stats, then
 * overrides damage and rageRatio for type IDs 1000 to 1007. Next it binds skills 21, 22 and 23 and
 * applies them, then applies wave scaling after the tutorial and finally the hard-mode boost, in
 * that order. updateSoldier runs the base update, tracks time alive, and handles the strike frame,
 * the wall case and the switch back to stay or walk.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.StageScaling;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

import java.util.HashMap;

import org.andengine.entity.Entity;

/** Wei general boss that fights in melee. */
public class WarriorBoss extends WeiSoldier {

    private float elapsedTime;

    /**
     * Set only for type IDs 1000 to 1007; other IDs keep the value from before the spawn.
     */
    public float rageRatio;

    public WarriorBoss(BattleScene scene, UnitType soldierType) {
        super(scene, soldierType);

        float attackX = stateSprites.get(SoldierState.Attack).getX();
        float attackY = stateSprites.get(SoldierState.Attack).getY();
        // Shifts the attack frames 15 units left, once per construction.
        stateSprites.get(SoldierState.Attack).setPosition(attackX - 15, attackY);
    }

    @Override
    public void spawnInto(Entity parent, int tileX, int typeId) {
        super.spawnInto(parent, tileX, typeId);

        this.skills = new HashMap<Integer, LevelValue>();

        // Set on every spawn, with no tutorial check.
        this.battleScene.isDragging = true;
        this.battleScene.hoveredUnit = this;

        // Defaults, kept as they stand for type IDs not listed in the switch below.
        attackDamageMin = 220;
        attackDamageMax = 280;
        bonusRange = 1.5f;
        attackRange = 1.0f;
        attackThreshold = 0;
        baseMoveSpeed = 0.75f;
        maxHp = soldierPrices.get(typeId);

        // Per-type damage modifiers
        switch (typeId) {
            // Type 1000 also lowers base speed from 0.75 to 0.5; the other cases keep 0.75.
            case 1000:
                rageRatio = 0.1f;
                attackDamageMin = 110;
                attackDamageMax = 130;
                baseMoveSpeed = 0.5f;
                break;
            case 1001:
                attackDamageMin = 120;
                attackDamageMax = 140;
                rageRatio = 0.14f;
                break;
            case 1002:
                attackDamageMin = 130;
                attackDamageMax = 150;
                rageRatio = 0.18f;
                break;
            case 1003:
                attackDamageMin = 140;
                attackDamageMax = 160;
                rageRatio = 0.22f;
                break;
            case 1004:
                attackDamageMin = 150;
                attackDamageMax = 170;
                rageRatio = 0.2f;
                break;
            case 1005:
                attackDamageMin = 170;
                attackDamageMax = 200;
                rageRatio = 0.24f;
                break;
            case 1006:
                attackDamageMin = 190;
                attackDamageMax = 230;
                rageRatio = 0.28f;
                break;
            case 1007:
                attackDamageMin = 210;
                attackDamageMax = 260;
                rageRatio = 0.32f;
                break;
        }

        // Bind the boss skill definitions
        this.skills.put(21, skillConfigs.get(21));
        this.skills.put(22, skillConfigs.get(22));
        this.skills.put(23, skillConfigs.get(23));

        this.applySkills();

        // Live values are copied after applySkills so they start from what it leaves in the base
        // fields.
        hp = maxHp;
        moveSpeed = baseMoveSpeed;
        soldierLevel = rollDamage();
        attackInterval = bonusRange;
        buffLevel = soldierLevel;

        // After the tutorial, hp, speed and damage come from StageScaling for the current wave
        // index, replacing the per-type values.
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

        // Runs after the wave scaling, on the final values.
        applyHardModeBoost();

        setAnimState(SoldierState.Walk);

        // The flip, full colour and full opacity are restored on each spawn.
        getCurrentSprite().setFlippedHorizontal(true);
        getCurrentSprite().setColor(1, 1, 1);
        getCurrentSprite().setAlpha(1f);

        DebugLog.warn("武将Boos来啦...");

        this.elapsedTime = 0;
    }

    @Override
    public float getSkillDamage() {
        // Seconds alive since the last spawn.
        return elapsedTime;
    }

    @Override
    public void updateSoldier(float dt) {
        super.updateSoldier(dt);

        this.elapsedTime += dt;

        if (animState == SoldierState.Attack) {
            // Strikes once per swing, on the frame whose index equals soldierType.size;
            // staySwitched blocks repeats until the animation ends.
            if (currentSprite.getCurrentTileIndex() == soldierType.size && !staySwitched
                    && (targetShuSoldiers.size() > 0 || reachedWall)) {
                SoundManager.play("ShortAttack");
                if (reachedWall) {
                    staySwitched = true;
                    stayTimer = 0;
                    // At the wall, the scene is notified instead of any soldier being hit.
                    this.battleScene.volidateFailure(this);
                } else {
                    if (targetShuSoldiers.size() > 0 && targetShuSoldiers.get(0) != null) {
                        // Damage dealt is buffLevel, rolled at spawn or taken from StageScaling.
                        targetShuSoldiers.get(0).receiveHit(buffLevel, this);
                    }
                    staySwitched = true;
                    stayTimer = 0;
                }
            } else if (!currentSprite.isAnimationRunning()) {
                // After the swing, a living first target keeps the boss standing; otherwise the
                // flags are cleared and it walks on.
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
