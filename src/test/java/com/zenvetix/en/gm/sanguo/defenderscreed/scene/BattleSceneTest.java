package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.Lookups;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattlePass2Scene;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.AppConfigRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.ProgressData;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.UnitStats;
import com.zenvetix.en.gm.sanguo.defenderscreed.hazard.RainController;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.TutorialStep;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.kindomwar.wallcraft.Play;
import com.zenvetix.net.client.ConnectionManager;
import com.zenvetix.net.model.ServerInfo;
import com.zenvetix.standin.server.GameServerStandIn;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The training stage 1-1 (three foot soldiers, the archer to build) played through BattleScene
 * with the battle's part of Engine.xml (scene/BattleScene.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class BattleSceneTest {

	public static class TestActivity extends WallCraft_Activity {
		@Override
		public void loadEngineConfig() {
			loadEngineConfig("battletest/Engine.xml");
		}
	}

	TestActivity activity;
	BattleScene battle;

	/** The game resumes at the training stage 1-difficulty, the last one it stored. */
	void start(int difficulty) {
		start(1, 1, difficulty, null);
	}

	/** The same in the chapter (1 training, 2 story, 4 battlefield), with these tutorial steps pending. */
	void start(int chapter, int stage, int difficulty, ArrayList<Integer> helps) {
		GameData.currentChapter = chapter;
		GameState.pendingIds = helps;
		GameState.currentStep = null;
		GameState.stageLevel = stage;
		GameState.difficulty = difficulty;
		new AppConfigRule(RuntimeEnvironment.getApplication()).saveLastConfig();
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		run(0);
		battle = (BattleScene) WSWAndEngineActivity.getSceneManager().getCurrentScene();
		// the stage title shows for 2 s before the battle runs
		run(2.5f);
	}

	/** Battlefield stage 1-1 led by Zhang Fei, as the server describes it: "typeId:copies;...". */
	void startBattlefield(String units) {
		ServerInfo stage = new ServerInfo();
		stage.setName(units);
		stage.setPort(Hero.ZhangFei.getHeroId());
		stage.setCapacity(1);
		GameData.cache = new HashMap<Integer, ServerInfo>();
		GameData.cache.put(101, stage);
		GameData.stageConfigs = Lookups.buildStageConfigMap();
		start(4, 1, 1, null);
	}

	static void run(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	void tap(float x, float y) {
		activity.getEngine().onTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN));
		activity.getEngine().onTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_UP));
		run(0.1f);
	}

	void tapCell(int row, int col) {
		Point p = GridMath.cellToPoint(row, col);
		tap(p.x + 37, p.y + 37);
	}

	/** Taps the cell, then the archer in the build menu that opens around it. */
	void buildArcher(int row, int col) {
		build(UnitKind.SHUArcher, row, col);
	}

	void build(UnitKind kind, int row, int col) {
		tapCell(row, col);
		Button archer = battle.allSoliders.get(kind.getTypeId()).button;
		IEntity menu = archer.getEntity().getParent();
		tap(menu.getX() + archer.getEntity().getX() + 30, menu.getY() + archer.getEntity().getY() + 30);
	}

	ArrayList<WeiSoldier> enemies() {
		ArrayList<WeiSoldier> list = new ArrayList<WeiSoldier>();
		for (int row = 0; row < 5; row++) {
			list.addAll(battle.rowUnits.get(row));
		}
		return list;
	}

	@Test
	public void aWavesEnemyEntersRightOfTheGridAndWalksTowardTheWall() {
		start(1);
		assertEquals(0, enemies().size());
		run(3.5f);
		WeiSoldier enemy = enemies().get(0);
		float x = enemy.getX();
		assertTrue(x > GridMath.columnEndX(9));
		run(5);
		assertEquals(x - 75, enemy.getX(), 5);
	}

	@Test
	public void anArcherOnTheEnemysRowCostsFoodAndShootsTheEnemyDead() {
		start(1);
		run(3.5f);
		WeiSoldier enemy = enemies().get(0);
		int food = GameState.food;
		buildArcher(enemy.row, 0);
		Soldier archer = battle.gridCells[enemy.row][0];
		assertEquals(UnitKind.SHUArcher, archer.type);
		assertEquals(food - UnitKind.SHUArcher.getCost(), GameState.food);

		run(45);
		assertTrue(enemy.hp <= 0);
		assertFalse(enemies().contains(enemy));
		assertTrue(archer.isAlive());
		assertEquals(BaseBattleScene.WALL_STRENGTH, battle.wallHp);
	}

	@Test
	public void eachEnemyAtTheWallLowersItAndTheLastBlowEndsTheBattleLost() {
		start(1);
		run(75);
		assertEquals(BaseBattleScene.WALL_STRENGTH - 1, battle.wallHp);
		assertNull(battle.getScene().getChildScene());
		run(30);
		assertEquals(0, battle.wallHp);
		assertTrue(battle.isBattleOver);
		assertNotNull(battle.getScene().getChildScene());
	}

	@Test
	public void clearingTheLastWaveWinsAndStoresTheStage() {
		start(2);
		// checkpoint 1 chosen instead, its battle started over as the stage screens start it
		GameState.difficulty = 1;
		battle.initScene();
		run(2.5f);
		// one more archer in an enemy's row for each enemy that enters it
		HashSet<WeiSoldier> seen = new HashSet<WeiSoldier>();
		for (int second = 0; second < 100 && !battle.isBattleOver; second++) {
			for (WeiSoldier enemy : enemies()) {
				if (seen.add(enemy)) {
					int col = 0;
					while (battle.gridCells[enemy.row][col] != null) {
						col++;
					}
					buildArcher(enemy.row, col);
				}
			}
			run(1);
		}
		assertTrue(battle.isBattleOver);
		for (WeiSoldier enemy : enemies()) {
			assertFalse(enemy.isAlive());
		}
		assertEquals(3, battle.getResultStar());
		int[] config = new AppConfigRule(activity).getAppConfig();
		assertEquals(1, config[3]);
		assertEquals(1, config[4]);
	}

	@Test
	public void occupiedOffGridAndUnaffordableCellsAreRefused() {
		start(1);
		buildArcher(0, 0);
		Soldier archer = battle.gridCells[0][0];
		int food = GameState.food;

		tapCell(0, 0);
		tap(100, 200);
		assertSame(archer, battle.gridCells[0][0]);
		assertNull(battle.getScene().getChildScene());
		assertEquals(food, GameState.food);

		for (int row = 1; GameState.food >= UnitKind.SHUArcher.getCost(); row++) {
			buildArcher(row, 0);
		}
		food = GameState.food;
		buildArcher(0, 5);
		assertNull(battle.gridCells[0][5]);
		assertEquals(food, GameState.food);
	}

	void touch(Point cell, int action) {
		activity.getEngine().onTouchEvent(TouchEvent.obtain(cell.x + 37, cell.y + 37, action));
	}

	/** Holds the soldier on the cell past the hold time, drags it to the other cell and drops it there. */
	void drag(int row, int col, int toRow, int toCol) {
		touch(GridMath.cellToPoint(row, col), TouchEvent.ACTION_DOWN);
		run(0.5f);
		touch(GridMath.cellToPoint(toRow, toCol), TouchEvent.ACTION_MOVE);
		run(0.1f);
		touch(GridMath.cellToPoint(toRow, toCol), TouchEvent.ACTION_UP);
		run(0.1f);
	}

	void tapEntity(IEntity e) {
		float[] c = e.convertLocalToSceneCoordinates(30, 30);
		tap(c[0], c[1]);
	}

	/** Taps the soldier on the cell, then button i of the sell and upgrade panel that opens (0 sells). */
	void edit(int row, int col, int i) {
		tapCell(row, col);
		BattleEditDefenderScene panel = (BattleEditDefenderScene) Play.child(battle);
		tapEntity(panel.soldierButtons.get(i).getEntity());
	}

	@Test
	public void aSkillRaisedCostsFoodAndASaleGivesFoodBack() {
		start(1);
		buildArcher(0, 0);
		Soldier archer = battle.gridCells[0][0];
		int food = GameState.food;
		edit(0, 0, 1);
		assertEquals(2, archer.level);
		assertEquals(food - archer.scaleAttack(2), GameState.food);
		assertNull(Play.child(battle));
		food = GameState.food;
		int reward = archer.getBaseReward();
		edit(0, 0, 0);
		assertNull(battle.gridCells[0][0]);
		assertEquals(food + reward, GameState.food);
	}

	@Test
	public void aSkillAtItsTopLevelIsRefused() {
		start(1);
		buildArcher(0, 0);
		Soldier archer = battle.gridCells[0][0];
		// a skill is learnt at its top level
		edit(0, 0, 1);
		int food = GameState.food;
		edit(0, 0, 1);
		assertEquals(2, archer.level);
		assertEquals(food, GameState.food);
	}

	@Test
	public void aHeldSoldierDraggedToAFreeCellMovesThereForItsMoveCost() {
		start(1);
		buildArcher(0, 0);
		Soldier archer = battle.gridCells[0][0];
		int food = GameState.food;
		int cost = archer.getRewardGold();
		drag(0, 0, 1, 1);
		assertNull(battle.gridCells[0][0]);
		assertSame(archer, battle.gridCells[1][1]);
		assertEquals(GridMath.cellToPoint(1, 1).x, archer.getX(), 0.1);
		assertEquals(food - cost, GameState.food);
		assertNull(Play.child(battle));
	}

	@Test
	public void twoOfAKindMergeIntoOneThatLearnsTheChosenSkill() {
		start(1);
		buildArcher(0, 0);
		buildArcher(1, 1);
		drag(0, 0, 1, 1);
		BattleMoveUpLvScene merge = (BattleMoveUpLvScene) Play.child(battle);
		tapEntity(merge.skillButtons.get(2).getEntity());
		assertNull(battle.gridCells[0][0]);
		assertNotNull(battle.gridCells[1][1]);
		assertEquals(2, battle.gridCells[1][1].level);
		assertTrue(battle.gridCells[1][1].learnedSkills.containsKey(2));
	}

	/** Drags the item's card from the item bar onto the cell; its report (11) gets its reply. */
	void usePurse(PurseItem item, int row, int col) throws InterruptedException {
		IEntity card = battle.cardSpriteMap.get(item)[0];
		activity.getEngine().onTouchEvent(TouchEvent.obtain(card.getX() + 30, card.getY() + 30, TouchEvent.ACTION_DOWN));
		touch(GridMath.cellToPoint(row, col), TouchEvent.ACTION_MOVE);
		touch(GridMath.cellToPoint(row, col), TouchEvent.ACTION_UP);
		Play.advance(0.1f);
	}

	@Test
	public void aPurseItemDraggedOntoTheGridIsPaidForAndItsFoodFliesToTheCounter() throws Exception {
		GameServerStandIn server = Play.host();
		try {
			start(1);
			// the connection made and its first requests answered
			Play.advance(1);
			PlayerData.instance.setYuanBao(100);
			int food = GameState.food;
			usePurse(PurseItem.Purse_ExtraFood, 2, 5);
			assertEquals(100 - PurseItem.Purse_ExtraFood.logicId, PlayerData.instance.getYuanBao());
			assertEquals(food, GameState.food);
			Play.advance(2);
			assertEquals(food + 400, GameState.food);
			assertTrue(battle.foodSprites.isEmpty());
		} finally {
			ConnectionManager.getInstance().close();
			server.stop();
		}
	}

	@Test
	public void aGeneralsKillSkillShowsHimAndHurtsTheEnemies() throws Exception {
		GameServerStandIn server = Play.host();
		try {
			startBattlefield(UnitKind.SHUArcher.getTypeId() + ":1");
			Play.advance(1);
			PlayerData.instance.setYuanBao(100);
			// until an enemy walks onto the grid
			WeiSoldier enemy = null;
			while (enemy == null) {
				Play.advance(1);
				for (WeiSoldier e : enemies()) {
					enemy = e.isAttackable() ? e : enemy;
				}
			}
			usePurse(PurseItem.Purse_FortRepair, 2, 5);
			assertEquals(3, battle.getFury(), 0.01);
			int hp = enemy.hp;
			tapEntity(battle.skillButtons.get(1).getEntity());
			assertTrue(Play.child(battle) instanceof BattleUseGeneralsSkillScene);
			assertEquals(0, battle.getFury(), 0.01);
			// the battle holds while he shows, then his banner strikes
			Play.advance(2);
			assertNull(Play.child(battle));
			Play.advance(1.5f);
			assertTrue(enemy.hp < hp);
		} finally {
			ConnectionManager.getInstance().close();
			server.stop();
		}
	}

	@Test
	public void theFirstPlaysTutorialHoldsTheBattleUntilTappedThrough() {
		start(1, 1, 1, new BattleRule(RuntimeEnvironment.getApplication()).getNeedHelps());
		assertTrue(Play.child(battle) instanceof HelpScene);
		run(5);
		assertEquals(0, enemies().size());
		tap(500, 300);
		tap(500, 300);
		assertNull(Play.child(battle));
		assertFalse(GameState.pendingIds.contains(TutorialStep.FirstPlay.getStepId()));
		run(3.5f);
		assertEquals(1, enemies().size());
	}

	@Test
	public void aFarmersFoodFliesToTheFoodCounter() {
		startBattlefield(UnitKind.SHUFarmer.getTypeId() + ":1;" + UnitKind.SHUArcher.getTypeId() + ":1");
		// the build ring offers type ids up to 7: a farmer comes as a formation places it
		battle.soliderAddNew(4, 0, UnitKind.SHUFarmer, 1, null);
		int food = GameState.food;
		// the first load comes 5 s after the farmer starts work, then flies 1.3 s
		run(6);
		assertFalse(battle.foodSprites.isEmpty());
		assertEquals(food, GameState.food);
		run(1.5f);
		assertTrue(battle.foodSprites.isEmpty());
		assertTrue(GameState.food > food);
	}

	@Test
	public void aDefenderRisesNoFurtherThanItsKindsCopiesAllow() {
		startBattlefield(UnitKind.SHUInfantry.getTypeId() + ":1");
		build(UnitKind.SHUInfantry, 0, 0);
		Soldier infantry = battle.gridCells[0][0];
		int food = GameState.food;
		edit(0, 0, 1);
		assertEquals(1, infantry.level);
		assertEquals(food, GameState.food);
	}

	@Test
	public void aWoundedInfantryGainsAttackOnceItsLossReachesTheSkillsShare() {
		startBattlefield(UnitKind.SHUInfantry.getTypeId() + ":1");
		build(UnitKind.SHUInfantry, 0, 0);
		Soldier infantry = battle.gridCells[0][0];
		infantry.learnSkill(0);
		int attack = infantry.getTotalAttack();
		infantry.receiveHit(1, null);
		assertEquals(attack, infantry.getTotalAttack());
		// the share of its health lost (0.1) reached, it gains the skill's bonus
		infantry.receiveHit(infantry.getMaxHp() / 10, null);
		assertEquals(attack + (int) infantry.learnedSkills.get(0).getValues()[1], infantry.getTotalAttack());
	}

	@Test
	public void aBattlefieldsBetterStarsAreKeptOnlyOnceTheServerSavesThem() {
		startBattlefield(UnitKind.SHUArcher.getTypeId() + ":1");
		battle.endBattle(true);
		assertTrue(Play.child(battle) instanceof BattlePass2Scene);
		// no server here: the save of 3 stars over the best 1 gets no reply, so the next clear sends it again
		assertEquals(1, GameData.stageConfigs.get(101).getDifficulty());
	}

	@Test
	public void aCatapultsRockLandsOnAnEnemyInRange() {
		startBattlefield(UnitKind.SHUCatapult.getTypeId() + ":1");
		run(3.5f);
		WeiSoldier enemy = enemies().get(0);
		int hp = enemy.hp;
		build(UnitKind.SHUCatapult, enemy.row, 0);
		assertEquals(UnitKind.SHUCatapult, battle.gridCells[enemy.row][0].type);
		// it throws once the enemy is within 8 cells; the rock flies 1 s, longer than the throw
		run(17);
		assertTrue(enemy.hp < hp);
	}

	@Test
	public void theLanternDropsARuneThatATapPicksUp() {
		start(1);
		// the lantern as a stage's table gives it (StageConfigs gives none), rune certain
		battle.tipDialog = new UnitStats(0.10f, new int[] { 5 }, 10f, 0f, 50, 100, 1f, 2, 2);
		run(5.5f);
		assertTrue(battle.closeButton.getEntity().isVisible());
		tapEntity(battle.closeButton.getEntity());
		assertFalse(battle.closeButton.getEntity().isVisible());
		assertEquals(1, battle.buttons.size());
		Button rune = battle.buttons.get(0);
		assertTrue(rune.getConfig().getOnButtonUp().endsWith("_2_RunneClick"));
		run(1.5f);
		tapEntity(rune.getEntity());
		assertTrue(battle.buttons.isEmpty());
		assertFalse(battle.emptyIndicator.isVisible());
	}

	@Test
	public void rainSlowsTheEnemiesAndLightningStrikesTheField() {
		start(1);
		for (int row = 0; row < 5; row++) {
			buildArcher(row, 0);
		}
		// weather as a stage's table would give it (EnemyConfigs gives none): rain level 2, no
		// wind, 30 s from the first half second; 1 s into it a bolt falls on column 0
		ProgressData weather = new ProgressData();
		weather.count = 2;
		weather.rate = 30;
		weather.duration = 0.5f;
		weather.points = new ArrayList<Float[]>();
		weather.points.add(new Float[] { 1f, 100f });
		battle.rainController = new RainController(battle);
		battle.rainController.setConfig(weather);
		battle.rainController.createBatch();
		run(4);
		WeiSoldier enemy = enemies().get(0);
		float x = enemy.getX();
		run(5);
		assertEquals(x - 60, enemy.getX(), 5);
		int standing = 0;
		for (int row = 0; row < 5; row++) {
			standing += battle.gridCells[row][0] != null && battle.gridCells[row][0].isAlive() ? 1 : 0;
		}
		assertEquals(4, standing);
	}
}
