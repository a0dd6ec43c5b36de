/*
 * Unit-unlock screen shown as a child of a battle scene. onStart adds a light-flash sprite and
 * creates the info-sprite list, then initSolider picks the unit kind from the current stage and
 * difficulty, lays out five sprites for it at scale 0 and starts the flash and picture modifiers.
 * onUpdate reveals the remaining sprites in half-second steps based on elapsed time and sets
 * resultReady at 2.5 seconds. After that, a touch returns to the parent and opens its
 * BattlePassScene child.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class BattleActivationScene extends SceneBase 
{
	/**
	 * Seconds since onStart, summed in onUpdate; drives the staged reveal of the info sprites.
	 */
	float elapsed;
	
	BaseBattleScene battleScene;
	
	Sprite lightFlash;
	
	Entity mainLayer;
	
	/**
	 * Filled in a fixed order by initSolider: 0 unit picture, 1 name, 2 unlocked title, 3 tip, 4
	 * unlocked message; onUpdate and the archer branch address them by these indices.
	 */
	ArrayList<Sprite> infoSprites;
	
	/**
	 * Turns true once the last sprite is revealed at 2.5 seconds; until then touches are consumed
	 * without leaving the scene.
	 */
	boolean resultReady;
	
	boolean isArcher = false;
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		getScene().setBackgroundEnabled(false);
		resultReady = false;
		
		mainLayer = getEntityManager().getEntity("layerMain").getEntity();
		
		battleScene = (BattleScene)getParent();
		
		lightFlash = (SpriteFactory.createSprite(battleScene, 172, 0, "lightflash"));
		lightFlash.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		lightFlash.setVisible(true);
		mainLayer.attachChild(lightFlash);
		
		elapsed = 0;
		
		// Must exist before initSolider runs, because initSolider adds to it.
		infoSprites = new ArrayList<Sprite>();
		
		initSolider();
		
	}

	void initSolider()
	{
		float nameY = 116;
		
		// The lookup key is stageLevel * 10 + difficulty, e.g. stage 3 at difficulty 2 gives 32.
		UnitKind unitKind = UnitHelper.findUnitType(GameState.stageLevel * 10 + GameState.difficulty);
		
		float x = 0;
		float y = 0;
		float nameX = 0;
		float tip = 0;
		
		// layout positions of the info sprites for each unlocked unit
		switch(unitKind)
		{
		case  SHUCatapult: 
			x = 297;
			y = 132;
			nameX = 448;
			tip = 217;
			break;
		case SHUDrummer: 
			x = 275;
			y = 74;
			nameX = 448;
			nameY = 117;
			tip = 245;
			break;
		case SHUArcher: 
			x = 313;
			y = 88;
			nameX = 449;
			tip = 208;
			isArcher = true;
			break;
		case SHUWizard:
			x = 252;
			y = 61;
			nameX = 449;
			tip = 171;
			break;
		case SHUKnight: 
			x = 270;
			y = 74;
			nameX = 448;
			tip = 243;
			break;
		case SHUInfantry: 
			x = 303;
			y = 88;
			nameX = 449;
			tip = 235;
			break;
		case SHUHeavyArmor: 
			x = 275;
			y = 75;
			nameX = 448;
			nameY = 117;
			tip = 225;
			break;
		default:
			// An unlisted kind keeps x, y, nameX and tip at 0 and also zeroes nameY, so its
			// picture, name and tip all start at the origin.
			nameY = 0;
			break;
		}
		
		// Texture names are the enum name plus a suffix, so each kind needs Info, InfoName and
		// InfoMessage textures.
		Sprite soldier = (SpriteFactory.createSprite(battleScene, x, y, unitKind.toString() + "Info"));
		Sprite soldierName = (SpriteFactory.createSprite(battleScene, nameX, nameY, unitKind.toString() + "InfoName"));
		
		Sprite unlock = (SpriteFactory.createSprite(battleScene, 278, 314, "UnlockedTitle"));
		
		Sprite unlockTip = (SpriteFactory.createSprite(battleScene, tip, 378, unitKind.toString() + "InfoMessage"));
		
		if(WSWAndEngineActivity.isLanguageZH())
		{
			// Centers the tip horizontally in an 800-wide area; a 300-wide tip lands at x = 250.
			unlockTip.setPosition((800f - unlockTip.getWidth()) /2 , unlockTip.getY());
		}
		
		Sprite unlockResult = (SpriteFactory.createSprite(battleScene, 166, 400, "UnlockedMessage"));

		mainLayer.attachChild(soldier);
		mainLayer.attachChild(soldierName);
		mainLayer.attachChild(unlock);
		mainLayer.attachChild(unlockTip);
		mainLayer.attachChild(unlockResult);
		
		infoSprites.add(soldier);
		infoSprites.add(soldierName);
		infoSprites.add(unlock);
		infoSprites.add(unlockTip);
		infoSprites.add(unlockResult);
		
		// The flash fades in over 0.5 s, then loops forever between full and 0.3 alpha, one second
		// per cycle.
		AlphaModifier am = new AlphaModifier(0.5f, 0, 1);
		AlphaModifier am1 = new AlphaModifier(0.5f, 1, 0.3f);
		AlphaModifier am2 = new AlphaModifier(0.5f, 0.3f, 1);
		SequenceEntityModifier sm = new SequenceEntityModifier(am1, am2);
		LoopEntityModifier lm = new LoopEntityModifier(sm);
		SequenceEntityModifier qm1 = new SequenceEntityModifier(am, lm);
		lightFlash.registerEntityModifier(qm1);
		
		// All five start at scale 0; the picture grows in through its own modifiers, and onUpdate
		// snaps the other four to scale 1.
		soldier.setScale(0);
		soldierName.setScale(0);
		unlock.setScale(0);
		unlockTip.setScale(0);
		unlockResult.setScale(0);
		
		AlphaModifier am3 = new AlphaModifier(0.5f, 0, 1);
		ScaleModifier sm2 = new ScaleModifier(0.5f, 0.7f, 1f);
		// Two modifiers run side by side after the same 0.5 s delay: a fade from 0 to 1 and a
		// scale from 0.7 to 1.
		soldier.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.5f), am3));
		soldier.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.5f), sm2));
		
		if(unitKind == UnitKind.SHUArcher)
		{
			// For the archer the title and unlocked message stay invisible; onUpdate still
			// rescales them, and resultReady still turns true at 2.5 s.
			infoSprites.get(2).setVisible(false);
			infoSprites.get(4).setVisible(false);
		}
		
		
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) 
	{
		// Before 2.5 s the touch is consumed and ignored; after it the scene returns to its parent
		// and opens BattlePassScene there.
		if(resultReady)
		{
			this.showParentScene();
			battleScene.showChildScene("BattlePassScene");
		}
		return true;
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed) 
	{
		super.onUpdate(pSecondsElapsed);
		// The thresholds below are tested independently, not as else-if, so at 1.7 s both the name
		// (1.0) and the title (1.5) are at scale 1, and they are set again every later frame.
		elapsed += pSecondsElapsed;
		
		// reveal the info sprites one after another
		if(elapsed >= 2.5f)
		{
			infoSprites.get(4).setScale(1);
			resultReady = true;
		}
		if(elapsed >= 2.0f)
		{
			infoSprites.get(3).setScale(1);
		}
		if(elapsed >= 1.5f)
		{
			infoSprites.get(2).setScale(1);
		}
		if(elapsed >= 1)
		{
			infoSprites.get(1).setScale(1);
		}
	}
	
	@Override
	public void onEvent(String eventName) 
	{
		super.onEvent(eventName);
		
	}
	
	@Override
	public BattleScene getParent() 
	{
		// Narrows the parent type; the cast throws if the parent is not a BattleScene.
		return (BattleScene) super.getParent();
	}

	@Override
	public boolean onPressBack() 
	{
		return true;
	}
	
}
