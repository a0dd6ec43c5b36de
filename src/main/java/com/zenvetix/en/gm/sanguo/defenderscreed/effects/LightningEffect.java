/*
 * LightningEffect is a pooled lightning strike. setup positions and scales the bolt for a grid
 * cell, and after the delay update plays its animation once. When the animation finishes,
 * LightningRecycleListener hides the effect and returns it to the scene's pool. Unlike the other
 * effects, the placement is done in setup, so the bolt is already placed before it becomes
 * visible.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import android.graphics.Point;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

public class LightningEffect extends Entity implements Task {
    BattleScene scene;
    AnimatedSprite lightning;
    int column, row;
    float delay, elapsed;
    boolean triggered;
    /**
     * This listener is created once and passed to every animate call on this instance.
     */
    IAnimationListener recycleListener = new LightningRecycleListener(this);
    
    public LightningEffect(BattleScene _scene) {
        triggered = false;
        
        lightning = SpriteFactory.createAnimatedSprite(_scene, 0, 0, "Lightning");
        lightning.setVisible(false);
        attachChild(lightning);
        
        scene = _scene;
    }
    
    public void setup(int _column, int _row, float _delay) {
        column = _column;
        row = _row;
        delay = _delay;
        elapsed = 0;
        triggered = false;
        // Visibility is restored here because LightningRecycleListener hides the whole entity when
        // it recycles it.
        setVisible(true);
        
        lightning.setVisible(false);
        
        // Only the x of the cell point is used: the bolt hangs from y 0, and its length changes
        // with scale rather than with position.
        Point pt = GridMath.cellToPoint(column, row);
        
        // Scaling around (65, 0) keeps the top of the bolt fixed while its length changes.
        lightning.setScaleCenter(65, 0);
        // Scale by column: 0.5, 0.75, 1.0, 1.25 and 1.5 for columns 0-4. Any column outside 0-4
        // keeps the sprite's current scale.
        switch (column + 1) {
            case 1:
                lightning.setScale(0.5f);
                break;
            case 2:
                lightning.setScale(0.75f);
                break;
            case 3:
                lightning.setScale(1.0f);
                break;
            case 4:
                lightning.setScale(1.25f);
                break;
            case 5:
                lightning.setScale(1.50f);
                break;
        }
        
        // The x is the cell x plus 37, the same offset the other grid effects add.
        lightning.setPosition(pt.x + 37, 0);
    }
    
    private void playEffect() {
        lightning.setCurrentTileIndex(0);
        lightning.setVisible(true);
        // Every tile plays once at 50ms each, and recycleListener fires when the animation
        // finishes.
        lightning.animate(50, false, recycleListener);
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
        // This always returns false; the effect ends through LightningRecycleListener.
        return false;
    }

    @Override
    public void reset() {
    }
}
