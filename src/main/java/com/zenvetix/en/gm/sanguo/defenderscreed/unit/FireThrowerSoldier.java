/*
 * A Wei ranged unit that, on the hit frame of its attack animation, either charges the wall
 * through the scene or throws a FireProjectile down its row instead of striking the target itself.
 * spawnInto resets every stat each time the unit is placed. updateSoldier runs the base update
 * first, then handles the hit frame and the change back to walking or staying. staySwitched blocks
 * a second throw while it is set, and this class clears it only when no live target remains.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;

import java.util.HashMap;

import org.andengine.entity.Entity;

/**
 * 投掷手
 */
public class FireThrowerSoldier extends WeiSoldier
{


    /**
     * Seconds since the last spawn, added up in updateSoldier and returned by getSkillDamage.
     */
    private float elapsed;


    public FireThrowerSoldier(final BattleScene battleScene, UnitType type)
    {
        super(battleScene, type);
        // Moves the attack sprite 15 pixels left of where the base class placed it, once per
        // instance.
        float animWidth = this.stateSprites.get(SoldierState.Attack).getX();
        float animHeight = this.stateSprites.get(SoldierState.Attack).getY();
        this.stateSprites.get(SoldierState.Attack).setPosition(animWidth - 15, animHeight);

    }

    @Override
    public void spawnInto(Entity parent, int row, int SoldierType)
    {
        super.spawnInto(parent, row, SoldierType);
        // Lowered 45 pixels after the base placement.
        this.setPosition(this.getX(), this.getY() + 45);
        this.skills = new HashMap<>();
        attackDamageMin = 200;
        attackDamageMax = 250;
        bonusRange = 2.5f;
        // Range is 4.5, except in chapter 3 where it is 3.
        if (GameData.currentChapter != 3)
        {
            attackRange = 4.5f;
        }
        else
        {
            attackRange = 3f;
        }
        attackThreshold = 0;
        baseMoveSpeed = 0.7f;
        //最大血
        this.maxHp = this.soldierPrices.get(SoldierType);
        // applySkills runs after maxHp is set and before hp copies it, so any change it makes to
        // maxHp carries into the starting hp.
        applySkills();
        hp = maxHp;
        moveSpeed = baseMoveSpeed;
        // Damage is rolled once per spawn and copied to buffLevel, which the fireball later deals
        // on a hit.
        soldierLevel = rollDamage();
        // The attack interval takes the bonusRange value, 2.5.
        attackInterval = bonusRange;
        buffLevel = soldierLevel;
        setAnimState(SoldierState.Walk);
        getCurrentSprite().setFlippedHorizontal(true);
        getCurrentSprite().setColor(1, 1, 1);
        getCurrentSprite().setAlpha(1);
        elapsed = 0;
    }

    @Override
    public float getSkillDamage()
    {
        return elapsed;
    }


    @Override
    public void updateSoldier(float delta)
    {
        super.updateSoldier(delta);
        elapsed += delta;
        if (animState == SoldierState.Attack)
        {
            // Fires only on the hit frame, only when not already fired, and only when there is a
            // target or the wall.
            if (currentSprite.getCurrentTileIndex() == TileConstants.hitFrameIndex && !staySwitched && (targetShuSoldiers.size() > 0 || reachedWall))
            {
                SoundManager.play("FireRock");


                if (reachedWall)
                {
                    //砍到关口扣生命
                    staySwitched = true;
                    stayTimer = 0;
                    // At the wall the scene is told through volidateFailure with this unit as the
                    // source.
                    battleScene.volidateFailure(this);
                }
                else
                {
                    {
                        DebugLog.warn("司马懿释放火球");
                        // The pooled fireball is added to activeEffects so the scene keeps
                        // updating it after launch.
                        FireProjectile hitEffect = (FireProjectile) battleScene.bulletPool.obtainPoolItem(EffectType.SiMaYiFire.getValue());
                        battleScene.activeEffects.add(hitEffect);
                        // The layer is looked up by the name "layerRow" plus this unit's row.
                        hitEffect.launch(this, battleScene.getEntityManager().getEntity("layerRow" + row).getEntity(), buffLevel, this.row);
                    }
                    staySwitched = true;
                    stayTimer = 0;
                }

            }
            else
            {
                // When the animation ends, the unit walks on if its first target is missing or
                // dead, and otherwise stays.
                if (!currentSprite.isAnimationRunning())
                {
                    if (targetShuSoldiers.size() == 0 || targetShuSoldiers.get(0) == null || !targetShuSoldiers.get(0).isAlive())
                    {
                        staySwitched = false;
                        stayTimer = 0;
                        setAnimState(SoldierState.Walk);

                    }
                    else
                    {
                        setAnimState(SoldierState.stay);
                    }
                }
            }
        }
    }
}
