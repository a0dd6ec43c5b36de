/*
 * Draws the player's saved formation, read from the parent scene, as unit sprites on one of two
 * layers. onStart looks up the layers and background images once, clears both layers on every
 * start, and then picks the side from the parent's type. It moves the unused layer to (800, 0) and
 * parses the config into sprites on the shown one. Both parsers place every unit on the same
 * 75-pixel grid and differ only in sprite naming and horizontal offsets.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class ModeOnLineMyFormationChildScene extends SceneBase {
	BattleFormationProvider parentScene;
	Image rightBgImage;
	Image leftBgImage;
	Entity mainLayer;
	Entity shuLayer;
	Entity weiLayer;
	public void onStart() {
		super.onStart();
		// The parent must implement BattleFormationProvider or this cast throws; it is redone on
		// every start, so the scene can be reused under different parents.
		parentScene = (BattleFormationProvider) getParent();
		// Entity lookups happen only on the first start; later starts reuse the cached references.
		if (mainLayer == null) {
			mainLayer = getEntityManager().getEntity("layerMain").getEntity();
			shuLayer = getEntityManager().getEntity("layerShu").getEntity();
			weiLayer = getEntityManager().getEntity("layerWei").getEntity();
			rightBgImage = (Image) getEntityManager().getEntity("imgRightBg");
			leftBgImage = (Image) getEntityManager().getEntity("imgLeftBg");
		}
	

		// Clearing both layers keeps sprites from an earlier start from piling up under the new
		// formation.
		shuLayer.detachChildren();
		weiLayer.detachChildren();
		String fmConfig = parentScene.getMyFormationConfig();
		if (getParent() instanceof ModeOnLineLeftScene) {
			weiLayer.setPosition(800, 0);
			shuLayer.setPosition(100, 100);
			initShuFormation(fmConfig);
		} else if (getParent() instanceof ModeOnLineRightScene) {
			shuLayer.setPosition(800,0);
			weiLayer.setPosition(100, 100);
			initWeiFormation(fmConfig);
		} else if (getParent() instanceof MyWallCraftScene) {
			if (((MyWallCraftScene)getParent()).showLeft) {
				weiLayer.setPosition(800, 0);
				shuLayer.setPosition(100, 100);
				initShuFormation(fmConfig);
			} else {
				shuLayer.setPosition(800, 0);
				weiLayer.setPosition(100, 100);
				initWeiFormation(fmConfig);
			}
		} else {
			shuLayer.setPosition(800, 0);
			weiLayer.setPosition(800, 0);
		}
	}
	// Entries are separated by ';', each one is row:column:typeId[:levels]
	private void initShuFormation(String fmConfig) {
		String[] fmDatas;
		String[] fmData;
		rightBgImage.hide();
		leftBgImage.show();
		fmDatas = fmConfig.split(";");
		Sprite spt;
		for (String fm: fmDatas) {
			fmData = fm.split(":");
			int row = Integer.parseInt(fmData[0]);
			int column = Integer.parseInt(fmData[1]);
			int typeId = Integer.parseInt(fmData[2]);
			UnitKind kind = UnitKind.fromTypeId(typeId);
			String spxName = null;
			// The sprite suffix comes from the optional levels field: with no field it is 1, with
			// three comma-separated levels it is 3, and otherwise it is 2; "2:4:7:1,2" ends in 2.
			if (fmData.length == 3) {
				spxName = "battlemy_" + kind.toString() + '1';
			} else {
				String lvs = fmData[3];
				if (lvs.split(",").length == 3) {
					spxName = "battlemy_" + kind.toString() + '3';
				} else {
					spxName = "battlemy_" + kind.toString() + '2';
				}
			}
			DebugLog.info("online add :" + spxName );
			int x;
			int y;
			// Worked example: column 3 and row 1 give x = 262 and y = 150. A knight moves to x =
			// 292, and a catapult uses x = 300, the cell's right edge.
			if (kind != UnitKind.SHUCatapult) {
				x = column * 75+37;
				y = (row+1) * 75;
				spt = SpriteFactory.createSprite(this, 0, 0, spxName);
				if (kind == UnitKind.SHUKnight) {
					x += 30;
				}
			} else {
				x = column * 75+75;
				y = (row+1) * 75;
				spt = SpriteFactory.createSprite(this, 0, 0, spxName);
			}
			// Subtracting half the width and the full height puts the sprite's bottom centre on
			// (x, y).
			spt.setPosition(x - spt.getWidth()/2, y-spt.getHeight());
			shuLayer.attachChild(spt);
		}
	}
	private void initWeiFormation(String fmConfig) {
		String[] fmDatas;
		String[] fmData;
		rightBgImage.show();
		leftBgImage.hide();
		fmDatas = fmConfig.split(";");
		Sprite spt;
		for (String fm: fmDatas) {
			fmData = fm.split(":");
			int row = Integer.parseInt(fmData[0]);
			int column = Integer.parseInt(fmData[1]);
			int typeId = Integer.parseInt(fmData[2]);
			UnitType type = EnemySoldierConfig.getUnitType(typeId);
			String spxName = "my_" + type.toString();
			int x;
			int y;
			// All three tank levels sit on the cell's right edge like the catapult, and knights
			// shift 15 pixels instead of 30.
			if (type == UnitType.LV1wei_Tank 
				|| type == UnitType.LV2wei_Tank
				|| type == UnitType.LV3wei_Tank) {
				x = column * 75+75;
				y = (row+1) * 75;
				spt = SpriteFactory.createSprite(this, 0, 0, spxName);
			} else {
				x = column * 75+37;
				y = (row+1) * 75;
				spt = SpriteFactory.createSprite(this, 0, 0, spxName);
				if (type == UnitType.LV1Wei_Knight 
					|| type == UnitType.LV2Wei_Knight
					|| type == UnitType.LV3Wei_Knight) {
					x += 15;
				}
			}
			spt.setPosition(x - spt.getWidth()/2, y-spt.getHeight());
			weiLayer.attachChild(spt);
		}
	}
	public boolean onPressBack() {
		showParentScene();
		return super.onPressBack();
	}
	public void onEvent(String eventData) {
		super.onEvent(eventData);
		// The close button and the back key both return to the parent scene.
		if (eventData.equals("btnClose")) {
			showParentScene();
		}
	}
}
