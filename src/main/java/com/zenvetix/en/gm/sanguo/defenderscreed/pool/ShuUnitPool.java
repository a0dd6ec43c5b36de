/*
 * Builds Shu soldiers for a drawable pool bound to the battle scene. The constructor passes the
 * scene and pool size to the base handler, turns off its manage scheme and keeps the scene as a
 * BattleScene. allocateItem decodes the key with UnitKind.fromTypeId and builds the matching
 * soldier class. Each SHU kind listed has its own class, and the result is returned as an IEntity.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.pool;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.pool.DrawablePoolHandlerBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.ArcherUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.CatapultUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.DrummerUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.FarmerUnit;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.HeavyArmorSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.InfantrySoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.KnightSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.ShuWizard;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;

import org.andengine.entity.IEntity;

public class ShuUnitPool extends DrawablePoolHandlerBase{

	BattleScene scene;
	public ShuUnitPool(SceneBase scene, int poolsize) {
		super(scene, poolsize);
		super.disableManageScheme();
		this.scene = (BattleScene) scene;
	}

	@Override
	public IEntity allocateItem(int extraInfo) {
		Soldier soldier = null;
		// The key is a unit type id, not an enum ordinal, so it must match what getTypeId returns
		// for the wanted kind.
		UnitKind kind = UnitKind.fromTypeId(extraInfo);
		switch (kind) {
		case SHUArcher:
			// Unlike the Wei pool, these constructors receive only the scene, so each class fixes
			// its own kind.
			soldier = new ArcherUnit(scene);
			break;
		case SHUInfantry:
			soldier = new InfantrySoldier(scene);
			break;
		case SHUKnight:
			soldier = new KnightSoldier(scene);
			break;
		case SHUHeavyArmor:
			soldier = new HeavyArmorSoldier(scene);
			break;
		case SHUWizard:
			soldier = new ShuWizard(scene);
			break;
			
		case SHUCatapult:
			soldier = new CatapultUnit(scene);
			break;
			
		case SHUDrummer:
			soldier = new DrummerUnit(scene);
			break;
			
		case SHUFarmer:
			soldier = new FarmerUnit(scene);
			break;
		// A kind with no case here, including any non-SHU kind, leaves soldier null, and null is
		// returned.
		default:
			break;
		}
		return soldier;
	}

}
