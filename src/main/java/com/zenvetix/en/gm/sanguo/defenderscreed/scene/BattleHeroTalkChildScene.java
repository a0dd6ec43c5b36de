/*
 * Plays scripted battle dialogue over the parent battle scene. On start it picks the opening,
 * mid-battle or closing line list from the parent's story talk position and GameState.difficulty,
 * then builds and attaches the speaker sprites. The head of the list is always the line on screen:
 * startTalk slides its speaker in from the left or right and resets the timer, and a tap after one
 * second removes the head and starts the next line. Tapping the skip strip ends the dialogue at
 * once. Both endings call runParentMethod for the parent's follow-up and then show the parent
 * scene. The sprite fields filled while building the opening list are reused by the later lists.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class BattleHeroTalkChildScene extends SceneBase {
	/**
	 * Layer looked up as "layerHeroPic"; every speaker sprite is attached here, and it is cleared
	 * only when the opening list is built.
	 */
	Entity heroLayer;
	/**
	 * Portrait sprites of friendly heroes; each is set by getBeginHeroTalks and read again by the
	 * mid-battle and closing lists.
	 */
	Sprite zhangFeiSprite, sunShangXiangSprite;
	Sprite huangZhongSprite, guanYuSprite, zhaoYunSprite, zhuGeLiangSprite;
	Sprite liuBeiSprite;
	/**
	 * Flipped attack animations of opposing units, used as right-side speakers.
	 */
	AnimatedSprite weiWenguanAttack, weiWarriorAttack, dengAiAttack, zhouYuAttack, siMaYiAttack;
	
	Text talkText;
	Text skipText;
	/**
	 * Pending lines; index 0 is the one being shown, so size 1 means the last line is on screen.
	 */
	ArrayList<HeroTalkSprite> talks;
	HeroTalkSprite currentTalk;
	/**
	 * Seconds since the current line started; onUpdate adds to it and startTalk sets it back to 0.
	 */
	float elapsedTime;
	/**
	 * Parent cast from getParent(); it supplies the story talk position and receives the
	 * end-of-talk calls.
	 */
	BaseBattleScene battleScene;
	
	@Override
	public void onStart() {
		super.onStart();
		// Background is turned off so the battle scene stays visible behind the dialogue.
		getScene().setBackgroundEnabled(false);
		elapsedTime = 0;
		
		heroLayer = getEntityManager().getEntity("layerHeroPic").getEntity();
		
		battleScene = (BaseBattleScene) this.getParent();
		// Position 1 is the opening and 10 the closing; any other value, such as 2 to 6 for
		// difficulty 9, selects the mid-battle list.
		if(battleScene.getStoryTalkPosition() == 1){
			// Only the opening clears the layer, so sprites attached then are still attached for
			// the later positions.
			heroLayer.detachChildren();
			talks = getBeginHeroTalks();
		}else if(battleScene.getStoryTalkPosition() == 10){
			talks = getPassHeroTalks();
		}else{
			talks = getMiddleHeroTalks();
		}
		
		// Difficulties with no line for this position give an empty list, and the scene returns
		// straight to the parent without calling runParentMethod.
		if(talks.size() == 0){
			this.showParentScene();
		}else{			
			talkText = (Text) getEntityManager().getEntity("txtTalk");
			skipText = (Text) getEntityManager().getEntity("txtSkip");
			skipText.setText("TAP TO SKIP");
			skipText.getEntity().setColor(Color.YELLOW);
			((org.andengine.entity.text.Text)skipText.getEntity()).setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Repeats every 2 seconds: 1 s fully visible, 0.5 s fade out, 0.5 s fade in.
			skipText.getEntity().registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
				new DelayModifier(1.0f),
				new AlphaModifier(0.5f, 1.0f, 0.0f),
				new AlphaModifier(0.5f, 0.0f, 1.0f))));
			
			startTalk();
		}
	}
	
	/**
	 * Shows talks.get(0) and animates its speaker to the sprite's initial x with a small
	 * overshoot. The slide takes 0.8 s in total, which is less than the one-second tap gate.
	 */
	private void startTalk(){
		currentTalk = talks.get(0);
		talkText.setText(currentTalk.text);
		// Left speakers enter from x = -470; the text keeps its initial position.
		if(currentTalk.isLeft){
			talkText.getEntity().setPosition(talkText.getEntity().getInitialX(), talkText.getEntity().getInitialY());
			
			// With an initial x of -82, the sprite moves -470 → -67 in 0.5 s, back to -87 in 0.2
			// s, then settles at -82 in 0.1 s.
			MoveXModifier out = new MoveXModifier(0.5f, -470, currentTalk.sprite.getInitialX() + 15);
			MoveXModifier back = new MoveXModifier(0.2f, currentTalk.sprite.getInitialX() + 15, currentTalk.sprite.getInitialX() - 5);
			MoveXModifier in = new MoveXModifier(0.1f, currentTalk.sprite.getInitialX() - 5, currentTalk.sprite.getInitialX());
			
			currentTalk.sprite.registerEntityModifier(new SequenceEntityModifier(out, back, in));
		}else{
			// Right speakers enter from x = 1024, and the text is moved 240 to the left of its
			// initial x.
			talkText.getEntity().setPosition(talkText.getEntity().getInitialX() - 240, talkText.getEntity().getInitialY());
			
			// Mirror of the left case: overshoot to initial x - 15, bounce to + 5, then settle.
			MoveXModifier out = new MoveXModifier(0.5f, 1024, currentTalk.sprite.getInitialX() - 15);
			MoveXModifier back = new MoveXModifier(0.2f, currentTalk.sprite.getInitialX() - 15, currentTalk.sprite.getInitialX() + 5);
			MoveXModifier in = new MoveXModifier(0.1f, currentTalk.sprite.getInitialX() + 5, currentTalk.sprite.getInitialX());
			
			currentTalk.sprite.registerEntityModifier(new SequenceEntityModifier(out, back, in));
		}
		
		// Restarts the tap gate for the new line.
		elapsedTime = 0;
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		
		// Accumulates frame time so the touch handler can ignore taps made during the first second
		// of a line.
		elapsedTime += pSecondsElapsed;
	}
	
	/**
	 * Anchor points for hero portraits. Indices 0 to 6 are read below, and index 5 equals index 6.
	 * A portrait is created at (x - 30, y + 120); slot 4 (-52, 43), for example, gives (-82, 163).
	 */
	final Point[] slotPositions = {
			new Point(-99, 108),new Point(-36, 96),
			new Point(-69, -49), new Point(-63, 108),
			new Point(-52, 43), new Point(-54, 83),
			new Point(-54, 83), new Point(-10, 96)
	};
	
	/**
	 * Follow-up on the parent when a dialogue ends, whether by skip or after the last line. Only
	 * difficulty 4 at positions 1 and 10, and difficulty 9 at positions 2 to 6, trigger a call;
	 * every other combination does nothing.
	 */
	private void runParentMethod(){
		switch (GameState.difficulty) {
		case 4:
			if(battleScene.getStoryTalkPosition() == 1){
				battleScene.autoHeroTalkEndRun();
			}else if(battleScene.getStoryTalkPosition() == 10){
				battleScene.killDengAiByDrummer();
			}
			break;
		case 9:
			// Covers the same positions for which getMiddleHeroTalks gives difficulty 9 a line.
			if(battleScene.getStoryTalkPosition() >= 2 && battleScene.getStoryTalkPosition() <= 6){
				battleScene.autoHeroTalkEndRun();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only the press-down event is acted on, so one tap advances one line and not two.
		if(!pSceneTouchEvent.isActionDown()){
			return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
		}
		
		// touch inside the skip area ends the whole conversation
		if(pSceneTouchEvent.getX() > 412 && pSceneTouchEvent.getX() < 592 && pSceneTouchEvent.getY() > 430 && pSceneTouchEvent.getY() < 460){
			// Moving the current speaker to x = 10240 puts it off-screen. Earlier speakers were
			// already moved there when their lines ended, and unspoken ones are still parked
			// off-screen.
			currentTalk.sprite.setPosition(10240, currentTalk.sprite.getInitialY());
			// Run the parent follow-up before showing the parent, as in the normal ending below.
			this.runParentMethod();
			this.showParentScene();
			return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
		}
		
		// Taps within one second of a line starting are ignored; a tap at 0.6 s, for example, does
		// nothing while the speaker is still sliding.
		if(elapsedTime >= 1){
			// Hides the finished speaker; a sprite with another line later slides in again from
			// its edge.
			currentTalk.sprite.setPosition(10240, currentTalk.sprite.getInitialY());
			
			// The head is the line just finished, so a size of 1 means no line is left.
			if(talks.size() == 1){
				this.runParentMethod();
				this.showParentScene();
			}else{
				currentTalk = talks.get(0);
				// Dropping the head makes the next line index 0, which startTalk then reads and
				// shows.
				talks.remove(0);
				
				startTalk();
			}
		}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	@Override
	public boolean onPressBack() {
		return true;
	}
	
	/**
	 * Builds the opening list for the current difficulty. It creates each speaker sprite, attaches
	 * it to heroLayer off-screen and stores it in a field for the later lists. Dialogue keys
	 * follow the difficulty: difficulty 3 uses "30" to "35" here and "36" to "39" in the closing
	 * list. Difficulties outside 1 to 10 give an empty list.
	 */
	public ArrayList<HeroTalkSprite> getBeginHeroTalks(){
		ArrayList<HeroTalkSprite> talks = new ArrayList<HeroTalkSprite>();
		switch (GameState.difficulty) {
		case 1:
			// Portrait at slot 4 shifted by (-30, +120), which gives (-82, 163).
			liuBeiSprite = SpriteFactory.createSprite(this, slotPositions[4].x - 30, slotPositions[4].y + 120, Hero.LiuBei.toString() + "_Pic");
			// The name child is offset by the portrait's own position, so it sits at (10, 378)
			// when the portrait rests at its initial spot. For Liu Bei the offset is (40 + 82 -
			// 30, 378 - 163) = (92, 215).
			liuBeiSprite.attachChild(SpriteFactory.createSprite(this, 40 - liuBeiSprite.getX() - 30, 378 - liuBeiSprite.getY(), Hero.LiuBei.toString() + "_Name"));
			HeroTalkSprite beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("10"));
			// Parked at x = 1024 until its line starts. startTalk then moves it from -470 because
			// it is a left speaker.
			liuBeiSprite.setPosition(1024, liuBeiSprite.getInitialY());
			heroLayer.attachChild(liuBeiSprite);
			talks.add(beginTalk);
			
			guanYuSprite = SpriteFactory.createSprite(this, slotPositions[2].x - 30, slotPositions[2].y + 120, Hero.GuanYu.toString() + "_Pic");
			guanYuSprite.attachChild(SpriteFactory.createSprite(this, 40 - guanYuSprite.getX() - 30, 378 - guanYuSprite.getY(), Hero.GuanYu.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, guanYuSprite, true, GameText.dialogueLines.get("11"));
			guanYuSprite.setPosition(1024, guanYuSprite.getInitialY());
			heroLayer.attachChild(guanYuSprite);
			talks.add(beginTalk);
			
			zhangFeiSprite = SpriteFactory.createSprite(this, slotPositions[1].x - 30, slotPositions[1].y + 120, Hero.ZhangFei.toString() + "_Pic");
			zhangFeiSprite.attachChild(SpriteFactory.createSprite(this, 40 - zhangFeiSprite.getX() - 30, 378 - zhangFeiSprite.getY(), Hero.ZhangFei.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, zhangFeiSprite, true, GameText.dialogueLines.get("12"));
			zhangFeiSprite.setPosition(1024, zhangFeiSprite.getInitialY());
			heroLayer.attachChild(zhangFeiSprite);
			talks.add(beginTalk);
			
			// Later lines reuse an already attached sprite: each is only a new list entry, and
			// nothing is attached twice.
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("13"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, zhangFeiSprite, true, GameText.dialogueLines.get("14"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("15"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, guanYuSprite, true, GameText.dialogueLines.get("16"));
			talks.add(beginTalk);
			
			break;
		case 2:
			// Opposing units are placed at fixed coordinates rather than at a slot, with the name
			// at a fixed offset inside the sprite.
			weiWenguanAttack = SpriteFactory.createAnimatedSprite(this, 640+120, 62+282, UnitType.WeiWenguan.toString() + "_Attack");
			weiWenguanAttack.attachChild(SpriteFactory.createSprite(this, 20, 108, UnitType.WeiWenguan.toString() + "_Name"));
			// Flipped so the unit faces left toward the heroes, and marked as a right-side
			// speaker.
			weiWenguanAttack.setFlippedHorizontal(true);
			beginTalk = new HeroTalkSprite(this, weiWenguanAttack, false, GameText.dialogueLines.get("20"));
			weiWenguanAttack.setPosition(1024, weiWenguanAttack.getInitialY());
			heroLayer.attachChild(weiWenguanAttack);
			talks.add(beginTalk);
			
			zhaoYunSprite = SpriteFactory.createSprite(this, slotPositions[3].x - 30, slotPositions[3].y + 120, Hero.ZhaoYun.toString() + "_Pic");
			zhaoYunSprite.attachChild(SpriteFactory.createSprite(this, 40 - zhaoYunSprite.getX() - 30, 378 - zhaoYunSprite.getY(), Hero.ZhaoYun.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, zhaoYunSprite, true, GameText.dialogueLines.get("21"));
			zhaoYunSprite.setPosition(1024, zhaoYunSprite.getInitialY());
			heroLayer.attachChild(zhaoYunSprite);
			talks.add(beginTalk);
			
			liuBeiSprite = SpriteFactory.createSprite(this, slotPositions[4].x - 30, slotPositions[4].y + 120, Hero.LiuBei.toString() + "_Pic");
			liuBeiSprite.attachChild(SpriteFactory.createSprite(this, 40 - liuBeiSprite.getX() - 30, 378 - liuBeiSprite.getY(), Hero.LiuBei.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("22"));
			liuBeiSprite.setPosition(1024, liuBeiSprite.getInitialY());
			heroLayer.attachChild(liuBeiSprite);
			talks.add(beginTalk);
			
			break;
		case 3:
			liuBeiSprite = SpriteFactory.createSprite(this, slotPositions[4].x - 30, slotPositions[4].y + 120, Hero.LiuBei.toString() + "_Pic");
			liuBeiSprite.attachChild(SpriteFactory.createSprite(this, 40 - liuBeiSprite.getX() - 30, 378 - liuBeiSprite.getY(), Hero.LiuBei.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("30"));
			liuBeiSprite.setPosition(1024, liuBeiSprite.getInitialY());
			heroLayer.attachChild(liuBeiSprite);
			talks.add(beginTalk);
			
			weiWarriorAttack = SpriteFactory.createAnimatedSprite(this, 700, 300, UnitType.WeiWarrior.toString() + "_Attack");
			weiWarriorAttack.attachChild(SpriteFactory.createSprite(this, 60, 152, UnitType.WeiWarrior.toString() + "_Name"));
			weiWarriorAttack.setFlippedHorizontal(true);
			beginTalk = new HeroTalkSprite(this, weiWarriorAttack, false, GameText.dialogueLines.get("31"));
			weiWarriorAttack.setPosition(1024, weiWarriorAttack.getInitialY());
			heroLayer.attachChild(weiWarriorAttack);
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("32"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, weiWarriorAttack, false, GameText.dialogueLines.get("33"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("34"));
			talks.add(beginTalk);
			
			huangZhongSprite = SpriteFactory.createSprite(this, slotPositions[0].x - 30, slotPositions[0].y + 120, Hero.HuangZhong.toString() + "_Pic");
			huangZhongSprite.attachChild(SpriteFactory.createSprite(this, 40 - huangZhongSprite.getX() - 30, 378 - huangZhongSprite.getY(), Hero.HuangZhong.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, huangZhongSprite, true, GameText.dialogueLines.get("35"));
			huangZhongSprite.setPosition(1024, huangZhongSprite.getInitialY());
			heroLayer.attachChild(huangZhongSprite);
			talks.add(beginTalk);
			
			break;
		case 4:
			dengAiAttack = SpriteFactory.createAnimatedSprite(this, 640+100, 62+282, UnitType.Wu_DengAi8.toString() + "_Attack");
			dengAiAttack.attachChild(SpriteFactory.createSprite(this, 20, 108, UnitType.Wu_DengAi8.toString() + "_Name"));
			dengAiAttack.setFlippedHorizontal(true);
			beginTalk = new HeroTalkSprite(this, dengAiAttack, false, GameText.dialogueLines.get("40"));
			dengAiAttack.setPosition(1024, dengAiAttack.getInitialY());
			heroLayer.attachChild(dengAiAttack);
			talks.add(beginTalk);
			
			guanYuSprite = SpriteFactory.createSprite(this, slotPositions[2].x - 30, slotPositions[2].y + 120, Hero.GuanYu.toString() + "_Pic");
			guanYuSprite.attachChild(SpriteFactory.createSprite(this, 40 - guanYuSprite.getX() - 30, 378 - guanYuSprite.getY(), Hero.GuanYu.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, guanYuSprite, true, GameText.dialogueLines.get("41"));
			guanYuSprite.setPosition(1024, guanYuSprite.getInitialY());
			heroLayer.attachChild(guanYuSprite);
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, dengAiAttack, false, GameText.dialogueLines.get("42"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, guanYuSprite, true, GameText.dialogueLines.get("43"));
			talks.add(beginTalk);
			
			break;
		case 5:
			liuBeiSprite = SpriteFactory.createSprite(this, slotPositions[4].x - 30, slotPositions[4].y + 120, Hero.LiuBei.toString() + "_Pic");
			liuBeiSprite.attachChild(SpriteFactory.createSprite(this, 40 - liuBeiSprite.getX() - 30, 378 - liuBeiSprite.getY(), Hero.LiuBei.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("50"));
			liuBeiSprite.setPosition(1024, liuBeiSprite.getInitialY());
			heroLayer.attachChild(liuBeiSprite);
			talks.add(beginTalk);
			
			break;
		case 6:
			liuBeiSprite = SpriteFactory.createSprite(this, slotPositions[4].x - 30, slotPositions[4].y + 120, Hero.LiuBei.toString() + "_Pic");
			liuBeiSprite.attachChild(SpriteFactory.createSprite(this, 40 - liuBeiSprite.getX() - 30, 378 - liuBeiSprite.getY(), Hero.LiuBei.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("60"));
			liuBeiSprite.setPosition(1024, liuBeiSprite.getInitialY());
			heroLayer.attachChild(liuBeiSprite);
			talks.add(beginTalk);
			
			// Unlike the other enemies, this sprite is parked at 10240, the same x used to hide
			// finished speakers; either way startTalk restarts it from 1024.
			zhouYuAttack = SpriteFactory.createAnimatedSprite(this, 640+210, 62+282, UnitType.Wu_ZhouYu5.toString() + "_Attack");
			zhouYuAttack.attachChild(SpriteFactory.createSprite(this, -30, 108, UnitType.Wu_ZhouYu5.toString() + "_Name"));
			zhouYuAttack.setFlippedHorizontal(true);
			beginTalk = new HeroTalkSprite(this, zhouYuAttack, false, GameText.dialogueLines.get("61"));
			zhouYuAttack.setPosition(10240, zhouYuAttack.getInitialY());
			heroLayer.attachChild(zhouYuAttack);
			talks.add(beginTalk);
			
			break;
		case 7:
			liuBeiSprite = SpriteFactory.createSprite(this, slotPositions[4].x - 30, slotPositions[4].y + 120, Hero.LiuBei.toString() + "_Pic");
			liuBeiSprite.attachChild(SpriteFactory.createSprite(this, 40 - liuBeiSprite.getX() - 30, 378 - liuBeiSprite.getY(), Hero.LiuBei.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("70"));
			liuBeiSprite.setPosition(1024, liuBeiSprite.getInitialY());
			heroLayer.attachChild(liuBeiSprite);
			talks.add(beginTalk);
			
			zhouYuAttack = SpriteFactory.createAnimatedSprite(this, 640+210, 62+282, UnitType.Wu_ZhouYu5.toString() + "_Attack");
			zhouYuAttack.attachChild(SpriteFactory.createSprite(this, -30, 108, UnitType.Wu_ZhouYu5.toString() + "_Name"));
			zhouYuAttack.setFlippedHorizontal(true);
			beginTalk = new HeroTalkSprite(this, zhouYuAttack, false, GameText.dialogueLines.get("71"));
			zhouYuAttack.setPosition(10240, zhouYuAttack.getInitialY());
			heroLayer.attachChild(zhouYuAttack);
			talks.add(beginTalk);
			
			// Uses slot 6, whose coordinates equal slot 5.
			sunShangXiangSprite = SpriteFactory.createSprite(this, slotPositions[6].x - 30, slotPositions[6].y + 120, Hero.SunShangXiang.toString() + "_Pic");
			sunShangXiangSprite.attachChild(SpriteFactory.createSprite(this, 40 - sunShangXiangSprite.getX() - 30, 378 - sunShangXiangSprite.getY(), Hero.SunShangXiang.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, sunShangXiangSprite, true, GameText.dialogueLines.get("72"));
			sunShangXiangSprite.setPosition(1024, sunShangXiangSprite.getInitialY());
			heroLayer.attachChild(sunShangXiangSprite);
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("73"));
			talks.add(beginTalk);
			
			break;
		case 8:
			liuBeiSprite = SpriteFactory.createSprite(this, slotPositions[4].x - 30, slotPositions[4].y + 120, Hero.LiuBei.toString() + "_Pic");
			liuBeiSprite.attachChild(SpriteFactory.createSprite(this, 40 - liuBeiSprite.getX() - 30, 378 - liuBeiSprite.getY(), Hero.LiuBei.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("80"));
			liuBeiSprite.setPosition(1024, liuBeiSprite.getInitialY());
			heroLayer.attachChild(liuBeiSprite);
			talks.add(beginTalk);
			
			sunShangXiangSprite = SpriteFactory.createSprite(this, slotPositions[6].x - 30, slotPositions[6].y + 120, Hero.SunShangXiang.toString() + "_Pic");
			sunShangXiangSprite.attachChild(SpriteFactory.createSprite(this, 40 - sunShangXiangSprite.getX() - 30, 378 - sunShangXiangSprite.getY(), Hero.SunShangXiang.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, sunShangXiangSprite, true, GameText.dialogueLines.get("81"));
			sunShangXiangSprite.setPosition(1024, sunShangXiangSprite.getInitialY());
			heroLayer.attachChild(sunShangXiangSprite);
			talks.add(beginTalk);
			
			break;
		case 9:
			zhuGeLiangSprite = SpriteFactory.createSprite(this, slotPositions[5].x - 30, slotPositions[5].y + 120, Hero.ZhuGeLiang.toString() + "_Pic");
			zhuGeLiangSprite.attachChild(SpriteFactory.createSprite(this, 40 - zhuGeLiangSprite.getX() - 30, 378 - zhuGeLiangSprite.getY(), Hero.ZhuGeLiang.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("90"));
			zhuGeLiangSprite.setPosition(1024, zhuGeLiangSprite.getInitialY());
			heroLayer.attachChild(zhuGeLiangSprite);
			talks.add(beginTalk);
			
			siMaYiAttack = SpriteFactory.createAnimatedSprite(this, 640+210, 62+282, UnitType.Wu_SiMaYi7.toString() + "_Attack");
			siMaYiAttack.attachChild(SpriteFactory.createSprite(this, -30, 108, UnitType.Wu_SiMaYi7.toString() + "_Name"));
			siMaYiAttack.setFlippedHorizontal(true);
			beginTalk = new HeroTalkSprite(this, siMaYiAttack, false, GameText.dialogueLines.get("91"));
			siMaYiAttack.setPosition(10240, siMaYiAttack.getInitialY());
			heroLayer.attachChild(siMaYiAttack);
			talks.add(beginTalk);
			
			break;
		case 10:
			zhuGeLiangSprite = SpriteFactory.createSprite(this, slotPositions[5].x - 30, slotPositions[5].y + 120, Hero.ZhuGeLiang.toString() + "_Pic");
			zhuGeLiangSprite.attachChild(SpriteFactory.createSprite(this, 40 - zhuGeLiangSprite.getX() - 30, 378 - zhuGeLiangSprite.getY(), Hero.ZhuGeLiang.toString() + "_Name"));
			beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("100"));
			zhuGeLiangSprite.setPosition(1024, zhuGeLiangSprite.getInitialY());
			heroLayer.attachChild(zhuGeLiangSprite);
			talks.add(beginTalk);
			
			siMaYiAttack = SpriteFactory.createAnimatedSprite(this, 640+210, 62+282, UnitType.Wu_SiMaYi7.toString() + "_Attack");
			siMaYiAttack.attachChild(SpriteFactory.createSprite(this, -30, 108, UnitType.Wu_SiMaYi7.toString() + "_Name"));
			siMaYiAttack.setFlippedHorizontal(true);
			beginTalk = new HeroTalkSprite(this, siMaYiAttack, false, GameText.dialogueLines.get("101"));
			siMaYiAttack.setPosition(10240, siMaYiAttack.getInitialY());
			heroLayer.attachChild(siMaYiAttack);
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("102"));
			talks.add(beginTalk);
			
			break;
		default:
			break;
		}
		
		return talks;
	}
	
	/**
	 * Mid-battle lines for positions other than 1 and 10. This list only reuses sprite fields set
	 * by getBeginHeroTalks, so the opening list must have been built for the same difficulty, or
	 * the speaker is null. Difficulties 4 and 10 show the same line at any middle position.
	 */
	public ArrayList<HeroTalkSprite> getMiddleHeroTalks(){
		ArrayList<HeroTalkSprite> talks = new ArrayList<HeroTalkSprite>();
		HeroTalkSprite beginTalk;
		switch (GameState.difficulty) {
		case 4:
			beginTalk = new HeroTalkSprite(this, guanYuSprite, true, GameText.dialogueLines.get("44"));
			talks.add(beginTalk);
			break;
		case 6:
			// Difficulty 6 has lines only at positions 2 and 3; any other position gives an empty
			// list.
			if(battleScene.getStoryTalkPosition() == 2){
				beginTalk = new HeroTalkSprite(this, zhouYuAttack, false, GameText.dialogueLines.get("62"));
				talks.add(beginTalk);
			}else if(battleScene.getStoryTalkPosition() == 3){
				beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("63"));
				talks.add(beginTalk);
			}
			break;
		case 9:
			if(battleScene.getStoryTalkPosition() == 2){
				beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("94"));
				talks.add(beginTalk);
			}else if(battleScene.getStoryTalkPosition() == 3){
				beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("95"));
				talks.add(beginTalk);
			}else if(battleScene.getStoryTalkPosition() == 4){
				beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("96"));
				talks.add(beginTalk);
			}else if(battleScene.getStoryTalkPosition() == 5){
				beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("97"));
				talks.add(beginTalk);
			}else if(battleScene.getStoryTalkPosition() == 6){
				beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("98"));
				talks.add(beginTalk);
			}
			
			// Runs while the list is built, before any line is shown, and for every middle
			// position of difficulty 9, even one with no line: position 4 passes 3.
			battleScene.autoStoryMoveFlag(battleScene.getStoryTalkPosition() - 1);
			break;
		case 10:
			beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("103"));
			talks.add(beginTalk);
			break;
		default:
			break;
		}
		
		return talks;
	}
	
	/**
	 * Closing lines shown at position 10. These lines are added for the speakers' sprites set by
	 * getBeginHeroTalks, which are still attached to heroLayer. Keys continue after the opening
	 * keys, such as "17" to "19" after "10" to "16".
	 */
	public ArrayList<HeroTalkSprite> getPassHeroTalks(){
		ArrayList<HeroTalkSprite> talks = new ArrayList<HeroTalkSprite>();
		HeroTalkSprite beginTalk;
		switch (GameState.difficulty) {
		case 1:
			beginTalk = new HeroTalkSprite(this, zhangFeiSprite, true, GameText.dialogueLines.get("17"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, guanYuSprite, true, GameText.dialogueLines.get("18"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("19"));
			talks.add(beginTalk);
			
			break;
		case 2:
			beginTalk = new HeroTalkSprite(this, zhaoYunSprite, true, GameText.dialogueLines.get("23"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("24"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, weiWenguanAttack, false, GameText.dialogueLines.get("25"));
			talks.add(beginTalk);
			
			break;
		case 3:
			beginTalk = new HeroTalkSprite(this, huangZhongSprite, true, GameText.dialogueLines.get("36"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, weiWarriorAttack, false, GameText.dialogueLines.get("37"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, huangZhongSprite, true, GameText.dialogueLines.get("38"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("39"));
			talks.add(beginTalk);
			
			break;
		// For difficulty 4, runParentMethod calls killDengAiByDrummer once this list ends or is
		// skipped.
		case 4:
			beginTalk = new HeroTalkSprite(this, guanYuSprite, true, GameText.dialogueLines.get("45"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, dengAiAttack, false, GameText.dialogueLines.get("46"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, guanYuSprite, true, GameText.dialogueLines.get("47"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, dengAiAttack, false, GameText.dialogueLines.get("48"));
			talks.add(beginTalk);
			
			break;
		case 5:
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("51"));
			talks.add(beginTalk);
			
			break;
		case 6:
			beginTalk = new HeroTalkSprite(this, liuBeiSprite, true, GameText.dialogueLines.get("64"));
			talks.add(beginTalk);
			
			break;
		case 7:
			beginTalk = new HeroTalkSprite(this, sunShangXiangSprite, true, GameText.dialogueLines.get("74"));
			talks.add(beginTalk);
			
			break;
		case 8:
			beginTalk = new HeroTalkSprite(this, sunShangXiangSprite, true, GameText.dialogueLines.get("82"));
			talks.add(beginTalk);
			
			break;
		case 9:
			beginTalk = new HeroTalkSprite(this, siMaYiAttack, false, GameText.dialogueLines.get("92"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("93"));
			talks.add(beginTalk);
			
			break;
		case 10:
			beginTalk = new HeroTalkSprite(this, siMaYiAttack, false, GameText.dialogueLines.get("104"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, zhuGeLiangSprite, true, GameText.dialogueLines.get("105"));
			talks.add(beginTalk);
			
			beginTalk = new HeroTalkSprite(this, siMaYiAttack, false, GameText.dialogueLines.get("106"));
			talks.add(beginTalk);
			
			break;
		default:
			break;
		}
		
		return talks;
	}
}
