/*
 * Drives the online battle formation screen, where the player picks units against a chosen
 * opponent. onStart reads the opponent's budgets and allowed unit lists, either from the parent's
 * CompositeRecord at the clicked index or from the stored BattleState when the parent is a
 * PKHistoryScene. It then builds the defending (shu) grid when GameState.stageLevel is 1 and the
 * invading (wei) grid otherwise. onEvent decodes button event names that carry ids, spends and
 * refunds the soldier-category and skill-point budgets, and slides the grid away to show a hero
 * picker. The start button ends in startDefende or startInvade, which write the selection into
 * BattleState and GameData.player. They then either go straight to BattleScene or send a request
 * through MessageDispatcher with this scene as listener. serverBack only raises flags; onUpdate
 * turns them into serverBackRun, which lays out both sides' units and then moves to BattleScene.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.TroopSlot;
import com.zenvetix.en.gm.sanguo.dc2online.battle.ToggleSlot;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.LoadingScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.kindomwar.wallcraft.R;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.ExtendedRecord;
import com.zenvetix.net.message.IntByteRecord;
import com.zenvetix.net.message.IntByteTimed;
import com.zenvetix.net.message.PkToReply;
import com.zenvetix.net.message.PkToRequest;
import com.zenvetix.net.util.BattleCard;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

/**
 *  This Class is used to choose soldiers for PVP Model
 */
public class ModeOnLineSoldierChildScene extends SceneBase implements ServerResponseListener {


    /**
     * Top-left position of each general's portrait, indexed in Hero.values() order, so at most
     * seven heroes fit before the index runs past the array.
     */
    static final Point[] shuPoints = { new Point(-25, 55), new Point(2, 64),
		    new Point(-13, -62), new Point(-56, 80), new Point(21, 60),
		    new Point(-2, 28), new Point(25, 32) };

    // 图片像素-名称坐标
    static final Point[] namePoints = { new Point(37, 218), new Point(45, 200),
		    new Point(58, 231), new Point(75, 219), new Point(39, 234),
		    new Point(53, 182), new Point(88, 227) };

    /**
     * Anchor of each of up to seven shu units in the pre-battle preview; entries with y -24 form
     * the back row, 15 the middle row and 53 the front row.
     */
    static final Point[] shuSlotPoints = { new Point(400, 15), new Point(255, 15),
		    new Point(205, 53), new Point(313, -24), new Point(102, 15),
		    new Point(45, 53), new Point(156, -24) };

    /**
     * Same seven-slot anchors for the wei preview; here y -23, 15 and 54 give the back, middle and
     * front rows used by weiSoldierShow.
     */
    static final Point[] weiSlotPoints = { new Point(38, 15), new Point(186, 15),
		    new Point(129, 54), new Point(240, -23), new Point(339, 15),
		    new Point(289, 54), new Point(397, -23) };

    /**
     * Set at the end of the first onStart, so the named-entity lookups below run only once per
     * scene instance.
     */
    boolean initialized = false;

    /**
     * Hero id of the highlighted shu general head; 0 means none is chosen, and startDefende sends
     * this value as the formation's general.
     */
    int selectedGeneralId = 0;
    // 大武将
    HashMap<Hero, Entity> generalEntities;
    // 武将Sprite列表
    HashMap<Hero, Sprite> generalSprites;
    /**
     * Wei hero head buttons keyed by UnitType type id; null until initWeiHero runs, which is also
     * how initWeiSoldier tells whether they were built.
     */
    HashMap<Integer, Entity> weiHeroHeadEntities;
    // 武将详情展开列表
    HashMap<String, Entity> weiHeroInfoEntities;

    /**
     * Holds the general portraits; kept at x 10240 while hidden and moved to 0 once the soldier
     * grid has slid away.
     */
    Entity generalsInfoLayer;
    Entity weiHerosInfoLayer;
    /**
     * Filled from the entity "imgSelectHero" on first start.
     */
    Image selectHeroImage;
    /**
     * Guard against overlapping general slide animations: cleared when a general head is clicked
     * and set again when the slide ends or no slide is needed.
     */
    boolean generalSelectable;
    /**
     * Hero whose portrait is on screen; it can stay set while selectedGeneralId is 0, which
     * onEvent treats as "chosen but hidden".
     */
    Hero selectedGeneral;
    HashMap<Integer, Button> shuHeroButtons;
    /**
     * Type id of the wei hero chosen for an invasion; 0 means none, and startInvade sends it
     * through setExp and the request's end or formationId.
     */
    int selectedWeiHeroId = 0;

    // 兵力动画层
    Entity battleNowLayer;
    /**
     * Receives nothing from this class apart from being cleared in onStart.
     */
    Entity allSoldierLayer;
    Image shuBattleBg;
    Image weiBattleBg;
    /**
     * The serialised selection last built by startDefende or startInvade; serverBackRun re-reads
     * it to draw the player's own side.
     */
    String selectedSoldiers;
    /**
     * Set once a server reply arrives; it blocks all further onEvent handling and makes
     * onPressBack skip the selection reset.
     */
    boolean serverBusy;
    /**
     * Set just before a request is sent so repeated start presses cannot send it twice; onStart
     * clears it.
     */
    boolean submitting;
    /**
     * Written by serverBack and consumed by onUpdate, so the preview animation starts from the
     * engine's update pass.
     */
    boolean serverReturned;
    /**
     * True when the parent scene is a PKHistoryScene; the opponent data then comes from
     * BattleState and requests use message 53.
     */
    boolean isPkHistory;
    String playerName;
    /**
     * Budget of shu soldier categories, or of wei unit picks through weiSoldierCount; the active
     * one is copied into soldiersLeft.
     */
    int soldierCount;
    int skillPoints;
    int initialFood;
    int battleId;
    int difficulty;
    int weiSoldierCount;
    int weiHp;
    int pkRoundId;
    /**
     * Shu unit kinds the opponent allows, one grid slot each.
     */
    ArrayList<UnitKind> shuSoldierList;
    /**
     * Wei choices as a list of maps from the value carried in the button event name to the
     * UnitType drawn on it.
     */
    ArrayList<HashMap<Integer, UnitType>> weiSoldierList;
    // is current player acting for shu state
    boolean isShuSide;

    /**
     * The parent scene cast to BattleFormationProvider; every opponent list and the shared
     * BattleState come from it.
     */
    BattleFormationProvider parentScene;
    /**
     * Shared BattleState that the start methods fill and publish as GameData.player.
     */
    BattleState serverBattleInfo;
    CompositeRecord body;
    // parsed shu side list
    HashMap<Integer, ArrayList<UnitKind>> shuSoldierTypes;
    // parsed wei side list
    HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> weiSoldierTypes;

    Entity soldierSelectLayer;
    Entity shuSoldierLayer;
    Entity weiSoldierLayer;
    Entity shuConfigLayer;
    Entity weiConfigLayer;
    Entity weiSoldierConfigLayer;
    Entity shuSoldierConfigLayer;
    Button startButton;
    Button nextButton;
    // TroppSoldier on shu side
    HashMap<Integer, TroopSlot> shuSoldierButtons;
    /**
     * Wei grid toggles keyed by the value parsed from "WEI_<value>_CLICK".
     */
    HashMap<Integer, ToggleSlot> weiSoldierButtons;
    ArrayList<Integer> weiSelectedIds;
    /**
     * Remaining picks for the side being edited; decremented on select, incremented on deselect,
     * never allowed below 0 by onEvent.
     */
    int soldiersLeft;
    int skillPointsLeft;
    /**
     * Holds the initial food on the shu path and the invading power on the wei path; startInvade
     * sends it as gold.
     */
    int weiHpLeft;
    Text soldierCountText;
    Text skillPointText;
    Text foodText;
    Text weiSoldierCountText;
    Text weiHpText;
    Text soldierCountTitle;
    Text skillPointTitle;
    Text foodTitle;
    Text weiSoldierCountTitle;
    Text weiHpTitle;
    Image leftBg;
    Image rightBg;
    Text leftTitle;
    Text rightTitle;

    /**
     * Runs each time the scene is shown: it resets request flags and the preview layers, reloads
     * the opponent's parameters for the clicked entry and builds the grid for the current side.
     * Ordering matters here, because parentScene must be read before the opponent data and the
     * data before initShuSoldier or initWeiSoldier use soldierCount, weiHp and the unit lists.
     */
    @Override
    public void onStart() {
		super.onStart();
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.TopRight);
		// getParent is assumed to implement BattleFormationProvider; a parent of another type
		// fails this cast.
		parentScene = (BattleFormationProvider) getParent();
	
		// Clearing these lets a fresh selection be submitted after the scene is shown again.
		serverBusy = false;
		submitting = false;
		serverReturned = false;
	
		if (!initialized) {
		    generalSelectable = true;
		    // Entity lookups by name in the scene layout; they are stored once and reused on later
		    // starts.
		    nextButton = (Button) getEntityManager().getEntity("btn_Next");
		    startButton =  (Button) getEntityManager().getEntity("btn_Start");
		    soldierSelectLayer = getEntityManager().getEntity("layerSoldierSelect").getEntity();
		    weiConfigLayer= getEntityManager().getEntity("layerWeiSoldierSelect").getEntity();
		    weiSoldierConfigLayer= getEntityManager().getEntity("layerWeiSoldierConfig").getEntity();
		    shuSoldierConfigLayer= getEntityManager().getEntity("layerShuSoldierConfig").getEntity();
		    shuSoldierLayer= getEntityManager().getEntity("layerShuSoldier").getEntity();
		    weiSoldierLayer= getEntityManager().getEntity("layerWeiSoldier").getEntity();
		    battleNowLayer= getEntityManager().getEntity("layerBattleNow").getEntity();
		    allSoldierLayer= getEntityManager().getEntity("layerAllSoldier").getEntity();
		    shuBattleBg = (Image) getEntityManager().getEntity("imgbattleShuBg");
		    weiBattleBg = (Image) getEntityManager().getEntity("imgbattleWeiBg");
		    generalsInfoLayer = getEntityManager().getEntity("layerGeneralsInfo").getEntity();
		    weiHerosInfoLayer = getEntityManager().getEntity("layerWeiHerosInfo").getEntity();
		    selectHeroImage = (Image) getEntityManager().getEntity("imgSelectHero");
		    leftBg = (Image) getEntityManager().getEntity("imgLeftBg");
		    rightBg = (Image) getEntityManager().getEntity("imgRightBg");
		    leftTitle = (Text) getEntityManager().getEntity("txtTitle_LeftSoldier");
		    rightTitle = (Text) getEntityManager().getEntity("txtTitle_RightSoldier");
		}
	
