/*
 * Finishes the card flip when the second-half rotation ends. It hides the flip container and puts
 * the five faces back into the rest state that playFlipAnimation starts from. It then sets the
 * scene flag for its button index. Because the flag is set before updateSkillButtonState runs with
 * the current anger, that update can enable the button.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle2;

import com.zenvetix.andengine.entity.Button;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class SkillUnlockListener implements IEntityModifierListener {
    private final IEntity container;
    /**
     * child1 through child5 hold the flip entity's children at positions 0 through 4, in that
     * order.
     */
    private final IEntity child1;
    private final IEntity child2;
    private final IEntity child3;
    private final IEntity child4;
    private final IEntity child5;
    private final int index;
    private final BaseBattleScene scene;
    private final Button button;

    SkillUnlockListener(IEntity container, IEntity child1, IEntity child2, IEntity child3,
                        IEntity child4, IEntity child5, int index, BaseBattleScene scene, Button button) {
        this.container = container;
        this.child1 = child1;
        this.child2 = child2;
        this.child3 = child3;
        this.child4 = child4;
        this.child5 = child5;
        this.index = index;
        this.scene = scene;
        this.button = button;
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {

    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
        this.container.setVisible(false);
        child1.setVisible(true);
        child2.setVisible(true);
        child3.setVisible(true);
        child3.setRotation(0);
        child4.setVisible(true);
        child4.setRotation(0);
        child5.setVisible(false);
        // Index 0 sets canSelect and index 1 sets canPlace; other indexes set neither, and the
        // later update ignores them too.
        switch (index) {
            case 0:
                scene.canSelect = true;
                break;
            case 1:
                scene.canPlace = true;
                break;
        }
        BattleCardUtil.updateSkillButtonState(scene, button, index, scene.anger);
    }
}
