/*
 * Builds and runs the shop screen shown before a battle. It has three tabs: generals, purse items
 * and soldiers. Each tab is a row of cards on one layer, with detail panels on a paired info
 * layer. onBuildableTextureAtlasLoad sets empEnabled and generalsEnabled from the mode checks and
 * loads only the textures those tabs need. onStart reads the same flags to disable tabs or build
 * them, after building the soldier tab, and then opens one tab. Every tab switch first runs
 * hideAll, which parks all rows and panels out of place. Card presses reach onEvent, which slides
 * panels and blocks further picks through canSelect until moveListener reports the slide has
 * ended.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.EntityUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeBattleFieldScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeSingleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.database2.BattleUseTable;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.AppConfigRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.kindomwar.wallcraft.ProgressDialogListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text.TextOptions.AutoWrap;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

/**
 * The scene keeps one selection per tab, selectedHero, selectedPurse and selectedSoldier, and
 * these survive tab switches. hideAll uses them to know which detail panel to move back off
 * screen.
 */
public class ShopScene extends SceneBase{
	AppConfigRule appConfigRule;
	BattleRule battleRule;
	
	UnitKind selectedSoldier;
	Hero selectedHero;
	PurseItem selectedPurse;
	
	Image backgroundImage;
	Text yuanBaoText;

	PushButton empButton;
	PushButton generalsButton;
	PushButton soliderButton;
	Button goButton;
	
	Entity empGroupEntity;
	
	Entity generalsLayer;
	Entity empLayer;
	Entity soliderLayer;
	
	Entity generalsInfoLayer;
	Entity empInfoLayer;
	Entity soliderInfoLayer;
	
	Sprite selectGeneralsBg;
	Sprite empBlueLight;
	Sprite soliderBlueLight;
	Sprite generalsCheck;
	
	HashMap<Hero, Entity> generalEntities;
	HashMap<Hero, Sprite> generalSprites;
	HashMap<PurseItem, Sprite> empSprites;
	HashMap<UnitKind, Entity> soliderEntities;
	HashMap<UnitKind, Entity> soliderInfoEntities;
	
	/**
	 * Only ever set to false, in onStart.
	 */
	boolean timeoutArmed;
	
	public boolean isFinished;
	/**
	 * False while a detail panel is sliding in after a card press. moveListener sets it true
	 * again, and so does hideAll.
	 */
	boolean canSelect;
	boolean empEnabled;
	boolean generalsEnabled;
	/**
	 * 1 is generals, 2 is purse items and 3 is soldiers. onEvent reads it to decide what btnBuy
	 * buys, and moveListener reads it to decide whether to move the check mark.
	 */
	int selectedTab;
	/**
	 * Reset to 0 in onStart and set to 2 just before btnGo leaves for BattleScene.
	 */
	int nextMode;
	
	/**
	 * Picture offsets for each general, indexed by position in Hero.values(). Name sprites and
	 * skill blocks are placed relative to these offsets.
	 */
	static final Point[] generalPicPositions = new Point[]{
		new Point(-25,55),
		new Point(2,64),
		new Point(-13,-62),
		new Point(-56,80),
		new Point(21,60),
		new Point(-2,28),
		new Point(25, 32),
	};
	
	/**
	 * Absolute spots for the general name sprites, in the same hero order. initGenerals turns them
	 * into offsets local to each picture.
	 */
	static Point[] generalNamePositions = new Point[]{
		new Point(37,218),
		new Point(45,200),
		new Point(58,231),
		new Point(75,219),
		new Point(39,234),
		new Point(53,182),
		new Point(88,227),
	};
	
	/**
	 * One row per soldier type, indexed by typeId minus 1. The four points are, in order: the info
	 * picture, the name picture, the description text, and the origin of the three-row skill
	 * block.
	 */
	static final Point[][] soldierSkillPositions = new Point[][]{
		new Point[]{
			new Point(52,77),
			new Point(53,269),
			new Point(274,93),
			new Point(349,118),
		},
		new Point[]{
			new Point(58,88),
			new Point(50,272),
			new Point(274,93),
			new Point(349,120),
		},
		new Point[]{
			new Point(61,86),
			new Point(52,269),
			new Point(274,93),
			new Point(349,129),
		},
		new Point[]{
			new Point(45,82),
			new Point(50,270),
			new Point(274,93),
			new Point(349,125),
		},
		new Point[]{
			new Point(40,72),
			new Point(53,269),
			new Point(274,93),
			new Point(349,118),
		},
		new Point[]{
			new Point(-6,70),
			new Point(51,270),
			new Point(274,93),
			new Point(349,116),
		},
		new Point[]{
			new Point(35,134),
			new Point(51,271),
			new Point(274,93),
			new Point(349,121),
		},
		new Point[]{
			new Point(50,140),
			new Point(52,269),
			new Point(274,93),
			new Point(349,129),
		},
	};
	
