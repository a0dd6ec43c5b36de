/*
 * Melee enemy soldier that walks toward the wall and strikes the first soldier in its target list
 * once per attack animation. spawnInto resets its stats to fixed values: 150 to 170 damage bounds,
 * 1.5 bonus range and 0.7 speed. It then applies skills and copies the base values into the live
 * fields. updateSoldier runs the base update, tracks time alive, then handles the strike frame,
 * the wall case and the switch back to stay or walk.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;

import java.util.HashMap;

import org.andengine.entity.Entity;

public class SpearmanUnit extends WeiSoldier {

    private float elapsedTime;

    public SpearmanUnit(BattleScene battleScene, UnitType soldierType) {
        super(battleScene, soldierType);

        float attackX = this.stateSprites.get(SoldierState.Attack).getX();
        float attackY = this.stateSprites.get(SoldierState.Attack).getY();
        // Shifts the attack frames 15 units left of their built position, once per construction.
        this.stateSprites.get(SoldierState.Attack).setPosition(attackX - 15, attackY);
    }

    @Override
    public void spawnInto(Entity parent, int tileX, int typeId) {
        super.spawnInto(parent, tileX, typeId);

        // Each spawn replaces the skill map with an empty one before applySkills runs.
        this.skills = new HashMap<Integer, LevelValue>();

        this.attackDamageMin = 150;
        this.attackDamageMax = 170;
        this.bonusRange = 1.5f;
        this.attackRange = 1.0f;
        this.attackThreshold = 0;
        this.baseMoveSpeed = 0.7f;
        this.maxHp = soldierPrices.get(typeId);

        this.applySkills();

        // Copied after applySkills so the live values start from whatever it leaves in the base
        // fields.
        hp = maxHp;
        moveSpeed = baseMoveSpeed;
        soldierLevel = rollDamage();
        attackInterval = bonusRange;
        buffLevel = soldierLevel;

        setAnimState(SoldierState.Walk);

        // The flip, full colour and full opacity are set on every spawn, after the walk sprite is
        // selected.
        getCurrentSprite().setFlippedHorizontal(true);

        getCurrentSprite().setColor(1f, 1f, 1f);
        getCurrentSprite().setAlpha(1f);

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
            // Hits once per swing, on the frame whose index equals soldierType.size; staySwitched
            // blocks repeats until the animation ends.
            if (currentSprite.getCurrentTileIndex() == soldierType.size && !staySwitched && (targetShuSoldiers.size() > 0 || reachedWall)) {
                SoundManager.play("ShortAttack");
                if (reachedWall) {
                    staySwitched = true;
                    stayTimer = 0;
                    this.battleScene.volidateFailure(this);
                } else {
                    if (targetShuSoldiers.size() > 0 && targetShuSoldiers.get(0) != null) {
                        // Damage dealt is buffLevel, set from rollDamage at spawn.
                        targetShuSoldiers.get(0).receiveHit(buffLevel, this);
                    }
                    staySwitched = true;
                    stayTimer = 0;
                }
            } else if (!currentSprite.isAnimationRunning()) {
                // After the swing, a living first target keeps it standing; otherwise the flags
                // are cleared and it walks on.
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
