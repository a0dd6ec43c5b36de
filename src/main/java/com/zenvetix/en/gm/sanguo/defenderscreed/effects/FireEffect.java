/*
 * FireEffect is a pooled fire effect that waits a delay after setup and then burns at one grid
 * cell. The burn is driven by timers and listeners. Frames 0–2 play first. At 0.3s
 * FireDelayListener plays frames 3–7, and after that FireAnimationListener plays frames 3–9. At
 * 1.5s FireEndListener hides the effect and returns it to the scene's pool. update and setup
 * follow the same one-shot delay pattern as the other grid effects.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;

import android.graphics.Point;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

public class FireEffect extends Entity implements Task {
    BattleScene scene;
    AnimatedSprite fire;
    int column, row;
    float delay, elapsed;
    boolean triggered;
    
    IEntityModifierListener delayListener = new FireDelayListener(this);
    IEntityModifierListener endListener = new FireEndListener(this);
    IAnimationListener animationListener = new FireAnimationListener(this);
    
    public FireEffect(BattleScene _scene) {
        triggered = false;
        
        scene = _scene;
        
        fire = SpriteFactory.createAnimatedSprite(scene, 0, 0, "LiuBei_Fire");
        fire.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        // The blend function and 0.8 alpha are set once here; setup never changes them, so they
        // carry through every reuse.
        fire.setAlpha(0.8f);
        // Placing the sprite like this puts its bottom centre at the entity origin.
        fire.setPosition(-fire.getWidth()/2, -fire.getHeight());
        
        fire.setVisible(false);
        
        attachChild(fire);
    }
    
    /**
     * Clears elapsed and triggered so the delay countdown starts over for this use; only the fire
     * sprite is hidden.
     */
    public void setup(int _column, int _row, float _delay) {
        column = _column;
        row = _row;
        delay = _delay;
        elapsed = 0;
        triggered = false;
        
        fire.setVisible(false);
    }
    
    private void playEffect() { 
        Point pt = GridMath.cellToPoint(column, row);
        setPosition(pt.x + 37, pt.y + 75);
        
        fire.setCurrentTileIndex(0);
        fire.setVisible(true);
        
        // The opening stage is three 100ms frames, 0.3s in all, which ends exactly when the 0.3s
        // DelayModifier hands over to the next stage.
        fire.animate(new long[] {100, 100, 100}, 0, 2, false);
        
        fire.registerEntityModifier(new DelayModifier(0.3f, delayListener));
        // Both timers start together, so the effect ends 1.5s after it is triggered, when roughly
        // 0.7s of the final 0.7s stage has played after it started at 0.8s.
        fire.registerEntityModifier(new DelayModifier(1.5f, endListener));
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
        // This always returns false; the effect ends through FireEndListener and the pool, not
        // through isDone.
        return false;
    }

    @Override
    public void reset() {
    }
}
