package com.zenvetix.kindomwar.wallcraft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.android.vending.billing.InAppBillingService;
import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.config.entity.BaseEntityConfig;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerResponseListener;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.client.ConnectionManager;
import com.zenvetix.net.codec.GenericMessage;
import com.zenvetix.standin.server.GameServerStandIn;

import app.wire.Codec;

import host.ShadowGLES20;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part for WallCraft_Activity (the game-server stand-in on loopback, the
 * client pointed at it, the activity started as Android starts it) and carries out the steps of
 * -Dsteps, separated by commas: "wait N" (N seconds of game time, replies arriving), "tap ID",
 * "touch X Y" (a touch at that point), "drag X1 Y1 X2 Y2" (a touch held half a second at the first
 * point, moved to the second and let go there), "back", "show", "name TEXT" (typed into the name
 * dialog, then OK), "dialog ok" / "dialog cancel" (a button of the dialog shown), "stop" (the server
 * stand-in stops), "restart" (the activity is closed and started again), "device ID" (the next login
 * comes from another device, another player to the server), "day" (a day passes on the server's
 * clock), "close" (the player leaves the game: the activity is closed while its service runs on),
 * "referrer TEXT" (the store's broadcast at install, with that referrer). Then it prints the screen.
 * Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public class Play {
	private GameServerStandIn server;
	private ActivityController<WallCraft_Activity> controller;

	@Test
	public void play() throws Exception {
		server = host();
		try {
			controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
			service(controller.get());
			for (String step : System.getProperty("steps", "").split(",")) {
				step(step.trim());
			}
			show();
		} finally {
			ConnectionManager.getInstance().close();
			if (server != null) {
				server.stop();
			}
		}
	}

	/**
	 * The host's part: the client pointed at this machine, the app signed (an installed app has a
	 * signing certificate, which the host's package manager leaves out), the server stand-in started.
	 */
	public static GameServerStandIn host() throws IOException {
		System.setProperty("wallcraft.server.host", "127.0.0.1");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(Play.class.getResourceAsStream("/host/cert.der").readAllBytes()) };
		return GameServerStandIn.start();
	}

	private void step(String step) throws Exception {
		String arg = step.indexOf(' ') < 0 ? "" : step.substring(step.indexOf(' ') + 1).trim();
		System.out.println("> " + step);
		if (step.startsWith("wait")) {
			advance(Float.parseFloat(arg));
		} else if (step.startsWith("tap")) {
			tap(controller.get(), arg);
		} else if (step.equals("back")) {
			controller.get().onBackPressed();
			advance(0.1f);
		} else if (step.equals("show")) {
			show();
		} else if (step.startsWith("name")) {
			name(arg);
		} else if (step.equals("day")) {
			nextDay();
		} else if (step.equals("close")) {
			controller.pause().stop().destroy();
		} else if (step.startsWith("touch")) {
			String[] xy = arg.split(" ");
			touch(controller.get(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
		} else if (step.startsWith("drag")) {
			String[] xy = arg.split(" ");
			drag(controller.get(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
		} else if (step.startsWith("dialog")) {
			dialog(arg.equals("ok"));
		} else if (step.startsWith("device")) {
			device(arg);
		} else if (step.startsWith("referrer")) {
			referrer(arg);
		} else if (step.equals("stop")) {
			server.stop();
			server = null;
		} else if (step.equals("restart")) {
			controller.pause().stop().destroy();
			controller = Robolectric.buildActivity(WallCraft_Activity.class).setup();
		} else if (!step.isEmpty()) {
			System.out.println("unknown step: " + step);
		}
	}

	/** Typed into the name dialog, then OK. */
	static void name(String text) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(text);
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		advance(0.1f);
	}

	/** A day passes on the server's clock (the stand-in's setting standin.server.days). */
	static void nextDay() {
		System.setProperty("standin.server.days", Long.toString(Long.getLong("standin.server.days", 0) + 1));
	}

	/**
	 * The host's part for the service the activity starts: Android creates and starts it, and its
	 * alarms go off as the clock passes them.
	 */
	static WallCraftService service(WallCraft_Activity activity) {
		ShadowAlarmManager.setAutoSchedule(true);
		return Robolectric.buildService(WallCraftService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1).get();
	}

	/** The store's broadcast at install, as it sends it to this app, with the referrer. */
	static void referrer(String text) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The install sources (request 61) that the server stand-in holds, of the players that sent one. */
	static List<String> installs(GameServerStandIn server) throws ReflectiveOperationException {
		Field players = GameServerStandIn.class.getDeclaredField("players");
		players.setAccessible(true);
		List<String> installs = new ArrayList<String>();
		for (Object player : ((Map<?, ?>) players.get(server)).values()) {
			Field install = player.getClass().getDeclaredField("install");
			install.setAccessible(true);
			if (!"".equals(install.get(player))) {
				installs.add((String) install.get(player));
			}
		}
		return installs;
	}

	/** The service's notification (id 100) while it is posted, else null. */
	static Notification notification() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
	}

	/** A request sent as the game sends its own (MessageDispatcher); the reply, once it is back. */
	static Object request(int id, Codec body) throws InterruptedException {
		final Object[] reply = new Object[1];
		MessageDispatcher.send((short) id, new ServerResponseListener() {
			@Override
			public void serverBack(Object data) {
				reply[0] = data;
			}
		}, body);
		for (int i = 0; i < 50 && reply[0] == null; i++) {
			advance(0.02f);
		}
		return reply[0];
	}

	/** The ids that start so in the scenes shown, e.g. of buttons the code names after a record. */
	static ArrayList<String> ids(WallCraft_Activity activity, String prefix) {
		ArrayList<String> ids = new ArrayList<String>();
		for (SceneBase s = activity.mSceneManager.getCurrentScene(); s != null; s = child(s)) {
			for (String id : tagged(s).keySet()) {
				if (id.startsWith(prefix)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/** Every text in the scene's entity tree, on screen or not, those of its config included. */
	static ArrayList<String> allTexts(SceneBase scene) {
		ArrayList<String> texts = new ArrayList<String>();
		allTexts(scene.getScene(), texts);
		return texts;
	}

	private static void allTexts(org.andengine.entity.IEntity entity, ArrayList<String> texts) {
		if (entity instanceof org.andengine.entity.text.Text) {
			texts.add(((org.andengine.entity.text.Text) entity).getText().toString());
		}
		for (int i = 0; i < ((org.andengine.entity.Entity) entity).getChildCount(); i++) {
			allTexts(entity.getChild(i), texts);
		}
	}

	/**
	 * Game time in 20 ms ticks; replies from the server's threads arrive between ticks, and a tick
	 * after a request waits for its reply.
	 */
	public static void advance(float seconds) throws InterruptedException {
		for (int ms = 0; ms < seconds * 1000; ms += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
			awaitReply();
		}
		purchaseScreen(WSWAndEngineActivity.getInstance());
	}

	private static GenericMessage lastSent;

	/**
	 * Real time, up to a second, until the last request sent has its reply (the server answers
	 * a connection's requests in order, so the earlier ones have theirs too).
	 */
	private static void awaitReply() throws InterruptedException {
		GenericMessage sent = ConnectionManager.getInstance().pendingMessage;
		if (sent == null || sent == lastSent) {
			return;
		}
		lastSent = sent;
		for (int i = 0; i < 500 && !replied(sent.type); i++) {
			Thread.sleep(2);
		}
	}

	/** Whether the client logged the reply to the type after its last request of that type. */
	private static boolean replied(short type) {
		List<ShadowLog.LogItem> net = ShadowLog.getLogsForTag("net");
		for (int i = net.size() - 1; i >= 0; i--) {
			if (net.get(i).msg.equals("receiving msgID:" + (type + 1))) {
				return true;
			}
			if (net.get(i).msg.equals("sending msgID:" + type)) {
				return false;
			}
		}
		return false;
	}

	static void tap(WallCraft_Activity activity, String id) throws InterruptedException {
		BaseEntity entity = find(activity, id);
		if (entity == null) {
			System.out.println("no entity " + id + " on screen");
			return;
		}
		org.andengine.entity.Entity e = entity.getEntity();
		float[] c = e.convertLocalToSceneCoordinates(width(e) / 2, height(e) / 2);
		touch(activity, c[0], c[1]);
	}

	/** A button of the dialog shown: the positive one, or the negative one. */
	static void dialog(boolean ok) throws InterruptedException {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		advance(0.1f);
	}

	/** A touch held at one point, moved to another and let go there. */
	static void drag(WallCraft_Activity activity, float x1, float y1, float x2, float y2) throws InterruptedException {
		activity.getEngine().onTouchEvent(TouchEvent.obtain(x1, y1, TouchEvent.ACTION_DOWN));
		advance(0.5f);
		activity.getEngine().onTouchEvent(TouchEvent.obtain(x2, y2, TouchEvent.ACTION_MOVE));
		advance(0.1f);
		activity.getEngine().onTouchEvent(TouchEvent.obtain(x2, y2, TouchEvent.ACTION_UP));
		advance(0.1f);
	}

	/** The next login comes from another device (its ANDROID_ID), so the server knows it as another player. */
	static void device(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** A touch down and up at a point of the screen. */
	static void touch(WallCraft_Activity activity, float x, float y) throws InterruptedException {
		activity.getEngine().onTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN));
		activity.getEngine().onTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_UP));
		advance(0.1f);
	}

	/** The host's part when the game has started the billing stand-in's purchase screen: it runs, and its answer goes back. */
	static void purchaseScreen(Activity activity) {
		Intent buy = activity == null ? null : shadowOf(activity).peekNextStartedActivity();
		if (buy == null || !new ComponentName(activity, InAppBillingService.BuyScreen.class).equals(buy.getComponent())) {
			return;
		}
		shadowOf(activity).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(InAppBillingService.BuyScreen.class, buy).create().get();
		System.out.println("purchase screen " + buy.getStringExtra("sku") + ": "
				+ (shadowOf(screen).getResultCode() == Activity.RESULT_OK ? "paid" : "not paid"));
		shadowOf(activity).receiveResult(buy, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FlurryAgent");
		System.out.println("last analytics event: " + events.get(events.size() - 1).msg);
	}

	/** The entity with this id in the deepest child scene shown, else in the scenes above it. */
	static BaseEntity find(WallCraft_Activity activity, String id) {
		BaseEntity found = null;
		for (SceneBase s = activity.mSceneManager.getCurrentScene(); s != null; s = child(s)) {
			BaseEntity e = s.getEntityManager().getEntity(id);
			found = e != null ? e : found;
		}
		return found;
	}

	public static SceneBase child(SceneBase scene) {
		try {
			Field f = SceneBase.class.getDeclaredField("mCurrentChildScene");
			f.setAccessible(true);
			return (SceneBase) f.get(scene);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void show() throws ReflectiveOperationException {
		boolean closed = controller.get().mSceneManager == null;
		System.out.println("screen:" + (closed ? " the game is closed" : ""));
		for (SceneBase s = closed ? null : controller.get().mSceneManager.getCurrentScene(); s != null; s = child(s)) {
			System.out.println("  " + s.getClass().getSimpleName());
			Set<String> listed = new HashSet<String>();
			if (s.getSceneConfig().getEntityConfig().getSceneEntityConfig() != null) {
				show(s, s.getSceneConfig().getEntityConfig().getSceneEntityConfig(), "    ", listed);
			}
			showMade(s, listed);
		}
		if (!closed) {
			showBattle(controller.get().mSceneManager.getCurrentScene());
			StringBuilder purses = new StringBuilder("  purse items owned:");
			for (PurseItem item : PurseItem.values()) {
				purses.append(' ').append(item).append('=').append(PlayerData.instance.getGoodsCount(item));
			}
			System.out.println(purses);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<String> installs = server == null ? new ArrayList<String>() : installs(server);
		if (!installs.isEmpty()) {
			System.out.println("  install sources the server holds: " + installs);
		}
		if (notification() != null) {
			System.out.println("  notification: " + notification().tickerText);
		}
	}

	/**
	 * The buttons the scene's code made (units, checkpoints, stages): id, position, disabled; then
	 * the texts on screen it made.
	 */
	private static void showMade(SceneBase scene, Set<String> listed) {
		for (Map.Entry<String, BaseEntity> e : tagged(scene).entrySet()) {
			if (e.getValue() instanceof Button && !listed.contains(e.getKey())) {
				float[] p = e.getValue().getEntity().convertLocalToSceneCoordinates(0, 0);
				System.out.println("    " + e.getKey() + " at " + (int) p[0] + "," + (int) p[1] + (e.getValue().isDisabled() ? " disabled" : ""));
			}
		}
		if (texts(scene).length() > 0) {
			System.out.println("    texts:" + texts(scene));
		}
	}

	/** The entities of a scene by id, the ones its code made among them. */
	@SuppressWarnings("unchecked")
	static TreeMap<String, BaseEntity> tagged(SceneBase scene) {
		try {
			Field f = EntityManager.class.getDeclaredField("mTaggedEntities");
			f.setAccessible(true);
			return new TreeMap<String, BaseEntity>((Map<String, BaseEntity>) f.get(scene.getEntityManager()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts on screen that the scene's code made, each in quotes. */
	static String texts(SceneBase scene) {
		Set<Object> listed = new HashSet<Object>();
		for (BaseEntity e : tagged(scene).values()) {
			listed.add(e.getEntity());
		}
		StringBuilder sb = new StringBuilder();
		texts(scene.getScene(), scene, listed, sb);
		return sb.toString();
	}

	private static void texts(org.andengine.entity.Entity e, SceneBase scene, Set<Object> listed, StringBuilder sb) {
		if (!e.isVisible() || e instanceof org.andengine.entity.scene.Scene && e != scene.getScene()) {
			return;
		}
		if (e instanceof org.andengine.entity.text.Text && !listed.contains(e)) {
			float[] p = e.convertLocalToSceneCoordinates(0, 0);
			if (p[0] >= 0 && p[0] < 1024 && p[1] >= 0 && p[1] < 600 && ((org.andengine.entity.text.Text) e).getText().length() > 0) {
				sb.append(" \"").append(((org.andengine.entity.text.Text) e).getText()).append("\"");
			}
		}
		for (int i = 0; i < e.getChildCount(); i++) {
			texts((org.andengine.entity.Entity) e.getChild(i), scene, listed, sb);
		}
	}

	private static void show(SceneBase scene, ConfigItem config, String indent, Set<String> listed) {
		for (ConfigItem item : config.mChildren) {
			listed.add(((BaseEntityConfig) item).getId());
			BaseEntity entity = scene.getEntityManager().getEntity(((BaseEntityConfig) item).getId());
			if (entity != null) {
				org.andengine.entity.Entity e = entity.getEntity();
				float[] p = e.convertLocalToSceneCoordinates(0, 0);
				System.out.println(indent + ((BaseEntityConfig) item).getId() + " at " + (int) p[0] + "," + (int) p[1]
						+ (e.isVisible() ? "" : " hidden") + (entity.isDisabled() ? " disabled" : "")
						+ (entity instanceof Text ? " \"" + ((org.andengine.entity.text.Text) e).getText() + "\"" : ""));
			}
			show(scene, item, indent + "  ", listed);
		}
	}

	private static float width(org.andengine.entity.Entity e) {
		return e instanceof org.andengine.entity.shape.RectangularShape ? ((org.andengine.entity.shape.RectangularShape) e).getWidth() : 0;
	}

	private static float height(org.andengine.entity.Entity e) {
		return e instanceof org.andengine.entity.shape.RectangularShape ? ((org.andengine.entity.shape.RectangularShape) e).getHeight() : 0;
	}

	/** In a battle: food, the general's anger, the defenders on the grid and the enemies by row. */
	private static void showBattle(SceneBase scene) {
		if (scene instanceof BaseBattleScene) {
			BaseBattleScene battle = (BaseBattleScene) scene;
			StringBuilder line = new StringBuilder("  food " + GameState.food + ", anger " + battle.anger + ", defenders:");
			for (Soldier[] row : battle.gridCells) {
				for (Soldier soldier : row) {
					line.append(soldier == null ? "" : " " + soldier.type + " level " + soldier.level + " at " + soldier.row + "," + soldier.col + ",");
				}
			}
			line.append(" enemies by row:");
			for (int row = 0; row < 5; row++) {
				line.append(" " + battle.rowUnits.get(row).size());
			}
			System.out.println(line);
		}
	}
}