	/**
	 * Indexed by purse itemId minus 1. For two items the y value depends on whether the app
	 * language is Chinese (170 if so, 124 if not).
	 */
	static final Point[] empSkillPositions = new Point[]{
		new Point(339,170),
		new Point(339,170),
		new Point(339,170),
		new Point(340,196),
		new Point(339, WSWAndEngineActivity.isLanguageZH() ? 170 : 124),
		new Point(339, WSWAndEngineActivity.isLanguageZH() ? 170 : 124),
		new Point(340, 196),
	};
	
	static final String[] empSkillNames = GameText.purseDescriptions;

	@Override
	public void onBuildableTextureAtlasLoad() {
		DebugLog.info("loading .. xml .. begin");
		
		// Texture names gathered here are passed to the base class in one call. They must cover
		// every sprite that onStart and the init methods create for the enabled tabs.
		ArrayList<String> basicEntites = new ArrayList<String>();
		
		// The same flag later decides in onStart whether the purse tab is built or disabled, so
		// loading and building stay in step.
		empEnabled = UnitHelper.isRemoteMode();
		if(empEnabled)
		{
			for (PurseItem purse : PurseItem.values()){
				basicEntites.add(purse.toString());
				basicEntites.add(purse.toString() + "Big");
			}
		}
		
		generalsEnabled = UnitHelper.isRestrictedMode();
		if(generalsEnabled){
			// the index keeps counting across heroes
			int i=0;
			for (Hero hero : Hero.values()){
				basicEntites.add(hero.toString());
				basicEntites.add(hero.toString() + "_Pic");
				basicEntites.add(hero.toString() + "_Name");
				
				// With the counter shared across heroes, the first hero gets the suffixes 0 to 4
				// and the second gets 5 to 9.
				basicEntites.add(hero.toString() + Integer.toString(i++));
				basicEntites.add(hero.toString() + Integer.toString(i++));
				basicEntites.add(hero.toString() + Integer.toString(i++));
				basicEntites.add(hero.toString() + Integer.toString(i++));
				basicEntites.add(hero.toString() + Integer.toString(i++));
			}
		}
		
		super.onBuildableTextureAtlasLoad(basicEntites);
		DebugLog.info("loading .. xml .. end");
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Per-visit state is reset here rather than in field initialisers, so the flags start
		// fresh each time the scene opens.
		isFinished = false;
		canSelect = true;
		
		timeoutArmed = false;

		nextMode = 0;

		MusicManager.play("bgMusic");
		
		battleRule = new BattleRule(WSWAndEngineActivity.getInstance());
		appConfigRule = new AppConfigRule(WSWAndEngineActivity.getInstance());
		
		backgroundImage = (Image) getEntityManager().getEntity("bg");
		// The background is mirrored horizontally.
		backgroundImage.getEntity().setFlippedHorizontal(true);
		
		goButton = (Button)getEntityManager().getEntity("btnGo");
		
		yuanBaoText = (Text) getEntityManager().getEntity("txt_YuanBao");
		yuanBaoText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
		
		empButton = (PushButton)getEntityManager().getEntity("btnEMP");
		empButton.setPushed(false);
		
		generalsButton = (PushButton)getEntityManager().getEntity("btnGenerals");
		generalsButton.setPushed(false);
		
		soliderButton = (PushButton)getEntityManager().getEntity("btnSolider");
		soliderButton.setPushed(false);
		
		generalsLayer = getEntityManager().getEntity("layerGenerals").getEntity();
		generalsInfoLayer = getEntityManager().getEntity("layerGeneralsInfo").getEntity();
		
		empLayer = getEntityManager().getEntity("layerEMP").getEntity();
		empInfoLayer = getEntityManager().getEntity("layerEMPInfo").getEntity();
		
		soliderLayer = getEntityManager().getEntity("layerSolider").getEntity();
		soliderInfoLayer = getEntityManager().getEntity("layerSoliderInfo").getEntity();
		
		// Both highlight sprites go on a shared range layer, not on the tab layers. Because of
		// this they stay put while hideAll moves the tab layers down to y 480, and they are hidden
		// or shown by visibility instead.
		empBlueLight = SpriteFactory.createSprite(this, 0,0,"EMPBlueLight");
		empBlueLight.setVisible(false);
		getEntityManager().getEntity("layerSelectSoliderRange").getEntity().attachChild(empBlueLight);
		
		soliderBlueLight = SpriteFactory.createSprite(this, 0,0,"SoliderBlueLight");
		soliderBlueLight.setScaleCenter(0, 0);
		// Scaled from the top-left corner to 0.9, the same as the soldier card buttons in
		// initSolider, so the highlight matches a card's size.
		soliderBlueLight.setScale(0.9f);
		soliderBlueLight.setVisible(false);
		getEntityManager().getEntity("layerSelectSoliderRange").getEntity().attachChild(soliderBlueLight);
		
		// The soldier tab is always built. The purse and generals tabs are built only when their
		// flag from onBuildableTextureAtlasLoad is set.
		initSolider();
		
		if(!empEnabled){
			empButton.setDisable(true);
			// The disabled tab button is moved to y 800, far below the card rows, which sit around
			// y 370.
			empButton.getEntity().setPosition(0, 800);
		}else{
			initEMP();
		}
		
		selectGeneralsBg = SpriteFactory.createSprite(this, 0,0,"selectGeneralsBg");
		selectGeneralsBg.setVisible(false);
		
		if(!generalsEnabled){
			generalsButton.setDisable(true);
			generalsButton.getEntity().setPosition(0, 800);
		}else{
			// A hero must be selected before the first hideAll, so that hideAll has a general
			// panel to park.
			selectedHero = Hero.HuangZhong;
			initGenerals();
		}
		
		// The opening tab comes from GameData.maxChapter. 1 opens generals, 2 opens purse items
		// and 3 opens soldiers; any other value leaves all three tabs as onStart set them.
		selectedTab = GameData.maxChapter;
		switch(selectedTab)
		{
		case 1:
			generalsButton.setPushed();
			selectGenerals();
			break;
		case 2:
			empButton.setPushed();
			selectEMP();
			break;
		case 3:
			soliderButton.setPushed();
			// In chapter 1 at stage 7 or lower, the stage number is used as the soldier typeId.
			// For example, stage 4 opens the soldier whose typeId is 4.
			if(GameData.currentChapter == 1 && GameState.stageLevel <= 7){
				selectSolider(UnitKind.fromTypeId(GameState.stageLevel));
			}else{
				selectSolider(UnitKind.SHUArcher);
			}
			break;
		}
		
		// The go button pulses in a loop. It scales from 0.8 to 1.0 over 0.4 s, fades to 0.3 and
		// back over 0.2 s each, then shrinks back to 0.8 over 0.4 s, which gives a 1.2 s cycle.
		ScaleModifier scaleModifierA = new ScaleModifier(0.4f, 0.8f, 1.0f);
		AlphaModifier alphaModifierA = new AlphaModifier(0.2f, 1.0f, 0.3f);
		AlphaModifier alphaModifierB = new AlphaModifier(0.2f, 0.3f, 1.0f);
		ScaleModifier scaleModifierB = new ScaleModifier(0.4f, 1.0f, 0.8f);
		goButton.getEntity().registerEntityModifier(
				new LoopEntityModifier(new SequenceEntityModifier(
						scaleModifierA,
						alphaModifierA,
						alphaModifierB,
						scaleModifierB)));
	}

