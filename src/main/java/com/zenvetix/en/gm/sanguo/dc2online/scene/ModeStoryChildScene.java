/*
 * Shows a story stage preview. The background image is chosen by GameState.difficulty. The enemy
 * unit kinds come from StageData.getArmyComposition and the item drops from getItemDrops. Each
 * list is laid out left to right, 60 pixels apart and scaled from the top-left corner. The buttons
 * then start the battle or close the preview.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.graphics.Point;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.StageData;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class ModeStoryChildScene extends SceneBase {
	Entity mainLayer;
	int storyChapter;
	final Point[] cardPositions = { new Point(317, 36), new Point(456, -7),
			new Point(389, -103), new Point(285, 36), new Point(412, 41),
			new Point(396, 31), new Point(444, 17) };

	@Override
	public void onStart() {
		super.onStart();
		getScene().setBackgroundEnabled(false);
		// The stage number selected earlier in GameState.difficulty picks both the background and
		// the StageData lookups.
		storyChapter = GameState.difficulty;
		mainLayer = getEntityManager().getEntity("layerMain").getEntity();
		// Cleared first, so repeated onStart calls do not stack panels.
		mainLayer.detachChildren();
		Sprite panel = SpriteFactory.createSprite(this, 100, 46, "storychildbg" + GameState.difficulty);
		panel.attachChild(SpriteFactory.createSprite(this, 54, 283, "storyChildCard"));
		mainLayer.attachChild(panel);
		int loop = 0;
		// Only the first value of each entry is read, as a unit type id. Empty entries and
		// SHUFarmer are skipped without taking a slot, so the next unit fills the gap.
		for (int[] arr : StageData.instance.getArmyComposition(storyChapter)) {
			if (arr.length == 0)
				continue;
			UnitKind kind = UnitKind.fromTypeId(arr[0]);
			if (kind == UnitKind.SHUFarmer)
				continue;
			Sprite soldier = SpriteFactory.createSprite(this, 106 + loop * 60, 285, kind.toString());
			soldier.setScaleCenter(0, 0);
			soldier.setScale(0.7f);
			panel.attachChild(soldier);
			loop++;
		}
		loop = 0;
		// Drops use the same layout one row lower at y 349, reading the first value of each entry
		// as an item id.
		for (int[] arr : StageData.instance.getItemDrops(storyChapter)) {
			if (arr.length == 0)
				continue;
			Sprite item = SpriteFactory.createSprite(this, 107 + loop * 60, 349, PurseItem.fromItemId(
					arr[0]).toString());
			item.setScaleCenter(0, 0);
			item.setScale(0.58f);
			panel.attachChild(item);
			loop++;
		}
	}

	@Override
	public void onEvent(String event) {
		super.onEvent(event);
		if (event.equals("btnClose")) {
			showParentScene();
		} else if (event.equals("btn_Start")) {
			transitScene(BattleScene.class);
		}
	}

	@Override
	public boolean onPressBack() {
		return super.onPressBack();
	}
}