		// reset states
		leftTitle.setText("");
		rightTitle.setText("");
		shuSoldierLayer.setPosition(0.0f, 0.0f);
		weiSoldierLayer.setPosition(0.0f, 0.0f);
		soldierSelectLayer.setPosition(0.0f, 0.0f);
		// Removes anything a previous preview attached to the shared layers before new sprites are
		// added.
		allSoldierLayer.detachChildren();
		// x 10240 keeps the "battle now" layer far off screen until serverBackRun sets it back to
		// 0.
		battleNowLayer.setPosition(10240.0f, 0.0f);
		shuBattleBg.getEntity().detachChildren();
		weiBattleBg.getEntity().detachChildren();
	
		// Both lists are indexed by the same clicked index as the CompositeRecord arrays below.
		shuSoldierTypes = parentScene.getHsBodyShuEnumShuSoliderType();
		weiSoldierTypes = parentScene.getHsBodyWeiEnumWeiSoliderType();
	
		serverBattleInfo = parentScene.getOnLine_ServerBattleInfo();
	
		// A PK history replay takes every value from the stored BattleState instead of the
		// challenge list; its difficulty is always 0.
		isPkHistory = (getParent() instanceof PKHistoryScene);
		if (isPkHistory) {
		    BattleState info = parentScene.getOnLine_ServerBattleInfo();
		    playerName = info.name;
		    soldierCount = info.cols;
		    skillPoints = info.rows;
		    initialFood = info.stage;
		    battleId = info.turn;
		    weiSoldierCount = info.wave;
		    weiHp = info.score;
		    shuSoldierList = info.units;
		    weiSoldierList = info.slots;
		    pkRoundId = info.lives;
		    // Difficulty is 0 on this path.
		    difficulty = 0;
		} else {
		    // Index of the opponent entry the player tapped; every parallel array in body is read
		    // at this same index.
		    int index = parentScene.getSelectOnClickIndex();
		    this.body = parentScene.getBody();
	
		    playerName = body.records1.records[index].getText();
		    soldierCount = body.times.values[index];
		    skillPoints = body.rewards.values[index];
		    initialFood = body.ranges.values[index];
		    battleId = body.ids.values[index];
		    difficulty = body.defTable.values[index];
		    weiSoldierCount = body.weights.values[index];
		    weiHp = body.hpTable.values[index];
	
		    // Null here if the parent has no list for this index, which later fails when
		    // initShuSoldier iterates it.
		    shuSoldierList = shuSoldierTypes.get(index);
		    weiSoldierList = weiSoldierTypes.get(index);
		}
		// The opponent's name is recorded on the shared BattleState before either side is set up.
		serverBattleInfo.setLabel(playerName);
	
		// Stage level 1 edits the defending side; every other level, including 2 to 4 used later,
		// takes the wei branch.
		if (GameState.stageLevel == 1) {
		    // shu side
		    isShuSide = true;
		    WSWLog.i("Load Shu");
	
		    leftTitle.setText("Please select soldiers to create the defending formation...");
		    leftBg.show();
		    rightBg.hide();
	
		    // The active side's layers go to x 0 and the other side's go to x 1024, the same
		    // distance every slide in this class uses.
		    shuSoldierConfigLayer.setPosition(0.0f, 0.0f);
		    shuSoldierLayer.setPosition(0.0f, 0.0f);
	
		    weiSoldierConfigLayer.setPosition(1024.0f, 0.0f);
		    weiSoldierLayer.setPosition(1024.0f, 0.0f);
	
		    // The wei hero picker is parked far off screen while defending.
		    weiHerosInfoLayer.setPosition(10240.0f, 0.0f);
		    
		    // The index argument is not read inside; the method works from the fields set above.
		    initShuSoldier(parentScene.getSelectOnClickIndex());
		} else {
		    // wei side
		    isShuSide = false;
		    WSWLog.i("Load Wei");
	
		    rightTitle.setText("Please select soldiers to create the invading formation...");
		    rightBg.show();
		    leftBg.hide();
	
		    weiSoldierConfigLayer.setPosition(0.0f, 0.0f);
		    weiSoldierLayer.setPosition(0.0f, 0.0f);
		    shuSoldierConfigLayer.setPosition(1024.0f, 0.0f);
		    shuSoldierLayer.setPosition(1024.0f, 0.0f);
		    // The general portraits are parked off screen while invading.
		    generalsInfoLayer.setPosition(10240.0f, 0.0f);
	
		    initWeiSoldier(parentScene.getSelectOnClickIndex());
		}
	
