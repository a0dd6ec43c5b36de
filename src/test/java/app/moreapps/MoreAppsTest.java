/*
 * Runs the more-apps activity under Robolectric against a local MoreAppsService. Each test seeds
 * the service, builds MoreAppsExample and checks one thing: the list and stored icons, a refresh,
 * the game page link, a package download, a failed download, or the no-network fallback. setUp
 * sets the service address and mounts external storage before any activity is built, and clears
 * the plug-in's shared static instance. Refreshed state arrives from background threads through
 * the main looper, so checks of it go through await. tearDown joins those threads before stopping
 * the service.
 */
package app.moreapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zenvetix.kindomwar.wallcraft.R;
import com.zenvetix.plugins.moreapps.AppInfo;
import com.zenvetix.plugins.moreapps.WSWGameRule;

import example.publisher.service.MoreAppsService;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	/**
	 * The six English offline entries from the seed lists, in the order the list shows them before
	 * any refresh.
	 */
	static final List<String> OFFLINE = Arrays.asList("Chibi War 2", "Blade", "Barstory", "Enemy at the Gates",
			"Riding Hero", "Archer Master");

	MoreAppsService service;

	@Before
	public void setUp() throws Exception {
		service = new MoreAppsService();
		System.setProperty("moreapps.serviceUrl", service.getUrl());
		// Mounted storage is needed for the icon and package files under WSWApps that the tests
		// look for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the plug-in keeps its web-service side across activities; each test is a new app
		WSWGameRule.Instance = null;
	}

	@After
	public void tearDown() throws Exception {
		// Joins each thread whose class is named ServerDataThread, for up to 10 s each, so its
		// requests end before the service stops.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("ServerDataThread")) {
				t.join(10000);
			}
		}
		service.stop();
		System.clearProperty("moreapps.serviceUrl");
	}

	static ListView list(MoreAppsExample a) {
		return a.findViewById(R.id.moreapps_list);
	}

	static AppInfo app(MoreAppsExample a, String name) {
		// Linear search over the adapter; returns the first entry whose name matches exactly, or
		// null when none does.
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
			AppInfo app = (AppInfo) list(a).getAdapter().getItem(i);
			if (app.getName().equals(name)) {
				return app;
			}
		}
		return null;
	}

	static List<String> names(MoreAppsExample a) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
			names.add(((AppInfo) list(a).getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Lets the plug-in's threads work and the main looper run their messages, up to 5 s. */
	static boolean await(BooleanSupplier done) throws InterruptedException {
		// Runs at most 100 rounds of a 50 ms sleep followed by a looper idle, about 5 s in all,
		// and stops as soon as done holds. The final check decides the result, so a condition met
		// on the last idle still counts.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	static byte[] icon() throws Exception {
		// Reads a real PNG from the source tree, relative to the working directory, to use as the
		// icon bytes the service serves.
		return Files.readAllBytes(new File("src/main/res/drawable/moreapps_blade.png").toPath());
	}

	@Test
	public void listsTheOfflineGamesWithTheirIcons() {
		MoreAppsExample a = Robolectric.buildActivity(MoreAppsExample.class).setup().get();
		assertEquals(OFFLINE, names(a));
		// Builds row 1 straight from the adapter, without a layout pass, so that its child views
		// can be read.
		View row = list(a).getAdapter().getView(1, null, list(a));
		assertEquals("Blade", ((TextView) row.findViewById(R.id.moreapps_name)).getText().toString());
		assertEquals("Action", ((TextView) row.findViewById(R.id.moreapps_remark)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.moreapps_icon)).getDrawable());
		// The offline icons are written to storage as WSWApps/<gameID>.png, here Blade.png.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "WSWApps/Blade.png").exists());
	}

	@Test
	public void refreshAddsAGameUpdatesANewerOneAndDropsADeletedOne() throws Exception {
		// Seeds the service with a far-future ChibiWar2 carrying a new remark, a new Castle at
		// sequence 9, and a Blade entry that is then deleted. After the refresh, Castle must lead
		// the list, Chibi War 2 must show the new remark, and Blade must be gone.
		service.add("ChibiWar2", "en", 2099010100L, "Chibi War 2", "Season two", 6,
				"http://www.publisher.example/ChibiWar2", icon(), new byte[10]);
		service.add("Castle", "en", 2099010100L, "Castle", "Strategy", 9, "http://www.publisher.example/Castle",
				icon(), new byte[10]);
		service.add("Blade", "en", 1L, "Blade", "Action", 5, "http://www.publisher.example/Blade", icon(),
				new byte[10]);
		service.delete("Blade");
		MoreAppsExample a = Robolectric.buildActivity(MoreAppsExample.class).setup().get();
		// Waits until the refresh reaches the list, then checks the whole order.
		assertTrue(await(() -> names(a).contains("Castle")));
		assertEquals(Arrays.asList("Castle", "Chibi War 2", "Barstory", "Enemy at the Gates", "Riding Hero",
				"Archer Master"), names(a));
		assertTrue(new File(app(a, "Castle").getIcoName()).exists());
		assertEquals("Season two", app(a, "Chibi War 2").getRemark());
	}

	@Test
	public void moreButtonOpensTheGamePage() {
		MoreAppsExample a = Robolectric.buildActivity(MoreAppsExample.class).setup().get();
		// Row 2 is Barstory; its more button must start an ACTION_VIEW intent on the game's page.
		list(a).getAdapter().getView(2, null, list(a)).findViewById(R.id.moreapps_more).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.publisher.example/Barstory", page.getDataString());
	}

	@Test
	public void downloadsThePackageToExternalStorageWithProgress() throws Exception {
		// The package is 5000 bytes of 7, so the progress bar must end at max 5000 and progress
		// 5000, and the text must read 100%.
		byte[] apk = new byte[5000];
		Arrays.fill(apk, (byte) 7);
		service.add("ChibiWar2", "en", 1L, "Chibi War 2", "Strategy", 6, "http://www.publisher.example/ChibiWar2",
				icon(), apk);
		MoreAppsExample a = Robolectric.buildActivity(MoreAppsExample.class).setup().get();
		// Clicking the icon of row 0 (Chibi War 2) starts the download. The install intent shows
		// up only after the file is written, so it is what await polls for.
		list(a).getAdapter().getView(0, null, list(a)).findViewById(R.id.moreapps_icon).performClick();
		assertTrue(await(() -> shadowOf(a).peekNextStartedActivity() != null));
		File file = new File(Environment.getExternalStorageDirectory(), "WSWApps/ChibiWar2.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(a).getNextStartedActivity();
		// The install intent must carry the APK MIME type and the path of the written file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getPath(), install.getData().getPath());
		ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.moreapps_progress);
		assertEquals(5000, bar.getMax());
		assertEquals(5000, bar.getProgress());
		TextView percent = ShadowDialog.getLatestDialog().findViewById(R.id.moreapps_percent);
		assertEquals("100%", percent.getText().toString());
	}

	@Test
	public void aPackageTheServiceLacksEndsInTheFailureTip() throws Exception {
		MoreAppsExample a = Robolectric.buildActivity(MoreAppsExample.class).setup().get();
		// The service holds no ChibiWar2 package here, so the download must end in the toast, a
		// dismissed dialog and no install intent.
		list(a).getAdapter().getView(0, null, list(a)).findViewById(R.id.moreapps_icon).performClick();
		assertTrue(await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheStoredListStays() throws Exception {
		service.add("Castle", "en", 2099010100L, "Castle", "Strategy", 9, "http://www.publisher.example/Castle",
				icon(), new byte[10]);
		ActivityController<MoreAppsExample> c = Robolectric.buildActivity(MoreAppsExample.class);
		// A null active network is set before setup, so the activity must not refresh. await is
		// expected to time out and return false, and the list stays the offline one.
		shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MoreAppsExample a = c.setup().get();
		assertFalse(await(() -> names(a).contains("Castle")));
		assertEquals(OFFLINE, names(a));
	}
}
