/*
 * Shows the unit-chapter map, with one button per unit kind except SHUFarmer. Chapters beyond the
 * saved progress are disabled and marked with a lock. onStart reads progress from
 * LocalSettings.getLocal(), sets GameState.stageLevel to its tens digit and builds the buttons. A
 * button click stores the unit type id in GameState.stageLevel and opens ModeSingleChildScene,
 * which reads that value in its own onStart. Back goes to an open child scene first; otherwise it
 * saves the config and returns to IndexScene.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.graphics.Point;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.AppConfigRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.LoadingScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class ModeSingleScene extends SceneBase {
	/**
	 * Button events are this prefix plus the unit type id, for example "Soldier_3", which onEvent
	 * parses back into GameState.stageLevel.
	 */
	private final String soldierPrefix = "Soldier_";
	public final int storyPanelX = 134;
	public final int storyPanelY = 258;
	public final int storyPanelWidth = 175;
	public final int storyPanelHeight = 122;
	
	int maxCheckPoint;
	boolean isInitialized;
	float savedScrollX;
	BaseEntity battleLayer;
	boolean transitioning = false;

	@Override
	public void onStart() {
		super.onStart();
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.BottomLeft);
		LoadingScene.tipCategory = 2;
		transitioning = false;
		savedScrollX = -1;
		maxCheckPoint = LocalSettings.getLocal();
		battleLayer = getEntityManager().getEntity("layerBattle");
		DebugLog.info("选择关卡场景");
		MusicManager.play("menuMusic");
		// Integer division keeps the chapter digit: progress 34 gives stage level 3.
		GameState.stageLevel = maxCheckPoint / 10;
		isInitialized = false;
		initSoldierPosition();
		MusicManager.play("menuMusic");
	}

	private void initSoldierPosition() {
		Entity soldierLayer = getEntityManager().getEntity("layerSoldier")
				.getEntity();
		// One slot per unit kind in enum order with SHUFarmer skipped, so the array's length must
		// match that count; n advances only for kinds that get a button.
		Point[] location = new Point[] { new Point(18, 87), new Point(222, 34),
				new Point(211, 260), new Point(476, 116), new Point(528, 346),
				new Point(750, 287), new Point(820, 52) };
		// Indexed by type id minus 2, so type id 2 uses entry 0.
		Point[] lockLocation = new Point[] { new Point(56, 84),
				new Point(65, 87), new Point(61, 95), new Point(79, 109),
				new Point(51, 41), new Point(62, 82) };
		int n = 0;
		for (UnitKind kind : UnitKind.values()) {
			if (kind == UnitKind.SHUFarmer)
				continue;
			Button btn = SpriteFactory.createButton(this, location[n].x, location[n].y,
					kind.toString() + "Info", soldierPrefix + kind.getTypeId());
			btn.getEntity().setScaleCenter(0, 0);
			btn.getEntity().setScale(0.75f);
			// A chapter stays locked while type id times 10 exceeds progress: with progress 34,
			// type 3 (30) is open and type 4 (40) is locked.
			if (kind.getTypeId() * 10 > maxCheckPoint) {
				btn.setDisable(true);
				btn.getEntity().setColor(0.8f, 0.8f, 0.8f);
				Sprite lock = SpriteFactory.createSprite(this, lockLocation[kind.getTypeId() - 2].x,
						lockLocation[kind.getTypeId() - 2].y, "shuLockPic");
				btn.getEntity().attachChild(lock);
			}
			soldierLayer.attachChild(btn.getEntity());
			n += 1;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onEvent(String event) {
		super.onEvent(event);
		if (event.equals("btnBack")) {
			transitScene(IndexScene.class);
		} else if (event.contains(soldierPrefix)) {
			GameState.stageLevel = Integer.parseInt(event.replace(soldierPrefix, ""));
			showChildScene(ModeSingleChildScene.class.getSimpleName());
		}
	}

	@Override
	public boolean onPressBack() {
		if (mCurrentChildScene != null) {
			// Back is forwarded to the open child scene, which handles returning to this scene
			// itself.
			mCurrentChildScene.onPressBack();
		} else {
			new AppConfigRule(WSWAndEngineActivity.getInstance()).saveLastConfig();
			transitScene(IndexScene.class);
		}
		return true;
	}
}
