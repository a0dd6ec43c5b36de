/*
 * ExplosionEffect is a pooled grid effect that waits a set delay after setup and then plays at one
 * cell. setup stores the cell and the delay and returns both sprites to their starting look. Each
 * frame, update adds the frame time to elapsed. Once elapsed reaches the delay, playEffect runs
 * exactly once: it moves the entity onto the cell and starts a timed modifier sequence on the
 * infantry sprite. The three listener fields are built once per instance, each holding this
 * effect, so they are reused on every play.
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
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;

public class ExplosionEffect extends Entity implements Task {
    BattleScene scene;
    AnimatedSprite explosion;
    Sprite infantryExplosion;
    int column, row;
    /**
     * elapsed is compared with delay in update; triggered stops playEffect from running more than
     * once after each setup.
     */
    float delay, elapsed;
    boolean triggered;
    
    IEntityModifierListener scaleDoneListener = new HideAndAnimateListener(this);
    
    IEntityModifierListener colorListener = new FadeInListener(this);
    
    IAnimationListener animationListener = new AnimationEndListener(this);
    
    public ExplosionEffect(BattleScene _scene) {
        triggered = false;
        
        scene = _scene;
        
        explosion = SpriteFactory.createAnimatedSprite(scene, 0, 0, "Explosion");
        // Placing the sprite at minus half its width and minus its full height puts its bottom
        // centre at this entity's origin, so the entity position is the effect's foot point.
        explosion.setPosition(-explosion.getWidth()/2, -explosion.getHeight());
        // Scaling around the bottom centre keeps the base fixed while the sprite grows.
        explosion.setScaleCenter(explosion.getWidth()/2, explosion.getHeight());
        
        infantryExplosion = SpriteFactory.createSprite(scene, 0, 0, "SHUInfantryExplosion");
        infantryExplosion.setPosition(-infantryExplosion.getWidth()/2, -infantryExplosion.getHeight());
        // The infantry sprite grows from this fixed pivot rather than from its centre.
        infantryExplosion.setScaleCenter(48, 93);
        infantryExplosion.setVisible(false);
        
        
        explosion.setVisible(false);
        
        attachChild(infantryExplosion);
        attachChild(explosion);
    }
    
    /**
     * Must be called before each reuse from the pool: it clears elapsed and triggered and restores
     * scale, colour, alpha and visibility, which the last play may have changed.
     */
    public void setup(int _column, int _row, float _delay) {
        column = _column;
        row = _row;
        delay = _delay;
        elapsed = 0;
        triggered = false;
        setVisible(true);
        
        explosion.setScale(1.2f);
        explosion.setCurrentTileIndex(0);
        explosion.setVisible(false);
        
        infantryExplosion.setBlendFunction(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        infantryExplosion.setColor(1.0f, 1.0f, 1.0f);
        // Scale 0 keeps the infantry sprite invisible in size until the first ScaleModifier grows
        // it.
        infantryExplosion.setScale(0.f);
        infantryExplosion.setAlpha(1.f);
        infantryExplosion.setVisible(false);
    }
    
    private void playEffect() {
        Point pt = GridMath.cellToPoint(column, row);
        
        // The +37, +75 offset is added to the cell point from GridMath, and the sprites are
        // anchored at the entity origin.
        setPosition(pt.x + 37, pt.y + 75);

        infantryExplosion.setVisible(true);
        // Timing runs 0.2s growing from 0 to 1, then 0.05s shifting white to red (colorListener
        // fires at its end), then 0.15s growing to 1.5 (scaleDoneListener fires at its end), for
        // 0.4s in total.
        SequenceEntityModifier scaleModifier =
                new SequenceEntityModifier(
                        new ScaleModifier(0.2f, 0, 1.f),
                        new ColorModifier(0.05f, new Color(1.f, 1.f, 1.f), new Color(1.f, 0.f, 0.f), colorListener),
                        new ScaleModifier(0.15f, 1.f, 1.5f, scaleDoneListener)
                );
        infantryExplosion.registerEntityModifier(scaleModifier);
    }

    @Override
    public void update(float tpf) {
        // Example: with delay 0.5 and frames of 0.2s, elapsed reaches 0.6 on the third frame and
        // the effect plays then.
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
        // This always returns false, so the Task never reports itself done.
        return false;
    }

    @Override
    public void reset() {
    }
}
