package com.zenvetix.kindomwar.wallcraft;

import static com.zenvetix.kindomwar.wallcraft.Play.advance;
import static com.zenvetix.kindomwar.wallcraft.Play.child;
import static com.zenvetix.kindomwar.wallcraft.Play.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexBulletinChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexCardChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexLoginDayChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ShopChildScene;
import com.zenvetix.net.client.ConnectionManager;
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
	public void theDaysFirstLoginShowsTheNewsThenTheReward() throws Exception {
		newPlayer("Ann");
		restart();
		assertTrue(child(scene()) instanceof IndexBulletinChildScene);
		assertTrue(texts(child(scene())).contains("Day 1 in a row. 0 formations stand on the walls."));
		controller.get().onBackPressed();
		advance(0.1f);
		assertTrue(child(scene()) instanceof IndexLoginDayChildScene);
		assertTrue(texts(child(scene())).containsAll(java.util.Arrays.asList("+10", "+1")));
		assertEquals(110, PlayerData.instance.getYuanBao());
		assertEquals(1, PlayerData.instance.getGoodsCount(com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem.Purse_Block));
		restart();
		assertEquals(null, child(scene()));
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
