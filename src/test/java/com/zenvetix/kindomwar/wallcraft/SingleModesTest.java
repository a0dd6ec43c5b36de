/*
 * Plays each single-player mode through the activity against a local game server. Each test checks
 * which entries are locked, what a started battle holds, and where pause, loss and a win lead.
 * Setup empties the cached battlefield data, marks every help row shown and logs in, so every test
 * begins on the home screen. Battles are won through defendEachRow, which scans the five enemy
 * rows with enemies and places an archer in the row of each new enemy through archer. Archer
 * placement is a touch on the cell followed by a touch on the ring button. Results are read after
 * each tap and time step through scene, battle and Play.child.
 */
package com.zenvetix.kindomwar.wallcraft;

import static com.zenvetix.kindomwar.wallcraft.Play.advance;
import static com.zenvetix.kindomwar.wallcraft.Play.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Point;
import android.widget.EditText;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattleActivationScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattlePass2Scene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattlePassScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeBattleFieldScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeSingleChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeSingleScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeStoryChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeStoryScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.TutorialStep;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleGameOverScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleHeroTalkChildScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattlePauseScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.LoadingScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.ShopScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.net.client.ConnectionManager;
import com.zenvetix.standin.server.GameServerStandIn;

import host.ShadowGLES20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.andengine.input.touch.TouchEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The single-player modes from the home screen: training, story and battlefield, and a battle's
 * pause, defeat and victory. The player has seen the tutorials (their Help rows are marked shown).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public class SingleModesTest {
	private GameServerStandIn server;
	private ActivityController<WallCraft_Activity> controller;

	@Before
	public void start() throws Exception {
		// the battlefield's stages of a freshly started game come from the server
		GameData.cache = null;
		GameData.stageConfigs = null;
		server = Play.host();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
		// Each step's help is marked through a BattleRule on the new activity before login, so
		// that the taps that follow meet no tutorial.
		for (TutorialStep step : TutorialStep.values()) {
			new BattleRule(controller.get()).markHelpShown(step.getStepId());
		}
		// Waits out the logo, logs in, then waits for the home scene.
		advance(4);
		tap("btn_Login");
		advance(4);
	}

	@After
	public void stop() {
		ConnectionManager.getInstance().close();
		ConnectionManager.reset();
		// Stopped without a null check because no test in this class clears the field.
		server.stop();
	}

	private SceneBase scene() {
		return controller.get().mSceneManager.getCurrentScene();
	}

	/**
	 * Valid only while a battle is the current scene; anywhere else the cast throws.
	 */
	private BattleScene battle() {
		return (BattleScene) scene();
	}

	private void tap(String id) throws InterruptedException {
		Play.tap(controller.get(), id);
	}

	/**
	 * The lock tests read this and then tap anyway, to show that the tap changes nothing.
	 */
	private boolean disabled(String id) {
		return Play.find(controller.get(), id).isDisabled();
	}

	/** Training chapter 1 from the home screen, to the battle of the checkpoint. */
	private void training(int checkpoint) throws InterruptedException {
		// Opens chapter 1 through Soldier_1, picks the checkpoint and starts; the last wait lets
		// the loading scene give way to the battle.
		tap("btn_SingleMode");
		advance(3);
		tap("Soldier_1");
		tap("1-" + checkpoint + "_CheckPointClick");
		tap("btn_Start");
		advance(3);
	}

	/** An archer on the cell: a touch on it, then on the archer in the ring of units that opens. */
	private void archer(int row, int col) throws InterruptedException {
		// GridMath gives the cell's point, and 37 is added on both axes to land inside the cell.
		// The ring's archer button is then hit at its local (30, 30), converted to scene
		// coordinates for Play.touch.
		Point p = GridMath.cellToPoint(row, col);
		Play.touch(controller.get(), p.x + 37, p.y + 37);
		float[] c = battle().allSoliders.get(UnitKind.SHUArcher.getTypeId()).button.getEntity().convertLocalToSceneCoordinates(30, 30);
		Play.touch(controller.get(), c[0], c[1]);
	}

	/**
	 * Gathers the units of rows 0 to 4, the five rows in which defendEachRow and the
	 * last-checkpoint test place archers.
	 */
	private ArrayList<WeiSoldier> enemies() {
		ArrayList<WeiSoldier> list = new ArrayList<WeiSoldier>();
		for (int row = 0; row < 5; row++) {
			list.addAll(battle().rowUnits.get(row));
		}
		return list;
	}

	/** Until the battle ends, an archer is built in the row of each enemy that enters. */
	private void defendEachRow() throws InterruptedException {
		// The set makes each enemy get exactly one archer, in the first second it is seen, however
		// long it stays on the field.
		HashSet<WeiSoldier> seen = new HashSet<WeiSoldier>();
		// At most 150 one-unit steps, ending early once the battle is over; a battle that is still
		// running afterwards is left for the caller's assertions to fail.
		for (int second = 0; second < 150 && !battle().isBattleOver; second++) {
			for (WeiSoldier enemy : enemies()) {
				if (seen.add(enemy)) {
					int col = 0;
					// Scans from column 0 to the row's first empty cell, so later enemies in the
					// same row get archers further along it.
					while (battle().gridCells[enemy.row][col] != null) {
						col++;
					}
					archer(enemy.row, col);
				}
			}
			advance(1);
		}
	}

	@Test
	public void trainingOpensTheChapterCheckpointAndItsBattleAfterATip() throws Exception {
		tap("btn_SingleMode");
		advance(3);
		tap("Soldier_1");
		// Soldier_1 opens chapter 1 as a child of the mode scene.
		assertTrue(child(scene()) instanceof ModeSingleChildScene);
		tap("1-1_CheckPointClick");
		tap("btn_Start");
		// The start goes through the loading scene, whose txt_Loading must show one of the soldier
		// intro texts as its tip.
		assertTrue(scene() instanceof LoadingScene);
		String tip = ((org.andengine.entity.text.Text) scene().getEntityManager().getEntity("txt_Loading").getEntity()).getText().toString();
		assertTrue(Arrays.asList(GameText.soldierIntros).contains(tip));
		advance(3);
		// The training battle runs as battle type 1 at stage level 1 and difficulty 1; four more
		// units bring in exactly one enemy.
		assertEquals(1, battle().battleType);
		assertEquals(1, GameState.stageLevel);
		assertEquals(1, GameState.difficulty);
		advance(4);
		assertEquals(1, enemies().size());
	}

	@Test
	public void lockedChapterAndCheckpointDoNotOpen() throws Exception {
		tap("btn_SingleMode");
		advance(3);
		// The second chapter and the second checkpoint are drawn disabled; tapping the chapter
		// opens no child.
		assertTrue(disabled("Soldier_2"));
		tap("Soldier_2");
		assertNull(child(scene()));
		tap("Soldier_1");
		assertTrue(disabled("1-2_CheckPointClick"));
		tap("1-2_CheckPointClick");
		// the unit's skills and the start button stay out of sight
		assertEquals(1024, child(scene()).getEntityManager().getEntity("layerSoldierSkill").getEntity().getX(), 0);
	}

	@Test
	public void storyBeforeTrainingIsPromptedAndItsLockedStagesDoNotOpen() throws Exception {
		tap("btn_StoryMode");
		// Story mode before training shows the training prompt. Its positive button leads to the
		// training scene, while the negative one, used after coming back, opens the story scene
		// with stage 2 locked.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(GameText.trainingPrompt, shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(3);
		assertTrue(scene() instanceof ModeSingleScene);
		tap("btnBack");
		advance(3);
		tap("btn_StoryMode");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		advance(3);
		assertTrue(scene() instanceof ModeStoryScene);
		assertTrue(disabled("btn_Start2"));
		tap("btn_Start2");
		assertNull(child(scene()));
	}

	@Test
	public void storyStageShowsItsArmyThenItsBattleOpensWithATalkThatCanBeSkipped() throws Exception {
		// With this stored progress, story mode opens without the prompt and stage 1 can be
		// started.
		LocalSettings.setLocal(79);
		tap("btn_StoryMode");
		advance(3);
		tap("btn_Start1");
		assertTrue(child(scene()) instanceof ModeStoryChildScene);
		tap("btn_Start");
		advance(3);
		// The route belongs to Zhang Fei, and the unit ring holds only heavy armor and drummers. A
		// talk child opens first with the dialogue line under key "10".
		assertEquals(Hero.ZhangFei, battle().currentRoute.getGeneralType());
		assertEquals(new HashSet<Integer>(Arrays.asList(UnitKind.SHUHeavyArmor.getTypeId(), UnitKind.SHUDrummer.getTypeId())),
				battle().allSoliders.keySet());
		assertTrue(child(scene()) instanceof BattleHeroTalkChildScene);
		assertEquals(GameText.dialogueLines.get("10"),
				((org.andengine.entity.text.Text) child(scene()).getEntityManager().getEntity("txtTalk").getEntity()).getText().toString());
		// A touch at (500, 445) skips the talk and closes the child; six units later, enemies are
		// on the field.
		Play.touch(controller.get(), 500, 445);
		assertNull(child(scene()));
		advance(6);
		assertFalse(enemies().isEmpty());
	}

	@Test
	public void battlefieldFetchesItsStagesAndGoesThroughTheShopIntoABattle() throws Exception {
		// a player past training chapter 1, whose archers the battlefield's first stages use
		LocalSettings.setLocal(21);
		tap("btn_BattlefieldMode");
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.editText1)).setText("Ann");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait lets the stages arrive from the server; afterwards only the first checkpoint is
		// open.
		advance(6);
		assertTrue(scene() instanceof ModeBattleFieldScene);
		assertFalse(disabled("1-1_CheckPointClick"));
		assertTrue(disabled("1-2_CheckPointClick"));
		tap("1-1_CheckPointClick");
		advance(3);
		// A battlefield checkpoint leads first to the shop scene, with the generals tab disabled;
		// btnGo starts the battle.
		assertTrue(scene() instanceof ShopScene);
		assertTrue(disabled("btnGenerals"));
		tap("btnGo");
		advance(3);
		// Battle type 21 and five archers come from the fetched stage. Tokens are read before the
		// fight so the reward can be checked afterwards.
		assertEquals(21, battle().battleType);
		assertEquals(5, battle().allSoliders.get(UnitKind.SHUArcher.getTypeId()).count);
		int tokens = PlayerData.instance.getYuanBao();
		defendEachRow();
		// A battlefield win shows BattlePass2Scene. Its star count sets the token reward and,
		// after returning to the battlefield, the stage's stored difficulty.
		assertTrue(child(scene()) instanceof BattlePass2Scene);
		int stars = battle().getResultStar();
		advance(3);
		// five tokens a star above the best so far, and the best kept for the stage
		assertEquals(tokens + 5 * stars, PlayerData.instance.getYuanBao());
		tap("btnChoose");
		advance(3);
		tap("btn_BattlefieldMode");
		advance(3);
		assertTrue(scene() instanceof ModeBattleFieldScene);
		assertEquals(stars, GameData.stageConfigs.get(101).getDifficulty());
	}

	@Test
	public void pauseHoldsTheBattleAndOffersResumeReplayMenuAndToggles() throws Exception {
		training(1);
		advance(4);
		archer(0, 0);
		// While the pause child is open, 20 units pass without the wave index moving; after
		// resume, the same span moves it on.
		tap("btnPause");
		assertTrue(child(scene()) instanceof BattlePauseScene);
		int wave = battle().getWaveIndex();
		advance(20);
		assertEquals(wave, battle().getWaveIndex());
		// The pause menu's music toggle writes the stored setting at once.
		tap("btnMusic");
		assertFalse(LocalSettings.isPlayMusic());
		tap("btnResume");
		assertNull(child(scene()));
		advance(20);
		assertTrue(battle().getWaveIndex() > wave);
		tap("btnPause");
		// Replay closes the pause child and restarts at wave 0; after 2.5 units a cell's ring can
		// place an archer again.
		tap("btnReplay");
		assertNull(child(scene()));
		assertEquals(0, battle().getWaveIndex());
		advance(2.5f);
		// the replay's own units in the ring that a cell opens
		archer(0, 0);
		assertEquals(UnitKind.SHUArcher, battle().gridCells[0][0].type);
		tap("btnPause");
		// Menu leaves the battle for the training mode scene.
		tap("btnMenu");
		advance(3);
		assertTrue(scene() instanceof ModeSingleScene);
	}

	@Test
	public void defeatOffersReplayAndChoose() throws Exception {
		training(1);
		// With no units placed, 110 units let the enemies take the wall to 0 hp, and the game-over
		// child opens. Replay restores the wall to 3 hp, and after a second loss, choose leads
		// back to training.
		advance(110);
		assertEquals(0, battle().wallHp);
		assertTrue(child(scene()) instanceof BattleGameOverScene);
		tap("btnReplay");
		assertNull(child(scene()));
		assertEquals(3, battle().wallHp);
		advance(110);
		tap("btnChoose");
		advance(3);
		assertTrue(scene() instanceof ModeSingleScene);
	}

	@Test
	public void theChaptersLastCheckpointWonShowsTheUnlockedUnitBeforeTheResult() throws Exception {
		// Stored progress that lets checkpoint 8, the chapter's last, be started.
		LocalSettings.setLocal(18);
		training(8);
		// the extra food item, bought with tokens and dragged onto the field three times
		for (int i = 0; i < 3; i++) {
			// Each drag presses the card's first sprite at local (10, 10), moves to (400, 300) and
			// releases there, with two units between drops.
			float[] c = battle().cardSpriteMap.get(PurseItem.Purse_ExtraFood)[0].convertLocalToSceneCoordinates(10, 10);
			controller.get().getEngine().onTouchEvent(TouchEvent.obtain(c[0], c[1], TouchEvent.ACTION_DOWN));
			controller.get().getEngine().onTouchEvent(TouchEvent.obtain(400, 300, TouchEvent.ACTION_MOVE));
			controller.get().getEngine().onTouchEvent(TouchEvent.obtain(400, 300, TouchEvent.ACTION_UP));
			advance(2);
		}
		// Ten archers fill columns 0 and 1 of the five rows: the loop value % 5 picks the row and
		// / 5 picks the column, so 7 lands on row 2, column 1.
		for (int row = 0; row < 10; row++) {
			archer(row % 5, row / 5);
		}
		defendEachRow();
		// The win shows the unlocked unit first; three units and a touch later, the usual pass
		// child replaces it.
		assertTrue(child(scene()) instanceof BattleActivationScene);
		advance(3);
		Play.touch(controller.get(), 500, 300);
		assertTrue(child(scene()) instanceof BattlePassScene);
	}

	@Test
	public void victoryRewardsAndStoresProgressSoTheNextCheckpointOpens() throws Exception {
		training(1);
		// Tokens before the battle, compared after the pass child's three units to show that a
		// reward was paid.
		int tokens = PlayerData.instance.getYuanBao();
		defendEachRow();
		assertTrue(child(scene()) instanceof BattlePassScene);
		advance(3);
		// Winning checkpoint 1 stores progress 12, and with that value checkpoint 1-2 is enabled
		// at the end of the test.
		assertEquals(12, LocalSettings.getLocal());
		assertTrue(PlayerData.instance.getYuanBao() > tokens);
		// Next starts the following checkpoint directly, at difficulty 2.
		tap("btnNext");
		assertNull(child(scene()));
		assertEquals(2, GameState.difficulty);
		advance(2.5f);
		tap("btnPause");
		tap("btnMenu");
		advance(3);
		tap("Soldier_1");
		assertFalse(disabled("1-2_CheckPointClick"));
	}
}
