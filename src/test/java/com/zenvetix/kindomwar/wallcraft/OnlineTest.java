/*
 * Drives the online mode end to end on Robolectric against a local game server started through
 * Play.host. Each test logs players in by setting the device id before building the activity. It
 * then taps, touches, drags and sends protocol messages directly, advancing game time so replies
 * arrive before it asserts on scenes, static game state, the scene cache and toasts. The helpers
 * nest: login shows the home screen, register adds the name dialog, and enter opens one side of
 * online mode. GameData, GameState and ConnectionManager are static and outlive a test, so start
 * resets the fields the tests read and stop closes the connection and the server.
 */
package com.zenvetix.kindomwar.wallcraft;

import static com.zenvetix.kindomwar.wallcraft.Play.advance;
import static com.zenvetix.kindomwar.wallcraft.Play.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineDetailFormationChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineLeftScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineMyFormationChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineRightScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineSoldierChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.RankChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.RankScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerResponseListener;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ShopChildScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.client.ConnectionManager;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.ExtendedRecord;
import com.zenvetix.net.message.IntByteTimed;
import com.zenvetix.standin.server.GameServerStandIn;

import host.ShadowGLES20;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The online jobs from the home screen, two players on the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public class OnlineTest {
	/**
	 * Started afresh for each test in start and stopped in stop, so saved formations never carry
	 * over between tests.
	 */
	private GameServerStandIn server;
	/**
	 * Only the latest login's activity is alive, because login destroys the previous one before
	 * building the next.
	 */
	private ActivityController<WallCraft_Activity> controller;

	@Before
	public void start() throws Exception {
		server = Play.host();
		// Static fields keep values from earlier tests. Setting the chapter to 1 here makes the
		// later assertion that it is 3 show that online mode set it.
		GameData.currentChapter = 1;
		GameState.loaded = false;
		GameState.lastMessage = null;
	}

	@After
	public void stop() {
		// The current connection is closed before reset drops it, and only then does the server
		// stop.
		ConnectionManager.getInstance().close();
		ConnectionManager.reset();
		server.stop();
	}

	/** The home screen of the player on this device, logged in. */
	private void login(String device) throws Exception {
		if (controller != null) {
			// A second player on the same test first closes the first player's activity, so the
			// new one starts under the new device id.
			controller.pause().stop().destroy();
		}
		// The device id has to be set before the activity is built, because the login that follows
		// reads it and the server tells players apart by it.
		Play.device(device);
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
		// Four seconds let the start screen load before btn_Login exists to be tapped.
		advance(4);
		tap("btn_Login");
		advance(4);
	}

	/** A player on this device who has registered a name (online mode asks for one). */
	private void register(String device, String name) throws Exception {
		login(device);
		tap("btn_OnLineMode");
		// With no name saved, the first online-mode tap opens the name dialog instead of the mode,
		// which is why enter taps it a second time.
		name(name);
	}

	private void name(String name) throws Exception {
		// This assumes the latest dialog shown is the name prompt.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(1);
	}

	/** Online mode, one side ("btnL" or "btnR"), as a named player. */
	private void enter(String device, String name, String side) throws Exception {
		register(device, name);
		tap("btn_OnLineMode");
		tap(side);
		advance(3);
	}

	/** A formation the player on this device saves as the battle's save button does (17). */
	private void saveFormation(int side, String selection, String layout) throws Exception {
		// flag carries the side. The tests pass 1 for a formation others invade and 0 for an
		// invading one (the btnR list). label3 takes the layout in the form getMyFormationConfig
		// returns, e.g. "2:1:1" for the cell (2,1) built in battle.
		ExtendedRecord f = new ExtendedRecord();
		f.first = 1;
		f.flag = (byte) side;
		f.second = 10;
		f.label2.setText(selection);
		f.label3.setText(layout);
		// The reply goes to whatever scene is shown, so that scene must implement
		// ServerResponseListener or the cast fails.
		MessageDispatcher.send((short) 17, (ServerResponseListener) scene(), f);
		advance(1);
	}

	private void tap(String id) throws Exception {
		Play.tap(controller.get(), id);
	}

	private SceneBase scene() {
		return controller.get().mSceneManager.getCurrentScene();
	}

	/** The id of the button the shown scene's code made whose id starts so. */
	private String made(String prefix) {
		// The search walks from the top scene down through the child scenes. It returns the first
		// match in id order of the highest scene that has one, or null, which Play.tap reports as
		// no entity on screen.
		for (SceneBase s = scene(); s != null; s = child(s)) {
			for (String id : Play.tagged(s).keySet()) {
				if (id.startsWith(prefix)) {
					return id;
				}
			}
		}
		return null;
	}

	@Test
	public void onlineModeOpensTheChosenSideWithBothItsLists() throws Exception {
		enter("ann", "Ann", "btnR");
		assertTrue(scene() instanceof ModeOnLineRightScene);
		assertEquals(3, GameState.stageLevel);
		assertEquals(3, GameData.currentChapter);
		assertNotNull(WallCraft_Activity.sceneCache.get("MESSAGE_ONLINE_MYFORMATION_GET_RLY"));
	}

	@Test
	public void aDefendingFormationBuiltInBattleIsSavedAndShownAmongMine() throws Exception {
		enter("ann", "Ann", "btnL");
		tap("btnMine");
		tap("btnL2");
		advance(2);
		tap("onBattle_0");
		Play.dialog(true);
		tap("1_CLICK");
		tap("btn_Next");
		Play.dialog(true);
		tap("btn_Start");
		advance(3);
		// Building a defence from the left side runs battle type 32; invading from the right runs
		// 33.
		assertEquals(32, ((BattleScene) scene()).battleType);
		// cell (2,1), then the archer of the panel it opens, bought with the set's 100 food
		Play.touch(controller.get(), 255, 294);
		Play.touch(controller.get(), 181, 221);
		tap("btn_SaveConfig");
		advance(2);
		ModeOnLineLeftScene left = (ModeOnLineLeftScene) scene();
		assertEquals("2:1:1", left.getMyFormationConfig());
		assertEquals(0, Play.find(controller.get(), "layerMyMain").getEntity().getX(), 0);
		// Test names tie the amounts together: entering a battle leaves 90, and breaking a wall
		// adds twice the fee, +20, so the fee is 10 and 90 + 20 = 110.
		assertEquals(90, PlayerData.instance.getYuanBao());
	}

	@Test
	public void anInvasionThatBreaksAnotherPlayersWallEarnsTwiceTheFee() throws Exception {
		register("bob", "Bob");
		// Bob's defence is the one Ann's right-side list offers as onBattle_0, and it appears on
		// her grid at cell (2,1).
		saveFormation(1, "1:1", "2:1:1");
		enter("ann", "Ann", "btnR");
		tap("onBattle_0");
		Play.dialog(true);
		tap("WEI_0_CLICK");
		tap("btn_Next");
		Play.dialog(true);
		tap("btn_Start");
		advance(4);
		BattleScene battle = (BattleScene) scene();
		assertEquals(33, battle.battleType);
		assertNotNull(battle.gridCells[2][1]);
		assertEquals(90, PlayerData.instance.getYuanBao());
		tap("BUILD_SOLDIER_CLICK0");
		Play.touch(controller.get(), 818, 144);
		WeiSoldier invader = battle.rowUnits.get(0).get(0);
		// Three failures reported for the same invader are the test's way of reaching the
		// wall-broken outcome named in the test.
		for (int i = 0; i < 3; i++) {
			battle.volidateFailure(invader);
		}
		advance(1);
		assertTrue(Play.texts(child(battle)).contains("\"+20\""));
		assertEquals(110, PlayerData.instance.getYuanBao());
	}

	@Test
	public void myFormationsPageOnAndShowWhoChallengedThem() throws Exception {
		register("bob", "Bob");
		// Ten saves fill exactly one page. Each uses a different column so every layout differs.
		for (int i = 0; i < 10; i++) {
			saveFormation(1, "1:1", "2:" + i + ":1");
		}
		register("ann", "Ann");
		ByteIntPair list = new ByteIntPair();
		list.flag = 1;
		// Ann requests the list (19), then sends a challenge result (21) against it. The detail
		// view later shows this as "Ann lose".
		MessageDispatcher.send((short) 19, (ServerResponseListener) scene(), list);
		advance(1);
		IntByteTimed challenge = new IntByteTimed();
		challenge.value = 1200;
		challenge.start = 10;
		challenge.flag = 1;
		challenge.text.setText("0");
		MessageDispatcher.send((short) 21, (ServerResponseListener) scene(), challenge);
		advance(1);
		login("bob");
		tap("btn_OnLineMode");
		tap("btnL");
		advance(3);
		tap("btnMine");
		tap("onView_0");
		assertTrue(child(scene()) instanceof ModeOnLineMyFormationChildScene);
		tap("btnClose");
		tap(made("onDetail_"));
		advance(1);
		assertTrue(child(scene()) instanceof ModeOnLineDetailFormationChildScene);
		assertTrue(Play.texts(child(scene())).contains("Ann lose"));
		tap("btnClose");
		// a full page of ten: scrolled to its end, the next page is asked for, and once it comes
		// back short, no more
		Play.drag(controller.get(), 500, 500, 500, -1500);
		assertEquals("Loading more...", ShadowToast.getTextOfLatestToast());
		advance(1);
		// The reset matters: a null toast after the second drag then proves that no further page
		// was requested.
		ShadowToast.reset();
		Play.drag(controller.get(), 500, 500, 500, -1500);
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void myInvadingFormationsPageOnToo() throws Exception {
		register("ann", "Ann");
		for (int i = 0; i < 10; i++) {
			saveFormation(0, "1:1", "2:" + i + ":1");
		}
		tap("btn_OnLineMode");
		tap("btnR");
		advance(3);
		tap("btnMine");
		Play.drag(controller.get(), 500, 500, 500, -1500);
		assertEquals("Loading more...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRankListsPlayersAndLetsOneChallengeOrPkThoseAbove() throws Exception {
		register("bob", "Bob");
		saveFormation(1, "1:1", "2:1:1");
		login("ann");
		// The first rank tap only opens the name dialog; the second, after naming, opens the rank.
		tap("btnRank");
		name("Ann");
		tap("btnRank");
		advance(1);
		assertTrue(scene() instanceof RankScene);
		// The shown texts begin with Bob ranked first, the only player with a saved formation.
		assertTrue(Play.texts(scene()).startsWith(" \"1\" \"Bob\""));
		tap(made("btnRankPK_"));
		advance(1);
		assertTrue(child(scene()) instanceof RankChildScene);
		tap("onBattle_0");
		Play.dialog(true);
		assertTrue(child(scene()) instanceof ModeOnLineSoldierChildScene);
		controller.get().onBackPressed();
		advance(0.5f);
		tap("btnRankRight");
		tap(made("btnRankPK2_"));
		advance(1);
		assertTrue(child(scene()) instanceof ModeOnLineChildScene);
		assertEquals("RankScene0", GameState.lastMessage);
		// a challenge after the PK is the right tab's again
		controller.get().onBackPressed();
		advance(0.5f);
		tap(made("btnRankPK_"));
		advance(1);
		tap("onBattle_0");
		Play.dialog(true);
		// A challenge started from the rank runs at stage level 1, where one from online mode runs
		// at 3.
		assertEquals(1, GameState.stageLevel);
	}

	@Test
	public void tooFewTokensForTheFeeOpenTheShopInstead() throws Exception {
		register("bob", "Bob");
		saveFormation(1, "1:1", "2:1:1");
		enter("ann", "Ann", "btnR");
		// Five is below the fee of 10, so onBattle_0 opens the shop instead of a confirmation.
		PlayerData.instance.setYuanBao(5);
		tap("onBattle_0");
		assertTrue(child(scene()) instanceof ShopChildScene);
		// no "Challenge formation" to confirm
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRefreshWithinFiveSecondsIsRefusedOnce() throws Exception {
		enter("ann", "Ann", "btnL");
		Object first = WallCraft_Activity.sceneCache.get("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY");
		// onEvent is called directly, without a touch, so the timing depends only on how long ago
		// the list loaded on entering.
		scene().onEvent("btnRefresh");
		assertEquals(GameText.rateLimitMessage, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		scene().onEvent("btnRefresh");
		assertEquals(null, ShadowToast.getLatestToast());
		// The refused refresh sent no request, so the cached reply is the same object.
		assertSame(first, WallCraft_Activity.sceneCache.get("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY"));
		advance(5);
		scene().onEvent("btnRefresh");
		advance(1);
		assertNotSame(first, WallCraft_Activity.sceneCache.get("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY"));
	}

	@Test
	public void aNameWiderThanTenIsAskedAgain() throws Exception {
		login("ann");
		tap("btn_OnLineMode");
		AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
		// Eleven letters, one more than the limit.
		name("Abcdefghijk");
		assertNotSame(asked, ShadowDialog.getLatestDialog());
		// No username saved may read as null or as empty, and both pass.
		assertEquals("", LocalSettings.getUsername() == null ? "" : LocalSettings.getUsername());
		assertTrue(scene() instanceof IndexScene);
	}
}
