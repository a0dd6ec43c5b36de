/*
 * Creates one-off sprites for unit variants and a purse item, for a drawable pool bound to the
 * battle scene. allocateItem compares the int key against composite ids built from UnitKind and
 * PurseItem ids and returns the matching named sprite from SpriteFactory. The constructor passes
 * the scene and pool size to the base handler, turns off its manage scheme and keeps the scene as
 * a BattleScene.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.pool;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.pool.DrawablePoolHandlerBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;

public class SpecialSpritePool extends DrawablePoolHandlerBase{

	BattleScene scene;
	public SpecialSpritePool(SceneBase scene, int poolsize) {
		super(scene, poolsize);
		super.disableManageScheme();
		this.scene = (BattleScene) scene;
	}

	@Override
	public IEntity allocateItem(int extraInfo) {
		Sprite sprite = null;
		// The drummer id is read once because three of the branches below compare against it.
		int drummerType = UnitKind.SHUDrummer.getTypeId();
		// unit sprites are keyed by type id * 100 + variant, item sprites by item id * 1000
		if(extraInfo == UnitKind.SHUKnight.getTypeId()*100 + 2){
			sprite = SpriteFactory.createSprite(scene, 0, 0, UnitKind.SHUKnight.toString()+2);
		}else if(drummerType*100 + 1 == extraInfo){
			sprite = SpriteFactory.createSprite(scene, 0, 0, UnitKind.SHUDrummer.toString()+1);
		}else if(drummerType*100 + 2 == extraInfo){
			sprite = SpriteFactory.createSprite(scene, 0, 0, UnitKind.SHUDrummer.toString()+2);
		}else if(drummerType*100 + 3 == extraInfo){
			sprite = SpriteFactory.createSprite(scene, 0, 0, UnitKind.SHUDrummer.toString()+3);
		}else if(PurseItem.Purse_SpeedUp.getItemId() * 1000 == extraInfo){
			sprite = SpriteFactory.createSprite(scene, 0, 0, PurseItem.Purse_SpeedUp.toString());
		}
		// A key that matches no branch returns null.
		return sprite;
	}

}