		// Marks the lookups above as done; the resets above still run on every start.
		initialized = true;
    }
        
    /**
     * Builds a group of five skill rows for one general. The first comma list in skillList[0][0]
     * gives each row's y offset, rows 1 to 5 of skillList supply name and detail, and parts 3, 4,
     * 0, 1 and 2 of the hero's comma-separated animation frames pick each row's icon. The first
     * two rows get the passive flag false and the last three true. Inputs with fewer than five
     * offsets or frames throw ArrayIndexOutOfBoundsException.
     */
    Entity addGeneralsSkillEntity(float skillLocX, float skillLocY, Hero hero,
	    String[][] skillList, String languageKey[]) {
		// Split once so each row can take its icon texture as the hero name plus one of these
		// parts.
		String[] generalIconResource = hero.getAnimationFrames().split(",");
		// 技能框
		Entity skillsEntity = new Entity(skillLocX + 50, skillLocY - 10);
	
		// y offsets of the skill rows
		String[] localsStrings = skillList[0][0].split(",");
		// Despite the parameter name in addGeneralsText, each parsed offset becomes a y coordinate
		// inside skillsEntity.
		int itemY;
	
		// Integer.parseInt throws NumberFormatException if an offset is not a plain integer.
		itemY = Integer.parseInt(localsStrings[0]);
		addGeneralsText(skillsEntity, itemY, skillList[1], false, hero.toString()
			+ generalIconResource[3], false);
	
		itemY = Integer.parseInt(localsStrings[1]);
		addGeneralsText(skillsEntity, itemY, skillList[2], false, hero.toString()
			+ generalIconResource[4], false);
	
		itemY = Integer.parseInt(localsStrings[2]);
		addGeneralsText(skillsEntity, itemY, skillList[3], true, hero.toString()
			+ generalIconResource[0], false);
	
		itemY = Integer.parseInt(localsStrings[3]);
		addGeneralsText(skillsEntity, itemY, skillList[4], true, hero.toString()
			+ generalIconResource[1], false);
	
		itemY = Integer.parseInt(localsStrings[4]);
		addGeneralsText(skillsEntity, itemY, skillList[5], true, hero.toString()
			+ generalIconResource[2], false);
	
		return skillsEntity;
    }
    
    /**
     * Draws one skill row inside entity at vertical offset x: an icon at y x-15 scaled to 0.7, a
     * type marker at (60, x), the skill name at (130, x+5) and the detail text at (65, x+30). For
     * example, x 40 puts the icon at y 25, the name at y 45 and the detail at y 70.
     */
    void addGeneralsText(Entity entity, int x, String[] skillsText,
    	    boolean skillIsPassive, String skillTextureName, boolean isOneGeneral) {
		// Shifts only the icon down 10 pixels when isOneGeneral is true; every call in this class
		// passes false.
		int labelOffset = isOneGeneral ? 10 : 0;
	
		org.andengine.entity.text.Text skillNameText;
		Sprite icon = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this, 0.0f, labelOffset
			+ (x - 15), skillTextureName);
		icon.setScale(0.7f);
		entity.attachChild(icon);
	
		// A true flag draws the "gSkillDefault" marker and false draws "gSkillAuto"; only the
		// marker texture differs between the two cases.
		if (skillIsPassive) {
		    Sprite skillTypeIcon = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this, 60.0f,
			    x, "gSkillDefault");
		    entity.attachChild(skillTypeIcon);
		} else {
		    Sprite skillTypeIcon = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this, 60.0f,
			    x, "gSkillAuto");
		    entity.attachChild(skillTypeIcon);
		}
	
		// skill title / from string array [0]
		skillNameText = WSWEntity.createText(ModeOnLineSoldierChildScene.this, 130.0f, x + 5,
			"skillNameFont18", skillsText[0]);
		// Orange (1, 0.68, 0), the same highlight colour used for the budget counters.
		skillNameText.setColor(1f, 0.68f, 0f);
		entity.attachChild(skillNameText);
	    // skill details / from string array [1]
		skillNameText = WSWEntity.createText(ModeOnLineSoldierChildScene.this, 65.0f, x + 25
			+ 5, "font16", skillsText[1]);
		// skillsText needs at least two entries; index 1 is the description line.
		entity.attachChild(skillNameText);
    }
    /**
     * Creates one portrait per Hero, each with its name image and skill rows attached, and parks
     * it off screen in generalsInfoLayer. onEvent later slides it in from x 1024. It runs once,
     * from initShuSoldier, when generalEntities is still null.
     */
    void initGenerals() {
		// Both maps are replaced, so calling this again would orphan the portraits already
		// attached to generalsInfoLayer.
		generalSprites = new HashMap<Hero, Sprite>();
		generalEntities = new HashMap<Hero, Entity>();
	
		int shuIndex = 0;
	
		for (Hero hero : Hero.values()) {
		    Sprite shu = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this,
			    shuPoints[shuIndex].x, shuPoints[shuIndex].y, hero.toString()
				    + "_Pic");
	
		    // The child is offset by the portrait's own position, so the name lands at namePoints
		    // in layer coordinates. For example, hero 0 has its portrait at (-25, 55) and the name
		    // at local (62, 163), which is (37, 218) on the layer.
		    Sprite shuName = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this,
			    namePoints[shuIndex].x - shu.getX(), namePoints[shuIndex].y - shu.getY(), hero.toString()
				    + "_Name");
		    shu.attachChild(shuName);
	
		    // The text table must have an entry for every hero; a missing one gives null and fails
		    // at skillList[0].
		    String[][] skillList = GameText.heroSkills.get(hero);
		    String[] iconTextures = skillList[0];
		    // Same trick as the name: after the +50/-10 inside addGeneralsSkillEntity, every
		    // general's skills sit at (361, 66) on the layer whatever the portrait position.
		    Entity skillsEntity = addGeneralsSkillEntity(
			    311 - shu.getX(), 76 - shu.getY(), hero, skillList, iconTextures);
		    shu.attachChild(skillsEntity);
		    // Hidden by x only; the initial y is kept, and onEvent slides between 1024 and
		    // getInitialX.
		    shu.setPosition(10240.0f, shu.getY());
	
		    generalsInfoLayer.attachChild(shu);
		    // 武将列表
		    generalSprites.put(hero, shu);
		    // The running index ties each hero to its entry in shuPoints and namePoints.
		    shuIndex++;
		}
    }
    /**
     * Builds, once, the wei hero heads and their detail panels for types whose id is at least
     * WeiWarrior's. Heads are spaced 128 pixels apart from x 5 at y 401, so the third one sits at
     * x 261. Each head shows the player's owned count and fires "WEIHERO_<type id>". Panels start
     * off screen and are keyed by the id as a string, which onEvent and the start handlers use to
     * look them up.
     */
    private void initWeiHero() {
		weiHeroHeadEntities = new HashMap<Integer, Entity>();
		weiHeroInfoEntities = new HashMap<String, Entity>();
	
		UnitType[] wei = UnitType.values();
		int weiIndex = 0;
		for (UnitType type : wei) {
		    // This filter depends on the enum's type ids; only types at or above WeiWarrior count
		    // as selectable heroes.
		    if (type.getTypeId() >= UnitType.WeiWarrior.getTypeId()) {
			// weiHerosInfoLayer
	
			Button weiHead = WSWEntity.createButton(ModeOnLineSoldierChildScene.this, 5 + weiIndex
				* 128, 401.0f, type.toString()
				+ "_HeadNum",
				"WEIHERO_" + type.getTypeId());
			// Heads start dimmed to 0.3 grey; onEvent brightens the selected one to white.
			weiHead.getEntity().setColor(0.3f, 0.3f, 0.3f);
			// Shows how many of this type the player owns, the same count that the start button
			// checks before offering a purchase.
			org.andengine.entity.text.Text weiNum = WSWEntity.createText(ModeOnLineSoldierChildScene.this,
				78, 10, "autoFarmerFont", Integer
					.toString(PlayerData.instance.getSkillCount(type)), 2);
			weiHead.getEntity().attachChild(weiNum);
			weiHerosInfoLayer.attachChild(weiHead.getEntity());
			weiHeroHeadEntities.put(type.getTypeId(), weiHead.getEntity());
	
			// Detail panel anchored at (50, 120); its children are placed relative to that point.
			Entity weiContainer = new Entity(50, 120);
			Sprite weiIcon = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this, 0, 0, "my_"
				+ type.toString());
			// Mirrored and enlarged 1.5 times for the detail panel.
			weiIcon.setFlippedHorizontal(true);
			weiIcon.setScale(1.5f);
	
			org.andengine.entity.text.Text msg = WSWEntity.createText(ModeOnLineSoldierChildScene.this,
				200, -30, "skillNameFont", GameText.figureBios.get(type));
	
			Sprite weiName = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this, -50, 200, type
				.toString() + "_Name");
			weiContainer.attachChild(weiIcon);
			weiContainer.attachChild(weiName);
			weiContainer.attachChild(msg);
	
			// Keyed by a string id, while the heads map uses the integer id; lookups must convert
			// the same way.
			weiHeroInfoEntities.put(Integer.toString(type.getTypeId()), weiContainer);
			// Parked at x 10240 until a head click slides it in.
			weiContainer.setPosition(10240.0f, weiContainer.getInitialY());
			weiHerosInfoLayer.attachChild(weiContainer);
			// Counts only accepted types, so the heads form an unbroken row.
			weiIndex++;
		    }
		}
    }
    /**
     * Clears both selection grids and hides the generals; both init methods call it first, so a
     * side is never drawn twice.
     */
    void detachConfig() {
    	// Looked up here rather than in onStart, so shuConfigLayer is set before initWeiSoldier
    	// also reaches this method.
    	shuConfigLayer = getEntityManager().getEntity("layerShuSoldierSelect").getEntity();
    	shuConfigLayer.setPosition(0.0f, 0.0f);
    	generalsInfoLayer.setPosition(10240.0f, 0.0f);
		shuConfigLayer.detachChildren();
		weiConfigLayer.detachChildren();
    }
    /**
     * Builds the defending grid: it records the battle on GameData.engine, resets the budgets,
     * draws one slot per allowed unit kind and adds the general heads, then places the Next or
     * Start button. Each slot carries a TroopSlot with select, level-up and level-down buttons
     * whose event names begin with the unit type id.
     */
    private void initShuSoldier(int index) {
		this.detachConfig();
	
		// Repeats what detachConfig just did; the layer ends at x 0 with no children.
		shuConfigLayer = getEntityManager().getEntity("layerShuSoldierSelect").getEntity();
		shuConfigLayer.setPosition(0.0f, 0.0f);
		generalsInfoLayer.setPosition(10240.0f, 0.0f);
		shuConfigLayer.detachChildren();
	
		// GameData.engine is replaced on every call; flag 1 marks a defending setup, while
		// initWeiSoldier writes 0.
		GameData.engine = new ExtendedRecord();
		GameData.engine.first = battleId;
		GameData.engine.flag = 1;
		GameData.engine.second = difficulty;
		GameData.engine.label1.setText(LocalSettings.getUsername());
	
		// Budgets start at the opponent's limits; onEvent then spends and refunds them.
		soldiersLeft = soldierCount;
		skillPointsLeft = skillPoints;
		// The shu side keeps initial food in weiHpLeft, and only the food counter shows it.
		weiHpLeft = initialFood;
		ArrayList<UnitKind> types = shuSoldierList;
	
		soldierCountText = (Text) getEntityManager().getEntity("txt_SoldierCount");
		skillPointText = (Text) getEntityManager().getEntity("txt_LvCount");
		foodText = (Text) getEntityManager().getEntity("txt_Food");
		soldierCountTitle = (Text) getEntityManager().getEntity("txt_SoldierCountTitle");
		skillPointTitle = (Text) getEntityManager().getEntity("txt_LvCountTitle");
		foodTitle = (Text) getEntityManager().getEntity("txt_FoodTitle");
		soldierCountTitle.setText("Soldier categories left:");
		skillPointTitle.setText("Skill point left:");
		foodTitle.setText("Initial food:");
		
	
		// Counters show the starting budgets before any pick.
		soldierCountText.setText(Integer.toString(soldiersLeft));
		skillPointText.setText(Integer.toString(skillPointsLeft));
		foodText.setText(Integer.toString(weiHpLeft));
		soldierCountText.getEntity().setColor(1f, 0.68f, 0f);
		skillPointText.getEntity().setColor(1f, 0.68f, 0f);
		foodText.getEntity().setColor(1f, 0.68f, 0f);
	
		// Rebuilt on each call, so selections never carry over between starts.
		shuSoldierButtons = new HashMap<Integer, TroopSlot>();
		
		int initLeft = 0;
		int initTop = 0;
		int idx = 0;
		int shuIndex = 0;
		Entity allEntities = new Entity();
		// At most seven kinds get distinct cells; the switch has no default, so an eighth kind
		// would reuse the last cell.
		for (UnitKind type : types) {

			// The unit's type id keys the slot and prefixes its event names, for example
			// "4_CLICK", "4_LVADDCLICK" and "4_LVREMOVECLICK".
			idx = type.getTypeId();
			// grid position of the slot
			switch (shuIndex) {
			// Three columns at x 45, 365 and 685 and rows at y 100, 210 and 320; for example, the
			// fifth kind lands at (365, 210).
			case 0:
			    initLeft = 45;
			    initTop = 100;
			    break;
			case 1:
			    initLeft = 365;
			    initTop = 100;
			    break;
			case 2:
			    initLeft = 685;
			    initTop = 100;
			    break;
			case 3:
			    initLeft = 45;
			    initTop = 210;
			    break;
			case 4:
			    initLeft = 365;
			    initTop = 210;
			    break;
			case 5:
			    initLeft = 685;
			    initTop = 210;
			    break;
			case 6:
			    initLeft = 45;
			    initTop = 320;
			    break;
			}
			// 格子
			Sprite container = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this, initLeft,
				initTop, "starbarClear");
	
			// 兵种icon
			Button soldier = WSWEntity.createButton(ModeOnLineSoldierChildScene.this, -5, -20, type
				.toString()
				+ "Icon", idx + "_CLICK");
			// The unit icon is the select toggle, placed slightly up and left inside its cell.
			container.attachChild(soldier.getEntity());
	
			// 等级+1加号
			Button levelUp = WSWEntity.createButton(ModeOnLineSoldierChildScene.this, 235, 10,
				"btnAdd", idx + "_LVADDCLICK");
	
			// 等级-1减号
			Button levelDown = WSWEntity.createButton(ModeOnLineSoldierChildScene.this, 95, 10,
				"btnRemove", idx + "_LVREMOVECLICK");
	
			// Count label drawn in the cell; TroopSlot receives it along with the buttons.
			org.andengine.entity.text.Text selectCount = WSWEntity.createText(ModeOnLineSoldierChildScene.this, 170,
				25, "goldFont", "1/4", 5);
			container.attachChild(levelUp.getEntity());
			container.attachChild(levelDown.getEntity());
			container.attachChild(selectCount);
	
			// TroopSlot holds the selection state and level count that onEvent and startDefende
			// read.
			TroopSlot slot = new TroopSlot(idx, soldier,
				levelUp, levelDown, selectCount);
			shuSoldierButtons.put(idx, slot);
	
			allEntities.attachChild(container);
			shuIndex++;
		}
		
		// General heads begin at x 1104 in the grid layer; once the layer slides to -1024 the
		// first head sits at x 80 and each next one 120 pixels further right.
		shuHeroButtons = new HashMap<Integer, Button>();
		int heroIndex = 0;
		for (Hero hero : Hero.values()) {
		    Button generalHead = WSWEntity.createButton(ModeOnLineSoldierChildScene.this,
			    heroIndex * 120 + 1104, 401.0f, hero
				    .toString()
				    + "_HeadNum", hero.getHeroId() + "_SHUHEROCLICK");
		    // Dimmed until clicked, matching the wei heads.
		    generalHead.getEntity().setColor(0.3f, 0.3f, 0.3f);
		    
		    // Owned count shown on the head; startDefende's caller checks it before offering a
		    // purchase.
		    int shuCount = PlayerData.instance.getItemCount(hero);
		    shuHeroButtons.put(hero.getHeroId(), generalHead);
	
		    org.andengine.entity.text.Text generalNum = WSWEntity.createText(
			    ModeOnLineSoldierChildScene.this, 78, 10, "autoFarmerFont",
			    Integer.toString(shuCount), 2);
		    generalHead.getEntity().attachChild(generalNum);
		    allEntities.attachChild(generalHead.getEntity());
		    heroIndex++;
		}
		// Everything goes into one container, so a single slide of shuConfigLayer moves grid and
		// heads together.
		shuConfigLayer.attachChild(allEntities);
	
		// Stage 1 shows Next, which leads to the general picker, and keeps Start off at x 1024;
		// the else branch shows Start directly.
		if (GameState.stageLevel == 1) {
		    // show general info
		    startButton.getEntity().setPosition(1024.0f, nextButton.getEntity().getInitialY());
		    // Both buttons are placed at Next's initial y.
		    nextButton.getEntity().setPosition(nextButton.getEntity().getInitialX(), nextButton.getEntity().getInitialY());

		    // generalEntities is created inside initGenerals, so the portraits are built only on
		    // the first defending setup.
		    if (generalEntities == null) {
		    	initGenerals();
		    }
		    
		    generalsInfoLayer.setVisible(true);
		} else {
		    // show start button straightly
		    startButton.getEntity().setPosition(startButton.getEntity().getInitialX(), nextButton.getEntity().getInitialY());
		    nextButton.getEntity().setPosition(1024.0f, 0.0f);
		}
    }

    /**
     * Builds the invading grid: it records the battle with flag 0, sets the pick budget and power,
     * and draws one toggle per allowed wei choice four to a row. At stage 3 it also shows Next and
     * readies the wei hero picker, hiding any hero left selected from a previous visit.
     */
    private void initWeiSoldier(int index) {
    	
		this.detachConfig();
	
		// Fresh maps and lists on every call, so old toggles are dropped with their layer
		// children.
		weiSelectedIds = new ArrayList<Integer>();
		weiSoldierButtons = new HashMap<Integer, ToggleSlot>();
		weiConfigLayer.detachChildren();
	
		GameData.engine = new ExtendedRecord();
		GameData.engine.first = battleId;
		GameData.engine.flag = 0;
		GameData.engine.second = difficulty;
		GameData.engine.label1.setText(LocalSettings.getUsername());
	
		// The pick budget shares soldiersLeft with the shu path; only one side is active at a
		// time.
		soldiersLeft = weiSoldierCount;
		weiHpLeft = weiHp;
	
		ArrayList<HashMap<Integer, UnitType>> types = weiSoldierList;
	
		weiSoldierCountText = (Text) getEntityManager().getEntity("txt_WeiSoldierCount");
		weiHpText = (Text) getEntityManager().getEntity("txt_WeiHP");
		weiSoldierCountText.getEntity().setColor(1f, 0.68f, 0f);
		weiHpText.getEntity().setColor(1f, 0.68f, 0f);
		weiSoldierCountText.setText(Integer.toString(soldiersLeft));
		weiHpText.setText(Integer.toString(weiHpLeft));
		
		weiSoldierCountTitle = (Text) getEntityManager().getEntity("txt_WeiSoldierCountTitle");
		weiHpTitle = (Text) getEntityManager().getEntity("txt_WeiHPTitle");
		weiSoldierCountTitle.setText("Soldier categories left:");
		weiHpTitle.setText("Invading Power:");
	
		int idx = 0;
		Entity allEntities = new Entity();
		for (HashMap<Integer, UnitType> weiActivation : types) {
		    // Each map contributes every key as its own choice, so a list of two maps with three
		    // keys each yields six toggles.
		    for (int value : weiActivation.keySet()) {
		    	
		    	// The key is both the toggle's id and the number carried in its event name.
		    	UnitType type = weiActivation.get(value);

		    	// Four columns 250 pixels apart starting at x 40 and rows 150 apart from y 100;
		    	// for example, idx 5 lands at (290, 250).
		    	final int itemX = (idx % 4) * 250 + 40;
		    	final int itemY = (idx / 4) * 150 + 100;
		    	Entity container = new Entity(itemX, itemY);
		
		    	// The event name "WEI_<value>_CLICK" splits into three tokens, which is how
		    	// onEvent tells it from a shu slot event.
		    	Button soldier = WSWEntity.createButton(ModeOnLineSoldierChildScene.this, -15, -20,
		    			"my_" + type.toString(), "WEI_" + value + "_CLICK");
		    	container.attachChild(soldier.getEntity());
		
		    	// A repeated key across maps replaces the earlier toggle in this map, while both
		    	// buttons stay drawn.
		    	ToggleSlot slot = new ToggleSlot(value, soldier);
		    	weiSoldierButtons.put(value, slot);
		
		    	allEntities.attachChild(container);
		    	idx++;
		    }
		}
	
		weiConfigLayer.attachChild(allEntities);
	
		// Only stage 3 adds the hero step; other stages show Start at once.
		if (GameState.stageLevel == 3) {
		    // show wei hero
		    startButton.getEntity().setPosition(1024.0f, nextButton.getEntity().getInitialY());
		    nextButton.getEntity().setPosition(nextButton.getEntity().getInitialX(), nextButton.getEntity().getInitialY());
		    // Keeps the grid's current y and resets x to 0 in case a previous Next slid it away.
		    weiConfigLayer.setPosition(0.0f, weiConfigLayer.getY());
		    // The hero picker waits at x 1024 until Next finishes sliding the grid out.
		    weiHerosInfoLayer.setPosition(1024.0f, 0.0f);
		    // Heads are built only the first time; later visits reuse them.
		    if (weiHeroHeadEntities == null) {
		    	initWeiHero();
		    } else { // has been existed
		    	// A hero left selected from a previous visit is dimmed and its panel moved off, so
		    	// the picker opens with nothing chosen.
		    	if (selectedWeiHeroId > 0) {
		    		Entity hero = weiHeroInfoEntities.get(Integer.toString(selectedWeiHeroId));
		    		weiHeroHeadEntities.get(selectedWeiHeroId).setColor(0.3f, 0.3f, 0.3f);
		    		hero.setPosition(10240.0f, hero.getY());
					selectedWeiHeroId = 0;
					// hide all others
					for (Entity v : weiHeroInfoEntities.values() ) {
						// Every panel goes to x 10240, including any left at -1024 by an earlier
						// slide-out.
						v.setPosition(10240.0f, v.getY());
					}
		
		    	}
		    }
		} else {
		    // show start button straightly
		    startButton.getEntity().setPosition(startButton.getEntity().getInitialX(), nextButton.getEntity().getInitialY());
		    // Same layout as the shu path: Start at its initial x and Next moved out to x 1024.
		    nextButton.getEntity().setPosition(1024.0f, 0.0f);
		}
    }

    
    /**
     * While a reply is being shown the back press goes straight to the base handling; otherwise
     * the general selection is undone, the parent scene is shown and the ad is repositioned first.
     */
    @Override
    public boolean onPressBack() {
    	if (serverBusy) {
    		return super.onPressBack();
    	} else {
			// reset general layer states
			if (selectedGeneralId != 0) {
			    // shuHeroButtons must already exist here; it is built only in initShuSoldier.
			    shuHeroButtons.get(selectedGeneralId).getEntity().setColor(0.3f, 0.3f, 0.3f);
			}
			// The portrait is parked at x 10240 at once, without a slide.
			if (selectedGeneral != null) {
			    Sprite gs = generalSprites.get(selectedGeneral);
			    gs.setPosition(10240.0f, gs.getInitialY());
			}
			selectedGeneralId = 0;
			selectedGeneral = null;
			
			// Both the parent switch and the ad update run before the base handling.
			showParentScene();
			WallCraft_Activity.updateAdPositionOnUi(false, null);
			return super.onPressBack();
    	}
    }
    
    /**
     * Central click handler. Event names encode their target: "WEIHERO_<id>" toggles a wei hero
     * panel, "<id>_SHUHEROCLICK" toggles a general portrait, "btn_Next" and "btnStart" advance the
     * flow, and names that split into two or three parts on "_" change shu slots or wei toggles.
     * Nothing is handled once serverBusy is set.
     */
    @Override
    public void onEvent(String eventName) {
    	// The base class sees every event, even after a reply has locked this scene.
    	super.onEvent(eventName);
		if (!serverBusy) {
		    if (eventName.contains("WEIHERO_")) {
				// The id is the rest of the name; a non-numeric remainder throws
				// NumberFormatException.
				final int hid = Integer
					.parseInt(eventName.replace("WEIHERO_", ""));
				// The current panel slides out to -1024 before the new one comes in, so two panels
				// never share the spot.
				if (selectedWeiHeroId > 0) {
				    // hide old one
				    Entity content = weiHeroInfoEntities.get(Integer.toString(selectedWeiHeroId));
				    weiHeroHeadEntities.get(selectedWeiHeroId).setColor(0.3f, 0.3f, 0.3f);
				    content.registerEntityModifier(new MoveXModifier(0.2f, content.getX(),
					    -1024.0f));
				}
		
				// Clicking the shown hero again only leaves it hidden and clears the selection.
				if (selectedWeiHeroId == hid) {
				    // cancel
				    selectedWeiHeroId = 0;
				} else {
				    // This head id must exist in weiHeroHeadEntities; an unknown id gives null
				    // here.
				    weiHeroHeadEntities.get(hid).setColor(1f, 1f, 1f);
		
				    // show new one
				    Entity newEntity = weiHeroInfoEntities.get(Integer.toString(hid));
				    // Slides in from 1024 to the panel's initial x over 0.2 seconds.
				    newEntity.registerEntityModifier(new MoveXModifier(0.2f, 1024.0f,
					    newEntity.getInitialX()));
				    newEntity.setPosition(newEntity.getInitialX(), newEntity.getY());
				    selectedWeiHeroId = hid;
				}
		    } else if (eventName.contains("_SHUHEROCLICK")) {
				// Clicks that arrive while a portrait is still sliding are dropped.
				if (generalSelectable) {
				    generalSelectable = false;
				    final int generalsID = Integer.parseInt(eventName.replace("_SHUHEROCLICK", ""));
					    	
				    // A different general, or none yet: the heads are dimmed and then the clicked
				    // one is lit.
				    if ((selectedGeneral == null)
					    || (generalsID != selectedGeneral.getHeroId())) {
					// if not current hero click
					selectedGeneralId = generalsID;
					for (Button btn : shuHeroButtons.values()) {
					    btn.getEntity().setColor(0.3f, 0.3f, 0.3f);
					}
					// Checked because the id from the event may not match any head.
					if (shuHeroButtons.get(selectedGeneralId) != null) {
					    shuHeroButtons.get(selectedGeneralId).getEntity().setColor(1f, 1f, 1f);
					}
					// May be null for an unknown id; if nothing was selected before, that falls
					// into the branch that only re-enables clicks.
					Hero seldGen = Hero.fromHeroId(generalsID);
					WSWLog.i(" shu mGeneralsID=" + generalsID);
		
					if (selectedGeneral != seldGen) {
					    // hide old selected
		
					    if (selectedGeneral != null) {
							// The old portrait slides out to the right while the new one waits 0.2
							// seconds, so the two moves do not overlap.
							Sprite gs = generalSprites.get(selectedGeneral);
							gs.registerEntityModifier(new MoveXModifier(0.2f, gs.getInitialX(),
								1024.0f));
					    }
		
					    selectedGeneral = seldGen;
					    // slide in effect
					    Sprite gs = generalSprites.get(selectedGeneral);
		
					    // The slide-in ends 0.4 seconds after the click, and only then are general
					    // clicks accepted again.
					    MoveXModifier mtm = new MoveXModifier(0.2f,
						    1024.0f, gs.getInitialX(), new IEntityModifierListener() {
		
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

							}
		
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							    generalSelectable = true;
							}
		
						    });
					    gs.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f), mtm));
					} else {
					    // No animation was started, so clicks are re-enabled at once.
					    generalSelectable = true;
					}
				    } else {
					// click on current selected
					if (selectedGeneralId == 0) {
					    // show
					    shuHeroButtons.get(generalsID).getEntity().setColor(1f, 1f, 1f);
					    // The same general was chosen but hidden, with selectedGeneralId 0: it is
					    // shown again with the delayed slide.
					    selectedGeneralId = generalsID;
					    // slide in effect
					    Sprite gs = generalSprites.get(selectedGeneral);
		
					    MoveXModifier mtm = new MoveXModifier(0.2f,
						    1024.0f, gs.getInitialX(), new IEntityModifierListener() {
		
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
							}
		
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							    generalSelectable = true;
							}
		
						    });
					    gs.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f), mtm));
					} else {
					    // The same general is shown: it slides out and the selection is fully
					    // cleared.
					    Sprite gs = generalSprites.get(selectedGeneral);
					    // hide
					    gs.registerEntityModifier(new MoveXModifier(0.2f, gs.getInitialX(),
						    1024.0f));
					    shuHeroButtons.get(generalsID).getEntity().setColor(0.3f, 0.3f, 0.3f);
					    selectedGeneralId = 0;
					    selectedGeneral = null;
					    // The hide slide takes no listener, so clicks are re-enabled at once.
					    generalSelectable = true;
					}
				    }
				}
		    } else {
			// Next validates the grid and then slides it away to show the hero picker; a shortfall
			// in spending asks for confirmation first.
			if (eventName.equals("btn_Next")) {
				if (GameState.stageLevel == 1) {
					leftTitle.setText("Please select hero to create the defending formation...");
				    // shu side
				    String detail = "";
				    // Counts the selected slots; zero selections stop here with a toast.
				    int count = 0;
				    for (TroopSlot slot : shuSoldierButtons.values()) {
						if (slot.isSelected()) {
						    count++;
						    detail += ";" + slot.index + ":"
							    + slot.getCount();
						}
					}
	
				    if (count == 0) {
				    	ToastHelper.showToast("Please select soldiers to continue...");
				    	return;
				    }
	
				    // Any category or skill point left unspent raises a confirmation; on cancel
				    // nothing moves, so the player keeps editing.
				    if (soldiersLeft > 0 || skillPointsLeft > 0) {
				    	// Android dialogs must be built on the UI thread, so the dialog is posted
				    	// through runOnUiThread.
				    	WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
				    		public void run() {
				    			
				    			WSWAndEngineActivity instance = WSWAndEngineActivity.getInstance();
				    			AlertDialog.Builder builder = new AlertDialog.Builder(instance);
				    			// The warning text is built from both remaining budgets.
				    			builder.setMessage(GameText.leftoverWarning(soldiersLeft, skillPointsLeft));
				    			builder.setPositiveButton(R.string.buy_confirm, new DialogInterface.OnClickListener() {
			    					public void onClick(DialogInterface dialog, int which) {
			    						// just set position
			    						startButton.getEntity().setPosition(startButton.getEntity().getInitialX(),startButton.getEntity().getInitialY());
			    						// Next is moved off to x 1024 and Start takes its initial
			    						// spot.
			    						nextButton.getEntity().setPosition(1024.0f, 0.0f);
			    						// The grid slides 1024 pixels left in 0.2 seconds; only
			    						// when it finishes does the generals layer jump to x 0.
			    						shuConfigLayer.registerEntityModifier(
				    							       new MoveXModifier(0.2f, 0.0f, -1024.0f, new IEntityModifierListener() {
				    										@Override
				    										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
				    										}
				
				    										@Override
				    										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				    											generalsInfoLayer.setPosition(0.0f, 0.0f);
				    										}
				
				    								}));
			    					}
			    				});
			    				builder.setNegativeButton(R.string.buy_cancel, new DialogInterface.OnClickListener() {
			    					public void onClick(DialogInterface dialog, int which) {
			    					}
			    				});
			    				

			    				AlertDialog leaveDialog = builder.create();
			    				leaveDialog.show();
				    			}
				    	});
				    } else {
						// just set position
						startButton.getEntity().setPosition(startButton.getEntity().getInitialX(),startButton.getEntity().getInitialY());
						// With every budget spent, the same slide runs without asking.
						nextButton.getEntity().setPosition(1024.0f, 0.0f);
						shuConfigLayer.registerEntityModifier(
							       new MoveXModifier(0.2f, 0.0f, -1024.0f, new IEntityModifierListener() {
										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

										}

										@Override
										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
											generalsInfoLayer.setPosition(0.0f, 0.0f);
										}
								}));
				    }
				    // Stage 1 ends here so "btn_Next" never reaches the token parsing below.
				    return;
		
				} else if (GameState.stageLevel == 3) {
					// The wei Next path works the same way but only warns about unspent picks.
					rightTitle.setText("Please select hero to create the invading formation...");
				    // wei side
				    String detail = "";
				    // turretCount starts at 1 and drops to 0 at the first selected toggle whose
				    // index over 10 is not 4.
				    int count = 0, turretCount = 1;
				    for (ToggleSlot slot : weiSoldierButtons.values()) {
						if (slot.isSelected()) {
						    count++;
						    detail += "," + slot.index;
						}

						// turretCount stays 1 only while every selected slot has index / 10 equal
						// to 4. For example, a selection of only values 41 and 43 keeps it at 1
						// and blocks this step.
						if (turretCount != 0 && slot.isSelected()) {
						    if (slot.index / 10 != 4) {
						    	turretCount = 0;
						    }
						}
					}
	
				    // No toast runs for the turret case when nothing at all is selected; only the
				    // empty message shows.
				    if (count == 0) {
				    	ToastHelper.showToast("Please select soldiers to continue...");
						
				    } else {
				    	// Blocks Next when every selected choice is in the index-over-10 equals 4
				    	// group.
				    	if (turretCount != 0) {
				    		ToastHelper.showToast("Please do not choose \"Turret\" SOLELY. "
				    				+ "This intruding type can only be deployed once per row.");
						} else {
							// Unspent picks ask for confirmation; the skill argument is 0 because
							// the wei side has no skill points.
							if (soldiersLeft > 0) {
								WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
									public void run() {
										
										WSWAndEngineActivity instance = WSWAndEngineActivity.getInstance();
										AlertDialog.Builder builder = new AlertDialog.Builder(instance);
										builder.setMessage(GameText.leftoverWarning(soldiersLeft, 0));
										builder.setPositiveButton(R.string.buy_confirm, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// just set position
												startButton.getEntity().setPosition(startButton.getEntity().getInitialX(),startButton.getEntity().getInitialY());
												nextButton.getEntity().setPosition(1024.0f, 0.0f);
												// Same 0.2-second slide left; the wei hero picker
												// moves to x 0 once it finishes.
												weiConfigLayer.registerEntityModifier(
					    							       new MoveXModifier(0.2f, 0.0f, -1024.0f, new IEntityModifierListener() {
					    										@Override
					    										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					    				
					    										}
					    				
					    										@Override
					    										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					    						
					    											weiHerosInfoLayer.setPosition(0.0f, 0.0f);
					    										}
					    							}));
											}
										});
										builder.setNegativeButton(R.string.buy_cancel, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											}
										});
										

										AlertDialog leaveDialog = builder.create();
										leaveDialog.show();	    				
									}
								});
							} else {
								// just set position
								startButton.getEntity().setPosition(startButton.getEntity().getInitialX(),startButton.getEntity().getInitialY());
								nextButton.getEntity().setPosition(1024.0f, 0.0f);
								// With every pick spent, the slide runs without a dialog.
								weiConfigLayer.registerEntityModifier(
					    							       new MoveXModifier(0.2f, 0.0f, -1024.0f, new IEntityModifierListener() {
					    										@Override
					    										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					    				
					    										}
					    				
					    										@Override
					    										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					    						
					    											weiHerosInfoLayer.setPosition(0.0f, 0.0f);
					    										}
					    							}));
							}
						}
						
				    }
				    // Stage 3 ends here so "btn_Next" is not parsed as a token event.
				    return;
				}
		    } else if (eventName.equals("btnStart")) {
				// Stages 1 and 2 submit a defence; every other stage submits an invasion.
				if (GameState.stageLevel == 1 || GameState.stageLevel == 2) {
				    // start defend = sent shu info to server
				    if (selectedGeneralId > 0) {
				    	// A selected general must be owned before the defence is sent; otherwise a
				    	// purchase is offered or the shop opens.
				    	final Hero hero = Hero.fromHeroId(selectedGeneralId);
				    	if (hero != null) {
					
				    		// Count zero or below means the player owns none of this general.
				    		if (PlayerData.instance.getItemCount(hero) <= 0) {
				    			// The hero's logicId is compared with the YuanBao balance as the
				    			// price.
				    			if (PlayerData.instance.getYuanBao() >= hero.logicId) {
				    				// purchase
						
				    				WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
				    					// The dialog runs on the UI thread; OK calls startDefende
				    					// and Cancel slides the portrait out and clears the
				    					// choice, so a later Start sends no general.
				    					public void run() {
				    						WSWAndEngineActivity instance = WSWAndEngineActivity.getInstance();
				    						AlertDialog.Builder builder = new AlertDialog.Builder(instance);
				    						// The title always reports zero usage, because this
				    						// dialog only appears when the owned count is zero or
				    						// below.
				    						builder.setTitle(hero.getDisplayName() + " (usage: 0)");
				    						builder.setMessage(GameText.purchaseConfirm(hero.getDisplayName(), hero.logicId));
				    						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    							public void onClick(DialogInterface dialog, int which) {
				    								startDefende();
				    							}
				    						});
				    						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				    							public void onClick(DialogInterface dialog, int which) {
				    								// Reads selectedGeneral and selectedGeneralId when
				    								// the button is pressed, not when the dialog was
				    								// built.
				    								Sprite gs = generalSprites.get(selectedGeneral);
				    								gs.registerEntityModifier(new MoveXModifier(0.2f, gs.getInitialX(), 1024.0f));
				    								selectedGeneral = null;
				    								shuHeroButtons.get(selectedGeneralId).getEntity().setColor(0.3f, 0.3f, 0.3f);
				    								selectedGeneralId = 0;
				    							}
				    						});
						
				    						AlertDialog leaveDialog = builder.create();
				    						leaveDialog.show();	    				
				    					}
				    				});
				    				// Returns without submitting; only the dialog's OK sends the
				    				// defence.
				    				return;
				    			}
								// pop shop
				    			showParentScene();
				    			((SceneBase) getParent()).showChildScene(ShopChildScene.class.getSimpleName());
								// Not enough currency: the parent comes back and opens its shop
								// child scene in place of submitting.
								return;
				    		}
				    	} else {
				    		// An id that maps to no hero is dropped, and the defence goes out
				    		// without a general.
				    		selectedGeneralId = 0;
				    	}
				    }
		
				    // Reached with an owned general or none; the submitting flag inside keeps
				    // repeat presses from sending twice.
				    startDefende();
				} else {
				    // start invade = sent wei info to server
				    if (selectedWeiHeroId > 0) {
				    	// The card gives the purchase price and UnitType gives ownership; both are
				    	// looked up from the same selected id.
				    	final BattleCard card = BattleCard
				    	.fromId(selectedWeiHeroId);
					final UnitType unitType = UnitType.fromIndexRange(selectedWeiHeroId);
					// An id with no UnitType is cleared and the invasion goes out without a hero.
					if (unitType != null) {
						// An owned hero goes straight to submission.
						if (PlayerData.instance.getSkillCount(unitType) > 0) {
							startInvade();
						} else if (PlayerData.instance.getYuanBao() >= card.getCost()) {
						    // purchase
							WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
								public void run() {
																		
									// Same purchase flow as for generals, priced by the card's
									// cost.
									WSWAndEngineActivity instance = WSWAndEngineActivity.getInstance();
									AlertDialog.Builder builder = new AlertDialog.Builder(instance);
									builder.setTitle(unitType.getDisplayName() + " (usage: 0)");
									builder.setMessage(GameText.purchaseConfirm(unitType.getDisplayName(), card.getCost()));
									builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											startInvade();
										}
									});
									builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Cancel moves the panel to x -1024 and dims its head,
											// matching a manual deselect.
											Entity content = weiHeroInfoEntities.get(Integer.toString(selectedWeiHeroId));
											content.setPosition(-1024.0f, content.getY());
											weiHeroHeadEntities.get(selectedWeiHeroId).setColor(0.3f, 0.3f, 0.3f);
											selectedWeiHeroId = 0;
										}
									});
									
									AlertDialog leaveDialog = builder.create();
									leaveDialog.show();	    				
								}
							});
						} else {
							// Not enough currency: the shop opens in place of submitting.
							showParentScene();
							((SceneBase) getParent()).showChildScene(ShopChildScene.class.getSimpleName());
						}
					} else {					
						selectedWeiHeroId = 0;
						startInvade();
					}
				    } else {
				    	// No hero chosen: the invasion is sent with hero id 0.
				    	startInvade();
				    }

				}
				// Start never falls through to the token parsing below.
				return;
		    }
	
				// is soldier selection
				String[] tokens = eventName.split("_");
				// Two tokens means a shu slot event such as "7_CLICK" or "7_LVADDCLICK", whose
				// first part is the unit type id.
				if (tokens.length == 2) {
				    // if soldier selecting
				    int id = Integer.parseInt(tokens[0]);
				    // A slot missing for this id leaves the event ignored.
				    TroopSlot slot = shuSoldierButtons.get(id);
				    if (slot != null) {
						// toggle selection
						if (eventName.contains("_CLICK")) {
							// Selecting spends one category and is refused when none are left, so
							// soldiersLeft never goes negative.
							if (!slot.isSelected()) {
							    // has left chances
							    if (soldiersLeft > 0) {
									soldiersLeft--;
							    } else {
									return;
							    }
							} else {
							    soldiersLeft++;
							    // Deselecting refunds the category and every level above the
							    // first; a slot at count 3 gives back 2 skill points.
							    skillPointsLeft = skillPointsLeft + slot.getCount() - 1;
							}
							// The toggle runs only after the budget check, so a refused pick
							// changes nothing.
							slot.toggleSelected();
							soldierCountText.setText(Integer.toString(soldiersLeft));
							skillPointText.setText(Integer.toString(skillPointsLeft));
				
							// level increase
				        } else if (eventName.contains("_LVADDCLICK")) {
	
							// A level is spent only while points remain and the slot accepts the
							// increment.
							if (skillPointsLeft > 0) {
							    if (slot.increment()) {
									skillPointsLeft--;
									skillPointText.setText(Integer.toString(skillPointsLeft));
							    }
							}
				
							// level decrease
						} else if (eventName.contains("_LVREMOVECLICK")) {
							// Points come back only when the slot actually lowers its level.
							if (slot.decrement()) {
							    skillPointsLeft++;
							    skillPointText.setText(Integer.toString(skillPointsLeft));
							}
						}
				    }
				} else if (tokens.length == 3) {
				    // if wei soldier selecting
				    int value = Integer.parseInt(tokens[1]);
				    // Three tokens means "WEI_<value>_CLICK", so the middle token is the toggle
				    // key; an unknown key gives null.
				    ToggleSlot btn = weiSoldierButtons.get(value);
				    // Same budget rule as shu slots: selecting needs a pick left, and deselecting
				    // returns one.
				    if (!btn.isSelected()) {
						// has left chances
						if (soldiersLeft > 0) {
						    soldiersLeft--;
						} else {
						    return;
						}
				    } else {
						soldiersLeft++;
				    }
				    // The counter is updated before the toggle flips.
				    weiSoldierCountText.setText(Integer.toString(soldiersLeft));
				    btn.toggle();
				}
		    }
		}
    }
    /**
     * Serialises the selected shu slots as "type:count" pairs joined by ';' and stores them with
     * the general on the shared BattleState. Stage 2 then opens BattleScene at once, a PK history
     * sends message 53, and the normal challenge sends message 21 with flag 0. A reply comes back
     * through serverBack.
     */
    final void startDefende() {
		// Once a request is out, further calls do nothing until onStart clears the flag.
		if (!submitting) {
		
		    String cfg = "";
		    // Order follows HashMap iteration; for example, type 3 at count 2 and type 5 at count
		    // 1 may give ";3:2;5:1".
		    for (TroopSlot slot : shuSoldierButtons.values()) {
				if (slot.isSelected()) {
				    cfg += ";" + slot.index + ":" + slot.getCount();
				}
		    }
	
		    // An empty string means no slot was selected.
		    if (cfg.equals("")) {
				// no selection
		    	ToastHelper.showToast("Please select soldiers to continue...");
				return;
		    }
	
		    // Drops the leading ';', so the example becomes "3:2;5:1", the form shuSoldierShow
		    // splits.
		    cfg = cfg.substring(1);
		    WSWLog.i("..set value =" + cfg);
		    // Summary carries the formation and rank carries the general id.
		    serverBattleInfo.setSummary(cfg);
		    serverBattleInfo.setRank(selectedGeneralId);
		    // Publishes the same BattleState object that serverBack later updates through
		    // GameData.player.
		    GameData.player = serverBattleInfo;
			
		    // send info to server.
			if (GameState.stageLevel == 2) {
				// Stage 2 needs no server round trip.
				transitScene(BattleScene.class);
			} else if (isPkHistory) {
			    // The PK request carries the round id, the general, the formation text and mode 1.
			    PkToRequest requestDetails = new PkToRequest();
			    requestDetails.userId = pkRoundId;
			    requestDetails.formationId = selectedGeneralId;
			    requestDetails.header.setText(cfg);
			    requestDetails.mode = 1;
			    requestDetails.detail.setText("");
			    selectedSoldiers = cfg;
			    submitting = true;
			    // The scene passes itself as the listener, so the reply arrives at serverBack.
			    MessageDispatcher.send((short) 53,
				    this, requestDetails);
			} else {
			    // Carries the BattleState's hp and attack with the formation; the general id goes
			    // in end.
			    IntByteTimed r = new IntByteTimed();
			    r.value = serverBattleInfo.getHp();
			    r.start = serverBattleInfo.getAttack();
			    r.flag = 0;
			    r.text.setText(cfg);
			    r.end = selectedGeneralId;
			    selectedSoldiers = cfg;
			    submitting = true;
			    // selectedSoldiers is set before sending, because serverBackRun redraws the
			    // player's side from it.
			    MessageDispatcher.send((short) 21, this, r);
			}
		}
    }
    /**
     * Collects the selected wei toggle keys into a list and a comma-joined string and stores them
     * with invading power and hero id on the shared BattleState. Stages 2 and 4 go straight to
     * BattleScene, a PK history sends message 53, and the normal challenge sends message 21 with
     * flag 1.
     */
    final void startInvade() {
		if (!submitting) {
			// The ad is moved to the bottom before any validation, so it also moves when the
			// selection turns out to be empty.
			WallCraft_Activity.updateAdPositionOnUi(true, Direction.BOTTOM);
		    ArrayList<Integer> selectedUnits = new ArrayList<Integer>();
		    String infoDetail = "";
		    // HashMap key order decides the order of both the id list and the string.
		    for (int v : weiSoldierButtons.keySet()) {
				if (weiSoldierButtons.get(v).isSelected()) {
				    selectedUnits.add(v);
				    infoDetail += "," + v;
				}
		    }
	
		    // An empty string means nothing was selected.
		    if (infoDetail.equals("")) {
		    	// no selection
		    	ToastHelper.showToast("Please select soldiers to continue...");
				return;
		    }
	
		    // Remaining invading power goes out as gold, the chosen keys as item ids and the hero
		    // id as exp.
		    serverBattleInfo.setGold(weiHpLeft);
		    serverBattleInfo.setItemIds(selectedUnits);
		    serverBattleInfo.setExp(selectedWeiHeroId);
		    // Leading comma removed: keys 12 and 31 become "12,31", the form weiSoldierShow
		    // parses.
		    infoDetail = infoDetail.substring(1);
		    selectedSoldiers = infoDetail;
		    serverBattleInfo.setTitle(infoDetail);
		    GameData.player = serverBattleInfo;
			// Stages 2 and 4 skip the server entirely.
			if (GameState.stageLevel == 2 || GameState.stageLevel == 4) {
			    transitScene(BattleScene.class);
			} else if (isPkHistory) {
			    // Same PK message as the defence path, with the wei hero as formationId.
			    PkToRequest requestDetails = new PkToRequest();
			    requestDetails.userId = pkRoundId;
			    requestDetails.formationId = selectedWeiHeroId;
			    requestDetails.header.setText(infoDetail);
			    requestDetails.mode = 1;
			    selectedSoldiers = infoDetail;
			    requestDetails.detail.setText("");
			    submitting = true;
			    MessageDispatcher.send((short) 53, this, requestDetails);
			} else {
			    IntByteTimed requestBasic = new IntByteTimed();
			    requestBasic.value = serverBattleInfo.getHp();
			    requestBasic.start = serverBattleInfo.getAttack();
			    // Flag 1 marks an invasion, where startDefende sends 0.
			    requestBasic.flag = 1;
			    requestBasic.text.setText(infoDetail);
			    requestBasic.end = selectedWeiHeroId;
			    submitting = true;
			    MessageDispatcher.send((short) 21, this, requestBasic);
			}
		}
    }
    /**
     * Polls the flag every frame so the reply is turned into scene changes from the engine's
     * update pass, not inside serverBack.
     */
    @Override
    public void onUpdate(float pSecondsElapsed) {
    	super.onUpdate(pSecondsElapsed);
		if (serverReturned) {
		    // Cleared first, so each reply runs the preview only once.
		    serverReturned = false;
		    serverBackRun();
		}
    }

    /**
     * Plays the pre-battle preview for stage 1 or 3: the player's grid drops 600 pixels, the two
     * backgrounds are placed to the sides and filled with unit sprites, then slide home after 0.35
     * seconds over 0.3 seconds. After one second the scene moves to BattleScene. The two branches
     * differ only in which soldier layer drops.
     */
    private void serverBackRun() {
		// Other stage levels get no preview and no scene change from this method.
		if (GameState.stageLevel == 1) {
		    // server return data
		    shuSoldierLayer.registerEntityModifier(new MoveYModifier(0.3f, 0.0f, 600.0f));
		    // Backgrounds start at x -550 and x 1024 so their slide-in comes from opposite sides.
		    shuBattleBg.getEntity().setPosition(-550.0f, shuBattleBg.getEntity().getInitialY());
		    weiBattleBg.getEntity().setPosition(1024.0f, weiBattleBg.getEntity().getInitialY());
		    // Brings the preview layer back from the x 10240 set in onStart.
		    battleNowLayer.setPosition(0.0f, 0.0f);
		    // Sprites are attached before the slide, so they move in with their background.
		    shuSoldierShow();
		    shuBattleBg.getEntity().registerEntityModifier(
				    new SequenceEntityModifier(new DelayModifier(0.35f), new MoveXModifier(0.3f, shuBattleBg.getEntity().getX(),
				    		shuBattleBg.getEntity().getInitialX())));
		    weiSoldierShow();
		    weiBattleBg.getEntity().registerEntityModifier(
				    new SequenceEntityModifier(new DelayModifier(0.35f), new MoveXModifier(0.3f, weiBattleBg.getEntity().getX(),
				    		weiBattleBg.getEntity().getInitialX())));
	
		    // The one-second delay is longer than the 0.65 seconds the slides take, so the battle
		    // opens after they end.
		    battleNowLayer.registerEntityModifier(new DelayModifier(1f, new IEntityModifierListener() {
	
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
				}
		
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				    transitScene(BattleScene.class);
				}
		
		    }));
		} else if (GameState.stageLevel == 3) {
		    // server return data
		    weiSoldierLayer.registerEntityModifier(new MoveYModifier(0.3f, 0.0f, 600.0f));
		    // Same layout as the stage 1 branch.
		    shuBattleBg.getEntity().setPosition(-550.0f, shuBattleBg.getEntity().getInitialY());
		    weiBattleBg.getEntity().setPosition(1024.0f, weiBattleBg.getEntity().getInitialY());
		    battleNowLayer.setPosition(0.0f, 0.0f);
		    shuSoldierShow();
		    shuBattleBg.getEntity().registerEntityModifier(
				    new SequenceEntityModifier(new DelayModifier(0.35f), new MoveXModifier(0.3f, shuBattleBg.getEntity().getX(),
				    		shuBattleBg.getEntity().getInitialX())));
		    weiSoldierShow();
		    weiBattleBg.getEntity().registerEntityModifier(
				    new SequenceEntityModifier(new DelayModifier(0.35f), new MoveXModifier(0.3f, weiBattleBg.getEntity().getX(),
				    		weiBattleBg.getEntity().getInitialX())));
	
		    // Same one-second hand-off to BattleScene.
		    battleNowLayer.registerEntityModifier(new DelayModifier(1f, new IEntityModifierListener() {
	
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
				}
		
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				    transitScene(BattleScene.class);
				}

		    }));
		}
	
    }
    /**
     * Network callback for messages 21 and 53. At stage 1 or 3 it locks the scene, moves Start
     * down to y 600 and, for an IntByteRecord or PkToReply, flags onUpdate to run the preview. Any
     * other reply leaves the scene locked with no preview.
     */
    @Override
    public void serverBack(Object response) {
		if (GameState.stageLevel == 1 || GameState.stageLevel == 3) {
		    // Set before the type checks, so onEvent ignores clicks from here on whatever the
		    // reply is.
		    serverBusy = true;
		    startButton.getEntity().setPosition(startButton.getEntity().getInitialX(), 600.0f);
		    // An IntByteRecord's value is saved as the count on GameData.player.
		    if (response instanceof IntByteRecord) {
			IntByteRecord content = (IntByteRecord) response;
			GameData.player.setCount(content.value);
	
			serverReturned = true;
			// display data
		    } else if (response instanceof PkToReply) {
			// A PK reply sets the chapter to 3 before the preview runs.
			GameData.currentChapter =  3;
			WSWLog.i("..run weiHeroID=" + GameData.player.getExp() + " shuHeroID=" + GameData.player.getRank());
			// Only the flag is set here; onUpdate starts the preview.
			serverReturned = true;
		    }
		}
    }

    /**
     * Draws the shu units of the preview on shuBattleBg. At stage 1 they come from the player's
     * own selectedSoldiers; otherwise they come from the opponent's BattleState, its summary on a
     * PK replay or its host string. Each ';' entry "type:count" picks a sprite by unit kind and a
     * size variant by count. At most seven entries fit shuSlotPoints.
     */
    private void shuSoldierShow() {
		int soldierIndex = 0;
		Entity full = new Entity();
		Entity upEntity = new Entity();
		Entity downEntity = new Entity();
		
		// Attached in the order back, middle, front, so units in the front row draw over those
		// behind.
		shuBattleBg.getEntity().attachChild(full);
		shuBattleBg.getEntity().attachChild(upEntity);
		shuBattleBg.getEntity().attachChild(downEntity);
	
		String[] data;
	
		// At stage 1 the player defends, so the shu side is the player's own selection.
		if (GameState.stageLevel == 1) {
	
		    String cfg = selectedSoldiers;
	
		    // Splitting "3:2;5:1" gives two entries drawn in slots 0 and 1.
		    data = cfg.split(";");
		    // Stores the entries and the left name on LoadingScene's static fields.
		    LoadingScene.shuSoldierData = data;
		    LoadingScene.leftName = LocalSettings.getUsername();
		    for (String d : data) {
			String[] de = d.split(":");
			UnitKind sType = UnitKind.fromTypeId(Integer.parseInt(de[0]));
			int suffix;
			// Count 1 picks variant 1, count 4 picks 3 and any other count picks 2; for example,
			// "5:3" draws "my_<kind>2".
			switch (Integer.parseInt(de[1])) {
			case 1:
			    suffix = 1;
			    break;
			case 4:
			    suffix = 3;
			    break;
			default:
			    suffix = 2;
			    break;
			}
			// Anchored 40 left and 90 above the slot point.
			Sprite shu = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this,
				shuSlotPoints[soldierIndex].x - 40, shuSlotPoints[soldierIndex].y - 90, "my_"
					+ sType.toString() + suffix);
			// Scaling about the bottom centre keeps the unit's feet on the slot point as it
			// shrinks to 0.75.
			shu.setScaleCenter(shu.getWidth() / 2, shu.getHeight());
			shu.setScale(0.75f);
	
			// Slots 0, 1 and 4 share y 15, slots 2 and 5 y 53, and slots 3 and 6 y -24, which
			// decides the draw layer.
			switch (soldierIndex) {
			case 0:
			case 1:
			case 4:
			    // up
			    upEntity.attachChild(shu);
			    break;
			case 2:
			case 5:
			    // down
			    downEntity.attachChild(shu);
			    break;
			case 3:
			case 6:
			    // full
			    full.attachChild(shu);
			    break;
			}
	
			soldierIndex++;
		    }
		} else {
		    // At other stages the shu side belongs to the opponent and is read from the shared
		    // BattleState.
		    BattleState info = parentScene.getOnLine_ServerBattleInfo();
		    if (isPkHistory) {
			WSWLog.i("...info.getShuSelectSoldier()=" + info.getSummary());
			WSWLog.i("...configInfo info.getShuSelectSoldier()="
				+ GameData.player.getSummary());
			// A PK replay keeps the stored defence in the summary.
			String[] parts = info.getSummary().split(";");
			data = parts;
		    } else {
			// The normal challenge takes the opponent's defence from the host string.
			String[] parts = info.getHost().split(";");
			data = parts;
		    }
	
		    // This branch fills LoadingScene.weiSoldierData and names the opponent on the left.
		    LoadingScene.weiSoldierData = data;
		    LoadingScene.leftName = playerName;
		    // Same parsing, variant choice and row layering as the stage 1 loop above.
		    for (String d : data) {
			String[] de = d.split(":");
			UnitKind sType = UnitKind.fromTypeId(Integer.parseInt(de[0]));
			int suffix;
			switch (Integer.parseInt(de[1])) {
			case 1:
			    suffix = 1;
			    break;
			case 4:
			    suffix = 3;
			    break;
			default:
			    suffix = 2;
			    break;
			}
			Sprite shu = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this,
			shuSlotPoints[soldierIndex].x - 40, shuSlotPoints[soldierIndex].y - 90, "my_"
				+ sType.toString() + suffix);
			shu.setScaleCenter(shu.getWidth() / 2, shu.getHeight());
			shu.setScale(0.75f);
	
			switch (soldierIndex) {
			case 0:
			case 1:
			case 4:
			    // up
			    upEntity.attachChild(shu);
			    break;
			case 2:
			case 5:
			    // down
			    downEntity.attachChild(shu);
			    break;
			case 3:
			case 6:
			    // full
			    full.attachChild(shu);
			    break;
			}
	
			soldierIndex++;
		    }
		}
    }
    /**
     * Draws the wei units of the preview on weiBattleBg. At stage 3 they come from the player's
     * selectedSoldiers; otherwise they come from the opponent's BattleState, its title on a PK
     * replay or its host string. Each comma entry is an integer resolved through
     * EnemySoldierConfig. Rows are layered like the shu side, so at most seven entries fit
     * weiSlotPoints.
     */
    private void weiSoldierShow() {
	String[] data;
	// At stage 3 the player invades, so this side is the player's own selection.
	if (GameState.stageLevel == 3) {

	    String cfg = selectedSoldiers;
	    // "12,31" splits into two keys drawn in slots 0 and 1.
	    data = cfg.split(",");
	    LoadingScene.shuSoldierData = data;
	    LoadingScene.rightName = LocalSettings.getUsername();
	} else {
	    // Other stages read the opponent's invasion: the title on a PK replay, the host string
	    // otherwise.
	    BattleState info = parentScene.getOnLine_ServerBattleInfo();
	    if (isPkHistory) {
		String infoData = info.getTitle();
		data = infoData.split(",");
	    } else {
		String[] parts = info.getHost().split(",");
		data = parts;
	    }
	    LoadingScene.weiSoldierData = data;
	    LoadingScene.rightName = playerName;
	}

	// to show
	int soldierIndex = 0;

	// Back, middle and front containers, attached in that order so the front row draws last.
	Entity full = new Entity();
	Entity upEntity = new Entity();
	Entity downEntity = new Entity();
	weiBattleBg.getEntity().attachChild(full);
	weiBattleBg.getEntity().attachChild(upEntity);
	weiBattleBg.getEntity().attachChild(downEntity);

	// A non-numeric entry throws NumberFormatException from parseInt.
	for (String d : data) {
	    int idx = Integer.parseInt(d);
	    // The entry is resolved through EnemySoldierConfig, not UnitType lookups, to pick the
	    // sprite.
	    UnitType sType = EnemySoldierConfig.getUnitType(idx);
		// Same 40 by 90 offset from the slot point as the shu side, with no size variant.
		Sprite shu = WSWEntity.createSprite(ModeOnLineSoldierChildScene.this,
			weiSlotPoints[soldierIndex].x - 40, weiSlotPoints[soldierIndex].y - 90,
			"my_" + sType.toString());
	    shu.setScaleCenter(shu.getWidth() / 2, shu.getHeight());
	    shu.setScale(0.75f);
	    // Slots 0, 1 and 4 sit at y 15, slots 2 and 5 at y 54, and slots 3 and 6 at y -23.
	    switch (soldierIndex) {
	    case 0:
	    case 1:
	    case 4:
		// up
		upEntity.attachChild(shu);
		break;
	    case 2:
	    case 5:
		// down
		downEntity.attachChild(shu);
		break;
	    case 3:
	    case 6:
		// full
		full.attachChild(shu);
		break;
	    }

	    soldierIndex++;

	}
    }
}
