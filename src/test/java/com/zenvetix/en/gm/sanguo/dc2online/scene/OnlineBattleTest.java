/*
 * Runs WallCraft's online battles under Robolectric. start sets the static game data: chapter 3,
 * the formation in GameData.player, the mode in GameState.stageLevel and difficulty 1. It then
 * saves the app config, builds the activity on onlinetest/Engine.xml and idles 2.5 s until the
 * battle scene is current. The tests check the battle type, which is 30 plus the mode, and how the
 * formation's strings become soldiers or heroes. They also check who wins while the wall stands,
 * and the score text the result scene shows after a server reply dispatched through
 * MessageDispatcher. close shuts the shared connection and resets ConnectionManager after each
 * test.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.wire.Codec;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.AppConfigRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.client.ConnectionManager;
import com.zenvetix.net.codec.GenericMessage;
import com.zenvetix.net.message.ByteIntCaption;
import com.zenvetix.net.message.PkToReply;

import host.ShadowGLES20;

import java.time.Duration;
import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Online battles (chapter 3) fought in BattleScene from the BattleState that the online scenes
 * build; GameState.stageLevel is the mode code: 1 defend against an invading formation, 2 build a
 * defending formation, 3 invade a defending formation, 4 build an invading formation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public class OnlineBattleTest {

	public static class TestActivity extends WallCraft_Activity {
		@Override
		public void loadEngineConfig() {
			loadEngineConfig("onlinetest/Engine.xml");
		}
	}

	BattleScene start(int mode, BattleState formation) {
		// Points the client at the local host before the activity is built.
		System.setProperty("wallcraft.server.host", "127.0.0.1");
		GameData.currentChapter = 3;
		GameData.player = formation;
		GameState.stageLevel = mode;
		GameState.difficulty = 1;
		new AppConfigRule(RuntimeEnvironment.getApplication()).saveLastConfig();
		Robolectric.buildActivity(TestActivity.class).setup();
		// 2.5 s of looper time lets the scenes load so that the battle scene is current; otherwise
		// the cast fails.
		run(2.5f);
		return (BattleScene) WSWAndEngineActivity.getSceneManager().getCurrentScene();
	}

	static void run(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	@After
	public void close() {
		ConnectionManager.getInstance().close();
		ConnectionManager.reset();
	}

	/** The texts the result scene shows, after the server's reply to its report. */
	static ArrayList<String> resultAfter(BattleScene battle, Codec reply, short replyId) {
		// Shows the result scene first, then dispatches the reply under the given message id as if
		// the server had sent it. 0.5 s of looper time lets the scene update its texts.
		battle.showChildScene("BattleOnLineResultScene");
		GenericMessage message = new GenericMessage(replyId);
		message.setBody(reply);
		new MessageDispatcher().onMessage(message);
		run(0.5f);
		ArrayList<String> texts = new ArrayList<String>();
		collect(battle.getScene().getChildScene(), texts);
		return texts;
	}

	static void collect(IEntity entity, ArrayList<String> texts) {
		if (entity instanceof Text)
			texts.add(((Text) entity).getText().toString());
		// Casts to the AndEngine Entity for getChildCount; a node without children ends the
		// depth-first walk.
		for (int i = 0; i < ((org.andengine.entity.Entity) entity).getChildCount(); i++)
			collect(entity.getChild(i), texts);
	}

	@Test
	public void theFormationsSoldiersAreWhatTheBattleBuildsFrom() {
		// ModeOnLineChildScene keeps the chosen shu kinds as "typeId:count;..." (archers, 3 points)
		BattleState formation = new BattleState();
		formation.setSummary("1:3");
		BattleScene battle = start(2, formation);
		// Mode 2 gives battle type 32.
		assertEquals(32, battle.battleType);
		assertEquals(1, battle.allSoliders.size());
		// Summary "1:3" yields one soldier kind, held under type id 1 with count 3.
		assertEquals(3, battle.allSoliders.get(1).count);
	}

	@Test
	public void invadingBuildsFromTheChosenWeiIds() {
		BattleState formation = new BattleState();
		// The title lists wei ids separated by commas: "0,10" gives two hero templates keyed by
		// id, one of them 10.
		formation.setTitle("0,10");
		BattleScene battle = start(4, formation);
		assertEquals(34, battle.battleType);
		assertEquals(2, battle.heroTemplates.size());
		assertNotNull(battle.heroTemplates.get(10));
	}

	@Test
	public void defendingFacesTheInvadersLayoutAndWinsWhileTheWallStands() {
		// a PK-history round: lives is its id, total its stake
		BattleState invader = new BattleState();
		invader.setRawList("2:1:0");
		invader.lives = 5;
		invader.total = 3;
		BattleScene battle = start(1, invader);
		assertEquals(31, battle.battleType);
		// Raw list "2:1:0" puts exactly one unit in row 2.
		assertEquals(1, battle.rowUnits.get(2).size());
		assertTrue(battle.getPKOnlineResult());
		PkToReply scored = new PkToReply();
		// With stake 3 and a win, 3 × 7 gives the +21 shown once reply 54 arrives with flag 1.
		scored.flag = 1;
		// won: GameConfig.limit2 (7) per stake point; lost: limit1 (5) per point
		assertTrue(resultAfter(battle, scored, (short) 54).contains("+21"));
	}

	@Test
	public void invadingFacesTheDefendersLayoutAndLosesWhileTheWallStands() {
		// a PK-history round keeps the defender's kinds in the summary
		BattleState defender = new BattleState();
		defender.setRawConfig("2:3:1");
		defender.setSummary("1:1");
		defender.setTitle("0");
		defender.lives = 5;
		defender.total = 3;
		BattleScene battle = start(3, defender);
		assertEquals(33, battle.battleType);
		// Counts the occupied cells of the whole grid; raw config "2:3:1" must place exactly one
		// soldier.
		int placed = 0;
		for (Soldier[] row : battle.gridCells)
			for (Soldier s : row)
				if (s != null)
					placed++;
		assertEquals(1, placed);
		assertFalse(battle.getPKOnlineResult());
		PkToReply scored = new PkToReply();
		scored.flag = 1;
		// A loss with stake 3 gives 3 × 5 = 15, shown as Score -15.
		assertTrue(resultAfter(battle, scored, (short) 54).contains("Score -15"));
	}

	@Test
	public void aWonChallengeShowsTwiceItsFeeWhenTheServerGrantsIt() {
		BattleState invader = new BattleState();
		invader.setRawList("2:1:0");
		invader.setSummary("1:1");
		// An attack of 40 is the fee here; once reply 24 grants it with flag 1, the result shows
		// twice the fee, +80, whatever the value field holds.
		invader.setAttack(40);
		BattleScene battle = start(1, invader);
		ByteIntCaption granted = new ByteIntCaption();
		granted.flag = 1;
		granted.value = 500;
		assertTrue(resultAfter(battle, granted, (short) 24).contains("+80"));
	}
}
