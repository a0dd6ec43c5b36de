package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.pool.DrawablePool;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.ItemCounterButton;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.Slot;
import com.zenvetix.en.gm.sanguo.dc2online.battle.SoldierBuildItem;
import com.zenvetix.en.gm.sanguo.dc2online.battle.SoldierTraining;
import com.zenvetix.en.gm.sanguo.dc2online.battle.StageConfig;
import com.zenvetix.en.gm.sanguo.dc2online.battle.StageData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;
import com.zenvetix.en.gm.sanguo.dc2online.battle2.BattleCardUtil;
import com.zenvetix.en.gm.sanguo.dc2online.battle2.BattleGridHelper;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineLeftScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineRightScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.MyWallCraftScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.RankScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerResponseListener;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.EffectType;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.HeroSkillParams;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.PurseItems;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.SkillEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.AppConfigRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.EmpInfo;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.GeneralInfo;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.ProgressData;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.UnitStats;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.ExplosionEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.FireEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.HuangZhongArrow;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.IceEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.LightningEffect;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.RockThrow;
import com.zenvetix.en.gm.sanguo.defenderscreed.effects.SkillCaster;
import com.zenvetix.en.gm.sanguo.defenderscreed.hazard.RainController;
import com.zenvetix.en.gm.sanguo.defenderscreed.hazard.RockObstacle;
import com.zenvetix.en.gm.sanguo.defenderscreed.hazard.RockType;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.EnemyConfigs;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.StageConfigs;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.TutorialStep;
import com.zenvetix.en.gm.sanguo.defenderscreed.pool.BattleSpritePool;
import com.zenvetix.en.gm.sanguo.defenderscreed.pool.EffectPool;
import com.zenvetix.en.gm.sanguo.defenderscreed.pool.RockItemPool;
import com.zenvetix.en.gm.sanguo.defenderscreed.pool.ShuUnitPool;
import com.zenvetix.en.gm.sanguo.defenderscreed.pool.SpecialSpritePool;
import com.zenvetix.en.gm.sanguo.defenderscreed.pool.WeiUnitPool;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.sprite.CardSprite;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.LayoutMode;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SoldierWave;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.PositionComparator;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.kindomwar.wallcraft.YuanBaoListener;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.AccountState;
import com.zenvetix.net.message.ByteIntNote;
import com.zenvetix.net.message.ByteIntValue;
import com.zenvetix.net.message.PkFromRequest;
import com.zenvetix.net.message.PlayerDetail;
import com.zenvetix.net.message.SimpleHeader;
import com.zenvetix.net.model.ServerInfo;
import com.zenvetix.net.util.BattleCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;

/**
 * The battle: a grid of 5 rows and 10 columns of Shu defenders, and waves of Wei enemies that walk
 * along the rows toward the wall on the left. Food pays for defenders; every blow an enemy lands on
 * the wall takes one of its strength points, and the battle is lost when none is left. It is won
 * when the last wave has been sent and no enemy is left. BattleScene adds the touches on the grid.
 *
 * The anonymous listeners of this class stand as BaseBattleScene$1 .. $14 beside it, so this class
 * declares no anonymous class of its own.
 */
public class BaseBattleScene extends SceneBase implements BattleEventListener, ServerResponseListener, YuanBaoListener {

	/** The 3x3 block around a cell, the same table as BattleEventListener.neighborOffsets. */
	public static final Point[] adjacentOffsets = neighborOffsets;
	/** Damage that the Zhang Fei kill skill splits over the enemies each time $11 fires. */
	public static int zhangFeiSkillDamage;

	static final int ROWS = 5;
	static final int COLUMNS = 10;
	/** Blows the wall takes; what is left of it at the end is the result's star count. */
	public static final int WALL_STRENGTH = 3;
	/** Food at the start of a single-player or story battle. */
	static final int START_FOOD = 500;
	static final float MAX_ANGER = 3.0f;
	/** Costs in anger of the area skill (index 0) and the kill skill (index 1). */
	static final float[] SKILL_ANGER = { 1.5f, 3.0f };

	// grid and selection
	public Soldier[][] gridCells = new Soldier[ROWS][COLUMNS];
	public RockObstacle[][] rockGrid = new RockObstacle[ROWS][COLUMNS];
	@SuppressWarnings("unchecked")
	public ArrayList<RockObstacle>[] rockRows = new ArrayList[ROWS];
	public WeiSoldier[][] soldierGrid = new WeiSoldier[ROWS][COLUMNS];
	/** Enemies per row, keys 0..4. */
	public HashMap<Integer, ArrayList<WeiSoldier>> rowUnits = new HashMap<Integer, ArrayList<WeiSoldier>>();
	/** Enemies turned to the Shu side; the other enemies attack them. */
	public ArrayList<WeiSoldier> generalSoliders = new ArrayList<WeiSoldier>();
	public int currentRow;
	public int currentCol;
	public Point touchPoint;
	public ArrayList<IEntity> entityList = new ArrayList<IEntity>();
	public ArrayList<Point> cellList = new ArrayList<Point>();
	/** Previews of a purse item's area, index (row offset + 1) * 3 + (column offset + 1). */
	public ArrayList<Sprite> moveCheckers = new ArrayList<Sprite>();
	public Entity bgLayer;
	public Entity fgLayer;
	/** Cells a held soldier may move to. */
	public Entity battleLayer2;
	public WeiSoldier hoveredUnit;
	public WeiSoldier selectedSoldier;
	public boolean isDragging;

	// mode and economy
	public int battleType;
	public int battleMode;
	public int stageId;
	public int currentLevel;
	public int talkState;
	public int lastWaveIndex = -1;
	public float anger;
	public float attackRange;
	public int baseFoodValue;
	public float goldAmount;
	public float scoreAmount;
	public HashMap<Integer, Integer> levelCaps = new HashMap<Integer, Integer>();
	public boolean isFinished;
	public boolean isLocked;
	public boolean canSelect;
	public boolean canPlace;
	public boolean isBattleOver;
	public boolean isCardLocked;
	/** Touches on the grid are taken while this is set. */
	public boolean helpPending;
	public HashMap<Integer, EmpInfo> allSoliders = new HashMap<Integer, EmpInfo>();
	public HashMap<Integer, EmpInfo> friendInfos = allSoliders;
	public HashMap<Integer, Slot> enemies;
	public HashMap<Integer, SoldierTraining> enemyTemplates = new HashMap<Integer, SoldierTraining>();
	public HashMap<Integer, SoldierBuildItem> heroTemplates = new HashMap<Integer, SoldierBuildItem>();
	public GeneralInfo currentRoute;
	public HashMap<Integer, float[]> generalSkillData = new HashMap<Integer, float[]>();
	public HashMap<Integer, ItemCounterButton> monsterMap = new HashMap<Integer, ItemCounterButton>();
	/** Ids of the enemies this battle sends. */
	public ArrayList<Integer> cardIds = new ArrayList<Integer>();
	public HashMap<PurseItem, IEntity[]> cardSpriteMap = new HashMap<PurseItem, IEntity[]>();
	/** The Kongming lantern of this stage, or null when it has none. */
	public UnitStats tipDialog;

	// pools, effects and handles
	public DrawablePool bulletPool;
	public DrawablePool soldierPool;
	public DrawablePool effectPool;
	public DrawablePool effectPool2;
	public DrawablePool buffPool;
	DrawablePool shuPool;
	public ArrayList<Task> activeEffects = new ArrayList<Task>();
	public ArrayList<AnimatedSprite> activeLightnings = new ArrayList<AnimatedSprite>();
	public AnimatedSprite hitAnimation;
	public AnimatedSprite deathAnimation;
	public Sprite killBannerOne;
	public AnimatedSprite.IAnimationListener attackEndListener = new BaseBattleScene$9(this);
	public AnimatedSprite.IAnimationListener deathEndListener = new BaseBattleScene$10(this);
	public IEntityModifierListener effectEndListener = new BaseBattleScene$11(this);
	IEntityModifierListener foodArrivedListener = new BaseBattleScene$1(this);
	public BaseEntity farmerIcon;
	public ArrayList<IEntity> foodSprites = new ArrayList<IEntity>();
	/** The Kongming lantern. */
	public Button closeButton;
	/** Marker of a dropped rune: child 0 a glow, child 1 a ring. */
	public Entity emptyIndicator;
	public ArrayList<Button> buttons = new ArrayList<Button>();
	public Image cursorImage;

