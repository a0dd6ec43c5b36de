/*
 * Slides a general's portrait in from the left, holds it, slides it back out, and then hands
 * control back to the battle scene. On the first start, onStart reads the general from the parent
 * BattleScene's current route. It builds the portrait and two title sprites as the portrait's
 * children, parks the portrait off-screen and attaches it; later starts reuse the same sprites.
 * moveGenerals picks which title to show from the parent's currentLevel and runs a move, delay,
 * move sequence. The last move's listener calls showParentScene.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

/** 
 * 武将释放技能时的立绘提示界面
 * 
 */
public class BattleUseGeneralsSkillScene extends SceneBase{
	/**武将立绘*/
	public Sprite portrait;
	public Sprite firstTitle;
	public Sprite secondTitle;
	@Override
	public void onStart() {
		super.onStart();
		getScene().setBackgroundEnabled(false);
		// The sprites are built only once per scene instance, so repeated starts reuse one
		// portrait instead of attaching another copy to the scene.
		if(portrait==null){
			Hero _hero = (getParent()).currentRoute.getGeneralType();
			switch (_hero) {
			case HuangZhong:
				portrait = SpriteFactory.createSprite(getParent(), -23, 89, _hero.toString()+"_Pic");
				// Title positions are written in screen space and made local to the portrait by
				// subtracting its position, because they are attached as portrait children below.
				// For example, here the first title lands at (190-(-23), 134-89) = (213, 45).
				firstTitle = SpriteFactory.createSprite(getParent(), 190-portrait.getX(), 134-portrait.getY(), _hero.toString()+"0Title");
				secondTitle = SpriteFactory.createSprite(getParent(), 256-portrait.getX(), 157-portrait.getY(), _hero.toString()+"1Title");
				break;
			case ZhangFei:
				portrait = SpriteFactory.createSprite(getParent(), 0, 91, _hero.toString()+"_Pic");
				firstTitle = SpriteFactory.createSprite(getParent(), 283-portrait.getX(), 279-portrait.getY(), _hero.toString()+"5Title");
				secondTitle = SpriteFactory.createSprite(getParent(), 335-portrait.getX(), 281-portrait.getY(), _hero.toString()+"6Title");
				break;
			case GuanYu:
				portrait = SpriteFactory.createSprite(getParent(), -24, -71, _hero.toString()+"_Pic");
				firstTitle = SpriteFactory.createSprite(getParent(), 304-portrait.getX(), 168-portrait.getY(), _hero.toString()+"10Title");
				secondTitle = SpriteFactory.createSprite(getParent(), 338-portrait.getX(), 169-portrait.getY(), _hero.toString()+"11Title");
				break;
			case ZhaoYun:
				portrait = SpriteFactory.createSprite(getParent(), -44, 101, _hero.toString()+"_Pic");
				firstTitle = SpriteFactory.createSprite(getParent(), 337-portrait.getX(), 248-portrait.getY(), _hero.toString()+"15Title");
				secondTitle = SpriteFactory.createSprite(getParent(), 301-portrait.getX(), 248-portrait.getY(), _hero.toString()+"16Title");
				break;
			case ZhuGeLiang:
				portrait = SpriteFactory.createSprite(getParent(), 1, 55, _hero.toString()+"_Pic");
				firstTitle = SpriteFactory.createSprite(getParent(), 243-portrait.getX(), 138-portrait.getY(), _hero.toString()+"20Title");
				secondTitle = SpriteFactory.createSprite(getParent(), 242-portrait.getX(), 138-portrait.getY(), _hero.toString()+"21Title");
				break;
			case SunShangXiang:
				portrait = SpriteFactory.createSprite(getParent(), -2, 63, _hero.toString()+"_Pic");
				firstTitle = SpriteFactory.createSprite(getParent(), 245-portrait.getX(), 134-portrait.getY(), _hero.toString()+"25Title");
				secondTitle = SpriteFactory.createSprite(getParent(), 234-portrait.getX(), 134-portrait.getY(), _hero.toString()+"26Title");
				break;
			case LiuBei:
				portrait = SpriteFactory.createSprite(getParent(), -3, 3, _hero.toString()+"_Pic");
				firstTitle = SpriteFactory.createSprite(getParent(), 307-portrait.getX(), 161-portrait.getY(), _hero.toString()+"30Title");
				secondTitle = SpriteFactory.createSprite(getParent(), 291-portrait.getX(), 163-portrait.getY(), _hero.toString()+"31Title");
				break;
			default:
				break;
			}
			// The portrait is parked at x = -500, off the left edge, keeping its Y; getInitialX
			// still gives the creation x that moveGenerals slides to.
			portrait.setPosition(-500, portrait.getInitialY());
			portrait.attachChild(firstTitle);
			portrait.attachChild(secondTitle);
			getScene().attachChild(portrait);
		}
		moveGenerals();
	}

	public void moveGenerals(){
		// Both titles are hidden first so that only the one matching the level shows; levels
		// outside both case lists show neither title.
		firstTitle.setVisible(false);
		secondTitle.setVisible(false);
		switch (getParent().currentLevel) {
		// Levels 0, 5, …, 30 show the first title and 1, 6, …, 31 the second, matching the
		// suffixes used in onStart (ZhangFei uses 5Title and 6Title).
		case 0:
		case 5:
		case 10:
		case 15:
		case 20:
		case 25:
		case 30:
			firstTitle.setVisible(true);
			break;
		case 1:
		case 6:
		case 11:
		case 16:
		case 21:
		case 26:
		case 31:
			secondTitle.setVisible(true);
			break;
		default:
			break;
		}
		portrait.setVisible(true);
		// The sequence is a 0.2 s slide in, a 1.2 s hold and a 0.2 s slide out. Only the final
		// slide carries the listener, so the parent scene returns about 1.6 s later, once the
		// portrait is off-screen.
		MoveXModifier _mm = new MoveXModifier(0.2f, -500, portrait.getInitialX());
		DelayModifier _dm = new DelayModifier(1.2f);
		MoveXModifier _mm1 = new MoveXModifier(0.2f, portrait.getInitialX(), -500,modifierListener);
		SequenceEntityModifier _sm = new SequenceEntityModifier(_mm, _dm, _mm1);
		portrait.registerEntityModifier(_sm);
	}
	
	@Override
	public BattleScene getParent() {
		// The parent is narrowed to BattleScene so that currentRoute and currentLevel can be read;
		// any other parent type throws ClassCastException here.
		return (BattleScene)super.getParent();
	}
	
	@Override
	public boolean onPressBack() {
		// Returns true for every back press while the portrait is shown.
		return true;
	}

	/**
	 * 立绘动画结束后返回上一场景
	 */
	private IEntityModifierListener modifierListener = new IEntityModifierListener() {
		
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		}
		
		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			// Fires when the closing slide ends, returning control to the battle scene.
			showParentScene();
		}
	};
}