	/**
	 * The progress dialog belongs to the Android UI, so the call is posted with runOnUiThread
	 * instead of being made from the engine thread. The activity must implement
	 * ProgressDialogListener, or the cast fails.
	 */
	private void showDialog(final boolean visible, final String message){
		WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable(){
			public void run(){
				((ProgressDialogListener)WSWAndEngineActivity.getInstance()).showProgressDialog(visible, message);
			}
		});
	}
	
	/**
	 * texts[0][0] is a comma list of at least five y values, one per skill row. Each row's height
	 * is the next y minus its own. Rows taller than 55 are treated as two lines; for example,
	 * values 0 and 70 give a height of 70, so the first row counts as two lines. The last row has
	 * no next value, so it is always one line. Icon suffixes come from hero.getAnimationFrames():
	 * entries 3 and 4 go to the two auto rows and entries 0 to 2 to the three default rows.
	 */
	Entity addGeneralsSkillEntity(float x, float y, Hero hero, String[][] texts, String[] positions){
		float addX = -15;
		
		Entity entity = new Entity(x + addX, y);
		
		String[] cd = texts[0][0].split(",");
		String[] suffixArray = hero.getAnimationFrames().split(",");
		int yPos = Integer.parseInt(cd[0]); 
		int h = Integer.parseInt(cd[1]) - yPos;
		addGeneralsText(entity, yPos, texts[1], false, hero.toString() + suffixArray[3], h > 55);
		
		yPos = Integer.parseInt(cd[1]);
		h = Integer.parseInt(cd[2]) - yPos;
		addGeneralsText(entity, yPos, texts[2], false, hero.toString() + suffixArray[4], h > 55);
		
		yPos = Integer.parseInt(cd[2]);
		h = Integer.parseInt(cd[3]) - yPos;
		addGeneralsText(entity, yPos, texts[3], true, hero.toString() + suffixArray[0], h > 55);
		
		yPos = Integer.parseInt(cd[3]);
		h = Integer.parseInt(cd[4]) - yPos;
		addGeneralsText(entity, yPos, texts[4], true, hero.toString() + suffixArray[1], h > 55);
		
		yPos = Integer.parseInt(cd[4]);
		addGeneralsText(entity, yPos, texts[5], true, hero.toString() + suffixArray[2], false);
		
		return entity;
	}
	
	void addGeneralsText(Entity entity, int yPos, String[] text, boolean isDefault, String spriteName, boolean twoLine)
	{
		Sprite sprite;
		// Two-line rows push the icon down 10 pixels so it sits between both text lines. The 0.7
		// scale uses the default scale centre.
		sprite = SpriteFactory.createSprite(this, 0, yPos - 15 + (twoLine ? 10 : 0), spriteName);
		sprite.setScale(0.7f);
		entity.attachChild(sprite);
		if(isDefault)
			entity.attachChild(SpriteFactory.createSprite(this, 60, yPos, "gSkillDefault"));
		else
			entity.attachChild(SpriteFactory.createSprite(this, 60, yPos, "gSkillAuto"));
		// The skill name sits 70 pixels right of the badge and is tinted orange. The description
		// goes 25 pixels below at the badge's x.
		org.andengine.entity.text.Text sample = SpriteFactory.createAutoSizedText(this, 60+70, yPos, "skillNameFont18", text[0]);
		sample.setColor(1.0f, 0.68f, 0.0f);
		entity.attachChild(sample);
		sample = SpriteFactory.createAutoSizedText(this, 60, yPos+25, "font16", text[1]);
		entity.attachChild(sample);
	}
	
	/**
	 * Each hero card is placed at x = index*108+19, so the third card (index 2) lands at 235. Its
	 * button sends the event "G_" followed by the heroId. The position tables have seven entries,
	 * so this relies on Hero having no more than seven values.
	 */
	void initGenerals(){
		generalSprites = new HashMap<Hero, Sprite>();
		generalEntities = new HashMap<Hero, Entity>();
		
		int index = 0;
		for (Hero hero : Hero.values()){
			Entity entity = new Entity(index*108+19, 370);
			IEntity spr = SpriteFactory.createButton(this, 0, 0, hero.toString(), "G_" + hero.getHeroId()).getEntity();
			entity.attachChild(spr);
			generalsLayer.attachChild(entity);
			generalEntities.put(hero, entity);
			
			Sprite s = SpriteFactory.createSprite(this, 
					generalPicPositions[index].x,
					generalPicPositions[index].y,
					hero.toString() + "_Pic");
			
			// The name sprite is a child of the picture, so subtracting the picture's offset makes
			// it land on the absolute spot from generalNamePositions. For index 0 the local offset
			// is (37+25, 218-55) = (62, 163).
			Sprite s1 = SpriteFactory.createSprite(this, 
					generalNamePositions[index].x - s.getX(),
					generalNamePositions[index].y - s.getY(),
					hero.toString() + "_Name");
			
			s.attachChild(s1);
			
			String[][] texts = GameText.heroSkills.get(hero);
			String[] positions = texts[0];
			
			// This applies the same local-offset trick, so the skill block starts at absolute
			// (311, 76) minus the 15-pixel shift inside addGeneralsSkillEntity.
			Entity e = addGeneralsSkillEntity(311 - s.getX(), 76 - s.getY(), hero, texts, positions);
			s.attachChild(e);
			
			// The panel is parked at x 800 once it is built. Its initial x still holds the layout
			// position, and selectGenerals and onEvent slide it back to that position.
			s.setPosition(800, s.getY());
			generalsInfoLayer.attachChild(s);
			
			generalSprites.put(hero, s);
			index++;
		}
		
		generalsLayer.attachChild(selectGeneralsBg);	//Set to front
		
		// Created out of place at (800, 480). selectGenerals and moveListener later move it to the
		// chosen card plus (38, 34).
		generalsCheck = SpriteFactory.createSprite(this, 800, 480, "generalsCheck");
		generalsLayer.attachChild(generalsCheck);
	}
	
	void initEMP(){
		empSprites = new HashMap<PurseItem, Sprite>();
		
		int index = 0;
		for (PurseItem purse : PurseItem.values()){
			// Purse cards sit 108 pixels apart starting at x 29. Each button sends "E_" followed
			// by the itemId.
			Entity entity = new Entity(index*108+29, 375);
			Button button = SpriteFactory.createButton(this, 0, 0, purse.toString(), "E_" + purse.getItemId());
			empLayer.attachChild(entity);
			entity.attachChild(button.getEntity());
			
			Sprite big = SpriteFactory.createSprite(this, 17, 90, purse.toString() + "Big");
			
			// The label is a child of the big sprite placed at (17, 90), so its table position is
			// made local. For item 1 that gives (339-17, 170-90) = (322, 80).
			org.andengine.entity.text.Text txt = SpriteFactory.createAutoSizedText(this, 
					empSkillPositions[purse.getItemId()-1].x - big.getX(),
					empSkillPositions[purse.getItemId()-1].y - big.getY(), "skillNameFont", empSkillNames[purse.getItemId()-1]);
			// Scaling from the top-left keeps the label's local position as its top-left corner
			// while it grows by 25%.
			txt.setScaleCenter(0, 0);
			txt.setScale(1.25f);
			big.attachChild(txt);
			
			big.setPosition(800, big.getY());	//Set to right
			empInfoLayer.attachChild(big);
			
			empSprites.put(purse, big);
			index++;
		}
		
		// The group graphic is built hidden, and nothing here shows it.
		empGroupEntity = new Entity();
		empGroupEntity.attachChild(EntityUtil.createSprite(this, 324, 87, "EMPgroup_btn"));
		empGroupEntity.setVisible(false);
		empInfoLayer.attachChild(empGroupEntity);
	}
	
	/**
	 * Writes one skill as an orange name at yPos and a description 25 pixels lower that wraps at
	 * word boundaries within 450 pixels.
	 */
	void addText(Entity entity, int yPos, String[] text)
	{
		org.andengine.entity.text.Text sample = SpriteFactory.createAutoSizedText(this, 0, yPos, "skillNameFont18", text[0]);
		sample.setColor(1.0f, 0.68f, 0.0f);
		entity.attachChild(sample);
		
		org.andengine.entity.text.Text sample2 = SpriteFactory.createAutoSizedText(this, 0, yPos+25, "skillInfoFont", text[1]);
		sample2.setAutoWrap(AutoWrap.WORDS);
		sample2.setAutoWrapWidth(450.0f);
		entity.attachChild(sample2);
	}
	
	/**
	 * positions[3] to positions[5] are the y values of the three skill rows, paired with texts[1]
	 * to texts[3].
	 */
	Entity addSoliderSkillEntity(int x, int y, UnitKind unitType, String[][] texts, String[] positions)
	{
		Entity entity = new Entity(x, y);
		
		addText(entity, Integer.parseInt(positions[3]), texts[1]);
		addText(entity, Integer.parseInt(positions[4]), texts[2]);
		addText(entity, Integer.parseInt(positions[5]), texts[3]);
		return entity;
	}
	
	void initSolider(){
		soliderEntities = new HashMap<UnitKind, Entity>();
		soliderInfoEntities = new HashMap<UnitKind, Entity>();
		
		soliderInfoLayer.setVisible(false);
		
		for(UnitKind unitType : UnitKind.values())
		{
			// SHUFarmer gets no card or panel, so soliderEntities has no entry for it.
			if(unitType == UnitKind.SHUFarmer) continue;
			
			String[][] texts = GameText.soldierSkills.get(unitType);
			// The second entry of texts[0] is a comma list. Its first three values are the y
			// values of the three soldier frame sprites and the next three are the skill rows.
			String[] positions = texts[0][1].split(",");
			
			// Cards are spaced 95 pixels apart by typeId, starting at x 23. typeId 1 lands at 23
			// and typeId 3 at 213.
			Entity entity = new Entity(23 + (unitType.getTypeId()-1)*95, 377);
			Button button = SpriteFactory.createButton(this, 0, 0, Integer.toString(unitType.getTypeId()), "Detail_" + Integer.toString(unitType.getTypeId()));
			button.getEntity().setScaleCenter(0, 0);
			button.getEntity().setScale(0.9f);
			
			// locked soldier types are greyed out
			if(LocalSettings.getLocal()/10 <= unitType.getTypeId())
			{
				button.getEntity().setColor(0.3f, 0.3f, 0.3f);
				Sprite s = SpriteFactory.createSprite(this, 35, 28, "checkPointLock");
				button.getEntity().attachChild(s);
			}
			
			entity.attachChild(button.getEntity());
			soliderLayer.attachChild(entity);
		
			Entity e = new Entity(0, 0);
			
			e.attachChild(SpriteFactory.createSprite(this, 
					soldierSkillPositions[unitType.getTypeId()-1][0].x,
					soldierSkillPositions[unitType.getTypeId()-1][0].y,
					unitType.toString() + "Info"));
			e.attachChild(SpriteFactory.createSprite(this, 
					soldierSkillPositions[unitType.getTypeId()-1][1].x,
					soldierSkillPositions[unitType.getTypeId()-1][1].y,
					unitType.toString() + "InfoName"));
			
			org.andengine.entity.text.Text text = SpriteFactory.createAutoSizedText(this, 
					soldierSkillPositions[unitType.getTypeId()-1][2].x,
					soldierSkillPositions[unitType.getTypeId()-1][2].y,
					"skillInfoFont", texts[0][0]);
			
			e.attachChild(text);
			
			Sprite sprSoldier = SpriteFactory.createSprite(this, 276, Integer.parseInt(positions[0]), unitType.toString() + "1");
			sprSoldier.setScaleCenter(0, 0);
			sprSoldier.setScale(0.9f);
			e.attachChild(sprSoldier);
			
			sprSoldier = SpriteFactory.createSprite(this, 276, Integer.parseInt(positions[1]), unitType.toString() + "2");
			sprSoldier.setScaleCenter(0, 0);
			sprSoldier.setScale(0.9f);
			e.attachChild(sprSoldier);
			
			sprSoldier = SpriteFactory.createSprite(this, 276, Integer.parseInt(positions[2]), unitType.toString() + "3");
			sprSoldier.setScaleCenter(0, 0);
			sprSoldier.setScale(0.9f);
			e.attachChild(sprSoldier);
			
			e.attachChild(addSoliderSkillEntity(
					(int)(soldierSkillPositions[unitType.getTypeId()-1][3].x),
					(int)(soldierSkillPositions[unitType.getTypeId()-1][3].y),
					unitType,
					texts, positions));
			
			// The panel is built at (0, 0) and parked at x 800. selectSolider and onEvent return
			// it to its initial position.
			e.setPosition(800, 0);
			soliderInfoLayer.attachChild(e);
			soliderEntities.put(unitType, e);
		}
	}
	
	void selectGenerals(){
		// hideAll runs first so the previous tab's layers and panel are out of the way before this
		// tab is laid out.
		hideAll();
		selectedTab = 1;
		// Opening the tab always starts from HuangZhong, whichever hero was picked before.
		selectedHero = Hero.HuangZhong;
		
		generalsLayer.setPosition(0, 0);
		generalsInfoLayer.setVisible(true);
		
		generalSprites.get(selectedHero).setPosition(
				generalSprites.get(selectedHero).getInitialX(),
				generalSprites.get(selectedHero).getInitialY());
		
		Entity p = generalEntities.get(selectedHero);
		
		// Only x is restored. The card's y is left as it is.
		p.setPosition(p.getInitialX(), p.getY());
		
		generalsCheck.setPosition(p.getInitialX() + 38, p.getInitialY() + 34);
	}
	
	void selectEMP(){
		hideAll();
		
		selectedTab = 2;
		
		empLayer.setPosition(0, 0);
		empInfoLayer.setVisible(true);
		
		// Opening the tab always starts from Purse_Block.
		selectedPurse = PurseItem.Purse_Block;
		empSprites.get(selectedPurse).setPosition(
				empSprites.get(selectedPurse).getInitialX(),
				empSprites.get(selectedPurse).getY());
		selectGeneralsBg.setVisible(false);
		empBlueLight.setVisible(true);
		// The highlight x follows the card spacing. itemId 3 gives 2*108+24 = 240, which is the
		// card's x of 245 minus 5.
		empBlueLight.setPosition((selectedPurse.getItemId()-1)*108 + 24,370);
	}
	
	void selectSolider(UnitKind unitType) {
		hideAll();
		
		selectedTab=3;
		
		soliderLayer.setPosition(0, 0);
		soliderInfoLayer.setVisible(true);
		
		selectedSoldier = unitType;
		Entity e = soliderEntities.get(selectedSoldier);
		e.setPosition(e.getInitialX(), e.getInitialY());
		soliderBlueLight.setVisible(true);
		// Placed exactly on the card. typeId 2 gives 95+23 = 118, the same x that initSolider uses
		// for that card.
		soliderBlueLight.setPosition((unitType.getTypeId()-1)*95 + 23,377);
	}
	
	/**
	 * Moves all three card rows down to y 480, hides every info layer and the highlight sprites,
	 * and parks each tab's current panel at x 800. It resets canSelect so a tab switch also lifts
	 * the lock set while a panel was sliding.
	 */
	void hideAll(){
		canSelect = true;
		selectGeneralsBg.setVisible(false);
		empBlueLight.setVisible(false);
		soliderBlueLight.setVisible(false);
		
		empLayer.setPosition(0, 480);
		empInfoLayer.setVisible(false);
		
		generalsLayer.setPosition(0, 480);
		generalsInfoLayer.setVisible(false);
		
		soliderLayer.setPosition(0, 480);
		soliderInfoLayer.setVisible(false);
		
		// The selections can be null when a tab was never built or opened. The null checks skip
		// those tabs.
		if(selectedHero != null){
			Sprite sprite = generalSprites.get(selectedHero);
			sprite.setPosition(800, sprite.getY());
		}
		
		if(selectedPurse != null){
			Sprite sprite = empSprites.get(selectedPurse);
			sprite.setPosition(800, sprite.getY());
		}
		
		if(selectedSoldier != null){
			Entity entity = soliderEntities.get(selectedSoldier);
			entity.setPosition(800, entity.getY());
		}
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		
		// after 30 seconds go back to the index scene
		if(GameState.isNewGame)
		{
			// GameState.replyWaitTime serves as the seconds counter while isNewGame is set.
			GameState.replyWaitTime += pSecondsElapsed;
			if(GameState.replyWaitTime > 30){
				DebugLog.info("ShopScene 超时 跳转到首页");
				showDialog(false, null);
				transitScene(IndexScene.class);
			}
		}
	}

	/**
	 * 重写以达到拦截触屏事件的目的, 由于是直接处理事件, 因此事件本身不需要传递了
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return true;
	}
	
	/**
	 * Shared by all three tabs' slide-in modifiers. When a slide ends it makes the panel visible,
	 * moves the check mark under the new card on the generals tab, and allows picking again.
	 */
	IEntityModifierListener moveListener = new IEntityModifierListener(){
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
			
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
			pItem.setVisible(true);
			if(selectedTab == 1){
				Entity p = generalEntities.get(selectedHero);
				generalsCheck.setPosition(p.getInitialX() + 38, p.getInitialY() + 34);
			}else if(selectedTab == 2){
			}
			canSelect = true;
		}
	};
	
	@Override
	public void onEvent(String event) {
		// Unknown events fall through every branch and only reach super.onEvent at the end.
		if(event.equals("btnBuyYuanBao"))
		{
			showChildScene("ShopChildScene");
		}else if(event.equals("btnGo")){
			nextMode = 2;
			transitScene(BattleScene.class);
		}else if(event.equals("btnBuy")){
			// one use of the purse or the general shown, paid in tokens
			if(selectedTab == 2){
				// For both item kinds the price passed to buy is the item's logicId field.
				buy(selectedPurse.getItemId(), selectedPurse.logicId);
			}else if(selectedTab == 1){
				buy(selectedHero.getHeroId(), selectedHero.logicId);
			}
		}else if(event.equals("btnGenerals")){
			selectGenerals();
		}else if(event.equals("btnEMP")){
			selectEMP();
		}else if(event.equals("btnSolider")){
			selectSolider(UnitKind.SHUArcher);
		}else if(event.contains("G_") && generalsLayer.isVisible() && canSelect){
			Hero hero = Hero.fromHeroId(Integer.parseInt(event.replace("G_", "")));
			
			if(selectedHero != hero){
				Sprite prevIns = generalSprites.get(selectedHero);
				// The old panel slides out to x 800 over 0.2 s. The new one waits 0.2 s and then
				// slides in over 0.2 s, so picking stays blocked for about 0.4 s until
				// moveListener runs.
				prevIns.registerEntityModifier(new MoveXModifier(0.2f, prevIns.getInitialX(), 800));
				selectedHero = hero;
				
				
				Sprite ins = generalSprites.get(selectedHero);
				MoveXModifier mxMod = new MoveXModifier(0.2f, 800, ins.getInitialX(), moveListener);
				ins.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f),mxMod));
				canSelect = false;
				
				// The frame sits 5 pixels left of and 5 pixels above the card, which is at
				// index*108+19 and y 370.
				selectGeneralsBg.setPosition((selectedHero.getHeroId()-1)*108 + 19-5,365);
				selectGeneralsBg.setVisible(true);
			}
		}else if(event.contains("E_") && empLayer.isVisible() && canSelect){
			PurseItem purse = PurseItem.fromItemId(Integer.parseInt(event.replace("E_", "")));
			
			if(selectedPurse != purse){
				Sprite prevIns = empSprites.get(selectedPurse);
				prevIns.registerEntityModifier(new MoveXModifier(0.2f, prevIns.getInitialX(), 800));
				selectedPurse = purse;
				
				
				Sprite ins = empSprites.get(selectedPurse);
				MoveXModifier mxMod = new MoveXModifier(0.2f, 800, ins.getInitialX(), moveListener);
				ins.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f),mxMod));
				canSelect = false;
				
				empBlueLight.setPosition((selectedPurse.getItemId()-1)*108 + 24,370);
			}
		}
		else if(event.contains("Detail_") && soliderLayer.isVisible() && canSelect){
			UnitKind unitKind = UnitKind.fromTypeId(Integer.parseInt(event.replace("Detail_", "")));
			
			if(selectedSoldier != unitKind){
				Entity prevIns = soliderEntities.get(selectedSoldier);
				prevIns.registerEntityModifier(new MoveXModifier(0.2f, prevIns.getInitialX(), 800));
				selectedSoldier = unitKind;
				
				
				Entity ins = soliderEntities.get(selectedSoldier);
				MoveXModifier mxMod = new MoveXModifier(0.2f, 800, ins.getInitialX(), moveListener);
				ins.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f),mxMod));
				canSelect = false;
				
				soliderBlueLight.setPosition((selectedSoldier.getTypeId()-1)*95 + 23,377);
			}
		}
		
		// The base class receives every event, including those already handled above.
		super.onEvent(event);
	}
	
	/**
	 * Too few tokens opens the token shop. The spend, naming the item, goes to the server and the
	 * BattleUse record; the item counts from then on, so the next battle has it.
	 */
	void buy(int itemId, int cost){
		// This check runs before anything is spent. If it fails, nothing is recorded and the item
		// count is unchanged.
		if(!PlayerData.instance.hasYuanBao(cost)){
			showChildScene("ShopChildScene");
			return;
		}
		BattleUseTable.getInstance().consume("0", cost);
		PlayerData.instance.spendYuanBaoFor("to buy item " + itemId, cost, null);
		PlayerData.instance.addItemCount(itemId, 1);
		// The label is refreshed from PlayerData after the spend so it shows the new balance.
		yuanBaoText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
	}
	
	@Override
	public BattleScene getParent() {
		// Narrows the parent's type. The cast throws ClassCastException if the parent is not a
		// BattleScene.
		return (BattleScene)super.getParent();
	}

	@Override
	public boolean onPressBack() {
		boolean handled = true;
		// An open child scene handles back first, and its answer is returned. Otherwise the scene
		// leaves for the single-player mode scene in chapter 1 and for the battlefield mode scene
		// in any other chapter, and reports the press as handled.
		if(mCurrentChildScene != null) {
			handled = mCurrentChildScene.onPressBack();
		}else{
			if(GameData.currentChapter == 1)
				transitScene(ModeSingleScene.class);
			else
				transitScene(ModeBattleFieldScene.class);
		}
		return handled;
	}
}
