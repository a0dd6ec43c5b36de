package com.zenvetix.kindomwar.wallcraft;

import static com.zenvetix.kindomwar.wallcraft.Play.advance;
import static com.zenvetix.kindomwar.wallcraft.Play.child;
import static com.zenvetix.kindomwar.wallcraft.Play.allTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattleOnLineResultScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexBulletinChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexCardChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexLoginDayChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.MyWallCraftScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.PKHistoryScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ShopChildScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.net.client.ConnectionManager;
import com.zenvetix.net.message.BattleReport;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.ExtendedRecord;
import com.zenvetix.net.message.IntByteRecord;
import com.zenvetix.net.message.IntByteTimed;
import com.zenvetix.net.message.PkFromRequest;
import com.zenvetix.net.message.PlayerDetail;
import com.zenvetix.net.message.SimpleHeader;
import com.zenvetix.standin.server.GameServerStandIn;

import host.ShadowGLES20;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The online jobs of the home screen, played against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public class HomeJobsTest {
	/**
	 * Created in start and stopped in stop, so each test gets its own server.
	 */
	private GameServerStandIn server;
	/**
	 * Replaced by restart, so scene() and tap always reach the newest activity instance.
	 */
	private ActivityController<WallCraft_Activity> controller;

	@Before
	public void start() throws Exception {
		server = Play.host();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
	}

	/**
	 * The client connection is closed and its singleton reset before the server stops, so the next
	 * test's ConnectionManager starts fresh. The days property is cleared so that a value set
	 * during one test does not carry into the next.
	 */
	@After
	public void stop() {
		ConnectionManager.getInstance().close();
		ConnectionManager.reset();
		server.stop();
		System.clearProperty("standin.server.days");
	}

	/**
	 * The scene the activity's scene manager shows now; panels opened over it, such as the
	 * bulletin or the shop, are reached with child.
	 */
	private SceneBase scene() {
		return controller.get().mSceneManager.getCurrentScene();
	}

	private void tap(String id) throws InterruptedException {
		Play.tap(controller.get(), id);
	}

	private void login() throws Exception {
		advance(4);
		tap("btn_Login");
		advance(4);
	}

	/** A new player of this device logs in and takes a name. */
	private void newPlayer(String name) throws Exception {
		// On a player with no name, tapping btnCard opens the name prompt that Play.name answers.
		login();
		tap("btnCard");
		Play.name(name);
		advance(1);
	}

	private void restart() throws Exception {
		// The old activity goes through pause, stop and destroy before a new one is built, so each
		// restart is a fresh launch followed by a fresh login.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
		login();
	}

	@Test
	public void theNextDaysFirstLoginShowsTheNewsThenTheReward() throws Exception {
		newPlayer("Ann");
		restart();
		// A second login on the same day opens nothing over the home screen.
		assertEquals(null, child(scene()));
		Play.nextDay();
		restart();
		assertTrue(child(scene()) instanceof IndexBulletinChildScene);
		assertTrue(allTexts(child(scene())).contains("Day 2 in a row. 0 formations stand on the walls."));
		// Closing the news with back brings up the daily reward panel.
		controller.get().onBackPressed();
		advance(0.1f);
		assertTrue(child(scene()) instanceof IndexLoginDayChildScene);
		assertTrue(allTexts(child(scene())).containsAll(Arrays.asList("+10", "+1")));
		// A new player holds 100 tokens (ten cards at ten each bring it to 0 in the next test), so
		// the +10 reward gives 110.
		assertEquals(110, PlayerData.instance.getYuanBao());
		assertEquals(1, PlayerData.instance.getGoodsCount(PurseItem.Purse_SpeedUp));
	}

	@Test
	public void eachCardCostsTenTokensUntilTheShopOpensInstead() throws Exception {
		newPlayer("Ann");
		tap("btnCard");
		// Ten cards at ten tokens each spend all 100 of the new player's tokens.
		for (int card = 0; card < 10; card++) {
			tap("btnCardClick_" + card);
			advance(1);
		}
		assertEquals(0, PlayerData.instance.getYuanBao());
		assertTrue(((org.andengine.entity.text.Text) Play.find(controller.get(), "txt_Title").getEntity()).getText().toString().startsWith("Got \""));
		// With no tokens left, the eleventh card opens the shop instead of drawing a card.
		tap("btnCardClick_10");
		assertTrue(child(scene()) instanceof ShopChildScene);
		tap("btnClose");
		// Reopening the card panel lists the draws under the player's name.
		tap("btnCard");
		advance(1);
		assertTrue(child(scene()) instanceof IndexCardChildScene);
		assertTrue(allTexts(child(scene())).toString().contains("Ann got \""));
	}

	/** A defending formation of set 2 for 30 tokens, as btn_SaveConfig sends it: archers in a corner. */
	private void formation(int side) throws Exception {
		// The fields carry the set, the side and the token price; the labels hold the units as
		// text in the form the save button uses.
		ExtendedRecord f = new ExtendedRecord();
		f.first = 2;
		f.flag = (byte) side;
		f.second = 30;
		f.label2.setText("1:1");
		f.label3.setText("0:0:1");
		Play.request(17, f);
	}

	/** Another player, of this device, lists the defending formations and wins against each. */
	private void challengesAndWins(String device, int formations) throws Exception {
		// Switching the device before the restart makes this login a different player from Ann.
		Play.device(device);
		restart();
		ByteIntPair defending = new ByteIntPair();
		defending.flag = 1;
		Play.request(19, defending);
		for (int i = 0; i < formations; i++) {
			IntByteTimed fee = new IntByteTimed();
			fee.value = 1600;
			fee.start = 30;
			fee.text.setText("0");
			BattleReport won = new BattleReport();
			won.result = 1;
			// Each challenge pays its fee through request 21. The value in that reply becomes the
			// count of the winning report that request 23 then sends.
			won.count = ((IntByteRecord) Play.request(21, fee)).value;
			Play.request(23, won);
		}
	}

	@Test
	public void myWallCraftOpensOnTheOnlySideThatHasFormations() throws Exception {
		newPlayer("Ann");
		// Ann's only formation is on side 0, so My WallCraft opens with layerMyRightMain in place
		// at x 0.
		formation(0);
		tap("btnBattleLog");
		advance(1);
		assertEquals(0, Play.find(controller.get(), "layerMyRightMain").getEntity().getX(), 0.1);
	}

	@Test
	public void endedFormationsRestartFromMyWallCraftUntilTheServerFindsTooFewTokens() throws Exception {
		Play.device("a");
		newPlayer("Ann");
		// Two formations at 30 tokens each on side 1, both beaten by device b's player, leave two
		// ended formations to restart.
		formation(1);
		formation(1);
		challengesAndWins("b", 2);
		Play.device("a");
		restart();
		tap("btnBattleLog");
		advance(1);
		assertTrue(scene() instanceof MyWallCraftScene);
		assertTrue(allTexts(scene()).containsAll(Arrays.asList("0/30(-30)", "1/10")));
		tap("onReStartLeft_0");
		// Play.dialog(true) confirms the restart prompt.
		Play.dialog(true);
		advance(0.5f);
		// A formation that has restarted hides its restart button.
		assertFalse(Play.find(controller.get(), "onReStartLeft_0").getEntity().isVisible());
		// the balance shown is the one before the restart, till the next ping: the server refuses
		tap("onReStartLeft_1");
		Play.dialog(true);
		advance(0.5f);
		assertEquals("Not enough tokens", ShadowToast.getTextOfLatestToast());
		// A refused restart leaves the button showing, so it can be tried again.
		assertTrue(Play.find(controller.get(), "onReStartLeft_1").getEntity().isVisible());
		tap("btnCreate");
		advance(0.5f);
		assertTrue(child(scene()) instanceof ModeOnLineChildScene);
	}

	/** The player of that name as the rank lists it: its user id. */
	private int userId(String name) throws Exception {
		SimpleHeader first = new SimpleHeader();
		// The rank reply holds parallel arrays: the name at index i in records and that player's
		// user id at index i in slots.
		PlayerDetail rank = (PlayerDetail) Play.request(39, first);
		for (int i = 0; i < rank.entries.records.length; i++) {
			if (rank.entries.records[i].getText().equals(name)) {
				return rank.slots.values[i];
			}
		}
		// 0 when no ranked player has that name.
		return 0;
	}

	/** Bob, of device b, makes PKs for Ann's place as BaseBattleScene sends them: an invading formation, then 51. */
	private void pksOnAnn(int pks) throws Exception {
		// Bob logs in from device b and takes his name. For each PK he saves an invading
		// formation, then sends request 51 against Ann's user id. Device a is restored at the end
		// so the test carries on as Ann.
		Play.device("b");
		restart();
		tap("btnCard");
		Play.name("Bob");
		advance(1);
		for (int i = 0; i < pks; i++) {
			ExtendedRecord f = new ExtendedRecord();
			f.first = 1;
			f.second = 10;
			f.label2.setText("0");
			f.label3.setText("0:2:0");
			Play.request(17, f);
			PkFromRequest pk = new PkFromRequest();
			pk.userId = userId("Ann");
			pk.mode = 1;
			Play.request(51, pk);
		}
		Play.device("a");
		restart();
	}

	@Test
	public void aPkOnMeIsRejectedOrAcceptedFoughtAndItsResultSent() throws Exception {
		Play.device("a");
		newPlayer("Ann");
		pksOnAnn(2);
		tap("btnPKHistory");
		advance(1);
		assertTrue(scene() instanceof PKHistoryScene);
		// Each of the two PKs shows as its own line in the history.
		assertEquals(2, java.util.Collections.frequency(allTexts(scene()), "\"Bob\" challenged me for 1 rank places"));
		ArrayList<String> rejects = Play.ids(controller.get(), "onBattleReject_");
		// The two reject ids are compared as strings and the greater one is tapped, so one PK is
		// rejected and the other is left to fight.
		tap(rejects.get(0).compareTo(rejects.get(1)) > 0 ? rejects.get(0) : rejects.get(1));
		assertTrue(allTexts(scene()).contains("Rejected"));
		// the older one: Ann defends against Bob's infantry, which dies at her wall
		tap("onBattle_1_0");
		tap("1_CLICK");
		tap("btn_Next");
		Play.dialog(true);
		tap("btn_Start");
		advance(3);
		assertTrue(scene() instanceof BattleScene);
		// The wait for the result scene is capped at 150 seconds, and one more second passes
		// before the result is checked.
		for (int second = 0; second < 150 && !(child(scene()) instanceof BattleOnLineResultScene); second++) {
			advance(1);
		}
		advance(1);
		assertTrue(child(scene()) instanceof BattleOnLineResultScene);
		assertTrue(allTexts(child(scene())).contains("+7"));
	}

	@Test
	public void aPingBringsTheNewPkPromptAndTheServiceNotifiesOnceTheGameIsLeft() throws Exception {
		Play.device("a");
		newPlayer("Ann");
		pksOnAnn(1);
		// The service is taken while the activity still exists, because its alarm manager is
		// reached through it after the activity is destroyed.
		WallCraftService service = Play.service(controller.get());
		tap("btnBattleLog");
		// Waiting 21 s gives a ping time to bring the new-PK prompt.
		advance(21);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertTrue(shadowOf(prompt).getTitle().toString().startsWith("You have new PK message(s)"));
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		controller.pause().stop().destroy();
		// No notification has been posted yet; only the alarm fired after the game is closed
		// brings one.
		assertEquals(null, Play.notification());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
		// Firing the next scheduled alarm runs the service's check with no activity open.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		advance(1);
		assertEquals("You have new message(s) to check out.", Play.notification().tickerText);
	}

	@Test
	public void aPurseItemPaidWithTokensInABattleIsInTheBattleLog() throws Exception {
		newPlayer("Ann");
		// a defending battle against one foot soldier, as the online scenes set it up
		BattleState invader = new BattleState();
		// The invader's units are given as raw text, and the battle runs as chapter 3, stage 1.
		invader.setRawList("0:2:0");
		invader.setSpeed(100);
		GameData.player = invader;
		GameData.currentChapter = 3;
		GameState.stageLevel = 1;
		scene().transitScene(BattleScene.class);
		advance(3);
		// HP recovery, 35 tokens, dropped on the grid
		Play.drag(controller.get(), 750, 540, 555, 294);
		advance(1);
		assertEquals(65, PlayerData.instance.getYuanBao());
		// Going back to the home screen and opening the battle log should show the 35-token spend.
		scene().transitScene(IndexScene.class);
		advance(2);
		scene().showChildScene("IndexBattleLogChildScene");
		advance(1);
		assertTrue(allTexts(child(scene())).containsAll(Arrays.asList("Use YuanBao  by Use Purse_HPRecovery", "-35")));
	}

	@Test
	public void aNameTooWideIsRefusedAndAskedAgain() throws Exception {
		// Only login is called here, not newPlayer, so the player has no name yet.
		login();
		tap("btnCard");
		Dialog asked = ShadowDialog.getLatestDialog();
		Play.name("Annabella Smith");
		// A new dialog replacing the first shows the name was asked for again. No username is
		// stored and no panel opens.
		assertNotSame(asked, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", LocalSettings.getUsername());
		assertEquals(null, child(scene()));
	}
}
