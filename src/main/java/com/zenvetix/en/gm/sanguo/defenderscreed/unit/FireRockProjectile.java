/*
 * Fireball that travels left along one lane and damages the first living soldier whose right edge
 * it overlaps. A boss calls launch to attach it to a row layer. Each update moves it and scans
 * that lane's grid cells. A hit, or passing the left cutoff, calls reset, which detaches it and
 * returns it to the scene's bullet pool under the WenguanFire key, the same key the boss obtains
 * it with.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;

/** Fireball launched by the scholar boss; hits a living soldier in its lane. */
public class FireRockProjectile extends Entity implements Task {

    /** Fireball sprite. */
    AnimatedSprite flameSprite;
    /** Lane index this projectile is traveling along. */
    int row;
    int damage;
    public final int hitWidth = 45;

    public final int lifeRange = 100;
    BattleScene scene;
    ScholarBoss owner;

    public FireRockProjectile(BattleScene scene) {
        flameSprite = SpriteFactory.createAnimatedSprite(scene, 0, 0, "mFireRockAnimatedSpriteEndLv3");
        flameSprite.setFlippedHorizontal(true);
        this.attachChild(flameSprite);
        this.scene = scene;
    }

    public void launch(ScholarBoss owner, Entity startTile, int damage, int row) {
        this.owner = owner;
        // Frame duration in milliseconds; the animation keeps playing while the fireball flies.
        flameSprite.animate(100L);
        this.setPosition(this.owner.getX(), this.owner.getY());
        this.row = row;
        // Attaching to the row layer puts the projectile on screen; isDone treats a projectile
        // without a parent as finished.
        startTile.attachChild(this);
        this.damage = damage;
    }

    @Override
    public void update(float deltaSeconds) {
        // Moves 400 units per second leftwards, scaled by the frame time.
        setPosition(this.getX() - 400 * deltaSeconds, this.getY());

        // Check against soldiers in this lane for a hit
        for (int c = scene.gridCells[this.row].length - 1; c >= 0; c--) {
            Soldier enemy = scene.gridCells[this.row][c];
            if (enemy != null && enemy.isAlive()) {
                // Right edge of the soldier's current frame. Example: a fireball at x 300 with
                // width 60 covers 300 to 360, so a target edge at 340 is hit and one at 370 is
                // not.
                float targetX = enemy.getX() + enemy.getCurrentSprite().getX()
                        + enemy.getCurrentSprite().getTextureRegion().getOrgWidth();

                if (this.getX() <= targetX && this.flameSprite.getWidth() + this.getX() >= targetX) {
                    DebugLog.warn("文官火球击中");
                    // Damage comes from the owner's buffLevel at the moment of the hit. Returning
                    // right after reset stops the detached projectile from hitting a second
                    // soldier.
                    enemy.receiveHit(owner.buffLevel, owner);
                    reset();
                    return;
                }
            }
        }
    }

    @Override
    public boolean isDone() {
        if (hasParent()) {
            // Recycle once the sprite's center passes x = 143
            if (this.getX() + this.flameSprite.getWidth() / 2 <= 143) {
                // Example: x 110 and width 60 give a center of 140, so it is recycled; at x 120
                // the center is 150 and it keeps flying.
                reset();
                return true;
            }
            return false;
        }
        // A projectile already detached, such as after a hit, reports done without being recycled
        // again.
        return true;
    }

    @Override
    public void reset() {
        detachSelf();
        this.scene.bulletPool.recyclePoolItem(EffectType.WenguanFire.getValue(), this);
    }
}