	Image selectImage;
	Image addSoldierImage;
	Text foodText;
	Text wallText;
	Entity effectLayer;
	RainController rainController;

	/** Strength left to the wall. */
	public int wallHp;
	ArrayList<SoldierWave> waves = new ArrayList<SoldierWave>();
	/** Index of the next wave to send; waves.size() once all are out. */
	int waveIndex;
	float waveTimer;
	int storyTalkPosition;
	int storyMoveFlag;
	float lanternTimer;
	int lanternIndex;
	HashMap<Integer, Button> skillButtons = new HashMap<Integer, Button>();
	ArrayList<Button> buyButtons = new ArrayList<Button>();
	HashMap<Integer, Integer> skillCodes = new HashMap<Integer, Integer>();

	public BaseBattleScene() {
		super();
	}

	// ===========================================================
	// Start, reset and the update loop
	// ===========================================================

	@Override
	public void onStart() {
		super.onStart();
		if (bulletPool == null) {
			createPools();
			for (int r = 0; r < ROWS; r++) {
				rowUnits.put(r, new ArrayList<WeiSoldier>());
				rockRows[r] = new ArrayList<RockObstacle>();
			}
			selectImage = (Image) getEntityManager().getEntity("imgSelect");
			addSoldierImage = (Image) getEntityManager().getEntity("imgAddSoldier");
			cursorImage = (Image) getEntityManager().getEntity("imgCursor");
			farmerIcon = getEntityManager().getEntity("imgFood");
			foodText = (Text) getEntityManager().getEntity("txtFood");
			wallText = (Text) getEntityManager().getEntity("txtWall");

			effectLayer = new Entity();
			getScene().attachChild(effectLayer);
			battleLayer2 = new Entity();
			// The layer keeps this cursor as its child when BattleGridHelper adds the checkers.
			battleLayer2.attachChild(SpriteFactory.createSprite(this, 0, 0, "selected"));
			battleLayer2.setVisible(false);
			getScene().attachChild(battleLayer2);
			bgLayer = new Entity();
			for (int i = 0; i < 9; i++) {
				Sprite checker = SpriteFactory.createSprite(this, (i % 3 - 1) * 75, (i / 3 - 1) * 75, "movechecker");
				moveCheckers.add(checker);
				bgLayer.attachChild(checker);
			}
			bgLayer.setVisible(false);
			getScene().attachChild(bgLayer);
			fgLayer = new Entity();
			fgLayer.attachChild(SpriteFactory.createSpriteSized(this, 0, 0, 750, 375, "movechecker"));
			fgLayer.setVisible(false);
			getScene().attachChild(fgLayer);
		}
	}

	void createPools() {
		bulletPool = new DrawablePool(new EffectPool(this, 0));
		for (com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType type : com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.values()) {
			bulletPool.registerThePool(type.getValue(), 0, 1, 100);
		}
		soldierPool = new DrawablePool(new WeiUnitPool(this, 0));
		for (UnitType type : UnitType.values()) {
			soldierPool.registerThePool(type.getTypeId(), 0, 1, 100);
		}
		shuPool = new DrawablePool(new ShuUnitPool(this, 0));
		for (UnitKind kind : UnitKind.values()) {
			shuPool.registerThePool(kind.getTypeId(), 0, 1, 50);
		}
		effectPool = new DrawablePool(new RockItemPool(this, 0));
		for (RockType type : RockType.values()) {
			effectPool.registerThePool(type.getValue(), 0, 1, 50);
		}
		effectPool2 = new DrawablePool(new BattleSpritePool(this, 0));
		for (HashMap<Integer, float[]> skills : HeroSkillParams.skillParams.values()) {
			for (int skillId : skills.keySet()) {
				effectPool2.registerThePool(skillId, 0, 1, 50);
			}
		}
		buffPool = new DrawablePool(new SpecialSpritePool(this, 0));
		int drummer = UnitKind.SHUDrummer.getTypeId() * 100;
		for (int id : new int[] { UnitKind.SHUKnight.getTypeId() * 100 + 2, drummer + 1, drummer + 2, drummer + 3,
				PurseItem.Purse_SpeedUp.getItemId() * 1000 }) {
			buffPool.registerThePool(id, 0, 1, 50);
		}
	}

