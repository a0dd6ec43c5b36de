/*
 * RockThrow is a pooled thrown rock that waits a delay after setup and then moves the whole entity
 * in a straight line onto a grid cell. When the move finishes, RockLandListener hides the rock and
 * plays the impact animation. RockImpactListener then hides the entity and returns it to the pool.
 * Both sprites are offset from the entity origin, so moving the entity carries them together.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import android.graphics.Point;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;

public class RockThrow extends Entity implements Task {
    BattleScene scene;
    Sprite rockSprite;
    AnimatedSprite rockImpact;
    int column, row;
    float delay, elapsed;
    boolean triggered;
    
    IEntityModifierListener landListener = new RockLandListener(this);
    IAnimationListener impactListener = new RockImpactListener(this);
    
    
    public RockThrow(BattleScene _scene) {
        triggered = false;
        
        scene = _scene;
        
        // The rock is offset (−27, −27), so it is centred on the entity position. The impact is
        // offset (−183, −122) from the same origin.
        rockSprite = SpriteFactory.createSprite(scene, -27, -27, "ZhaoYun_Rock");
        rockImpact = SpriteFactory.createAnimatedSprite(scene, -183, -122, "CatapultShuSoliderRock2");
        
        rockSprite.setVisible(false);
        rockImpact.setVisible(false);
        
        attachChild(rockSprite);
        attachChild(rockImpact);
    }
    
    /**
     * Parks the entity at (−800, −480) so the rock does not show at its old landing spot while the
     * delay counts down.
     */
    public void setup(int _column, int _row, float _delay) {
        column = _column;
        row = _row;
        delay = _delay;
        elapsed = 0;
        triggered = false;
        setVisible(true);
        
        rockSprite.setVisible(false);
        setPosition(-800, -480);
    }

    private void launchRock() {
        Point pt = GridMath.cellToPoint(column, row);
        
        rockSprite.setVisible(true);
        // The impact is hidden and rewound here at launch, because setup leaves it as the last
        // throw left it.
        rockImpact.setVisible(false);
        rockImpact.setCurrentTileIndex(0);
        
        // Over 1.2s the entity moves from 450 left of and 680 above the cell point to (pt.x +
        // 112.5, pt.y + 75). For example, a cell at (100, 200) moves it from (−350, −480) to
        // (212.5, 275).
        registerEntityModifier(new MoveModifier(1.2f, pt.x - 450, pt.x + 112.5f, pt.y - 680, pt.y + 75, landListener));
    }
    
    @Override
    public void update(float tpf) {
        if (!triggered) {
            elapsed += tpf;
            if (elapsed >= delay) {
                if (triggered == false) {
                    triggered = true;
                    
                    launchRock();
                }
            }
        }
    }

    @Override
    public boolean isDone() {
        // This always returns false; the effect ends through RockImpactListener.
        return false;
    }

    @Override
    public void reset() {
    }
}
