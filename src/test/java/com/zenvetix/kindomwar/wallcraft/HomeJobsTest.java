package com.zenvetix.kindomwar.wallcraft;

import static com.zenvetix.kindomwar.wallcraft.Play.advance;
import static com.zenvetix.kindomwar.wallcraft.Play.child;
import static com.zenvetix.kindomwar.wallcraft.Play.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexBulletinChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexCardChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexLoginDayChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.MyWallCraftScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ShopChildScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.net.client.ConnectionManager;
import com.zenvetix.net.message.BattleReport;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.ExtendedRecord;
import com.zenvetix.net.message.IntByteRecord;
import com.zenvetix.net.message.IntByteTimed;
import com.zenvetix.standin.server.GameServerStandIn;

import host.ShadowGLES20;

import java.util.Arrays;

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

/** The online jobs of the home screen, played against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public class HomeJobsTest {
	private GameServerStandIn server;
	private ActivityController<WallCraft_Activity> controller;

	@Before
	public void start() throws Exception {
		server = Play.host();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
	}

	@After
	public void stop() {
		ConnectionManager.getInstance().close();
		ConnectionManager.reset();
		server.stop();
		System.clearProperty("standin.server.days");
	}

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
		login();
		tap("btnCard");
		Play.name(name);
		advance(1);
	}

	private void restart() throws Exception {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
		login();
	}

	@Test
	public void theNextDaysFirstLoginShowsTheNewsThenTheReward() throws Exception {
		newPlayer("Ann");
		restart();
		assertEquals(null, child(scene()));
		Play.nextDay();
		restart();
		assertTrue(child(scene()) instanceof IndexBulletinChildScene);
		assertTrue(texts(child(scene())).contains("Day 2 in a row. 0 formations stand on the walls."));
		controller.get().onBackPressed();
		advance(0.1f);
		assertTrue(child(scene()) instanceof IndexLoginDayChildScene);
		assertTrue(texts(child(scene())).containsAll(Arrays.asList("+10", "+1")));
		assertEquals(110, PlayerData.instance.getYuanBao());
		assertEquals(1, PlayerData.instance.getGoodsCount(PurseItem.Purse_SpeedUp));
	}

	@Test
	public void eachCardCostsTenTokensUntilTheShopOpensInstead() throws Exception {
		newPlayer("Ann");
		tap("btnCard");
		for (int card = 0; card < 10; card++) {
			tap("btnCardClick_" + card);
			advance(1);
		}
		assertEquals(0, PlayerData.instance.getYuanBao());
		assertTrue(((org.andengine.entity.text.Text) Play.find(controller.get(), "txt_Title").getEntity()).getText().toString().startsWith("Got \""));
		tap("btnCardClick_10");
		assertTrue(child(scene()) instanceof ShopChildScene);
		tap("btnClose");
		tap("btnCard");
		advance(1);
		assertTrue(child(scene()) instanceof IndexCardChildScene);
		assertTrue(texts(child(scene())).toString().contains("Ann got \""));
	}

	/** A defending formation of set 2 for 30 tokens, as btn_SaveConfig sends it: archers in a corner. */
	private void formation() throws Exception {
		ExtendedRecord f = new ExtendedRecord();
		f.first = 2;
		f.flag = 1;
		f.second = 30;
		f.label2.setText("1:1");
		f.label3.setText("0:0:1");
		Play.request(17, f);
	}

	/** Another player, of this device, lists the defending formations and wins against each. */
	private void challengesAndWins(String device, int formations) throws Exception {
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
			won.count = ((IntByteRecord) Play.request(21, fee)).value;
			Play.request(23, won);
		}
	}

	@Test
	public void endedFormationsRestartFromMyWallCraftUntilTheServerFindsTooFewTokens() throws Exception {
		Play.device("a");
		newPlayer("Ann");
		formation();
		formation();
		challengesAndWins("b", 2);
		Play.device("a");
		restart();
		tap("btnBattleLog");
		advance(1);
		assertTrue(scene() instanceof MyWallCraftScene);
		assertTrue(texts(scene()).containsAll(Arrays.asList("0/30(-30)", "1/10")));
		tap("onReStartLeft_0");
		Play.ok();
		advance(0.5f);
		assertFalse(Play.find(controller.get(), "onReStartLeft_0").getEntity().isVisible());
		// the balance shown is the one before the restart, till the next ping: the server refuses
		tap("onReStartLeft_1");
		Play.ok();
		advance(0.5f);
		assertEquals("Not enough tokens", ShadowToast.getTextOfLatestToast());
		assertTrue(Play.find(controller.get(), "onReStartLeft_1").getEntity().isVisible());
		tap("btnCreate");
		advance(0.5f);
		assertTrue(child(scene()) instanceof ModeOnLineChildScene);
	}

	@Test
	public void aNameTooWideIsRefusedAndAskedAgain() throws Exception {
		login();
		tap("btnCard");
		Dialog asked = ShadowDialog.getLatestDialog();
		Play.name("Annabella Smith");
		assertNotSame(asked, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", LocalSettings.getUsername());
		assertEquals(null, child(scene()));
	}
}
