/*
 * Drives the game activity under Robolectric against a local game server to check token packs, VIP
 * purchases, buying items with tokens in the battlefield loadout, and where the banner and
 * interstitial ads appear. Each test gets a server from Play.host() and an activity that
 * Robolectric builds and sets up. Helpers reach scenes by tapping entities by id through Play,
 * with calls to advance between steps. A purchase goes through only when a test queues one with
 * InAppBillingService.nextPurchaseGoesThrough before its tap. After each test the connection
 * singleton is closed and reset so the next test connects anew.
 */
package com.zenvetix.kindomwar.wallcraft;

import static com.zenvetix.kindomwar.wallcraft.Play.advance;
import static com.zenvetix.kindomwar.wallcraft.Play.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ShopChildScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.net.client.ConnectionManager;
import com.zenvetix.standin.server.GameServerStandIn;

import host.ShadowGLES20;

import java.util.List;

import org.andengine.entity.IEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public class ShopTest {
	private GameServerStandIn server;
	private ActivityController<WallCraft_Activity> controller;

	@Before
	public void start() throws Exception {
		// The server is started before the activity is built so that the logins these tests
		// perform have something to reach.
		server = Play.host();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
	}

	@After
	public void stop() {
		// Closing and then resetting the singleton keeps one test's connection from carrying into
		// the next.
		ConnectionManager.getInstance().close();
		ConnectionManager.reset();
		if (server != null) {
			server.stop();
		}
	}

	private SceneBase scene() {
		return controller.get().mSceneManager.getCurrentScene();
	}

	/**
	 * Finds the entity through Play.find and casts it to an AndEngine Text, so an id that names
	 * any other kind of entity throws ClassCastException.
	 */
	private String text(String id) {
		return ((org.andengine.entity.text.Text) Play.find(controller.get(), id).getEntity()).getText().toString();
	}

	/**
	 * The tests that use this rely on login leaving the home scene current, where btnShop lives.
	 */
	private void openShop() throws Exception {
		login();
		Play.tap(controller.get(), "btnShop");
	}

	/**
	 * Waits out the logo until the login scene shows, taps login, then waits again until the home
	 * scene is current.
	 */
	private void login() throws Exception {
		advance(4);
		Play.tap(controller.get(), "btn_Login");
		advance(4);
	}

	/** The battlefield's loadout before its first stage, for a player past training chapter 1; the purse tab. */
	private void openLoadout() throws Exception {
		login();
		// Set before the battlefield opens so that its first checkpoint is unlocked, as in
		// SingleModesTest.
		LocalSettings.setLocal(21);
		Play.tap(controller.get(), "btn_BattlefieldMode");
		// The battlefield first asks for a name; the name must be filled in and the positive
		// button pressed before the battlefield scene loads.
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.editText1)).setText("Ann");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(6);
		// The checkpoint opens the shop scene, and btnEMP then shows the tab whose btnBuy and
		// txt_YuanBao the loadout tests use.
		Play.tap(controller.get(), "1-1_CheckPointClick");
		advance(3);
		Play.tap(controller.get(), "btnEMP");
	}

	private AdView banner() {
		return controller.get().findViewById(R.id.ad_view);
	}

	private InterstitialAd interstitial() {
		// Read by reflection from the activity's interstitialAd field; the tests only call
		// isLoaded and getShownCount on it.
		return ReflectionHelpers.getField(controller.get(), "interstitialAd");
	}

	@Test
	public void packIsRefusedUnpaidAndNothingGranted() throws Exception {
		openShop();
		// No purchase is queued, so this tap fails: the shop stays open as a child scene, tokens
		// stay at the starting 100, the flag that a purchase sets stays false, and the last
		// FlurryAgent event records the failed buy state.
		Play.tap(controller.get(), "btnShop1");
		advance(1);
		assertTrue(child(scene()) instanceof ShopChildScene);
		assertEquals(100, PlayerData.instance.getYuanBao());
		assertFalse(LocalSettings.getBBFlag());
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FlurryAgent");
		assertTrue(events.get(events.size() - 1).msg.contains("buyState=faile"));
	}

	@Test
	public void purchaseMadeByTheTestIsGrantedThroughTheServerAndAdsStayHidden() throws Exception {
		openShop();
		// Queued before the tap so the second pack's purchase succeeds; the shop child then closes
		// and the top counter reads 650, the starting 100 plus 550.
		InAppBillingService.nextPurchaseGoesThrough("wallcraft550yb", "GPA.1", "tok1");
		Play.tap(controller.get(), "btnShop2");
		advance(1);
		assertNull(child(scene()));
		assertEquals("650", text("txt_YuanBaoTop"));
		assertTrue(LocalSettings.getBBFlag());
		// The activity is rebuilt to check that the purchase flag persists: on the new login
		// screen a back press neither loads the banner nor leaves an interstitial loaded.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
		advance(4);
		controller.get().onBackPressed();
		assertEquals(0, banner().getLoadCount());
		assertFalse(interstitial().isLoaded());
	}

	@Test
	public void vipTierChangesThePacksAndTheVipButtons() throws Exception {
		openShop();
		// After the VIP base purchase, the shop is tapped again before its labels are read; the
		// first pack then shows its amount times 1.1, and the button that made the purchase is
		// disabled.
		InAppBillingService.nextPurchaseGoesThrough("wallcraftvipbase1", "GPA.1", "tok1");
		Play.tap(controller.get(), "btnVIP1");
		advance(1);
		Play.tap(controller.get(), "btnShop");
		assertEquals("+100*1.1", text("txtYuanBao1"));
		assertTrue(Play.find(controller.get(), "btnVIP1").isDisabled());
		// A second queued purchase, with its own order id and token, goes through btnVIP2, after
		// which PlayerData's online total is expected to be 101.
		InAppBillingService.nextPurchaseGoesThrough("wallcraftvipupgrade1to2", "GPA.2", "tok2");
		Play.tap(controller.get(), "btnVIP2");
		advance(1);
		assertEquals(101, PlayerData.instance.getOnlineTotal());
	}

	@Test
	public void withoutBillingThePacksAreDisabled() throws Exception {
		login();
		// Billing is reported as unsupported after login but before the shop opens, so the packs
		// are drawn disabled and tapping one logs no OPEN_SHOP event.
		controller.get().onBillingSupported(false);
		Play.tap(controller.get(), "btnShop");
		assertTrue(Play.find(controller.get(), "btnShop1").isDisabled());
		Play.tap(controller.get(), "btnShop1");
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().noneMatch(log -> log.msg.contains("OPEN_SHOP")));
	}

	@Test
	public void itemBoughtWithTokensInTheLoadout() throws Exception {
		openLoadout();
		// One purchase takes the loadout counter from 100 to 95 and puts one block in the purse;
		// after btnGo, the battle's card for that item shows the count in the second entity of its
		// sprite array.
		Play.tap(controller.get(), "btnBuy");
		assertEquals("95", text("txt_YuanBao"));
		assertEquals(1, PlayerData.instance.getGoodsCount(PurseItem.Purse_Block));
		Play.tap(controller.get(), "btnGo");
		advance(3);
		IEntity count = ((BattleScene) scene()).cardSpriteMap.get(PurseItem.Purse_Block)[1];
		assertEquals("1", ((org.andengine.entity.text.Text) count).getText().toString());
		// Rebuilding the activity and logging in again shows that the spent tokens and the item
		// outlive the activity.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
		login();
		assertEquals("95", text("txt_YuanBaoTop"));
		assertEquals(1, PlayerData.instance.getGoodsCount(PurseItem.Purse_Block));
	}

	@Test
	public void tooFewTokensOpensTheTokenShopInstead() throws Exception {
		openLoadout();
		// E_4 selects the fort repair item. Two buys take the 100 tokens to 0, and the third, with
		// nothing left, opens the token shop as a child scene instead of buying.
		Play.tap(controller.get(), "E_4");
		advance(0.5f);
		Play.tap(controller.get(), "btnBuy");
		Play.tap(controller.get(), "btnBuy");
		Play.tap(controller.get(), "btnBuy");
		assertEquals("0", text("txt_YuanBao"));
		assertEquals(2, PlayerData.instance.getGoodsCount(PurseItem.Purse_FortRepair));
		assertTrue(child(scene()) instanceof ShopChildScene);
	}

	@Test
	public void bannerOnTheLoginScreenInterstitialOnQuitBannerGoneAtHome() throws Exception {
		// On the login screen the banner has loaded once and is visible, and an interstitial is
		// ready. A back press there shows the interstitial once, and after login the banner is
		// gone.
		advance(4);
		assertEquals(1, banner().getLoadCount());
		assertEquals(View.VISIBLE, banner().getVisibility());
		assertTrue(interstitial().isLoaded());
		controller.get().onBackPressed();
		assertEquals(1, interstitial().getShownCount());
		Play.tap(controller.get(), "btn_Login");
		advance(4);
		assertEquals(View.GONE, banner().getVisibility());
	}
}
