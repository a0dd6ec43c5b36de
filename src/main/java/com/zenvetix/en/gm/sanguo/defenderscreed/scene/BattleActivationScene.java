/*
 * Shows the unlock screen for the unit kind looked up from the current stage and difficulty.
 * `onStart` attaches a flashing light sprite, and `initSolider` builds five unit sprites in a
 * fixed order and stores them in `sprites`. `onUpdate` adds up frame time and pops those sprites
 * in at set thresholds, and it enables touch after 2.5 seconds. A touch then returns to the parent
 * battle scene and opens either "BattleFirstChildScene" (archer unlock only) or "BattlePassScene".
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class BattleActivationScene extends SceneBase {
	BaseBattleScene parentScene;
	Sprite flashSprite;
	float elapsed;
	/**
	 * Fixed order that `onUpdate` and `initSolider` index by position: 0 info, 1 name, 2 title, 3
	 * message, 4 unlocked message.
	 */
	ArrayList<Sprite> sprites;
	/**
	 * Stays false until 2.5 seconds have passed, so earlier taps are swallowed.
	 */
	boolean canTouch;
	boolean firstUnlock = false;

	@Override
	public void onStart() {
		super.onStart();
		this.getScene().setBackgroundEnabled(false);

		canTouch = false;
		// Reset on every start so an earlier showing's archer flag does not pick the wrong
		// follow-up scene.
		firstUnlock = false;
		parentScene = this.getParent();

		flashSprite = SpriteFactory.createSprite(parentScene, 172, 0, "lightflash");
		flashSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		flashSprite.setVisible(true);
		this.getScene().attachChild(flashSprite);
		// Restarts the reveal clock so the thresholds in `onUpdate` count from this start.
		elapsed = 0;

		sprites = new ArrayList<Sprite>();

		// Must run after `sprites` is created because it appends to that list.
		initSolider();
	}

	// 设置兵种信息
	void initSolider() {
		Sprite infoSprite;
		Sprite nameSprite;
		Sprite titleSprite;
		Sprite msgSprite;
		Sprite unlockedMsgSprite;

		float infox = 0;
		float infoy = 0;
		float infoNameX = 0;
		float infoNameY = 116;
		float messageX = 0;
		// Lookup key is stageLevel * 10 + difficulty; for example, stage 3 at difficulty 2 gives
		// 32.
		UnitKind kind = UnitHelper.findUnitType(GameState.stageLevel * 10 + GameState.difficulty);
		switch (kind) {
		case SHUArcher:
			infox = 313;
			infoy = 88;
			infoNameX = 449;
			messageX = 208;
			firstUnlock = true;
			break;
		case SHUInfantry:
			infox = 303;
			infoy = 88;
			infoNameX = 449;
			messageX = 235;
			break;
		case SHUKnight:
			infox = 270;
			infoy = 74;
			infoNameX = 448;
			messageX = 243;
			break;
		case SHUHeavyArmor:
			infox = 275;
			infoy = 75;
			infoNameX = 448;
			infoNameY = 117;
			messageX = 225;
			break;
		case SHUWizard:
			infox = 252;
			infoy = 61;
			infoNameX = 449;
			messageX = 171;
			break;
		case SHUCatapult:
			infox = 297;
			infoy = 132;
			infoNameX = 448;
			messageX = 217;
			break;
		case SHUDrummer:
			infox = 275;
			infoy = 74;
			infoNameX = 448;
			infoNameY = 117;
			messageX = 245;
			break;
		// Any other kind keeps every coordinate at 0, including the name's y.
		default:
			infoNameY = 0;
			break;
		}

		// Asset names are the kind's `toString` plus a suffix; for example, `SHUKnight` gives
		// "SHUKnightInfo".
		infoSprite = SpriteFactory.createSprite(parentScene, infox, infoy, kind.toString() + "Info");
		nameSprite = SpriteFactory.createSprite(parentScene, infoNameX, infoNameY, kind.toString() + "InfoName");
		titleSprite = SpriteFactory.createSprite(parentScene, 278, 314, "UnlockedTitle");
		msgSprite = SpriteFactory.createSprite(parentScene, messageX, 378, kind.toString() + "InfoMessage");
		// For Chinese text the message is centred across 800 units; a 300-wide message lands at x
		// = 250.
		if (WSWAndEngineActivity.isLanguageZH()) {
			msgSprite.setPosition((800 - msgSprite.getWidth()) / 2, msgSprite.getY());
		}
		unlockedMsgSprite = SpriteFactory.createSprite(parentScene, 166, 400, "UnlockedMessage");
		this.getScene().attachChild(infoSprite);
		this.getScene().attachChild(nameSprite);
		this.getScene().attachChild(titleSprite);
		this.getScene().attachChild(msgSprite);
		this.getScene().attachChild(unlockedMsgSprite);

		sprites.add(infoSprite);
		sprites.add(nameSprite);
		sprites.add(titleSprite);
		sprites.add(msgSprite);
		sprites.add(unlockedMsgSprite);

		// The flash fades in from 0 to 1 over 0.5 s, then loops 1 → 0.3 → 1, one second per cycle.
		AlphaModifier alpha = new AlphaModifier(0.5f, 0, 1);
		AlphaModifier alpha2 = new AlphaModifier(0.5f, 1, 0.3f);
		AlphaModifier alpha3 = new AlphaModifier(0.5f, 0.3f, 1);
		SequenceEntityModifier sem = new SequenceEntityModifier(alpha2, alpha3);
		LoopEntityModifier flash = new LoopEntityModifier(sem);
		flashSprite.registerEntityModifier(new SequenceEntityModifier(alpha, flash));

		// Every sprite starts at scale 0. Only the info sprite animates, from 0.7 to 1 after a 0.5
		// s delay; `onUpdate` snaps the rest to scale 1.
		infoSprite.setScale(0);
		nameSprite.setScale(0);
		sprites.get(2).setScale(0);
		msgSprite.setScale(0);
		sprites.get(4).setScale(0);

		AlphaModifier alpha4 = new AlphaModifier(0.5f, 0, 1);
		ScaleModifier scaleIn = new ScaleModifier(0.5f, 0.7f, 1);
		infoSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.5f), alpha4));
		infoSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.5f), scaleIn));

		// For an archer the title and unlocked message stay invisible even after `onUpdate` scales
		// them up.
		if (kind == UnitKind.SHUArcher) {
			sprites.get(2).setVisible(false);
			sprites.get(4).setVisible(false);
		}

	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {
		if (canTouch) {
			this.showParentScene();
			if (firstUnlock)
				parentScene.showChildScene("BattleFirstChildScene");
			else
				parentScene.showChildScene("BattlePassScene");
		}
		// Returns true whether or not touch is enabled, so touches never pass through to the
		// battle underneath.
		return true;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		elapsed += pSecondsElapsed;
		// These checks are separate ifs, not else-ifs, so once a frame is past 2.5 s all four
		// reveals are set again each frame. This is harmless because it only repeats the same
		// scale.
		if (elapsed >= 2.5f) {
			sprites.get(4).setScale(1);
			canTouch = true;
		}
		if (elapsed >= 2.0f) {
			sprites.get(3).setScale(1);
		}
		if (elapsed >= 1.5f) {
			sprites.get(2).setScale(1);
		}
		if (elapsed >= 1.0f) {
			sprites.get(1).setScale(1);
		}
	}

	@Override
	public void onEvent(String eventName) {
		super.onEvent(eventName);
	}

	@Override
	public BattleScene getParent() {
		return (BattleScene) super.getParent();
	}

	@Override
	public boolean onPressBack() {
		// Returning true consumes the back key, so it cannot dismiss the unlock screen.
		return true;
	}

}