	/**
	 * Starts the battle over: the grid, the enemies and every effect are cleared, and food, wall,
	 * anger, waves, hero and items are set up again for the current stage. The stage banner shows
	 * for 2 s before the battle runs.
	 */
	public void initScene() {
		clearBattle();
		isBattleOver = true;
		helpPending = true;
		isFinished = false;
		isLocked = false;
		selectedSoldier = null;
		talkState = 0;
		storyTalkPosition = 0;
		storyMoveFlag = 0;
		stageId = GameState.stageLevel;
		battleMode = GameData.currentChapter * 10;
		if (GameData.currentChapter == 3 || GameData.currentChapter == 4) {
			battleType = (GameData.currentChapter == 3 ? 30 : 20) + GameState.stageLevel;
		} else {
			battleType = GameData.currentChapter;
		}
		wallHp = WALL_STRENGTH;
		anger = 0;
		canSelect = false;
		canPlace = false;
		lastWaveIndex = -1;
		GameState.food = START_FOOD;
		if (GameData.currentChapter == 3 && GameData.player != null) {
			GameState.food = GameData.player.getSpeed();
		}

		allSoliders = UnitHelper.getBattleUnits();
		friendInfos = allSoliders;
		loadRoute();
		loadWaves();
		tipDialog = StageConfigs.createStageConfig(GameState.stageLevel, GameState.difficulty);
		lanternTimer = 0;
		lanternIndex = 0;
		ProgressData weather = EnemyConfigs.getEnemyConfig(GameState.stageLevel, GameState.difficulty);
		rainController = null;
		if (weather != null) {
			rainController = new RainController(this);
			rainController.setConfig(weather);
			rainController.createBatch();
		}
		placeStartingUnits();

		if (GameData.currentChapter == 1) {
			BattleCardUtil.refreshHeroInfo(this);
		}
		initHeroSkills();
		initPurse();
		refreshFood();
		refreshWall();

		if (GameData.currentChapter == 2) {
			storyTalkPosition = 1;
			talkState = 1;
		}
		Text title = (Text) getEntityManager().getEntity("txt_BattleTitle");
		if (GameData.currentChapter == 2) {
			title.setText("Stage " + GameState.difficulty);
		} else {
			title.setText("Stage " + GameState.stageLevel + "-" + GameState.difficulty);
		}
		title.getEntity().setAlpha(1);
		title.getEntity().registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1.5f),
				new AlphaModifier(0.5f, 1, 0, new BaseBattleScene$14(this))));
		Analytics.logStagePlay(this, new HashMap<String, String>());
	}

	/** Takes every unit, rock, effect and pop-up of the last battle off the field. */
	void clearBattle() {
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (gridCells[r][c] != null) {
					Soldier soldier = gridCells[r][c];
					gridCells[r][c] = null;
					soldier.release();
					shuPool.recyclePoolItem(soldier.type.getTypeId(), soldier);
				}
				if (rockGrid[r][c] != null) {
					rockGrid[r][c].reset();
					effectPool.recyclePoolItem(rockGrid[r][c].type.getValue(), rockGrid[r][c]);
					rockGrid[r][c] = null;
				}
				soldierGrid[r][c] = null;
			}
			rockRows[r].clear();
			for (WeiSoldier soldier : new ArrayList<WeiSoldier>(rowUnits.get(r))) {
				soldier.clearEffects();
				recycleWeiSoldier(soldier);
			}
		}
		generalSoliders.clear();
		for (Task task : activeEffects) {
			if (task instanceof IEntity) {
				((IEntity) task).detachSelf();
			}
		}
		activeEffects.clear();
		for (AnimatedSprite lightning : activeLightnings) {
			lightning.detachSelf();
		}
		activeLightnings.clear();
		for (IEntity food : foodSprites) {
			food.clearEntityModifiers();
			food.detachSelf();
		}
		foodSprites.clear();
		for (Button rune : buttons) {
			rune.getEntity().detachSelf();
		}
		buttons.clear();
		if (closeButton != null) {
			closeButton.hide();
		}
		hoveredUnit = null;
		isDragging = false;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (isBattleOver) {
			return;
		}
		if (talkState == 1) {
			talkState = 2;
			showChildScene(BattleHeroTalkChildScene.class.getSimpleName());
			return;
		}
		if (GameState.currentStep != null && mCurrentChildScene == null
				&& GameState.currentStep != TutorialStep.ShuHurt && GameState.currentStep != TutorialStep.SoliderLV) {
			showChildScene(HelpScene.class.getSimpleName());
			return;
		}
		if (isCardLocked && GameState.currentStep == null) {
			isCardLocked = false;
			startSkillCards();
		}

		updateWaves(pSecondsElapsed);
		for (int r = 0; r < ROWS; r++) {
			for (WeiSoldier soldier : new ArrayList<WeiSoldier>(rowUnits.get(r))) {
				if (soldier.hasParent()) {
					soldier.updateSoldier(pSecondsElapsed);
				}
			}
		}
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (gridCells[r][c] != null) {
					gridCells[r][c].update(pSecondsElapsed);
				}
			}
		}
		for (Task task : new ArrayList<Task>(activeEffects)) {
			if (activeEffects.contains(task)) {
				task.update(pSecondsElapsed);
				if (task.isDone()) {
					activeEffects.remove(task);
				}
			}
		}
		updateRocks(pSecondsElapsed);
		if (rainController != null) {
			rainController.update(pSecondsElapsed);
		}
		updateLantern(pSecondsElapsed);
		for (int index : skillButtons.keySet()) {
			BattleCardUtil.updateSkillButtonState(this, skillButtons.get(index), index, anger);
		}
		if (!isBattleOver) {
			checkVictory();
		}
	}

	void updateRocks(float pSecondsElapsed) {
		for (int r = 0; r < ROWS; r++) {
			rockRows[r].clear();
			for (int c = 0; c < COLUMNS; c++) {
				RockObstacle rock = rockGrid[r][c];
				if (rock == null) {
					continue;
				}
				rock.update(pSecondsElapsed);
				if (rock.expired) {
					rock.reset();
					effectPool.recyclePoolItem(rock.type.getValue(), rock);
					rockGrid[r][c] = null;
				} else {
					rockRows[r].add(rock);
				}
			}
		}
	}

	@Override
	public boolean onPressBack() {
		if (mCurrentChildScene != null) {
			return mCurrentChildScene.onPressBack();
		}
		if (!isBattleOver) {
			showChildScene(BattlePauseScene.class.getSimpleName());
		}
		return true;
	}

	@Override
	public void onEvent(String event) {
		super.onEvent(event);
		if (event.equals("btnPause")) {
			if (!isBattleOver && mCurrentChildScene == null) {
				showChildScene(BattlePauseScene.class.getSimpleName());
			}
		} else if (event.startsWith("useHeroSkill_")) {
			useHeroSkill(event);
		} else if (event.startsWith("BUILD_SOLDIER_CLICK")) {
			// a unit of the list chosen: touches on the grid place it, the cursor marks it
			lastWaveIndex = Integer.parseInt(event.replace("BUILD_SOLDIER_CLICK", ""));
			if (heroTemplates.containsKey(lastWaveIndex)) {
				Point p = heroTemplates.get(lastWaveIndex).getButtonPosition();
				cursorImage.getEntity().setPosition(p.x, p.y);
			}
		} else if (event.equals("btn_SaveConfig")) {
			saveFormation();
		}
	}

	/**
	 * Sends the formation built here (message 17), cell by cell: "row:col:kind[:skills]" when
	 * defending; "row:col:id" when invading, col counted from the middle of the grid, as
	 * loadInitialWeiSoliders lays it out beyond the right edge.
	 */
	void saveFormation() {
		StringBuilder layout = new StringBuilder();
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				Soldier s = gridCells[r][c];
				WeiSoldier w = soldierGrid[r][c];
				if (battleType == 32 && s != null) {
					String skills = s.getLearnedSkillIds();
					layout.append(";" + r + ":" + c + ":" + s.type.getTypeId() + (skills == null ? "" : ":" + skills));
				} else if (battleType == 34 && w != null && (c == 0 || soldierGrid[r][c - 1] != w)) {
					layout.append(";" + r + ":" + (c - COLUMNS / 2) + ":" + w.getSpawnId());
				}
			}
		}
		if (layout.length() == 0) {
			ToastHelper.showToast("Please place soldiers to continue...");
			return;
		}
		GameData.engine.third = battleType == 32 ? GameData.player.getRank() : GameData.player.getExp();
		GameData.engine.label2.setText(battleType == 32 ? GameData.player.getSummary() : GameData.player.getTitle());
		GameData.engine.label3.setText(layout.substring(1));
		MessageDispatcher.send((short) 17, this, GameData.engine);
	}

	@Override
	public void serverBack(Object object) {
		// Reply 18, the formation saved: the scene it was made from (GameState.lastMessage, a side
		// digit after the name) gets its lists again, and opens once they are back.
		String origin = GameState.lastMessage == null ? "" : GameState.lastMessage.replaceAll("[01]$", "");
		boolean rank = origin.equals(RankScene.class.getSimpleName());
		if (object instanceof ByteIntNote && rank) {
			// a formation made from the rank is a PK for the place of the player chosen there
			PkFromRequest pk = new PkFromRequest();
			pk.userId = GameData.player.getTier();
			pk.mode = GameData.player.getStar();
			MessageDispatcher.send((short) 51, this, pk);
			WallCraft_Activity.sceneCache.remove("MESSAGE_RANK_GET_REQ_KEYNAME_L");
			WallCraft_Activity.sceneCache.remove("MESSAGE_RANK_GET_REQ_KEYNAME_R");
			for (int type = 1; type >= 0; type--) {
				SimpleHeader header = new SimpleHeader();
				header.type = (byte) type;
				MessageDispatcher.send((short) 39, this, header);
			}
		} else if (object instanceof ByteIntNote) {
			ByteIntValue mine = new ByteIntValue();
			mine.flag = GameData.engine.flag;
			MessageDispatcher.send((short) 25, this, mine);
		} else if (object instanceof AccountState && !rank || object instanceof PlayerDetail
				&& WallCraft_Activity.sceneCache.containsKey("MESSAGE_RANK_GET_REQ_KEYNAME_L")
				&& WallCraft_Activity.sceneCache.containsKey("MESSAGE_RANK_GET_REQ_KEYNAME_R")) {
			GameState.loaded = true;
			for (Class<? extends SceneBase> scene : ORIGINS) {
				if (scene.getSimpleName().equals(origin)) {
					transitScene(scene);
				}
			}
		}
		// Replies to the item and token use reports (message 11) carry the new balance.
		changeYuanBao();
	}

	@SuppressWarnings("unchecked")
	static final Class<? extends SceneBase>[] ORIGINS = new Class[] { ModeOnLineLeftScene.class,
			ModeOnLineRightScene.class, MyWallCraftScene.class, RankScene.class };

	@Override
	public void changeYuanBao() {
		for (ItemCounterButton counter : monsterMap.values()) {
			counter.refresh();
		}
	}

	// ===========================================================
	// Stage data
	// ===========================================================

	/** The general of this battle and the parameters of his skills; none in training. */
	void loadRoute() {
		currentRoute = null;
		Hero hero = null;
		switch (GameData.currentChapter) {
		case 2:
			hero = StageData.instance.getHero(GameState.difficulty);
			break;
		case 3:
			if (GameData.player != null) {
				hero = Hero.fromHeroId(GameData.player.getRank());
			}
			break;
		case 4:
			StageConfig config = GameData.stageConfigs == null ? null
					: GameData.stageConfigs.get(GameState.stageLevel * 100 + GameState.difficulty);
			if (config != null) {
				hero = config.getType();
			}
			break;
		}
		generalSkillData = new HashMap<Integer, float[]>();
		if (hero != null) {
			currentRoute = new BattleRule(WSWAndEngineActivity.getInstance()).getGenerals(hero.getHeroId());
			generalSkillData.putAll(HeroSkillParams.skillParams.get(hero));
		}
	}

	/** The waves of the stage, and the ids of every enemy they send. */
	void loadWaves() {
		waves = new ArrayList<SoldierWave>();
		waveIndex = 0;
		waveTimer = 0;
		GameState.currentWave = 0;
		if (GameData.currentChapter != 3) {
			ServerInfo si = GameData.cache == null ? null
					: GameData.cache.get(GameState.stageLevel * 100 + GameState.difficulty);
			waves = EnemySoldierConfig.getWaveConfigs(GameState.stageLevel, GameState.difficulty, si);
		}
		cardIds.clear();
		for (SoldierWave wave : waves) {
			for (int id : wave.getSoldierTypeIds()) {
				if (!cardIds.contains(id)) {
					cardIds.add(id);
				}
			}
		}
	}

	/** Units that stand on the grid before the first wave: the formations of special stages. */
	void placeStartingUnits() {
		enemies = null;
		enemyTemplates.clear();
		heroTemplates.clear();
		levelCaps.clear();
		if (GameData.currentChapter == 2 && GameState.difficulty == 4) {
			BattleGridHelper.autoBuildStorySoldiers(this, StageData.instance.getFormations());
		} else if (GameData.currentChapter == 4) {
			StageConfig config = GameData.stageConfigs == null ? null
					: GameData.stageConfigs.get(GameState.stageLevel * 100 + GameState.difficulty);
			if (config != null && battleType == 23) {
				for (SoldierTraining training : config.getBuildings()) {
					enemyTemplates.put(training.typeId, training);
				}
				BattleGridHelper.layoutFoodBar(this, (Entity) getEntityManager().getEntity("layerFood").getEntity());
			} else if (config != null && battleType == 22) {
				BattleGridHelper.loadWaveSoldiers(this, null);
			}
			ServerInfo si = GameData.cache == null ? null
					: GameData.cache.get(GameState.stageLevel * 100 + GameState.difficulty);
			if (si != null && battleType == 24) {
				BattleGridHelper.loadMarkers(this, si);
			}
		} else if (GameData.currentChapter == 3 && GameData.player != null) {
			if (battleType == 31) {
				BattleGridHelper.loadInitialWeiSoliders(this);
				BattleGridHelper.normalizeWeiSoliderHp(this);
			} else if (battleType == 33) {
				BattleGridHelper.loadInitialSoliders(this);
			}
			if (battleType == 33 || battleType == 34) {
				baseFoodValue = GameData.player.getGold();
				for (int r = 0; r < ROWS; r++) {
					levelCaps.put(r, baseFoodValue);
				}
				for (String id : GameData.player.getTitle().split(",")) {
					if (id.length() > 0) {
						heroTemplates.put(Integer.parseInt(id), new SoldierBuildItem(Integer.parseInt(id), baseFoodValue));
					}
				}
				// the menu BattleScene shows for the battle type: layerOnLineCreate (34), layerOnLineMenu (33)
				BattleGridHelper.layoutWeiSoldierList(this, (Entity) getEntityManager()
						.getEntity(battleType == 34 ? "layerOnLineCreate" : "layerOnLineMenu").getEntity());
			}
		}
	}

	// ===========================================================
	// Waves and enemies
	// ===========================================================

	/** Index of the wave being sent, counted from 1. */
	public int getWaveIndex() {
		return waveIndex;
	}

	/**
	 * A wave is sent when its delay (seconds after the one before) has passed. Its units spread
	 * over the rows, or stand in one row spaced by the wave's ratio in the line layouts.
	 */
	void updateWaves(float pSecondsElapsed) {
		if (waveIndex >= waves.size()) {
			return;
		}
		waveTimer += pSecondsElapsed;
		SoldierWave wave = waves.get(waveIndex);
		if (waveTimer < wave.getRunningTotal()) {
			return;
		}
		waveTimer = 0;
		wave.startWave();
		HashMap<Integer, Integer> units = wave.buildWave();
		LayoutMode mode = wave.getSpawnMode();
		int row = wave.getSpawnDelay() >= 0 && wave.getSpawnDelay() < ROWS ? wave.getSpawnDelay()
				: RandomHelper.randomInteger(0, ROWS - 1);
		int[] inRow = new int[ROWS];
		for (Map.Entry<Integer, Integer> entry : units.entrySet()) {
			for (int i = 0; i < entry.getValue(); i++) {
				if (mode == LayoutMode.Default) {
					row = RandomHelper.randomInteger(0, ROWS - 1);
				}
				float spacing = mode == LayoutMode.Default || wave.getSpawnRatio() <= 0 ? 75 : wave.getSpawnRatio() * 75;
				WeiSoldier soldier = spawnWeiSoldier(row, entry.getKey());
				if (soldier != null) {
					soldier.setPosition(soldier.getX() + wave.getStartTile() + inRow[row] * spacing, soldier.getY());
					inRow[row]++;
				}
			}
		}
		if (wave.isFinished()) {
			waveIndex++;
			GameState.currentWave = waveIndex;
			if (GameData.currentChapter == 2 && storyTalkPosition >= 1 && storyTalkPosition < 6
					&& (GameState.difficulty == 4 || GameState.difficulty == 6 || GameState.difficulty == 9)) {
				storyTalkPosition++;
				showChildScene(BattleHeroTalkChildScene.class.getSimpleName());
			}
		}
	}

	/** An enemy of the given id enters at the right end of the row and walks toward the wall. */
	WeiSoldier spawnWeiSoldier(int row, int unitId) {
		UnitType type = EnemySoldierConfig.getUnitType(unitId);
		if (type == null) {
			DebugLog.info("Error: no enemy type for id " + unitId);
			return null;
		}
		WeiSoldier soldier = (WeiSoldier) soldierPool.obtainPoolItem(type.getTypeId());
		soldier.spawnInto((Entity) getEntityManager().getEntity("layerRow" + row).getEntity(), row, unitId);
		rowUnits.get(row).add(soldier);
		if (rainController != null) {
			// one entering while it rains is slowed as those the rain found (no buff otherwise)
			soldier.addBuff(rainController.createWalkSpeedBuff());
			soldier.addBuff(rainController.createAttackSpeedBuff());
		}
		return soldier;
	}

	public WeiSoldier addWeiSolider(int row, int unitTypeId, int col) {
		WeiSoldier soldier = spawnWeiSoldier(row, unitTypeId);
		if (soldier != null && col > 0) {
			soldier.setPosition(GridMath.columnToX(col), soldier.getY());
		}
		return soldier;
	}

	/**
	 * Puts an enemy of the invading formation on a cell, where it waits until the battle sends it;
	 * one the player invades with (33) goes at once.
	 */
	public WeiSoldier drawWeiSolider(int row, int col, int unitId, UnitType type) {
		WeiSoldier soldier = (WeiSoldier) soldierPool.obtainPoolItem(type.getTypeId());
		int r = Math.max(0, Math.min(ROWS - 1, row));
		soldier.spawnInto((Entity) getEntityManager().getEntity("layerRow" + r).getEntity(), r, unitId);
		soldier.placeAt(r, col);
		if (battleType == 33) {
			soldier.finishPlacing();
		}
		rowUnits.get(r).add(soldier);
		return soldier;
	}

	/** Skill 5 calls a level 1 foot soldier to each side and in front of the unit, skill 18 one behind it. */
	public void addWeiSoliderBySkill(WeiSoldier owner, int skillId) {
		ArrayList<Point> places = new ArrayList<Point>();
		if (skillId == 5) {
			places.add(new Point(owner.row - 1, 0));
			places.add(new Point(owner.row + 1, 0));
			places.add(new Point(owner.row, -75));
		} else {
			places.add(new Point(owner.row, 75));
		}
		for (Point place : places) {
			if (place.x < 0 || place.x >= ROWS) {
				continue;
			}
			WeiSoldier soldier = spawnWeiSoldier(place.x, 0);
			if (soldier != null) {
				soldier.setPosition(owner.getX() + place.y, soldier.getY());
			}
		}
	}

	/** An enemy leaves the field: killed, escaped or turned. Killing gives the general anger. */
	public void removeWeiSolider(WeiSoldier soldier) {
		if (!soldier.isAlive() && currentRoute != null) {
			addGeneralAnger(soldier.soldierType.getCost() / 40f);
		}
		recycleWeiSoldier(soldier);
	}

	void recycleWeiSoldier(WeiSoldier soldier) {
		for (ArrayList<WeiSoldier> row : rowUnits.values()) {
			row.remove(soldier);
		}
		generalSoliders.remove(soldier);
		for (int r = 0; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				if (soldierGrid[r][c] == soldier) {
					soldierGrid[r][c] = null;
				}
			}
		}
		if (selectedSoldier == soldier) {
			selectedSoldier = null;
		}
		soldier.detachSelf();
		soldierPool.recyclePoolItem(soldier.soldierType.getTypeId(), soldier);
	}

	/** A turned enemy fights for the Shu side; the other enemies now attack it. */
	public void initTraitorSolider(WeiSoldier soldier) {
		if (!generalSoliders.contains(soldier)) {
			generalSoliders.add(soldier);
		}
	}

	/** The enemies of a row, nearest to the wall first; turned ones are left out. */
	@SuppressWarnings("unchecked")
	public ArrayList<WeiSoldier> getSortWeis(int row) {
		ArrayList<WeiSoldier> list = new ArrayList<WeiSoldier>();
		if (rowUnits.containsKey(row)) {
			for (WeiSoldier soldier : rowUnits.get(row)) {
				if (!soldier.isTraitor) {
					list.add(soldier);
				}
			}
		}
		Collections.sort(list, new PositionComparator());
		return list;
	}

	// ===========================================================
	// Wall, victory and defeat
	// ===========================================================

	/** An enemy struck the wall. */
	public void volidateFailure(WeiSoldier soldier) {
		if (isBattleOver) {
			return;
		}
		wallHp--;
		DebugLog.info("wall struck by " + soldier.soldierType + ", strength left " + wallHp);
		SoundManager.play("hit");
		refreshWall();
		if (wallHp <= 0) {
			endBattle(false);
		}
	}

	void checkVictory() {
		if (GameData.currentChapter == 3 && battleType != 31) {
			if (battleType != 33) {
				return;
			}
			// an invasion ends too once no unit stands and the power left buys none
			for (SoldierBuildItem item : heroTemplates.values()) {
				if (item.hasUnits()) {
					return;
				}
			}
		}
		if (waveIndex < waves.size() && GameData.currentChapter != 3) {
			return;
		}
		for (ArrayList<WeiSoldier> row : rowUnits.values()) {
			for (WeiSoldier soldier : row) {
				if (soldier.isAlive() && !soldier.isTraitor) {
					return;
				}
			}
		}
		endBattle(true);
	}

	/**
	 * Ends the battle. A win stores the stage as the last one played and opens the result: the
	 * unlock screen first when the stage unlocks a unit. A loss opens the game-over screen.
	 */
	void endBattle(boolean won) {
		isBattleOver = true;
		helpPending = false;
		battleLayer2.setVisible(false);
		if (GameData.currentChapter == 3) {
			showChildScene("BattleOnLineResultScene");
			return;
		}
		if (!won) {
			showChildScene(BattleGameOverScene.class.getSimpleName());
			return;
		}
		Analytics.logStageWin();
		Analytics.logStageClear(getResultStar());
		new AppConfigRule(WSWAndEngineActivity.getInstance()).saveLastConfig();
		if (GameData.currentChapter == 4) {
			showChildScene("BattlePass2Scene");
		} else if (GameData.currentChapter == 1
				&& UnitHelper.findUnitType(GameState.stageLevel * 10 + GameState.difficulty) != null) {
			showChildScene("BattleActivationScene");
		} else {
			showChildScene("BattlePassScene");
		}
	}

	/** Stars of a won battle: the wall's strength left, 1 to 3. */
	public int getResultStar() {
		return Math.max(1, Math.min(WALL_STRENGTH, wallHp));
	}

	/** An online battle is won by the defender while the wall stands, by the invader once it falls. */
	public boolean getPKOnlineResult() {
		if (battleType == 33) {
			return wallHp <= 0;
		}
		return wallHp > 0;
	}

	void refreshWall() {
		if (wallText != null) {
			wallText.setText(Integer.toString(Math.max(0, wallHp)));
		}
	}

	// ===========================================================
	// Defenders on the grid
	// ===========================================================

	public void setCurrentLattice(int row, int col) {
		currentRow = row;
		currentCol = col;
	}

	public Soldier getSelectBaseShuSolider() {
		return getSelectBaseShuSolider(currentRow, currentCol);
	}

	/** The defender on a cell; null for an empty cell or one off the grid. */
	public Soldier getSelectBaseShuSolider(int row, int col) {
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS) {
			return null;
		}
		return gridCells[row][col];
	}

	public boolean isSelectSoldierDead() {
		Soldier soldier = getSelectBaseShuSolider();
		return soldier == null || !soldier.isAlive();
	}

	public Image getSelectImage() {
		return selectImage;
	}

	public Image getAddSoldierImage() {
		return addSoldierImage;
	}

	/** The defenders standing in a row. */
	public ArrayList<Soldier> getShuSoliders(int row) {
		ArrayList<Soldier> list = new ArrayList<Soldier>();
		if (row >= 0 && row < ROWS) {
			for (Soldier soldier : gridCells[row]) {
				if (soldier != null) {
					list.add(soldier);
				}
			}
		}
		return list;
	}

	/** Food available for a build on the selected cell. */
	int foodForSelectedCell() {
		if (enemies != null && battleType == 24 && enemies.containsKey(currentRow * 10 + currentCol)) {
			return getSumGoldFood();
		}
		return GameState.food;
	}

	/** Why a defender of this kind cannot be built on the cell, or null when it can. */
	String buildRefusal(int row, int col, UnitKind kind) {
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS) {
			return "off the grid";
		}
		if (gridCells[row][col] != null || rockGrid[row][col] != null) {
			return "cell taken";
		}
		if (col > 0 && gridCells[row][col - 1] != null && gridCells[row][col - 1].type == UnitKind.SHUCatapult) {
			return "cell taken by the catapult on its left";
		}
		if (kind == UnitKind.SHUCatapult && (col + 1 >= COLUMNS || gridCells[row][col + 1] != null
				|| rockGrid[row][col + 1] != null)) {
			return "no room for the catapult";
		}
		return null;
	}

	/**
	 * Builds a defender of the chosen kind on the selected cell for its cost times costScale,
	 * taken from the food. A taken cell or too little food refuses the build and keeps the food.
	 */
	public void soliderAddNew(int empId, float costScale) {
		EmpInfo info = allSoliders.get(empId);
		if (info == null) {
			return;
		}
		int cost = (int) (info.soldierType.getCostWithBonus(currentRoute) * costScale);
		String refusal = buildRefusal(currentRow, currentCol, info.soldierType);
		boolean gold = enemies != null && battleType == 24 && enemies.containsKey(currentRow * 10 + currentCol);
		if (refusal == null && cost > foodForSelectedCell()) {
			refusal = "too little food";
		}
		if (refusal != null) {
			DebugLog.info("build refused at r:" + currentRow + " c:" + currentCol + ": " + refusal);
			return;
		}
		if (!gold) {
			GameState.food -= cost;
		}
		Soldier soldier = soliderAddNew(currentRow, currentCol, info.soldierType, 1, null);
		refreshFood();
		if (GameState.pendingIds != null && GameState.pendingIds.contains(TutorialStep.MergerLvUpShu.getStepId())) {
			showMergeHelp(soldier);
		}
	}

	/** Puts a defender on a cell, with the skills given by id (counted from 1). */
	public Soldier soliderAddNew(int row, int col, UnitKind kind, int level, String[] skillIds) {
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS || kind == null || gridCells[row][col] != null) {
			return null;
		}
		Soldier soldier = (Soldier) shuPool.obtainPoolItem(kind.getTypeId());
		soldier.enterBattle((Entity) getEntityManager().getEntity("layerRow" + row).getEntity(), row, col);
		// Each skill learnt (at its top level) is a level up, as far as the art the soldier loaded:
		// the stage's own kind in training and a kind of 4 copies to level 4, of 2 to 3, else 1.
		int copies = GameData.currentChapter == 1 && kind.getTypeId() == GameState.stageLevel ? 4
				: friendInfos.get(kind.getTypeId()).count;
		soldier.maxLevel = copies >= 4 ? 4 : copies >= 2 ? 3 : 1;
		gridCells[row][col] = soldier;
		soldier.autoLevelUp();
		soldier.applyAutoSkills(skillIds);
		soldier.applyCompanionSkills();
		soldier.buffNeighbors(this, row, col);
		if (kind == UnitKind.SHUDrummer) {
			Soldier.buffNearby(this, row, col);
		}
		BattleGridHelper.triggerMarkerOnSoldier(this, soldier);
		return soldier;
	}

	/** A drummer that falls at once, its last beat hurting the enemies around it. */
	public void addDeadDrummer(int row, int col, UnitKind kind, int level, String[] skillIds) {
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS || gridCells[row][col] != null) {
			return;
		}
		Soldier drummer = soliderAddNew(row, col, kind, level, skillIds);
		cellList.add(new Point(row, col));
		drummer.attackNow();
	}

	/** Sells the selected defender for its reward in food. */
	public void soliderSale() {
		Soldier soldier = getSelectBaseShuSolider();
		if (soldier == null || !soldier.isAlive()) {
			return;
		}
		GameState.food += soldier.getBaseReward();
		removeShuSolider(soldier);
		refreshFood();
	}

	/** Raises a skill of the selected defender one level, for the food of its next level. */
	public void soliderUpSkill(int skillIndex) {
		Soldier soldier = getSelectBaseShuSolider();
		if (soldier == null || !soldier.isAlive() || soldier.isAtMaxLevel()) {
			return;
		}
		int cost = soldier.scaleAttack(soldier.level + 1);
		if (cost > foodForSelectedCell()) {
			DebugLog.info("upgrade refused: too little food");
			return;
		}
		if (soldier.learnSkill(skillIndex)) {
			GameState.food -= cost;
			soldier.addPower(cost);
			refreshFood();
		}
	}

	/**
	 * Moves the selected defender to a free cell (paid with its move cost when paid is set), or
	 * sends it back to its own cell when the target is not free.
	 */
	public void move(Soldier soldier, boolean paid, int cost, Point cell) {
		battleLayer2.setVisible(false);
		soldier.setScale(1.0f);
		if (!paid || cell == null || buildRefusal(cell.x, cell.y, soldier.type) != null
				|| isGoldSoldierPosition(cell.x, cell.y)) {
			soldier.refreshPosition();
			return;
		}
		if (paid) {
			GameState.food -= cost;
		}
		soldier.clearNeighbors(this);
		gridCells[soldier.row][soldier.col] = null;
		soldier.detachSelf();
		((Entity) getEntityManager().getEntity("layerRow" + cell.x).getEntity()).attachChild(soldier);
		gridCells[cell.x][cell.y] = soldier;
		soldier.setGridPosition(cell.x, cell.y);
		soldier.buffNeighbors(this, cell.x, cell.y);
		setCurrentLattice(cell.x, cell.y);
		refreshFood();
	}

	/**
	 * Ends a drop on a soldier of the same kind: with merge set, the level-1 one of the two joins
	 * the other, which learns the chosen skill; otherwise the moved soldier goes back.
	 */
	public void moveUpLv(boolean merge, int skillSlot) {
		Soldier moved = getSelectBaseShuSolider();
		if (moved == null || moved.tilePoint == null) {
			return;
		}
		Point target = GridMath.pixelToCell(moved.tilePoint.x, moved.tilePoint.y);
		Soldier other = target == null ? null : getSelectBaseShuSolider(target.x, target.y);
		if (!merge || other == null || other == moved || other.type != moved.type) {
			moved.setScale(1.0f);
			moved.refreshPosition();
			return;
		}
		Soldier kept = other.level == 1 ? moved : other;
		Soldier merged = kept == moved ? other : moved;
		removeShuSolider(merged);
		if (kept == moved) {
			move(moved, true, 0, target);
		}
		kept.setScale(1.0f);
		kept.learnSkill(skillSlot);
		kept.refreshPosition();
	}

	/** The soldier being held and dragged. */
	public Soldier getMovingSolider() {
		return getSelectBaseShuSolider();
	}

	public boolean isCurrentSoldierMoveing() {
		return battleLayer2 != null && battleLayer2.isVisible() && getMovingSolider() != null;
	}

	/** Takes a fallen or sold defender off the grid. */
	public void removeShuSolider(Soldier soldier) {
		if (soldier.row >= 0 && soldier.row < ROWS && soldier.col >= 0 && soldier.col < COLUMNS
				&& gridCells[soldier.row][soldier.col] == soldier) {
			gridCells[soldier.row][soldier.col] = null;
		}
		soldier.release();
		shuPool.recyclePoolItem(soldier.type.getTypeId(), soldier);
	}

	/** Sets the reach of every defender: 800 and more reaches the whole row. */
	public void initAllShuSoldierRange(int allPower) {
		for (Soldier[] row : gridCells) {
			for (Soldier soldier : row) {
				if (soldier != null && soldier.isAlive()) {
					soldier.updateRangeForLevel(allPower);
				}
			}
		}
	}

	/** A Shu unit may be drawn on a free cell of the training list's battle. */
	public boolean canBuilderSoldier(int row, int col) {
		return buildRefusal(row, col, null) == null && !isGoldSoldierPosition(row, col);
	}

	/** An enemy may be drawn on a free cell of the right half; a turret takes two cells. */
	public boolean canBuilderWeiSoldier(int row, int col, UnitType type) {
		if (row < 0 || row >= ROWS || col < COLUMNS / 2 || col >= COLUMNS || soldierGrid[row][col] != null) {
			return false;
		}
		return UnitType.getSlotSize(type) == 1 || (col + 1 < COLUMNS && soldierGrid[row][col + 1] == null);
	}

	/** A marked cell of the gold battle, kept for the unit it names. */
	public boolean isGoldSoldierPosition(int row, int col) {
		return enemies != null && battleType == 24 && enemies.containsKey(row * 10 + col);
	}

	/** Food kept for the marked cells that have no soldier yet. */
	public int getSumGoldFood() {
		int food = 0;
		if (enemies != null) {
			for (Slot slot : enemies.values()) {
				if (slot.getListener() == null && slot.getUnit() != null) {
					food += slot.getUnit().getCost();
				}
			}
		}
		return food;
	}

	// ===========================================================
	// Food
	// ===========================================================

	public void addFood(int amount) {
		GameState.food += amount;
		refreshFood();
	}

	/**
	 * A "+amount" pop-up rises where the food was found and flies to the food icon, which credits
	 * it on arrival.
	 */
	public void addFood(float x, float y, int amount) {
		IEntity bar = bulletPool.obtainPoolItem(com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.Farmer.getValue());
		org.andengine.entity.text.Text text = (org.andengine.entity.text.Text) bar.getChild(0);
		text.setText("");
		bar.setPosition(x, y);
		bar.setScale(0);
		if (!bar.hasParent()) {
			effectLayer.attachChild(bar);
		}
		foodSprites.add(bar);
		float toX = farmerIcon == null ? 0 : farmerIcon.getEntity().getX();
		float toY = farmerIcon == null ? 0 : farmerIcon.getEntity().getY();
		bar.registerEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.2f, 0, 1, new BaseBattleScene$3(this, text, amount)),
				new DelayModifier(0.5f, new BaseBattleScene$4(this)),
				new MoveModifier(0.6f, x, toX, y - 20, toY, foodArrivedListener)));
	}

	/** The extra food item: its food flies in from the cell it was dropped on. */
	public void useEMPExtraFood(Point cell, int amount) {
		Point p = GridMath.cellToPoint(cell.x, Math.min(cell.y, COLUMNS - 1));
		addFood(p.x, p.y, amount);
	}

	void refreshFood() {
		if (foodText != null) {
			foodText.setText(Integer.toString(GameState.food));
		}
		if (mCurrentChildScene instanceof BattleAddDefenderScene) {
			((BattleAddDefenderScene) mCurrentChildScene).foodChange();
		}
	}

	// ===========================================================
	// Hero, anger and skills
	// ===========================================================

	public float getFury() {
		return anger;
	}

	public void addGeneralAnger(float value) {
		anger = Math.max(0, Math.min(MAX_ANGER, anger + value));
	}

	/** The fort repair item fills the general's anger. */
	public void useFuryEMP() {
		anger = MAX_ANGER;
	}

	public void clearFuryEMP() {
		anger = 0;
	}

	/** The area skill (index 0) and the kill skill (index 1) of the general, with their card counters. */
	void initHeroSkills() {
		for (Button button : skillButtons.values()) {
			button.enableTouch(false);
			button.getEntity().detachSelf();
		}
		for (Button button : buyButtons) {
			button.enableTouch(false);
		}
		buyButtons.clear();
		skillButtons.clear();
		skillCodes.clear();
		monsterMap.clear();
		if (currentRoute == null || currentRoute.getSkillIds().size() < 5) {
			return;
		}
		Hero hero = currentRoute.getGeneralType();
		Entity layer = (Entity) getEntityManager().getEntity("layerSingle").getEntity();
		for (int index = 0; index < 2; index++) {
			int code = Integer.parseInt(currentRoute.getSkillIds().get(3 + index).trim());
			BattleCard card = BattleCard.fromId(hero.getHeroId() + 1 + index);
			Button skill = SpriteFactory.createButton(this, 100 + index * 90, 520, hero.toString() + code,
					"useHeroSkill_" + card.getCost() + "_" + card.getId() + "_" + index);
			skill.getEntity().attachChild(BattleCardUtil.createCardFlipEntity(this));
			skill.getEntity().attachChild(SpriteFactory.createSprite(this, 0, 0, "mask"));
			Button buy = BattleCardUtil.createSkillButton(this, card.getCost(), card.getId(), index);
			skill.getEntity().attachChild(buy.getEntity());
			buyButtons.add(buy);
			org.andengine.entity.text.Text count = SpriteFactory.createText(this, 50, 50, "scoreFont", "", 5);
			skill.getEntity().attachChild(count);
			layer.attachChild(skill.getEntity());
			skillButtons.put(index, skill);
			skillCodes.put(index, code);
			monsterMap.put(index, new ItemCounterButton(skill, buy, count, card));
		}
		if (!isCardLocked) {
			startSkillCards();
		}
	}

	/** The skill cards turn over; once turned they can be used. */
	void startSkillCards() {
		for (int index : skillButtons.keySet()) {
			BattleCardUtil.playFlipAnimation(this, skillButtons.get(index), 2, index);
		}
	}

	/**
	 * A skill button: "useHeroSkill_cost_card_index". Enough anger or a card of the skill casts it;
	 * otherwise its cost in tokens does, or the shop opens.
	 */
	void useHeroSkill(String event) {
		String[] parts = event.split("_");
		int cost = Integer.parseInt(parts[1]);
		int index = Integer.parseInt(parts[3]);
		Integer code = skillCodes.get(index);
		if (code == null || isBattleOver) {
			return;
		}
		if (anger >= SKILL_ANGER[index] || monsterMap.get(index).hasCount()) {
			SkillCaster.castSkill(this, code, index, false);
		} else if (PlayerData.instance.spendYuanBaoFor("by Use hero skill " + code, cost, this)) {
			SkillCaster.castSkill(this, code, index, true);
		} else {
			showChildScene("ShopChildScene");
		}
	}

	/** Shows the general with the skill being cast. */
	public void useGeneralsSkill(int code, boolean auto) {
		currentLevel = code;
		showChildScene(BattleUseGeneralsSkillScene.class.getSimpleName());
	}

	/**
	 * The general's kill skill: each general strikes the enemies in his own way. A manual cast
	 * costs the kill skill's anger.
	 */
	public void doKillSkill(boolean auto, Hero hero, int code) {
		useGeneralsSkill(code, auto);
		float[] params = HeroSkillParams.skillParams.get(hero).get(code);
		switch (hero) {
		case HuangZhong:
			// params[0] arrows a row
			for (int r = 0; r < ROWS; r++) {
				for (int i = 0; i < (int) params[0]; i++) {
					HuangZhongArrow arrow = (HuangZhongArrow) bulletPool.obtainPoolItem(
							com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.HuangzhongArrow.getValue());
					arrow.launch((Entity) getEntityManager().getEntity("layerRowTop" + r).getEntity(), r, -i * 60,
							GridMath.cellToPoint(r, 0).y);
					activeEffects.add(arrow);
				}
			}
			break;
		case ZhangFei:
			zhangFeiSkillDamage = (int) (params[0] * 200);
			if (killBannerOne == null) {
				killBannerOne = SpriteFactory.createSprite(this, 312, 100, hero.toString() + "_Pic");
				hitAnimation = SpriteFactory.createAnimatedSprite(this, 0, 0, "Explosion");
				deathAnimation = SpriteFactory.createAnimatedSprite(this, 0, 0, "Explosion_man");
				effectLayer.attachChild(killBannerOne);
				effectLayer.attachChild(hitAnimation);
				effectLayer.attachChild(deathAnimation);
			}
			killBannerOne.setVisible(true);
			killBannerOne.setAlpha(1);
			killBannerOne.setRotation(0);
			hitAnimation.setPosition(-hitAnimation.getWidth(), (600 - hitAnimation.getHeight()) / 2);
			deathAnimation.setPosition(1024, (600 - deathAnimation.getHeight()) / 2);
			killBannerOne.registerEntityModifier(new DelayModifier(0.3f, new BaseBattleScene$8(this)));
			break;
		case GuanYu:
			// up to params[0] enemies are blown up
			int blown = 0;
			for (int r = 0; r < ROWS && blown < params[0]; r++) {
				for (WeiSoldier soldier : getSortWeis(r)) {
					if (blown >= params[0] || !soldier.isAttackable()) {
						continue;
					}
					ExplosionEffect explosion = (ExplosionEffect) bulletPool.obtainPoolItem(
							com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.GuanYuExplosion.getValue());
					explosion.setup(r, GridMath.xToColumn(soldier.getX()), blown * 0.1f);
					attachEffect(explosion, r);
					soldier.receiveAttack(-1f, null);
					blown++;
				}
			}
			break;
		case ZhaoYun:
			for (int r = 0; r < ROWS; r++) {
				RockThrow rock = (RockThrow) bulletPool.obtainPoolItem(
						com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.ZhaoYunRock.getValue());
				rock.setup(r, 5, r * 0.1f);
				attachEffect(rock, r);
				for (WeiSoldier soldier : getSortWeis(r)) {
					if (soldier.isAttackable()) {
						soldier.receiveHpDamage(soldier.getMaxHp() / 2);
					}
				}
			}
			break;
		case ZhuGeLiang:
			for (int r = 0; r < ROWS; r++) {
				LightningEffect lightning = (LightningEffect) bulletPool.obtainPoolItem(
						com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.ZhuGeLiangLightning.getValue());
				lightning.setup(r, RandomHelper.randomInteger(2, COLUMNS - 1), r * 0.2f);
				attachEffect(lightning, r);
				for (WeiSoldier soldier : getSortWeis(r)) {
					soldier.addBuff(new SkillEffect(params[0], EffectType.WalkSpeed, params[1], 0, true, code));
					soldier.receiveDodgeableAttack(300, null);
				}
			}
			break;
		case SunShangXiang:
			for (int r = 0; r < ROWS; r++) {
				IceEffect ice = (IceEffect) bulletPool.obtainPoolItem(
						com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.SunShangXiangIce.getValue());
				ice.setup(r, 5, r * 0.1f);
				attachEffect(ice, r);
				for (WeiSoldier soldier : getSortWeis(r)) {
					soldier.addBuff(PurseItems.items.get(PurseItem.Purse_Dizzy).effect.copy());
				}
			}
			break;
		case LiuBei:
			for (int r = 0; r < ROWS; r++) {
				FireEffect fire = (FireEffect) bulletPool.obtainPoolItem(
						com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.LiuBeiFire.getValue());
				fire.setup(r, 5, r * 0.1f);
				attachEffect(fire, r);
				for (WeiSoldier soldier : getSortWeis(r)) {
					soldier.receiveHpDamage((int) (soldier.getMaxHp() * params[1]));
				}
			}
			break;
		}
		addGeneralAnger(auto ? 0 : -SKILL_ANGER[1]);
	}

	void attachEffect(Entity effect, int row) {
		if (!effect.hasParent()) {
			((Entity) getEntityManager().getEntity("layerRowTop" + row).getEntity()).attachChild(effect);
		}
		activeEffects.add((Task) effect);
	}

	/** Zhuge Liang's wind: for the given seconds every defender reaches the whole row. */
	public void moveOutCloud(float seconds) {
		effectLayer.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(seconds, new BaseBattleScene$5(this)),
				new DelayModifier(0.1f, new BaseBattleScene$6(this))));
	}

	/** A lightning bolt of the storm strikes the column at x. */
	public void appearLight(int x) {
		AnimatedSprite lightning = bulletPool.obtainAnimatedSprite(
				com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.Lightning.getValue());
		int row = RandomHelper.randomInteger(0, ROWS - 1);
		lightning.setPosition(x, GridMath.cellToPoint(row, 0).y + 37 - 188);
		lightning.setCurrentTileIndex(0);
		if (!lightning.hasParent()) {
			((Entity) getEntityManager().getEntity("layerRain").getEntity()).attachChild(lightning);
		}
		activeLightnings.add(lightning);
		lightning.animate(50, false, new BaseBattleScene$7(this));
		SoundManager.play("WizardShuSoliderLightning");
	}

	/** Cao Cao's fire: a bolt falls on every row and hurts the defender nearest the enemies. */
	public void fireFullScreen() {
		for (int r = 0; r < ROWS; r++) {
			AnimatedSprite lightning = bulletPool.obtainAnimatedSprite(
					com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType.Lightning.getValue());
			Soldier target = null;
			for (Soldier soldier : getShuSoliders(r)) {
				if (soldier.isAlive() && (target == null || soldier.col > target.col)) {
					target = soldier;
				}
			}
			int col = target == null ? COLUMNS - 1 : target.col;
			lightning.setPosition(GridMath.columnToX(col) - 14, GridMath.cellToPoint(r, 0).y + 37 - 188);
			lightning.setCurrentTileIndex(0);
			if (!lightning.hasParent()) {
				effectLayer.attachChild(lightning);
			}
			lightning.animate(50, false, new BaseBattleScene$13(this));
			if (target != null) {
				target.receiveDamage(target.getMaxHp() / 4);
			}
		}
	}

	// ===========================================================
	// Purse items and the lantern
	// ===========================================================

	/** The item bar: one card per purse item with the count the player owns. */
	public void initPurse() {
		for (IEntity[] entities : cardSpriteMap.values()) {
			getScene().unregisterTouchArea((CardSprite) entities[0]);
			for (IEntity entity : entities) {
				entity.detachSelf();
			}
		}
		cardSpriteMap.clear();
		float x = 880;
		for (PurseItem item : PurseItem.values()) {
			CardSprite card = new CardSprite(x, 520, WSWAndEngineActivity.getResourceManager().getTextureRegion(this, item.toString()),
					WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
			org.andengine.entity.text.Text count = SpriteFactory.createText(this, 40, 40, "scoreFont", "", 5);
			Sprite price = BattleCardUtil.createYuanbaoIcon(this, item.logicId);
			card.attachChild(count);
			card.attachChild(price);
			card.setup(this, item, count, price, item.logicId, PlayerData.instance.getGoodsCount(item), 0);
			getScene().attachChild(card);
			getScene().registerTouchArea(card);
			cardSpriteMap.put(item, new IEntity[] { card, count, price });
			x -= 75;
		}
	}

	/**
	 * The Kongming lantern drifts over the field at the times the stage names, for the stage's
	 * interval of seconds; a tap on it drops food or a rune (BattleScene).
	 */
	void updateLantern(float pSecondsElapsed) {
		if (tipDialog == null || tipDialog.waypoints == null) {
			return;
		}
		lanternTimer += pSecondsElapsed;
		if (lanternIndex < tipDialog.waypoints.length && lanternTimer >= tipDialog.waypoints[lanternIndex]) {
			lanternIndex++;
			if (closeButton == null) {
				closeButton = SpriteFactory.createButton(this, 0, 0, "KongMingLight", "btnKongMing");
				closeButton.getEntity().attachChild(SpriteFactory.createAnimatedSprite(this, 0, 0, "KongMingLight"));
				getScene().attachChild(closeButton.getEntity());
				emptyIndicator = new Entity();
				emptyIndicator.attachChild(SpriteFactory.createSprite(this, 0, 0, "EMPBlueLight"));
				emptyIndicator.attachChild(SpriteFactory.createSprite(this, 30, 60, "selected"));
				emptyIndicator.setVisible(false);
				getScene().attachChild(emptyIndicator);
			}
			float y = RandomHelper.randomInteger(60, 400);
			closeButton.getEntity().clearEntityModifiers();
			closeButton.getEntity().setPosition(760, y);
			closeButton.show();
			((AnimatedSprite) closeButton.getEntity().getChild(0)).animate(100);
			closeButton.getEntity().registerEntityModifier(new MoveModifier(tipDialog.interval, 760, 40, y, y - 40));
		}
		if (closeButton != null && closeButton.getEntity().isVisible()
				&& closeButton.getEntity().getX() <= 40) {
			closeButton.hide();
		}
	}

	// ===========================================================
	// Story talks and tutorials
	// ===========================================================

	/** 1 the opening talk, 2..6 a talk between waves, 10 the closing talk. */
	public int getStoryTalkPosition() {
		return storyTalkPosition;
	}

	/** After a talk: stage 4 builds its formation, stage 9 the formation of the part now starting. */
	public void autoHeroTalkEndRun() {
		if (GameState.difficulty == 9 && storyMoveFlag >= 1 && storyMoveFlag <= StageData.getStages().size()) {
			for (int r = 0; r < ROWS; r++) {
				for (int c = 0; c < COLUMNS; c++) {
					if (gridCells[r][c] != null) {
						removeShuSolider(gridCells[r][c]);
					}
				}
			}
			BattleGridHelper.autoBuildStorySoldiers(this, StageData.getStages().get(storyMoveFlag - 1).getEntries());
		}
		helpPending = true;
	}

	public void autoStoryMoveFlag(int flag) {
		storyMoveFlag = flag;
	}

	/** The closing talk is due once the enemy general is beaten down: it opens after a second. */
	public void storyEndTalk(WeiSoldier soldier) {
		if (storyTalkPosition == 10) {
			return;
		}
		storyTalkPosition = 10;
		soldier.registerEntityModifier(new DelayModifier(1.0f, new BaseBattleScene$2(this)));
	}

	/** After the closing talk the drummers round the enemy general and their last beat ends him. */
	public void killDengAiByDrummer() {
		for (WeiSoldier soldier : new ArrayList<WeiSoldier>(rowUnits.get(2))) {
			if (soldier.soldierType == UnitType.Wu_DengAi8) {
				BattleGridHelper.addDrummersNearPoint(this, soldier.getX(), soldier.getY());
				soldier.killInstantly();
			}
		}
		for (int r = 0; r < ROWS; r++) {
			for (WeiSoldier soldier : rowUnits.get(r)) {
				if (soldier.soldierType == UnitType.Wu_DengAi8 && soldier.isAlive()) {
					soldier.killInstantly();
				}
			}
		}
		talkState = 0;
	}

	/**
	 * Tutorial: once a level 1 defender stands next to one of its kind, the merge step points at
	 * the pair.
	 */
	public void volidateFuryHelpShow() {
		if (GameState.currentStep != null || GameState.pendingIds == null
				|| !GameState.pendingIds.contains(TutorialStep.MergerLvUpShu.getStepId())) {
			return;
		}
		for (Soldier[] row : gridCells) {
			for (Soldier soldier : row) {
				if (soldier != null && showMergeHelp(soldier)) {
					return;
				}
			}
		}
	}

	boolean showMergeHelp(Soldier soldier) {
		if (soldier.level != 1 || !soldier.isAlive()) {
			return false;
		}
		for (Point offset : neighborOffsets) {
			Soldier other = getSelectBaseShuSolider(soldier.row + offset.x, soldier.col + offset.y);
			if (other != null && other != soldier && other.isAlive() && other.type == soldier.type && other.level == 1) {
				GameState.tutorialSoldier = soldier;
				GameState.cursorCell = new Point(offset.x, offset.y);
				GameState.currentStep = TutorialStep.MergerLvUpShu;
				return true;
			}
		}
		return false;
	}
}
