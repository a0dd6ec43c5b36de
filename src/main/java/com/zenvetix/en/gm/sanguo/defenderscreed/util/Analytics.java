/*
 * Builds analytics events and sends them through FlurryAgent.logEvent, each method filling a
 * string-to-string parameter map. The stage methods derive a "stage" label from the static
 * GameData.currentChapter and GameState fields: chapter 2 gives "10-" plus difficulty, chapter 1
 * gives stageLevel and difficulty joined by a hyphen, and otherwise the scene's battleType picks a
 * fixed formation label. The formation and challenge methods decode the encoded soldier lists the
 * caller passes into readable unit names before logging them. Many events also carry the local
 * username from LocalSettings. The class keeps no state of its own, so every value is read from
 * the shared static game state at the moment of the call.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import com.flurry.android.FlurryAgent;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

	/**
	 * Chapter checks run before the battleType checks, so battle types 31 to 34 only decide the
	 * label when the chapter is neither 1 nor 2; if nothing matches, no event is sent. If
	 * stageLevel prints as 3 and difficulty as 2, chapter 1 yields "3-2". Any Exception raised
	 * while reading the scene or sending is caught and dropped, so the caller is never
	 * interrupted.
	 */
	public static void logStageStart(BattleScene _this) {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			if (GameData.currentChapter == 2) {
				parameters.put("stage", "10-" + GameState.difficulty);
				FlurryAgent.logEvent("WallCraft-STAGE_START", parameters);
			} else if (GameData.currentChapter == 1) {
				parameters.put("stage", GameState.stageLevel + "-"
						+ GameState.difficulty);
				FlurryAgent.logEvent("WallCraft-STAGE_START", parameters);
			} else if (_this.battleType == 31) {
				parameters.put("stage", "PK InvadingFormation");
				FlurryAgent.logEvent("WallCraft-STAGE_START", parameters);
			} else if (_this.battleType == 32) {
				parameters.put("stage", "Create DefendingFormation");
				FlurryAgent.logEvent("WallCraft-STAGE_START", parameters);
			} else if (_this.battleType == 33) {
				parameters.put("stage", "PK DefendingFormation");
				FlurryAgent.logEvent("WallCraft-STAGE_START", parameters);
			} else if (_this.battleType == 34) {
				parameters.put("stage", "Create InvadingFormation");
				FlurryAgent.logEvent("WallCraft-STAGE_START", parameters);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes "stage" into the caller's own map, so that map still holds the key after the call.
	 * Only battle types 31 and 33 are labelled here. Types 32 and 34 send nothing unless the
	 * chapter matches. A null map makes put throw, and the surrounding catch swallows it.
	 */
	public static void logStagePlay(BaseBattleScene _this,
			HashMap<String, String> parameters) {
		try {
			if (GameData.currentChapter == 2) {
				parameters.put("stage", "10-" + GameState.difficulty);
				FlurryAgent.logEvent("WallCraft-STAGE_PLAY", parameters);
			} else if (GameData.currentChapter == 1) {
				parameters.put("stage", GameState.stageLevel + "-"
						+ GameState.difficulty);
				FlurryAgent.logEvent("WallCraft-STAGE_PLAY", parameters);
			} else if (_this.battleType == 31) {
				parameters.put("stage", "PK InvadingFormation");
				FlurryAgent.logEvent("WallCraft-STAGE_PLAY", parameters);
			} else if (_this.battleType == 33) {
				parameters.put("stage", "PK DefendingFormation");
				FlurryAgent.logEvent("WallCraft-STAGE_PLAY", parameters);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * For chapter 1 or 2 this first sends a STAGE_PLAY event carrying only the stage. It then adds
	 * "star" to the same map and sends STAGE_CLEAR with both keys. In other chapters STAGE_CLEAR
	 * carries only the star, for example "3" for a starCount of 3. There is no try block, so
	 * exceptions from the agent reach the caller.
	 */
	public static void logStageClear(final int starCount) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (GameData.currentChapter == 2) {
			parameters.put("stage", "10-" + GameState.difficulty);
			FlurryAgent.logEvent("WallCraft-STAGE_PLAY", parameters);
		} else if (GameData.currentChapter == 1) {
			parameters.put("stage", GameState.stageLevel + "-"
					+ GameState.difficulty);
			FlurryAgent.logEvent("WallCraft-STAGE_PLAY", parameters);
		}
		parameters.put("star", Integer.toString(starCount));

		FlurryAgent.logEvent("WallCraft-STAGE_CLEAR", parameters);
	}

	/**
	 * Follows the same two-event pattern as logStageClear. For chapters 1 and 2 a STAGE_PLAY event
	 * with the stage goes out before STAGE_FAIL.
	 */
	public static void logStageFail(final int failCount) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (GameData.currentChapter == 2) {
			parameters.put("stage", "10-" + GameState.difficulty);
			FlurryAgent.logEvent("WallCraft-STAGE_PLAY", parameters);
		} else if (GameData.currentChapter == 1) {
			parameters.put("stage", GameState.stageLevel + "-"
					+ GameState.difficulty);
			FlurryAgent.logEvent("WallCraft-STAGE_PLAY", parameters);
		}
		parameters.put("failCount", Integer.toString(GameState.currentWave));

		FlurryAgent.logEvent("WallCraft-STAGE_FAIL", parameters);
	}

	/**
	 * Chapter 1 goes to the training event and chapter 2 to the story event. Any other chapter
	 * logs nothing.
	 */
	public static void logStageWin() {
		if (GameData.currentChapter == 1) {
			logTrainingStages(true);
		} else if (GameData.currentChapter == 2) {
			logStoryStages(true);
		}
	}

	/**
	 * Mirrors logStageWin with a losing state.
	 */
	public static void logStageLose() {
		if (GameData.currentChapter == 1) {
			logTrainingStages(false);
		} else if (GameData.currentChapter == 2) {
			logStoryStages(false);
		}
	}

	/**
	 * The boolean becomes "win" for true and "lose" for false. The stage label uses the same
	 * stageLevel-difficulty form as the chapter 1 stage events.
	 */
	private static void logTrainingStages(boolean state) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("stage", GameState.stageLevel + "-"
				+ GameState.difficulty);
		parameters.put("state", state ? "win" : "lose");
		FlurryAgent.logEvent("WallCraft-TRAINING_STAGES", parameters);
	}

	private static void logStoryStages(boolean state) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		// Story stages are labelled by difficulty alone, so stageLevel does not distinguish them.
		parameters.put("stage", "Story-" + GameState.difficulty);
		parameters.put("state", state ? "win" : "lose");
		FlurryAgent.logEvent("WallCraft-STORY_STAGES", parameters);
	}

	/**
	 * Expects entries of "typeId:level" separated by ";". Each entry with exactly two parts
	 * becomes the UnitKind name for typeId followed by "(+level)". For "3:2;bad" only the first
	 * entry is kept, because "bad" splits into one part. A non-numeric typeId throws
	 * NumberFormatException, which is not caught here.
	 */
	public static void logCreateDefending(final int yuanbao,
			String soldierNameAndLvCount) {
		String defenderNames = "";
		StringBuilder sb = new StringBuilder();
		String[] line_items = soldierNameAndLvCount.split(";");
		for (String line_item : line_items) {
			String[] items = line_item.split(":");
			if (items.length == 2)
				sb.append(","
						+ UnitKind.fromTypeId(Integer.parseInt(items[0]))
								.toString() + "(+" + items[1] + ")");
		}
		// Every piece is appended with a leading comma, so dropping the first character leaves a
		// comma-separated list. If no entry was valid, the value stays empty.
		if (sb.length() > 0)
			defenderNames = sb.substring(1).toString();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("createYuanBao", Integer.toString(yuanbao));
		parameters.put("ShuSoldierNameAndLvCount", defenderNames);
		FlurryAgent.logEvent("WallCraft-CREATE_DEFENDING", parameters);
		// logcat
		DebugLog.info("create_DefenderFormation :" + defenderNames);
	}

	/**
	 * Expects comma-separated integer indexes, each mapped through UnitType.fromIndexRange. There
	 * is no length check, so an empty input splits into one empty string and parseInt throws
	 * NumberFormatException.
	 */
	public static void logCreateInvading(final int yuanbao,
			String weiSoldiersString) {
		String invaderNames = "";
		StringBuilder sb = new StringBuilder();
		String[] results = weiSoldiersString.split(",");
		for (String result : results) {
			sb.append(","
					+ UnitType.fromIndexRange(Integer.parseInt(result))
							.toString());
		}
		if (sb.length() > 0)
			invaderNames = sb.substring(1).toString();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("createYuanBao", Integer.toString(yuanbao));
		parameters.put("WeiSoldierNames", invaderNames);
		FlurryAgent.logEvent("WallCraft-CREATE_INVADING", parameters);
		// logCat
		DebugLog.info("create_InvadeFormation :" + invaderNames);
	}

	/**
	 * Decodes the soldier string the same way as logCreateDefending. The hero key is added only
	 * when heroNumber is above 0, so 0 or a negative value logs the event without it.
	 */
	public static void logChallengeDefending(final int yuanbao,
			String toBeChallengedPlayerName, String soldierNameAndLvCount,
			final int heroNumber, final boolean winstate) {
		String defenderNames = "";
		StringBuilder sb = new StringBuilder();
		String[] line_items = soldierNameAndLvCount.split(";");
		for (String line_item : line_items) {
			String[] items = line_item.split(":");
			if (items.length == 2)
				sb.append(","
						+ UnitKind.fromTypeId(Integer.parseInt(items[0]))
								.toString() + "(+" + items[1] + ")");
		}
		if (sb.length() > 0)
			defenderNames = sb.substring(1).toString();

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("costYuanBao", Integer.toString(yuanbao));
		parameters.put("pkUserName", toBeChallengedPlayerName);
		parameters.put("ShuSoldierNameAndLvCount", defenderNames);
		if (heroNumber > 0) {
			parameters.put("ShuHeroID", Hero.fromHeroId(heroNumber).toString());
		}
		parameters.put("PkState", winstate ? "win" : "lose");
		FlurryAgent.logEvent("WallCraft-CHALLENGE_DEFENDING", parameters);
	}

	/**
	 * Decodes the comma-separated indexes the same way as logCreateInvading. The hero entry is
	 * added only for heroNumber above 0, and its name comes from UnitType.fromIndexRange.
	 */
	public static void logChallengeInvading(int yuanbao, String userName,
			String soliderIndexes, final int heroNumber, final boolean winstate) {
		String invaderNames = "";
		StringBuilder sb = new StringBuilder();
		String[] results = soliderIndexes.split(",");
		for (String result : results) {
			sb.append(","
					+ UnitType.fromIndexRange(Integer.parseInt(result))
							.toString());
		}
		if (sb.length() > 0)
			invaderNames = sb.substring(1).toString();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("costYuanBao", Integer.toString(yuanbao));
		parameters.put("pkUserName", userName);
		parameters.put("WeiSoldierNames", invaderNames);
		if (heroNumber > 0) {
			parameters.put("ShuHeroID", UnitType.fromIndexRange(heroNumber)
					.toString());
		}
		parameters.put("PkState", winstate ? "win" : "lose");
		FlurryAgent.logEvent("WallCraft-CHALLENGE_INVADING", parameters);
	}

	public static void logChallengeLeaderboardPlayer(String toBeChallengedPlayerName) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("pkUserName", toBeChallengedPlayerName);
		FlurryAgent.logEvent("WallCraft-CHALLENGE_PLAYERS_VIA_LEADERBOARD ",
				parameters);
	}
	
	public static void logPkLeaderboardPlayer(String pkPlayerName) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("pkUserName", pkPlayerName);
		FlurryAgent.logEvent("WallCraft-PK_PLAYERS_VIA_LEADERBOARD ",
				parameters);
	}

	/**
	 * A buyState of 1 records success and 0 records a failure text. Any other value, including
	 * negatives, records cancel.
	 */
	public static void logOpenShop(String sku,int buyState) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("sku", sku);
		if(buyState==1)
			parameters.put("buyState", "success");
		else if(buyState==0)
			parameters.put("buyState", "faile");
		else
			parameters.put("buyState", "cancel");
		FlurryAgent.logEvent("WallCraft-OPEN_SHOP",
				parameters);
	}
	
	public static void logShopRoot() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		FlurryAgent.logEvent("WallCraft-SHOP_ROOT",
				parameters);
	}
	
	/**
	 * Each refresh event carries only the local username.
	 */
	public static void logRefreshDefending() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		FlurryAgent.logEvent("WallCraft-REFRESH_DEFENDING",
				parameters);
	}

	public static void logRefreshInvading() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		FlurryAgent.logEvent("WallCraft-REFRESH_INVADING",
				parameters);
	}
	
	/**
	 * Adds the opponent's name to the refresh event so that refreshes can be told apart per user.
	 */
	public static void logRefreshDefendingUser(String userName) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("pkUserName", userName);
		FlurryAgent.logEvent("WallCraft-REFRESH_DEFENDING_USER",
				parameters);
	}
	
	public static void logRefreshInvadingUser(String userName) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", LocalSettings.getUsername());
		parameters.put("pkUserName", userName);
		FlurryAgent.logEvent("WallCraft-REFRESH_INVADING_USER",
				parameters);
	}
	
}
