/*
 * Builds rock obstacles for a drawable pool bound to the battle scene. The constructor passes the
 * scene and pool size to the base handler and turns off its manage scheme. allocateItem decodes
 * the key into a RockType and builds a RockObstacle only for the Rock type.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.pool;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.pool.DrawablePoolHandlerBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.hazard.RockObstacle;
import com.zenvetix.en.gm.sanguo.defenderscreed.hazard.RockType;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;

import org.andengine.entity.IEntity;

public class RockItemPool extends DrawablePoolHandlerBase{

	BattleScene scene;
	public RockItemPool(SceneBase scene, int poolsize) {
		super(scene, poolsize);
		super.disableManageScheme();
		this.scene = (BattleScene) scene;
	}

	@Override
	public IEntity allocateItem(int extraInfo) {
		RockObstacle rock = null;
		RockType type = RockType.fromValue(extraInfo);
		switch (type) {
		case Rock:
			// The decoded type goes to the obstacle, so it knows which rock kind it is.
			rock = new RockObstacle(scene, type);
			break;

		// Every RockType other than Rock falls here and yields null.
		default:
			break;
		}
		return rock;
	}

}
