/*
 * This listener drives a lightning strike. When the animation reaches frame 6, it maps a point
 * offset from the sprite into a grid cell. It deals 1000 damage to a living occupant of that cell,
 * plus 1000 dodgeable damage to each unit from getSortWeis(pt.x) that overlaps the cell's column
 * span. When the animation ends, the sprite is pooled and hidden, and the first entry of
 * activeLightnings is removed.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;

import java.util.List;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class BaseBattleScene$7 implements IAnimationListener {
    final BaseBattleScene scene;

    BaseBattleScene$7(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAnimationStarted(AnimatedSprite sprite, int initialLoopCount) {
    }

    @Override
    public void onAnimationLoopFinished(AnimatedSprite sprite, int remainingLoopCount, int initialLoopCount) {
    }

    @Override
    public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
        // the strike lands on frame 6
        if (pNewFrameIndex == 6) {
            // The offsets add 89 on x (51 - 37 + 75) and 188 on y (188 - 75 + 75) to the sprite's
            // position before the conversion.
            Point pt = GridMath.pixelToCell(pAnimatedSprite.getX() + 51.0f - 37.0f + 75.0f, pAnimatedSprite.getY() + 188.0f - 75.0f + 75.0f);
            // A null cell skips all damage. Otherwise gridCells is indexed [pt.x][pt.y], and pt.y
            // is also treated as the column below.
            if (pt != null) {
                // Only a living occupant takes the 1000 damage.
                if (this.scene.gridCells[pt.x][pt.y] != null && this.scene.gridCells[pt.x][pt.y].isAlive()) {
                    this.scene.gridCells[pt.x][pt.y].receiveHit(1000, null);
                }
                // Candidates come from getSortWeis for pt.x. Each is tested against the pixel span
                // columnToX(pt.y) to columnEndX(pt.y), with both ends inclusive.
                List<WeiSoldier> nearUnits = this.scene.getSortWeis(pt.x);
                for (WeiSoldier weiSoldier : nearUnits) {
                    // The left edge is the unit's x plus its current sprite's local x. The checks
                    // run in order (left edge, right edge, then midpoint), and each runs only if
                    // the previous one failed, so a unit is hit at most once.
                    float x0 = weiSoldier.getX() + weiSoldier.getCurrentSprite().getX();
                    if (x0 >= GridMath.columnToX(pt.y) && x0 <= GridMath.columnEndX(pt.y)) {
                        weiSoldier.receiveDodgeableAttack(1000.0f, null);
                    } else {
                        float x1 = weiSoldier.getX() + weiSoldier.getCurrentSprite().getX() + weiSoldier.getCurrentSprite().getTextureRegion().getOrgWidth();
                        if (x1 >= GridMath.columnToX(pt.y) && x1 <= GridMath.columnEndX(pt.y)) {
                            weiSoldier.receiveDodgeableAttack(1000.0f, null);
                        } else {
                            // The midpoint case catches a unit wider than the column. For example,
                            // with a column from 100 to 180 and a unit spanning 80 to 200, both
                            // edges fall outside but the midpoint 140 falls inside.
                            float x2 = weiSoldier.getX() + weiSoldier.getCurrentSprite().getX() + weiSoldier.getCurrentSprite().getTextureRegion().getOrgWidth() / 2;
                            if (x2 >= GridMath.columnToX(pt.y) && x2 <= GridMath.columnEndX(pt.y)) {
                                weiSoldier.receiveDodgeableAttack(1000.0f, null);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAnimationFinished(final AnimatedSprite animatedSprite) {
        this.scene.bulletPool.recyclePoolItem(EffectType.Lightning.getValue(), animatedSprite);
        animatedSprite.setVisible(false);
        // This removes the first entry rather than looking up this sprite, which matches only
        // while lightnings finish in the order they were added. On an empty list it throws
        // IndexOutOfBoundsException.
        this.scene.activeLightnings.remove(0);
    }
}
