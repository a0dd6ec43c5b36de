/*
 * When its modifier finishes, this listener sets the scene's talkState to 3 and opens the child
 * scene keyed by BattleHeroTalkChildScene's simple class name.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class BaseBattleScene$2 implements IEntityModifierListener {
    final BaseBattleScene scene;

    BaseBattleScene$2(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
        this.startTalkScene(modifier, item);
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
        this.handleStart(modifier, item);
    }

    public void handleStart(IModifier<IEntity> mod, IEntity entity) {
    }

    public void startTalkScene(IModifier<IEntity> mod, IEntity entity) {
        // talkState is set before the child scene is shown, so any code run while showing it
        // already sees the value 3.
        this.scene.talkState = 3;
        // The key is the class's simple name, so renaming that class changes the key passed here.
        this.scene.showChildScene(BattleHeroTalkChildScene.class.getSimpleName());
    }
}
