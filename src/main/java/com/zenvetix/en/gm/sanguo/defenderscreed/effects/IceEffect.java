/*
 * IceEffect is a pooled two-layer ice effect that waits a delay after setup and then plays at one
 * grid cell, scaled by row. playEffect animates the base and top sprites and starts two timers.
 * IceHideListener hides the base at 1.4s, and IceRecycleListener hides the whole effect and
 * recycles it at 1.5s.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import android.graphics.Point;

import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.sprite.AnimatedSprite;

public class IceEffect extends Entity implements Task {
    BattleScene scene;
    AnimatedSprite ice;
    AnimatedSprite iceTop;
    int column, row;
    float delay, elapsed;
    boolean triggered;
    
    IEntityModifierListener iceListener = new IceHideListener(this);
    IEntityModifierListener iceTopListener = new IceRecycleListener(this);
    
    public IceEffect(BattleScene _scene) {
        triggered = false;
        
        scene = _scene;
        
        ice = SpriteFactory.createAnimatedSprite(scene, 0, 0, "SunShangXiang_Ice");
        // This puts the base's bottom centre at the entity origin.
        ice.setPosition(-ice.getWidth()/2, -ice.getHeight());
        
        iceTop = SpriteFactory.createAnimatedSprite(scene, 0, 0, "SunShangXiang_IceTop");
        // The top layer is offset 30 left and 35 up from the base's corner, and it depends on the
        // base having been positioned first.
        iceTop.setPosition(ice.getX() - 30, ice.getY() - 35);
        
        ice.setVisible(false);
        iceTop.setVisible(false);
        
        attachChild(ice);
        attachChild(iceTop);
    }
    
    /**
     * Resets the delay countdown and hides both layers. The entity's own visibility is not
     * restored here, although IceRecycleListener hides it.
     */
    public void setup(int _column, int _row, float _delay) {
        column = _column;
        row = _row;
        delay = _delay;
        elapsed = 0;
        triggered = false;
        
        ice.setVisible(false);
        iceTop.setVisible(false);
    }
    
    private void playEffect() {
        // The sound plays only for the cell in column 0 whose row is a multiple of 3, so a batch
        // of ice cells triggers it at most for those rows.
        if (column == 0 && row % 3 == 0)
            SoundManager.play("KillSSX");
        
        Point pt = GridMath.cellToPoint(column, row);
        setPosition(pt.x + 37, pt.y + 75);
        
        ice.setCurrentTileIndex(0);
        ice.setVisible(true);
        // All of the base's tiles play at 100ms each, without looping.
        ice.animate(100, false);
        ice.registerEntityModifier(new DelayModifier(1.4f, iceListener));
        
        iceTop.setVisible(true);
        iceTop.setCurrentTileIndex(0);
        // Fourteen 100ms durations play tiles 0–13 once, which takes 1.4s, just before the 1.5s
        // recycle timer.
        iceTop.animate(new long[] {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100}, 0, 13, false);
        iceTop.registerEntityModifier(new DelayModifier(1.5f, iceTopListener));
        
        // Scaling around the origin keeps the anchored foot point fixed.
        setScaleCenter(0, 0);
        // Lower rows draw larger: row 0 gives 0.77, and row 4 gives 0.7 + 0.07 × 5 = 1.05.
        setScale(0.7f + 0.07f * (row+1));
    }

    @Override
    public void update(float tpf) {
        if (!triggered) {
            elapsed += tpf;
            if (elapsed >= delay) {
                if (triggered == false) {
                    triggered = true;
                    playEffect();
                }
            }
        }
    }

    @Override
    public boolean isDone() {
        // This always returns false; the effect ends through IceRecycleListener.
        return false;
    }

    @Override
    public void reset() {
    }
}
