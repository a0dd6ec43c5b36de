/*
 * Fills a progress bar from resource-loading percentages and shows a random tip. When matchup data
 * is set, it also lays out two soldier panels with player names. onStart takes the tip list from
 * the static tipCategory and starts a blinking head marker. If the static weiSoldierData is
 * non-null, it fills the names, builds both panels and then nulls both soldier arrays.
 * onLoadingResources feeds changProcessPic, which stretches the bar and moves the marker; at 100%
 * it flags the scene for transition. The static fields must be set before this scene starts.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.LoadingSceneBase;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text.TextOptions.AutoWrap;
import org.andengine.util.color.Color;

public class LoadingScene extends LoadingSceneBase {

	/**
	 * Chooses the tip list in onStart: 1 gives intro texts, 2 soldier intros, 3 help entries and 4
	 * the wallcraft help, with any other value falling back to intro texts. Being static, it stays
	 * set for later loads.
	 */
	public static int tipCategory = 1;
	/**
	 * Names for the left and right panels; they are read only when weiSoldierData is non-null.
	 */
	public static String leftName,rightName;
	
	Image headImage,processBarImage;

	Sprite processSprite;

	boolean loadComplete;

	Entity battleLayer;

	/**
	 * A non-null weiSoldierData makes onStart show the matchup, and both arrays are nulled
	 * afterwards. Each array may hold at most seven entries, one per slot index 0–6.
	 */
	public static String[] shuSoldierData,weiSoldierData;
	String[] tipTexts;
	Image shuBgImage,weiBgImage,youImage;
	Text leftNameText,leftNameShadow,rightNameText,rightNameShadow;

	@Override
	public void onStart() {
		super.onStart();
		headImage = (Image)getEntityManager().getEntity("imgLighthead");
		// The marker starts 10 units right of its initial x; changProcessPic measures later
		// positions from the initial x, not from here.
		headImage.getEntity().setPosition(headImage.getEntity().getInitialX()+10, headImage.getEntity().getInitialY());
		headImage.show();
		processBarImage = (Image)getEntityManager().getEntity("imgloading_process");
		processSprite = processBarImage.getEntity();
		// Passing 0 gives the bar zero width and leaves the marker blinking, because only p > 0
		// repositions it.
		changProcessPic(0);
		Text loadingText = (Text)getEntityManager().getEntity("txt_Loading");
		org.andengine.entity.text.Text text = (org.andengine.entity.text.Text)loadingText.getEntity();
		text.setAutoWrap(AutoWrap.WORDS);
		text.setAutoWrapWidth(700);
		switch (tipCategory) {
		case 2:
			tipTexts = GameText.soldierIntros;
			break;
		case 1:
			tipTexts = GameText.introTexts;
			break;
		case 3:
			tipTexts = GameText.helpEntries;
			break;
		case 4:
			tipTexts = GameText.wallcraftHelp;
			break;
		default:
			tipTexts = GameText.introTexts;
			break;
		}

		// An index between 0 and length-1 is requested, so the chosen tip list must not be empty.
		loadingText.setText(tipTexts[RandomHelper.randomInteger(0, tipTexts.length-1)]);
		
		// The marker fades in and out every 0.5 s until the first nonzero progress clears this
		// loop and sets alpha to 1.
		AlphaModifier _m = new AlphaModifier(0.25f, 0, 1);
		AlphaModifier _m1 = new AlphaModifier(0.25f, 1, 0);
		SequenceEntityModifier _sm = new SequenceEntityModifier(_m, _m1);
		LoopEntityModifier _lm = new LoopEntityModifier(_sm);
		headImage.getEntity().registerEntityModifier(_lm);
		if(weiSoldierData != null){
			WallCraft_Activity.updateAdPositionOnUi(true, Direction.BOTTOM);
			DebugLog.info("Loading PK");
			battleLayer = getEntityManager().getEntity("layerBattleNow").getEntity();
			battleLayer.setPosition(0, 0);
			shuBgImage= ((Image)getEntityManager().getEntity("imgbattleShuBg"));
			weiBgImage = ((Image)getEntityManager().getEntity("imgbattleWeiBg"));
			youImage = ((Image)getEntityManager().getEntity("imgbattleYou"));
			leftNameText = (Text)getEntityManager().getEntity("txtLeftName");
			leftNameShadow = (Text)getEntityManager().getEntity("txtLeftName2");
			leftNameText.setText(leftName);
			leftNameShadow.setText(leftName);
			rightNameText = (Text)getEntityManager().getEntity("txtRightName");
			rightNameShadow = (Text)getEntityManager().getEntity("txtRightName2");
			rightNameText.setText(rightName);
			rightNameShadow.setText(rightName);
			leftNameText.getEntity().setColor(Color.WHITE);
			leftNameShadow.getEntity().setColor(Color.BLACK);
			rightNameText.getEntity().setColor(Color.WHITE);
			rightNameShadow.getEntity().setColor(Color.BLACK);
			shuSoldierShow();
			weiSoldierShow();
			// The "you" marker goes to x 133 for stageLevel 1 and to x 613 otherwise, at the same
			// height.
			if(GameState.stageLevel == 1){
				youImage.getEntity().setPosition(133, 163);
			}else{
				youImage.getEntity().setPosition(613, 163);
			}
			// Because the statics are cleared, a later load without new data takes the else branch
			// and the ad moves to the top.
			shuSoldierData = null;
			weiSoldierData  = null;
		}else{
			WallCraft_Activity.updateAdPositionOnUi(true, Direction.TOP);
		}
	}
	
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
	}

	private void changProcessPic(float p){
		// p is a 0..1 fraction of a full width of 563. For example, 40% gives p = 0.4 and width
		// 225.2, and the marker moves to initialX + 225.2. The texture region gets the same width
		// so the visible part of the image matches the bar.
		float _width = 563*p;
		processSprite.setWidth(_width);
		processSprite.getTextureRegion().setTextureWidth(_width);
		if(p > 0){
			headImage.getEntity().clearEntityModifiers();
			headImage.getEntity().setAlpha(1);
			headImage.getEntity().setPosition(_width+headImage.getEntity().getInitialX(), headImage.getEntity().getInitialY());
		}
		// Reached when loading reports 100. It hides and resets the marker, sets loadComplete so
		// later reports are ignored, and sets the inherited isTransitSceneNow.
		if(p == 1){
			headImage.hide();
			headImage.getEntity().setPosition(headImage.getEntity().getInitialX(), headImage.getEntity().getInitialY());
			loadComplete = true;
			isTransitSceneNow = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onLoadingResources(int percentage) {
		if(!loadComplete){
			// The percentage is turned into a 0..1 fraction, for example 55 becomes 0.55.
			changProcessPic((float)percentage*0.01f);
		}
	}
	

	private void shuSoldierShow(){
		// The layers are attached as atk3, atk2, atk1, so atk1 is drawn last. Slots 2 and 5 (y 53)
		// go on atk1, slots 3 and 6 (y -24) on atk3, and 0, 1 and 4 on atk2.
		Entity atk1 = new Entity();
		Entity atk2 = new Entity();	
		Entity atk3 = new Entity();	
		shuBgImage.getEntity().attachChild(atk3);
		shuBgImage.getEntity().attachChild(atk2);
		shuBgImage.getEntity().attachChild(atk1);
		if(GameState.stageLevel == 1){
			int i = 0;
			for(String s : shuSoldierData){
				String[] _s = s.split(":");
				UnitKind _t = UnitKind.fromTypeId(Integer.parseInt(_s[0]));
				int _r = 1;
				// The second field picks the texture suffix: 1 gives 1, 4 gives 3, anything else
				// gives 2. So "3:4" uses "my_" plus the kind name for id 3, then "3".
				switch (Integer.parseInt(_s[1])) {
				case 1:
					_r = 1;
					break;
				case 4:
					_r = 3;
					break;
				default:
					_r = 2;
					break;
				}
				// The sprite is offset by (-40, -90) from its slot and scaled to 0.75 about its
				// bottom centre, so it shrinks toward its base.
				Sprite s1 = WSWEntity.createSprite(this, shuSlots[i].x-40, shuSlots[i].y-90, "my_"+_t.toString()+_r);
				s1.setScaleCenter(s1.getWidth()/2, s1.getHeight());
				s1.setScale(0.75f);
				switch (i) {
				case 0:
				case 1:
				case 4:
					atk2.attachChild(s1);
					break;
				case 2:
				case 5:
					atk1.attachChild(s1);
					break;
				case 3:
				case 6:
					atk3.attachChild(s1);
					break;
				}
				i++;
			}
		}else{
			// For other stage levels this panel shows weiSoldierData, using the same shuSlots
			// layout.
			int i = 0;
			for(String s : weiSoldierData){
				String[] _s = s.split(":");
				UnitKind _t = UnitKind.fromTypeId(Integer.parseInt(_s[0]));
				int _r = 1;
				switch (Integer.parseInt(_s[1])) {
				case 1:
					_r = 1;
					break;
				case 4:
					_r = 3;
					break;
				default:
					_r = 2;
					break;
				}
				Sprite s1 = WSWEntity.createSprite(this, shuSlots[i].x-40, shuSlots[i].y-90, "my_"+_t.toString()+_r);
				s1.setScaleCenter(s1.getWidth()/2, s1.getHeight());
				s1.setScale(0.75f);
				switch (i) {
				case 0:
				case 1:
				case 4:
					atk2.attachChild(s1);
					break;
				case 2:
				case 5:
					atk1.attachChild(s1);
					break;
				case 3:
				case 6:
					atk3.attachChild(s1);
					break;
				}
				i++;
			}
		}
	}

	private void weiSoldierShow(){
		String[] _sList = null;
		// stageLevel 1 draws weiSoldierData on this panel; other levels draw shuSoldierData.
		if(GameState.stageLevel != 1){
			_sList = shuSoldierData;
		}else{
			_sList = weiSoldierData;
		}
		Entity atk1 = new Entity();
		Entity atk2 = new Entity();	
		Entity atk3 = new Entity();	
		weiBgImage.getEntity().attachChild(atk3);
		weiBgImage.getEntity().attachChild(atk2);
		weiBgImage.getEntity().attachChild(atk1);
		int i = 0;
		for(String s : _sList){
			// Each entry is parsed as one integer and mapped through EnemySoldierConfig, so no
			// rank suffix is added to the texture name.
			UnitType _type = EnemySoldierConfig.getUnitType(Integer.parseInt(s));
			Sprite s2 = WSWEntity.createSprite(this, weiSlots[i].x-40, weiSlots[i].y-90, "my_"+_type.toString());
			s2.setScaleCenter(s2.getWidth()/2, s2.getHeight());
			s2.setScale(0.75f);
			switch (i) {
			case 0:
			case 1:
			case 4:
				atk2.attachChild(s2);
				break;
			case 2:
			case 5:
				atk1.attachChild(s2);
				break;
			case 3:
			case 6:
				atk3.attachChild(s2);
				break;
			}
			i++;
		}
	}
	//0-6
	static final Point[] shuSlots = new Point[]{
		new Point(400, 15),
		new Point(255, 15),

		new Point(205, 53),
		new Point(313, -24),
		
		new Point(102, 15),

		new Point(45, 53),
		new Point(156, -24)
	};

	//0-6
	static final Point[] weiSlots = new Point[]{
		new Point(38, 15),
		new Point(186, 15),

		new Point(129, 54),
		new Point(240, -23),
		
		new Point(339, 15),

		new Point(289, 54),
		new Point(397, -23)
	};

	
}
