/*
 * Story-mode menu that reads the player's unlocked story level and, for stage buttons 1 to 10,
 * greys out and puts a lock on those beyond it, and puts a star strip on the others. Vertical
 * touch drags scroll the stage layer, and the distance is added up so that onEvent can tell a
 * scroll from a tap on a stage. Tapping a stage sets the difficulty and opens the story child
 * scene. changeYuanBao copies the player's yuan bao count into two text entities. Back goes to an
 * open child scene if there is one, otherwise to the index scene.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.LoadingScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.kindomwar.wallcraft.YuanBaoListener;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

// 剧情模式主界面
public class ModeStoryScene extends SceneBase implements YuanBaoListener {
	Entity storyLayer;
	float touchLastY;
	Text yuanBaoTopText;
	Text yuanBaoBottomText;
	int unlockedStages;

	@Override
	public void onStart() {
		super.onStart();
		
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.BOTTOM);
		LoadingScene.tipCategory = 3;
		
		// The touch handler moves this layer, so it must be set before any touch arrives.
		storyLayer = getEntityManager().getEntity("layerStory").getEntity();
		unlockedStages = PlayerData.instance.getStoryLevel();
		
		yuanBaoBottomText = (Text) getEntityManager().getEntity("txt_YuanBaoBottom");
		yuanBaoTopText = (Text) getEntityManager().getEntity("txt_YuanBaoTop");
		yuanBaoBottomText.getEntity().setColor(Color.BLACK);
		yuanBaoTopText.getEntity().setColor(Color.WHITE);
		changeYuanBao();
		
		// The loop runs from 1 to 10 inclusive. A stage is locked when the stored level is below
		// its number: with level 3, stages 4 to 10 are greyed and locked and get no star strip.
		for (int i = 1; i < 11; ++i) {
			Button stageButton = (Button) getEntityManager().getEntity("btn_Start" + i);
			stageButton.setTouchReturnValue(false);
			// 如果当前关卡已紫锁
			if ( unlockedStages < i ) {
				stageButton.setDisable(true);
				stageButton.getEntity().setColor(0.6f, 0.6f, 0.6f);	// 使按钮变灰
				Sprite lock = SpriteFactory.createSprite(ModeStoryScene.this, 750, 14, "shuLockPic");
				stageButton.getEntity().attachChild(lock);
				continue;
			}
			
			Sprite countStars = SpriteFactory.createSprite(ModeStoryScene.this, 340, 0, "storyStarEmpty");
			
			// The star value for each stage is stored under the stage number plus 100, so stage 4
			// reads key 104.
			int mapID = i + 100;
			int maxStars = PlayerData.instance.getStoryValue(mapID);
			DebugLog.info("" + (mapID) + " star = " + maxStars);
			
			// Each star sprite is added only when the value passes its threshold. A value of 2
			// shows the stars at x 0 and 74 over the empty strip, and any value of 3 or more shows
			// all three.
			if ( maxStars > 0 ) {
				Sprite star = SpriteFactory.createSprite(ModeStoryScene.this, 0, 7, "storyStar");
				countStars.attachChild(star);
			}
			if ( maxStars > 1 ) {
				Sprite star = SpriteFactory.createSprite(ModeStoryScene.this, 74, -2, "storyStar");
				countStars.attachChild(star);
			}
			if ( maxStars > 2 ) {
				Sprite star = SpriteFactory.createSprite(ModeStoryScene.this, 150, 7, "storyStar");
				countStars.attachChild(star);
			}
			
			countStars.setScale(0.5f);
			stageButton.getEntity().attachChild(countStars);
		}
		
		MusicManager.play("menuMusic");
	}

	@Override
	public void changeYuanBao() {
		yuanBaoBottomText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
		yuanBaoTopText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
	}

	// 处理关卡
	@Override
	public void onEvent(String eventName) {
		super.onEvent(eventName);

		// This is set on every event, the shop included, before the event name is checked.
		GameData.currentChapter = 2;

		if (eventName.equals("btnShop")) {
			showChildScene(ShopChildScene.class.getSimpleName());
		} else {
			// A touch counts as a stage tap only if the finger moved less than 100 pixels in total
			// since touch-down. The number after the prefix becomes the difficulty, so "btnStart7"
			// gives 7.
			if (dragDistance < dragThreshold && eventName.contains("btnStart")) {
				GameState.difficulty = Integer.parseInt(eventName.replace("btnStart", ""));
				showChildScene(ModeStoryChildScene.class.getSimpleName());
			}
		}
	}

	final int dragThreshold = 100;
	float dragDistance = 0;
	
	@Override
	public boolean onSceneTouchEvent(Scene arg0, TouchEvent arg1) {
		
		// This is the lowest Y the layer may scroll to.
		float offset = -1300;
		
		// 拖动关卡
		if (arg1.isActionDown()) {
			// Resetting on touch-down makes each gesture measure its own drag distance.
			dragDistance = 0;
			touchLastY = arg1.getY();
			return super.onSceneTouchEvent(arg0, arg1);
		} else if (arg1.isActionUp() || arg1.isActionMove()) {
			// The layer moves by the finger's change since the last event and is then clamped. For
			// example, at -1250 a move of -80 gives -1330, which is held at -1300. Moving downward
			// is capped at the layer's initial Y.
			float moveDistance = arg1.getY() - touchLastY;
			dragDistance += Math.abs(moveDistance);
			moveDistance += storyLayer.getY();
			
			if ( moveDistance > storyLayer.getInitialY() ) {
				moveDistance = storyLayer.getInitialY();
			} else if ( moveDistance < offset ) {
				moveDistance = offset;
			}
			
			storyLayer.setPosition(storyLayer.getX(), moveDistance);
			touchLastY = arg1.getY();
			return super.onSceneTouchEvent(arg0, arg1);
		}

		return super.onSceneTouchEvent(arg0, arg1);
	}

	// 返回处理
	@Override
	public boolean onPressBack() {
		// When a child scene is open, it handles the back press and this method returns true
		// without leaving the scene.
		if (mCurrentChildScene != null) {
			mCurrentChildScene.onPressBack();
		} else {
			transitScene(IndexScene.class);
			return super.onPressBack();
		}

		return true;
	}

}
