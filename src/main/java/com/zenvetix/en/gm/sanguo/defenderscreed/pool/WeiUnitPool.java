/*
 * Builds Wei and Wu side units and smoke composites for a drawable pool bound to the battle scene.
 * The constructor passes the scene and pool size to the base handler, turns off its manage scheme
 * and keeps the scene as a BattleScene. allocateItem decodes the key with UnitType.fromTypeId,
 * then either builds a unit class or assembles a container of animated sprites. Unit classes
 * receive the decoded type, so a single class can serve several levels or unit variants.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.pool;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.pool.DrawablePoolHandlerBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.AssassinSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.FireThrowerSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.MeleeSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.ScholarBoss;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.ShortRangeSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SiegeCart;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SpearSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SpearmanUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SwordsmanUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WarriorBoss;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiBasicUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiCavalryUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSkillUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public class WeiUnitPool extends DrawablePoolHandlerBase{

	BattleScene scene;
	public WeiUnitPool(SceneBase scene, int poolsize) {
		super(scene, poolsize);
		super.disableManageScheme();
		this.scene = (BattleScene) scene;
	}

	@Override
	public IEntity allocateItem(int extraInfo) {
		IEntity entity = null;
		// The key must be a type id as understood by UnitType.fromTypeId.
		UnitType type = UnitType.fromTypeId(extraInfo);
		switch (type) {
		// Three levels share one class; passing type lets the instance tell which level it is.
		case LV1WEIInfantry:
		case LV2WEIInfantry:
		case LV3WEIInfantry:
			entity = new WeiBasicUnit(scene, type);
			break;
		case LV1Wei_heavyArmor:
		case LV2Wei_heavyArmor:
		case LV3Wei_heavyArmor:
			entity = new WeiSkillUnit(scene, type);
			break;
		case LV1Wei_Assassin:
		case LV2Wei_Assassin:
		case LV3Wei_Assassin:
			entity = new AssassinSoldier(scene, type);
			break;
		case LV1Wei_Knight:
		case LV2Wei_Knight:
		case LV3Wei_Knight:
			entity = new WeiCavalryUnit(scene, type);
			break;
		case LV1wei_Tank:
		case LV2wei_Tank:
		case LV3wei_Tank:
			entity = new SiegeCart(scene, type);
			break;
		// Smoke is not a unit: it is a bare Entity holding two animated sprites, the looping smoke
		// first and its ending animation second, both at the container's origin.
		case SmokeTop:
			entity = new Entity();
			entity.attachChild(SpriteFactory.createAnimatedSprite(scene, 0, 0, "WeiSmoke"));
			entity.attachChild(SpriteFactory.createAnimatedSprite(scene, 0, 0, "WeiSmokeEnd"));
			break;
		// The bottom half uses the shadow versions of the same two animations, in the same order.
		case SmokeBottom:
			entity = new Entity();
			entity.attachChild(SpriteFactory.createAnimatedSprite(scene, 0, 0, "WeiSmoke_Shadow"));
			entity.attachChild(SpriteFactory.createAnimatedSprite(scene, 0, 0, "WeiSmoke_ShadowEnd"));
			break;
			
		// The two bosses each have a single type and a dedicated class.
		case WeiWarrior:
			entity = new WarriorBoss(scene, type);
			break;
		case WeiWenguan:
			entity = new ScholarBoss(scene, type);
			break;
			
		// Each of these Wu types maps to its own unit class, one per type.
		case Wu_ShiA1:
			entity = new MeleeSoldier(scene, type);
			break;
		case Wu_CaoRen3:
			entity = new SwordsmanUnit(scene, type);
			break;
		case Wu_CaoCun4:
			entity = new SpearmanUnit(scene, type);
			break;
		case Wu_ZhouYu5:
			entity = new SpearSoldier(scene, type);
			break;
		case Wu_SiMaYi7:
			entity = new FireThrowerSoldier(scene, type);
			break;
		case Wu_DengAi8:
			entity = new ShortRangeSoldier(scene, type);
			break;
			
		// Any unlisted type, including types with no case here, yields null.
		default:
			break;
		}
		return entity;
	}

}
