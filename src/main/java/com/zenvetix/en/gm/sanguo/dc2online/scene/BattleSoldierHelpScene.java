/*
 * Shows an introduction card for the unit of the current stage over the battle scene. onStart gets
 * info strings from UnitHelper for stageLevel and difficulty, then builds the soldier sprite, the
 * dialog background and a shadowed title. For longer arrays it also adds a head sprite and a
 * description. The soldier slides in from the left with a small overshoot, and a blinking "TAP TO
 * SKIP" text is added hidden. onUpdate counts time and shows the prompt after skipTime; a touch
 * down after that time, or back at any time, returns to the parent scene.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.graphics.Point;
import android.opengl.GLES20;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.EntityUtil;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.Text.TextOptions.AutoWrap;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class BattleSoldierHelpScene extends SceneBase {
	
	
	Entity		mainLayer;
	Sprite		soldierSprite;
	String[]	helpStrings;	
	Sprite		dialogBgSprite;
	Text		titleText,titleShadowText,tapToSkipText;
	float		elapsedTime;
	/**
	 * Seconds before a tap can dismiss the scene and the skip prompt appears.
	 */
	private float skipTime = 1.0f;
	
	static final Point[] offsets= {new Point(1,192),new Point(-9,183),new Point(5,188)
									,new Point(13,197),new Point(57,200),new Point(16,137),new Point(-8,184)};
	@Override
	public void onStart() {
		super.onStart();
		
		getScene().setBackgroundEnabled(false);
		
		elapsedTime = 0;
		
		 // Soldier positions indexed by stageLevel-1, so stageLevel must be 1 to 7. Stage 5 uses
		 // (1,163), which places the sprite at (11,198).
		 Point[] offsetsForPosition={new Point(7,198),new Point(7,198),new Point(7,185),new Point(7,185)
				 ,new Point(1,163),new Point(16,246),new Point(16,190)};
		
		mainLayer = getEntityManager().getEntity("layerMain").getEntity();
		mainLayer.detachChildren();
	
		soldierSprite = null;
		
		if(soldierSprite==null)
		{
			// Entry 0 is the soldier texture. A 3-entry array uses entry 2 as the title; any other
			// length uses 2 as the head texture, 3 as the title and 4 as the description, so it
			// needs at least 5 entries.
			helpStrings = UnitHelper.getUnitInfo(GameState.stageLevel, GameState.difficulty);
			soldierSprite = EntityUtil.createSprite(this, offsetsForPosition[GameState.stageLevel-1].x +10,offsetsForPosition[GameState.stageLevel-1].y +35, helpStrings[0]);
			dialogBgSprite = EntityUtil.createSprite(this, 0, 320, "dialogBg");
		
			// Moves the soldier off-screen to the left; its initial X stays the target of the
			// slide below.
			soldierSprite.setPosition(-400, soldierSprite.getInitialY());
			
				if(helpStrings.length==3)// 只显示名字
				{
					titleText=EntityUtil.createText(this, 320, 350, "skillNameFont",helpStrings[2],200);
					// The shadow is a child drawn 2 px up and left of the black title text.
					titleShadowText = EntityUtil.createText(this,-2,-2, "skillNameFont",helpStrings[2],200);
					titleText.setColor(Color.BLACK);
					titleText.attachChild(titleShadowText);
				}
				else // 带头像和描述的说明
				{
					titleText=EntityUtil.createText(this, 320, 350, "skillNameFont",helpStrings[3],200);
					titleShadowText = EntityUtil.createText(this,-2,-2, "skillNameFont",helpStrings[3],200);
					titleText.setColor(Color.BLACK);						
					titleShadowText.setColor(1,0.68f,0);
					titleText.attachChild(titleShadowText);
					
					Text textHelp=EntityUtil.createText(this,0,35,"skillNameFont18",helpStrings[4],500);
					Text textHelpShadow=EntityUtil.createText(this,-2,-2,"skillNameFont18",helpStrings[4],500);						
					textHelp.setColor(Color.BLACK);
					textHelp.attachChild(textHelpShadow);
					textHelp.setAutoWrap(AutoWrap.WORDS);
					textHelp.setAutoWrapWidth(450);
					textHelpShadow.setAutoWrap(AutoWrap.WORDS);
					textHelpShadow.setAutoWrapWidth(450);
					Sprite roleHeadHelpSprite=EntityUtil.createSprite(this,-80, 20, helpStrings[2]);
					// Scales from the top-left so the head stays anchored at (-80,20) relative to
					// the title.
					roleHeadHelpSprite.setScaleCenter(0, 0);
					roleHeadHelpSprite.setScale(0.9f);
					
					titleText.attachChild(roleHeadHelpSprite);
					//同名称在一起
					titleText.attachChild(textHelp);
				}
			
			titleText.setAutoWrap(AutoWrap.WORDS);
			titleText.setAutoWrapWidth(450);
			titleShadowText.setAutoWrap(AutoWrap.WORDS);
			titleShadowText.setAutoWrapWidth(450);
			
			mainLayer.attachChild(dialogBgSprite);
			mainLayer.attachChild(soldierSprite);
			mainLayer.attachChild(titleText);
		}
		
		// Three-step slide: 0.5 s from -400 to 15 px past the target, 0.2 s back to 5 px short,
		// then 0.1 s to the target.
		MoveXModifier soldierModifier = new MoveXModifier(0.5f, -400, soldierSprite.getInitialX()+15);
		MoveXModifier soldierModifier2 = new MoveXModifier(0.2f, soldierSprite.getInitialX()+15, soldierSprite.getInitialX()-5);
		MoveXModifier soldierModifier3 = new MoveXModifier(0.1f, soldierSprite.getInitialX()-5, soldierSprite.getInitialX());
		soldierSprite.registerEntityModifier(new SequenceEntityModifier(soldierModifier,soldierModifier2,soldierModifier3));
		
		tapToSkipText=EntityUtil.createText(this, 412, 310, "skillNameFont","TAP TO SKIP");
		tapToSkipText.setColor(Color.YELLOW);
		// Alpha blending lets the alpha modifiers below actually fade the text.
		tapToSkipText.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		tapToSkipText.setVisible(false);
		mainLayer.attachChild(tapToSkipText);
		
		// Each loop waits 1 s, fades out over 0.5 s and fades back in over 0.5 s.
		SequenceEntityModifier sequenceEntityModifier=new SequenceEntityModifier(new DelayModifier(1),
				new AlphaModifier(0.5f,1.0f,0.0f),
				new AlphaModifier(0.5f,0.0f,1.0f));
		
		
		tapToSkipText.registerEntityModifier(
				new LoopEntityModifier(sequenceEntityModifier)
				);
		
		
		
	}
	
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		
		// A negative elapsedTime freezes both the timer and the prompt.
		if(elapsedTime<0)return;
		elapsedTime+=pSecondsElapsed;
		
		if(tapToSkipText!=null && !tapToSkipText.isVisible() && elapsedTime>=skipTime)
		{
			tapToSkipText.setPosition(tapToSkipText.getInitialX(), tapToSkipText.getInitialY());
			tapToSkipText.setVisible(true);
		}
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only touch-down events can dismiss; other actions just pass through.
		if(!pSceneTouchEvent.isActionDown())
			return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
		if(elapsedTime>=skipTime)
		this.showParentScene();
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
	
	@Override
	public boolean onPressBack() {
		// Back dismisses right away, ignoring skipTime.
		this.showParentScene();
		return true;
	}

}
