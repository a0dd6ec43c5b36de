/*
 * Checks what happens from launch to the home screen, against a local game server. It covers the
 * logo and login scenes and the server values that the home scene shows, the name and install
 * referrer passed at login, and the failure path when no server answers. It also covers pausing
 * and the stored settings toggles. Setup starts the server before building the activity. Teardown
 * closes and resets the connection singleton and stops the server only when the field is still
 * set. Tests that check persistence rebuild the controller and log in again.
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
import android.content.Intent;
import android.widget.EditText;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.scene.LoginScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.LogoTopScene;
import com.zenvetix.net.client.ConnectionManager;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public class StartTest {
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
		// Null when the connection-failure test has already stopped the server.
		if (server != null) {
			server.stop();
		}
	}

	private SceneBase scene() {
		return controller.get().mSceneManager.getCurrentScene();
	}

	private void login() throws Exception {
		advance(4);
		Play.tap(controller.get(), "btn_Login");
		advance(4);
	}

	/**
	 * Unlike ShopTest's helper, this looks the id up in the current scene's own entity manager.
	 */
	private String text(String id) {
		return ((org.andengine.entity.text.Text) scene().getEntityManager().getEntity(id).getEntity()).getText().toString();
	}

	@Test
	public void logoThenLoginThenHomeWithWhatTheServerSent() throws Exception {
		advance(1);
		assertTrue(scene() instanceof LogoTopScene);
		// By this point the logo scene has started a service, and its intent must resolve to
		// WallCraftService.
		Intent service = shadowOf(controller.get()).getNextStartedService();
		assertEquals(WallCraftService.class.getName(),
				controller.get().getPackageManager().resolveService(service, 0).serviceInfo.name);
		advance(3);
		assertTrue(scene() instanceof LoginScene);
		Play.tap(controller.get(), "btn_Login");
		advance(4);
		assertTrue(scene() instanceof IndexScene);
		// The home counters show the server's starting values: 100 tokens and 1 online.
		assertEquals("100", text("txt_YuanBaoTop"));
		assertEquals("1", text("txt_OnLine"));
	}

	@Test
	public void nameRegisteredIsGreetedAtTheNextLogin() throws Exception {
		login();
		Play.tap(controller.get(), "btnCard");
		// The card button asks for a name; confirming it stores the name locally within one unit.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("Ann");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(1);
		assertEquals("Ann", LocalSettings.getUsername());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
		// The local name is cleared before the second login, so the welcome toast can only use the
		// name the server sends back.
		LocalSettings.setUsername("");
		login();
		assertEquals("Welcome Ann  !", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theStoresReferrerReachesTheServerAtTheNextLoginOnly() throws Exception {
		// Set before the first login, which must pass it to the server exactly once and leave the
		// local install source empty.
		Play.referrer("utm_source=test");
		login();
		assertEquals(Arrays.asList("utm_source=test"), Play.installs(server));
		assertEquals("", LocalSettings.getInstallSource());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
		login();
		// ShadowLog keeps the entries of both logins in this test, so a single send of message 61
		// means the second login sent none.
		int sent = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("net")) {
			sent += item.msg.equals("sending msgID:61") ? 1 : 0;
		}
		assertEquals(1, sent);
	}

	@Test
	public void serverStoppedTakesTheConnectionFailedPath() throws Exception {
		// Stopping the server before login and clearing the field keeps teardown from stopping it
		// again. The login then fails with a toast and a dialog and stays on the login scene with
		// no child.
		server.stop();
		server = null;
		advance(4);
		Play.tap(controller.get(), "btn_Login");
		advance(1);
		assertEquals("Connection failed! Please check your network status and try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(scene() instanceof LoginScene);
		assertNull(child(scene()));
		assertEquals("服务器暂停服务，请联系客服！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void pauseHoldsTheGameAndResumeGoesOn() throws Exception {
		advance(1);
		// While paused, five units leave the logo scene in place; after resume, three units reach
		// login.
		controller.pause();
		advance(5);
		assertTrue(scene() instanceof LogoTopScene);
		controller.resume();
		advance(3);
		assertTrue(scene() instanceof LoginScene);
	}

	@Test
	public void settingsTogglesChangeWhatIsStored() throws Exception {
		login();
		// Each toggle's stored setting is checked right after its tap: music goes off and back on,
		// sound and vibration go off, and share starts an ACTION_SEND activity.
		Play.tap(controller.get(), "btnSetting");
		Play.tap(controller.get(), "btnMusic");
		assertFalse(LocalSettings.isPlayMusic());
		Play.tap(controller.get(), "btnMusic");
		assertTrue(LocalSettings.isPlayMusic());
		Play.tap(controller.get(), "btnSound");
		assertFalse(LocalSettings.isPlayAudio());
		Play.tap(controller.get(), "btnV");
		assertFalse(LocalSettings.isPlayVibrate());
		Play.tap(controller.get(), "btnShare");
		assertEquals(Intent.ACTION_SEND, shadowOf(controller.get()).getNextStartedActivity().getAction());
	}
}
