/*
 * A pooled, animated fireball flies left along one grid row, damages the first live soldier whose
 * right edge it overlaps, and then returns itself to the scene's bullet pool. launch places it at
 * the thrower and attaches it to a row layer. The scene calls update each frame to move it and
 * test for hits, and isDone to learn when it has gone. A hit and passing the left limit both end
 * in reset, which detaches the fireball and recycles it, so it must be launched again before
 * reuse.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;

/**
 * 投掷的火球
 */
public class FireProjectile extends Entity implements Task
{
    public final int width = 45;
    public final int height = 100;
    AnimatedSprite sprite;
    /**
     * The thrower that launched this fireball; its buffLevel is the damage dealt and it is passed
     * as the attacker on a hit.
     */
    FireThrowerSoldier owner;
    BattleScene scene;
    /**
     * row selects which gridCells row update scans; column is stored at launch.
     */
    int column, row;


    public FireProjectile(BattleScene scene)
    {
        // The sprite is built once in the constructor and kept across every later launch of this
        // instance.
        sprite = SpriteFactory.createAnimatedSprite(scene, 0, 0, "Wu_SiMaYi7_Weapon");
        attachChild(sprite);
        this.scene = scene;

    }

    public void launch(FireThrowerSoldier owner, Entity layer, int column, int row)
    {
        this.owner = owner;
        sprite.animate(50);
        // Starts at the thrower's x and 75 pixels above its origin.
        this.setPosition(this.owner.getX(), this.owner.getY() - 75);
        this.row = row;
        // Attaching makes hasParent true, which isDone uses to tell a flying fireball from a
        // recycled one.
        layer.attachChild(this);
        this.column = column;


    }

    @Override
    public void update(float delta)
    {
        // Moves left at 400 pixels per second; at a delta of 0.016 that is 6.4 pixels per frame.
        this.setPosition(this.getX() - 400 * delta, this.getY());
        //所攻击区域的所有兵遍历
        for (int i = scene.gridCells[row].length - 1; i >= 0; i--)
        {
            Soldier soldier = scene.gridCells[row][i];
            if (soldier != null && soldier.isAlive())
            {
                // The soldier's visible left edge is its sprite's offset plus its own position,
                // and the right edge adds the texture region's original width.
                float soldierLeftX = soldier.getCurrentSprite().getX() + soldier.getX();
                float soldierRightX = soldierLeftX + soldier.getCurrentSprite().getTextureRegion().getOrgWidth();
                int xDeltaValue;  //在魏区域x方向的有效区域支援像素
                if (soldier.type == UnitKind.SHUKnight)
                {
                    xDeltaValue = 75;
                }
                else
                {
                    xDeltaValue = 50;
                }
                //目标兵edge
                if (this.getX() <= soldierRightX && this.getX() + sprite.getWidth() + xDeltaValue >= soldierRightX)
                {
                    //击中
                    DebugLog.warn("文官火球击中");
                    soldier.receiveHit(owner.buffLevel, owner);
                    // reset detaches and recycles at once, so the break stops a second soldier
                    // from being hit by a fireball that is already back in the pool.
                    this.reset();
                    break;  //碰到一个敌兵了不再碰撞了，终止遍历
                }
            }
        }
    }

    @Override
    public boolean isDone()
    {
        // A fireball with no parent was already recycled by a hit, so it reports done.
        boolean isOut = true;
        if (this.hasParent())
        {
            // When its center reaches x 143 or less it recycles itself and reports done.
            if (this.getX() + sprite.getWidth() / 2 <= 143)
            {
                this.reset();
            }
            else
            {
                isOut = false;
            }
        }
        return isOut;
    }

    @Override
    public void reset()
    {
        // It is detached from the scene graph before going back to the pool.
        this.detachSelf();
        scene.bulletPool.recyclePoolItem(EffectType.SiMaYiFire.getValue(), this);
    }
}
