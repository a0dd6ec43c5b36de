/*
 * Game-over overlay shown over a battle. On start it moves the ad to the top, logs the loss, swaps
 * the battle track for the failure sound and advances GameState.currentWave. Its two buttons
 * either leave for a menu scene chosen by GameData.currentChapter, or rebuild the parent
 * BattleScene and return to it.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeSingleScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeStoryScene;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

public class BattleGameOverScene extends SceneBase {

	int counter = 0;

	@Override
	public void onStart() {
		super.onStart();
		counter = 0;
		getScene().setBackgroundEnabled(false);
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.TOP);

		Analytics.logStageLose();
		// Chapter 1 uses "battleOnLineMusic" and every other chapter uses "battleMusic". The
		// replay branch below applies the same test, so it plays the same track that is stopped
		// here.
		if (GameData.currentChapter == 1)
			MusicManager.stop("battleOnLineMusic");
		else
			MusicManager.stop("battleMusic");
		SoundManager.play("Failure");

		GameState.currentWave++;

		Analytics.logStageFail(-1);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onEvent(String id) {
		if (id.equals("btnChoose")) {
			// Chapter 1 goes to ModeSingleScene, chapter 2 to ModeStoryScene, and any other value
			// to IndexScene.
			if (GameData.currentChapter == 1)
				transitScene(ModeSingleScene.class);
			else if (GameData.currentChapter == 2)
				transitScene(ModeStoryScene.class);
			else
				transitScene(IndexScene.class);
		} else if (id.equals("btnReplay")) {
			((BattleScene) super.getParent()).initScene();
			if (GameData.currentChapter == 1)
				MusicManager.play("battleOnLineMusic");
			else
				MusicManager.play("battleMusic");
			showParentScene();
		}
	}

	@Override
	public boolean onPressBack() {
		return true;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
	}

}
