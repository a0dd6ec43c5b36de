/*
 * Exercises the AndEngine framework under Robolectric with a GLES20 shadow. TestActivity loads
 * test/Engine.xml and registers two scenes. The tests check the parsed config, the entities built
 * for the start-up scene, button events, scene transition and the fallback when no scene is
 * registered. Each test builds a fresh activity and then idles the main looper so work posted
 * during start-up runs. The scene manager and config are read through static getters on
 * WSWAndEngineActivity. sRegister is static as well, so registerAgain restores it after every
 * test.
 */
package com.zenvetix.andengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvetix.andengine.config.EngineConfig;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.config.entity.ButtonConfig;
import com.zenvetix.andengine.config.entity.EntityConfig;
import com.zenvetix.andengine.config.entity.ImageConfig;
import com.zenvetix.andengine.config.entity.TextConfig;
import com.zenvetix.andengine.config.resource.ResourceListConfig;
import com.zenvetix.andengine.config.scene.SceneConfig;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Entity;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.LoadingSceneBase;
import com.zenvetix.andengine.scene.SceneBase;

import host.ShadowGLES20;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.input.touch.TouchEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Drives the framework from test/Engine.xml (test assets) through a small game activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public class FrameworkTest {

	public static class TestActivity extends WSWAndEngineActivity {
		/**
		 * Static so that a test can switch registration off before the activity is built.
		 */
		static boolean sRegister = true;

		@Override
		protected void loadEngineConfig() {
			loadEngineConfig("test/Engine.xml");
		}

		@Override
		protected void registerScenes() {
			// With registration off, the start-up scene name from the config matches no registered
			// class.
			if (sRegister) {
				registerScene(FirstScene.class);
				registerScene(SecondScene.class);
			}
		}
	}

	public static class FirstScene extends SceneBase {
		/**
		 * Records each event name delivered to the scene, in order; the button test expects
		 * exactly [ok].
		 */
		final ArrayList<String> mEvents = new ArrayList<String>();

		@Override
		public void onEvent(String event) {
			mEvents.add(event);
		}
	}

	public static class SecondScene extends SceneBase {
	}

	private TestActivity start() {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		// Idling for zero time runs only the tasks that are already due.
		run(0);
		return activity;
	}

	private static void run(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static SceneBase current() {
		return WSWAndEngineActivity.getSceneManager().getCurrentScene();
	}

	@After
	public void registerAgain() {
		TestActivity.sRegister = true;
	}

	@Test
	public void engineXmlLoadsIntoEngineConfig() {
		start();
		EngineConfig config = WSWAndEngineActivity.getEngineConfig();
		// The third argument is a delta, so the width is compared as a floating-point value and
		// must be exactly 1024.
		assertEquals(1024, config.getScreenWidth(), 0);
		assertEquals("FirstScene", config.getSceneManagerConfig().getStartUpScene());
		ArrayList<SceneConfig> scenes = config.getSceneManagerConfig().getAllSceneConfigs();
		assertEquals(2, scenes.size());
		ResourceListConfig resources = scenes.get(0).getResourceConfig();
		assertEquals("click", resources.getAllSoundConfigs().get(0).getId());
		assertEquals("font", resources.getAllTextureConfigs().get(0).getAllFontConfigs().get(0).getId());
		assertEquals("test/pic.png", resources.getAllBuildableBitmapTextureConfigs().get(0).getAllTextureRegionConfigs().get(0).getFile());
		// Child 0 of the scene entity config is an image, and child 1 is a layer holding a button
		// and a text.
		ArrayList<ConfigItem> entities = scenes.get(0).getEntityConfig().getSceneEntityConfig().mChildren;
		assertEquals(ImageConfig.class, entities.get(0).getClass());
		EntityConfig layer = (EntityConfig) entities.get(1);
		assertEquals("ok", layer.getChild(ButtonConfig.class).getOnButtonUp());
		assertEquals("hi", layer.getChild(TextConfig.class).getText());
		assertEquals("SecondScene", scenes.get(0).getAllChildSceneConfigs().get(0).getName());
	}

	@Test
	public void startUpSceneHasItsChildResourcesAndEntitiesAndGetsButtonEvents() {
		TestActivity activity = start();
		FirstScene scene = (FirstScene) current();
		assertSame(scene.getScene(), activity.getEngine().getScene());
		// Shows the child scene named in the config and then clears it, leaving the scene bare for
		// the entity and touch checks.
		scene.showChildScene("SecondScene");
		assertNotNull(scene.getScene().getChildScene());
		scene.clearChildScene();

		EntityManager entities = scene.getEntityManager();
		Entity layer = (Entity) entities.getEntity("layer");
		Button button = (Button) entities.getEntity("btn");
		Text text = (Text) entities.getEntity("txt");
		// the region of the 40x20 PNG, packed into an atlas sized from the GL maximum
		assertEquals(40, ((Image) entities.getEntity("img")).getEntity().getWidth(), 0);
		assertSame(layer.getEntity(), button.getEntity().getParent());
		assertSame(layer.getEntity(), text.getEntity().getParent());
		assertEquals("hi", ((org.andengine.entity.text.Text) text.getEntity()).getText());

		// the button lies at layer (100,50) + (10,10), 40x20
		activity.getEngine().onTouchEvent(TouchEvent.obtain(120, 70, TouchEvent.ACTION_DOWN));
		// A down and an up at the same point, inside the button, make one click, which the scene
		// receives as the event ok.
		activity.getEngine().onTouchEvent(TouchEvent.obtain(120, 70, TouchEvent.ACTION_UP));
		// Idles 100 ms so that work posted by the touch handling runs before the check.
		run(100);
		assertEquals(Arrays.asList("ok"), scene.mEvents);
	}

	@Test
	public void transitSceneShowsTheNextSceneAndReleasesTheFirst() {
		TestActivity activity = start();
		SceneBase first = current();
		// After the transition and 100 ms of looper time, SecondScene is current and is the
		// engine's scene. The first scene's entity manager and scene are then null.
		first.transitScene(SecondScene.class);
		run(100);
		assertEquals(SecondScene.class, current().getClass());
		assertSame(current().getScene(), activity.getEngine().getScene());
		assertNull(first.getEntityManager());
		assertNull(first.getScene());
	}

	@Test
	public void unregisteredSceneNameGivesABareLoadingScene() {
		// With no scenes registered, the framework falls back to LoadingSceneBase, which still
		// builds the config's entities, btn among them.
		TestActivity.sRegister = false;
		start();
		assertEquals(LoadingSceneBase.class, current().getClass());
		assertNotNull(current().getEntityManager().getEntity("btn"));
	}
}
