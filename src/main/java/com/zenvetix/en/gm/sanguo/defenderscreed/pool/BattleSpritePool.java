/*
 * Creates the sprite for a hero skill id, as the item factory of a drawable pool bound to the
 * battle scene. The constructor passes the scene and pool size to the base handler, turns off its
 * manage scheme and keeps the scene as a BattleScene for the factory calls.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.pool;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.pool.DrawablePoolHandlerBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.HeroSkillParams;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;

public class BattleSpritePool extends DrawablePoolHandlerBase{

	BattleScene scene;
	/**
	 * The cast throws ClassCastException if the scene passed in is not a BattleScene.
	 */
	public BattleSpritePool(SceneBase scene, int poolsize) {
		super(scene, poolsize);
		super.disableManageScheme();
		this.scene = (BattleScene) scene;
	}

	@Override
	public IEntity allocateItem(int extraInfo) {
		Sprite sprite = null;
		// the sprite is named after the hero whose skill table holds this id
		for(Hero hero:Hero.values()){
			// The loop does not stop at a match, so if several heroes' tables hold the id, the
			// last hero in Hero.values() order wins; if none holds it, null is returned. For
			// example, id 3 held only by hero X gives the sprite keyed "X3".
			sprite = HeroSkillParams.skillParams.get(hero).containsKey(extraInfo)?
					SpriteFactory.createSprite(scene, 0, 0, hero.toString()+extraInfo):sprite;
		}
		return sprite;
	}

}
