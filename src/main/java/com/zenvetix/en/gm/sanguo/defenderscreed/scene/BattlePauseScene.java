/*
 * Pause overlay for a battle. On start it may show an interstitial, moves the ad to the top and
 * pauses the chapter's battle track. It also sets each settings toggle to show pushed when its
 * GameState flag is off. Resume and replay play the track again, return to the parent scene and
 * pass false to updateAdPositionOnUi. Menu leaves for a scene chosen by chapter, and the three
 * toggles flip the matching setting.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeSingleScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeStoryScene;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

public class BattlePauseScene extends SceneBase {

	Button replayButton;
	PushButton musicButton, soundButton, vibrateButton;

	@Override
	public void onStart() {
		super.onStart();
		getScene().setBackgroundEnabled(false);

		WallCraft_Activity.showInterstitialIfAllowed();
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.TOP);

		if (GameData.currentChapter == 1)
			MusicManager.pause("battleOnLineMusic");
		else
			MusicManager.pause("battleMusic");
		
		
		musicButton = (PushButton) getEntityManager().getEntity(
				"btnMusic");
		soundButton = (PushButton) getEntityManager().getEntity(
				"btnSound");
		vibrateButton = (PushButton) getEntityManager().getEntity(
				"btnV");
		// Pushed means off: musicOn true leaves btnMusic unpushed.
		musicButton.setPushed(!GameState.musicOn);
		soundButton.setPushed(!GameState.effectsOn);
		vibrateButton.setPushed(!GameState.vibrateOn);
		
		
		replayButton = (Button) getEntityManager().getEntity("btnReplay");

		// moves the replay button off screen
		if (GameData.currentChapter == 3)
			replayButton.getEntity().setPosition(10240, 0);
	}
	
	IEntityModifierListener modifierListener = new IEntityModifierListener() {
		
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}
		
		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onEvent(String id) {

		if (id.equals("btnResume")) {
			if (GameData.currentChapter == 1)
				MusicManager.play("battleOnLineMusic");
			else
				MusicManager.play("battleMusic");
			showParentScene();
			
			WallCraft_Activity.updateAdPositionOnUi(false, null);
		} else if (id.equals("btnReplay")) {
			((BattleScene) super.getParent()).initScene();
			// Replay rebuilds the parent battle first, then calls stop before play on the
			// chapter's track, whereas resume only calls play.
			if (GameData.currentChapter == 1){
				MusicManager.stop("battleOnLineMusic");
				MusicManager.play("battleOnLineMusic");
			}else{
				MusicManager.stop("battleMusic");
				MusicManager.play("battleMusic");
			}
			showParentScene();
			WallCraft_Activity.updateAdPositionOnUi(false, null);
		} else if (id.equals("btnMenu")) {
			// Chapter 1 returns to ModeSingleScene, chapter 2 to ModeStoryScene, and anything else
			// to IndexScene, the same as the game-over screen.
			if (GameData.currentChapter == 1)
				transitScene(ModeSingleScene.class);
			else if (GameData.currentChapter == 2)
				transitScene(ModeStoryScene.class);
			else
				transitScene(IndexScene.class);
		} else if (id.equals("btnSound")) {
			// Each toggle passes the negation of its current GameState flag, so one press flips
			// that setting; for example, effectsOn true passes false.
			WallCraft_Activity.setSoundEnabled(!GameState.effectsOn);
		} else if (id.equals("btnV")) {
			WallCraft_Activity.setVibrationEnabled(!GameState.vibrateOn);
		} else if (id.equals("btnMusic")) {
			WallCraft_Activity.setMusicEnabled(!GameState.musicOn);
		}
	}

	@Override
	public boolean onPressBack() {
		return true;
	}

}
