/*
 * Shows two paged leaderboards, a left list requested with type 1 and a right list requested with
 * type 0, each drawn as rows of text entities into its own layer, with one layer slid on screen at
 * a time. onStart replays any cached first pages through serverBack, which routes each
 * PlayerDetail by its kind to the left or right loader. Dragging past the last loaded row calls
 * loadMoreData, which sends message 39 with the last slot id seen and sets a loading flag that the
 * next reply clears. Row buttons reach onEvent, which records the picked opponent in pkUserId and
 * pkSlot, sets GameState fields, and either opens a child scene or sends message 15.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.SingleByte;
import com.zenvetix.net.message.PlayerDetail;
import com.zenvetix.net.message.SimpleHeader;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.util.GameConfig;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class RankScene extends SceneBase implements ServerResponseListener, BattleFormationProvider {

	Entity leftLayer;
	Entity rightLayer;
	Entity titleLayer;

	/**
	 * True while the left list is the visible one; it picks which layer drags move, which rank the
	 * header shows, and which name map and stageLevel a challenge uses.
	 */
	boolean leftSide;

	/**
	 * Rank number the next appended row gets, starting at 1, so after n rows it is n+1 and row k
	 * sits at y = 150 + (k-1)*50.
	 */
	int leftRankCount;
	int rightRankCount;

	/**
	 * Slot id of the last row appended, sent as the cursor for the next page; 0 means nothing
	 * loaded yet, which also suppresses the "Loading more..." toast.
	 */
	int leftLastUserId;
	int rightLastUserId;
	
	/**
	 * The player's own rank in each list, taken from the reply's total plus one when nonnegative;
	 * values of 0 or less blank the header text.
	 */
	int leftMyRank;
	int rightMyRank;

	/**
	 * Y of the previous touch sample, refreshed on every move so each move shifts the layer only
	 * by the change since the last event.
	 */
	float touchStartY;

	/**
	 * Set while a page request is in flight and cleared in serverBack, so repeated drags past the
	 * end send only one request per side.
	 */
	boolean leftLoading;
	boolean rightLoading;

	/**
	 * Set once a reply arrives with no slot values; after that loadMoreData sends nothing more for
	 * that side.
	 */
	boolean leftEnded;
	boolean rightEnded;

	/**
	 * Slot id of the player picked by a row button; getRoomUserName looks the name up by it.
	 */
	public int pkUserId;
	/**
	 * Second number in a btnRankPK2_ event name: how many ranks the picked row sits above the
	 * player's own rank.
	 */
	public int pkSlot = 0;

	Text myRankText;

	PushButton leftButton;
	PushButton rightButton;
	/**
	 * These five fields are only stored and returned for the BattleFormationProvider getters; this
	 * class never reads them itself.
	 */
	CompositeRecord body;
	int selectOnClickIndex;
	HashMap<Integer, ArrayList<UnitKind>> shuSoliderTypes;
	HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> weiSoliderTypes;
	BattleState onlineBattleInfo;

	/**
	 * Slot id as a string mapped to the decoded player name, filled row by row so a challenge can
	 * report the opponent's name.
	 */
	HashMap<String, String> leftNames;
	HashMap<String, String> rightNames;

	@Override
	public void onStart() {
		super.onStart();

		WallCraft_Activity.updateAdPositionOnUi(true, Direction.BottomRight);

		// The left tab starts selected, matching the pushed left button and the right layer parked
		// off screen.
		leftSide = true;

		leftNames = new HashMap<String, String>();
		rightNames = new HashMap<String, String>();
		GameData.currentChapter = 3;
		GameState.stageLevel = 3;

		myRankText = (Text) getEntityManager().getEntity("txt_MyRank");
		myRankText.getEntity().setColor(Color.YELLOW);

		leftEnded = false;
		rightEnded = false;

		leftButton = (PushButton) getEntityManager().getEntity("btnRankLeft");
		rightButton = (PushButton) getEntityManager().getEntity("btnRankRight");
		leftButton.setPushed(true);

		leftLayer = getEntityManager().getEntity("layerLeftData").getEntity();
		rightLayer = getEntityManager().getEntity("layerRightData").getEntity();
		titleLayer = getEntityManager().getEntity("layerTitle").getEntity();
		initTitle();
		
		// Parks the right list one screen width to the right; onEvent slides the layers between
		// -1024, 0 and 1024.
		rightLayer.setPosition(1024, 0);

		leftRankCount = 1;
		rightRankCount = 1;

		leftLastUserId = 0;
		rightLastUserId = 0;

		// load data
		Object serverBack = WallCraft_Activity.sceneCache
				.get("MESSAGE_RANK_GET_REQ_KEYNAME_L");
		// Replies cached before this scene started are replayed through serverBack, which routes
		// them by kind; both keys are then removed so the same pages are not drawn again by a
		// later start.
		if (serverBack != null) {
			this.serverBack(serverBack);
		}

		serverBack = WallCraft_Activity.sceneCache
				.get("MESSAGE_RANK_GET_REQ_KEYNAME_R");
		if (serverBack != null) {
			this.serverBack(serverBack);
		}

		WallCraft_Activity.sceneCache
				.remove("MESSAGE_RANK_GET_REQ_KEYNAME_L");
		WallCraft_Activity.sceneCache
				.remove("MESSAGE_RANK_GET_REQ_KEYNAME_R");
	}

	public boolean isLeft() {
		return leftSide;
	}

	public int getPKUserID() {
		return this.pkUserId;
	}

	/**
	 * Sends message 39 with type 1 for the left list or 0 for the right and the last slot id as
	 * the cursor; it sends nothing while that side is loading or has ended.
	 */
	private void loadMoreData(boolean isLeft) {
		SimpleHeader getData = new SimpleHeader();
		if (isLeft) {

			if (!leftEnded && !leftLoading) {
				DebugLog.info("Rank add new Data... Left");

				if (leftLastUserId > 0) {
					ToastHelper.showToast("Loading more...");
				}

				getData.type = 1;
				getData.value = leftLastUserId;
				leftLoading = true;
				MessageDispatcher.send((short) 39, this, getData);
			}
		} else {

			if (!rightEnded && !rightLoading) {
				DebugLog.info("Rank add new Data... Right");

				if (rightLastUserId > 0) {
					ToastHelper.showToast("Loading more...");
				}

				getData.type = 0;
				getData.value = rightLastUserId;
				rightLoading = true;
				MessageDispatcher.send((short) 39, this, getData);
			}
		}
	}

	/**
	 * Each title is black text at a fixed x with an orange copy attached as a child at (-1, -1),
	 * so the orange sits one pixel up and left of the black, giving a shadowed look.
	 */
	private void initTitle() {
		String[] titles = { "Rank", "Name", "Score", "Wins", "Formations" };
		int[] posX = { 50, 190, 420, 540, 640 };
		for (int i = 0; i < titles.length; i++) {
			org.andengine.entity.text.Text txt = SpriteFactory
					.createAutoSizedText(this, posX[i], 100, "fontNum30",
							titles[i]);
			
			txt.setColor(Color.BLACK);
			org.andengine.entity.text.Text txtShadow = SpriteFactory
					.createAutoSizedText(this, -1, -1, "fontNum30",
							titles[i]);
			txtShadow.setColor(1f, 0.65f, 0);
			txt.attachChild(txtShadow);
			
			titleLayer.attachChild(txt);
		}
	}

	/**
	 * A reply with null slot values marks the left list ended; otherwise each parallel array in
	 * the reply is read at index i for every slot, and rows are numbered on from earlier pages
	 * through leftRankCount.
	 */
	private void loadLeftData(PlayerDetail detail) {
		if (detail.slots.values == null) {
			leftEnded = true;
		} else {
			// total is treated as a zero-based position: a total of 4 becomes rank 5, while a
			// negative total stays negative and blanks the header.
			leftMyRank = detail.total;
			if(leftMyRank >= 0) {
				leftMyRank++;
			}
			setMyRankTxt();
			
			// New rows start below those already drawn: with 20 rows loaded leftRankCount is 21
			// and top is 150 + 20*50 = 1150; for a count of 1 the formula would also give 150.
			int top = 150;
			if (leftRankCount == 1) {
				top = 150;
			} else {
				top = 150 + (leftRankCount - 1) * 50;
			}
			for (int i = 0; i < detail.slots.values.length; i++) {
				Entity txtLayer = new Entity(90, i * 50 + top);

				org.andengine.entity.text.Text text = SpriteFactory
						.createAutoSizedText(this, 0, 0, "fontNum25",
								Integer.toString(leftRankCount));
				txtLayer.attachChild(text);

				String name = GameDialogs.urlDecode(detail.entries.records[i].getText());
				leftNames.put(Integer.toString(detail.slots.values[i]), name);
				text = SpriteFactory.createAutoSizedText(this, 120, 0,
						"fontNum25", name);
				txtLayer.attachChild(text);

				text = SpriteFactory.createAutoSizedText(this, 360, 0,
						"fontNum25",
						Integer.toString(detail.scores.values[i]));
				txtLayer.attachChild(text);

				text = SpriteFactory.createAutoSizedText(this, 480, 0,
						"fontNum25",
						Integer.toString(detail.levels.values[i]));
				txtLayer.attachChild(text);

				text = SpriteFactory.createAutoSizedText(this, 600, 0,
						"fontNum25", Integer.toString(detail.costs.values[i]));
				txtLayer.attachChild(text);

				// The player's own row is coloured yellow in every column.
				if (leftRankCount == (leftMyRank)) {
					for (int j = 0; j < txtLayer.getChildCount(); j++) {
						txtLayer.getChild(j).setColor(Color.YELLOW);
					}
				}
				// Offered only on rows ranked above the player, no more than GameConfig.limit6
				// places above, with tags equal to 1. If limit6 were 3 and own rank 10, rows 7 to
				// 9 qualify, and row 7's button is named "btnRankPK2_<slot>_3".
				if (leftMyRank > leftRankCount
						&& (leftMyRank - GameConfig.limit6) <= leftRankCount
						&& detail.tags.values[i] == 1) {
					Button btnPK = SpriteFactory.createButton(this, 700, 0,
							"btnRankPK2", "btnRankPK2_" + detail.slots.values[i] + "_"
									+ (leftMyRank - leftRankCount));
					btnPK.setTouchReturnValue(false);
					txtLayer.attachChild(btnPK.getEntity());
				}

				// The plain challenge button needs a positive cost and mark and a row ranked above
				// the player; its name carries only the slot id.
				if (detail.costs.values[i] > 0 && leftRankCount < leftMyRank
						&& detail.marks.values[i] > 0) {
					Button btnPK = SpriteFactory.createButton(this, 780, 0,
							"btnRankPK", "btnRankPK_" + detail.slots.values[i]);
					btnPK.setTouchReturnValue(false);
					txtLayer.attachChild(btnPK.getEntity());
				}
				leftLayer.attachChild(txtLayer);

				// Counter and cursor advance per row, so the next page continues the numbering and
				// is requested after the last slot drawn.
				leftRankCount++;
				leftLastUserId = detail.slots.values[i];
			}
		}
	}

	/**
	 * Blank when there is no username or the visible side's rank is not positive; otherwise shows
	 * "[name] Rank: n" for the visible tab. Called after each page and on every tab switch.
	 */
	private void setMyRankTxt() {
		if (LocalSettings.getUsername() == null || "".equals(LocalSettings.getUsername())) {
			this.myRankText.setText("");
		} else {
			if (!leftSide) {
				if (rightMyRank > 0) {
					this.myRankText.setText("[" + LocalSettings.getUsername() + "] Rank: "
							+ rightMyRank);
				} else {
					this.myRankText.setText("");
				}
			} else {
				if (leftMyRank > 0) {
					this.myRankText.setText("[" + LocalSettings.getUsername() + "] Rank: "
							+ leftMyRank);
				} else {
					this.myRankText.setText("");
				}
			}
		}
	}

	/**
	 * Mirrors loadLeftData for the right layer, using the right-side counter, cursor, name map and
	 * rank.
	 */
	private void loadRightData(PlayerDetail detail) {
		if (detail.slots.values == null) {
			rightEnded = true;
		} else {
			rightMyRank = detail.total;
			if(rightMyRank >= 0) {
				rightMyRank++;
			}
			setMyRankTxt();
			int top = 150;
			if (rightRankCount == 1) {
				top = 150;
			} else {
				top = 150 + (rightRankCount - 1) * 50;
			}
			for (int i = 0; i < detail.slots.values.length; i++) {
				Entity txtLayer = new Entity(90, i * 50 + top);

				org.andengine.entity.text.Text text = SpriteFactory
						.createAutoSizedText(this, 0, 0, "fontNum25",
								Integer.toString(rightRankCount));
				txtLayer.attachChild(text);

				String name = GameDialogs.urlDecode(detail.entries.records[i].getText());
				rightNames.put(Integer.toString(detail.slots.values[i]), name);
				text = SpriteFactory.createAutoSizedText(this, 120, 0,
						"fontNum25", name);
				txtLayer.attachChild(text);

				text = SpriteFactory.createAutoSizedText(this, 360, 0,
						"fontNum25",
						Integer.toString(detail.scores.values[i]));
				txtLayer.attachChild(text);

				text = SpriteFactory.createAutoSizedText(this, 480, 0,
						"fontNum25",
						Integer.toString(detail.levels.values[i]));
				txtLayer.attachChild(text);

				text = SpriteFactory.createAutoSizedText(this, 600, 0,
						"fontNum25", Integer.toString(detail.costs.values[i]));
				txtLayer.attachChild(text);

				if (rightRankCount == (rightMyRank)) {
					for (int j = 0; j < txtLayer.getChildCount(); j++) {
						txtLayer.getChild(j).setColor(Color.YELLOW);
					}
				}

				if (rightMyRank > rightRankCount
						&& rightMyRank - GameConfig.limit6 <= rightRankCount
						&& detail.tags.values[i] == 1) {
					Button btnPK = SpriteFactory.createButton(this, 700, 0,
							"btnRankPK2", "btnRankPK2_" + detail.slots.values[i] + "_"
									+ (rightMyRank - rightRankCount));
					btnPK.setTouchReturnValue(false);
					txtLayer.attachChild(btnPK.getEntity());
				}

				if (detail.costs.values[i] > 0 && rightRankCount < rightMyRank
						&& detail.marks.values[i] > 0) {
					Button btnPK = SpriteFactory.createButton(this, 780, 0,
							"btnRankPK", "btnRankPK_" + detail.slots.values[i]);
					btnPK.setTouchReturnValue(false);
					txtLayer.attachChild(btnPK.getEntity());
				}
				rightLayer.attachChild(txtLayer);

				rightRankCount++;
				rightLastUserId = detail.slots.values[i];
			}
		}
	}

	/**
	 * Drags move only the visible layer, which is clamped between its starting Y and a floor set
	 * by how many rows are loaded.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		Entity layer = leftLayer;
		int rankCount = leftRankCount;

		if (!leftSide) {
			layer = rightLayer;
			rankCount = rightRankCount;
		}

		if (pSceneTouchEvent.isActionDown()) {
			touchStartY = pSceneTouchEvent.getY();
		} else if (pSceneTouchEvent.isActionUp()
				|| pSceneTouchEvent.isActionMove()) {
			float offsetY = pSceneTouchEvent.getY() - touchStartY;
			float top_y = layer.getY() + offsetY;
			// Dragging down past the start clamps to the starting Y, so the first row cannot be
			// pulled below the header.
			if (top_y > layer.getInitialY()) {
				top_y = layer.getInitialY();
			} else {
				float movedY = top_y;
				top_y = layer.getInitialY();

				int offsets;
				// With rankCount 8 or less (seven rows or fewer) the list does not scroll and
				// snaps back to its starting Y.
				if (rankCount > 8) {

					// Floor is initialY - (rankCount - 8)*50 + 40; with 20 rows loaded (rankCount
					// 21) it is initialY - 610, and reaching it also asks for the next page.
					int offsets2 = 8;

					// scrolled past the last loaded row: clamp and request the next page
					if (movedY <= (layer.getInitialY() - (rankCount - offsets2)
							* 50 + 40)) {
						offsets = rankCount - offsets2;
						top_y = layer.getInitialY() - offsets * 50 + 40;

						loadMoreData(leftSide);
					} else {
						top_y = movedY;
					}

				}
			}
			layer.setPosition(layer.getX(), top_y);
			// Resetting the reference makes the next move apply only the new offset instead of the
			// whole drag again.
			touchStartY = pSceneTouchEvent.getY();
		}

		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	/**
	 * Tab buttons act only when the target layer is not already at x 0; the layers slide over 0.3
	 * seconds, and stageLevel becomes 3 for the left tab and 1 for the right.
	 */
	@Override
	public void onEvent(String evtName) {
		super.onEvent(evtName);
		if (evtName.equals("btnRankLeft")) {
			if (leftLayer.getX() != 0) {
				rightLayer.registerEntityModifier(new MoveXModifier(0.3f, 0,
						1024));
				leftLayer.registerEntityModifier(new MoveXModifier(0.3f, -1024,
						0));
				leftSide = true;
				GameState.stageLevel = 3;
				this.setMyRankTxt();
			}
		} else if (evtName.equals("btnRankRight")) {
			if (rightLayer.getX() != 0) {
				leftLayer.registerEntityModifier(new MoveXModifier(0.3f, 0,
						-1024));
				rightLayer.registerEntityModifier(new MoveXModifier(0.3f, 1024,
						0));
				leftSide = false;
				GameState.stageLevel = 1;
				this.setMyRankTxt();
			}
		} else if (evtName.contains("btnRankPK_")) {
			// The text after the prefix must be the numeric slot id; anything else makes parseInt
			// throw NumberFormatException.
			this.pkUserId = Integer.parseInt(evtName.replace("btnRankPK_", ""));
			// btnRankPK2_ may have left stageLevel at 2 or 4; the challenge follows the active tab.
			GameState.stageLevel = leftSide ? 3 : 1;
			// Logs the name from the visible side's map, or "" if the slot id is not in it.
			Analytics.logChallengeLeaderboardPlayer(getRoomUserName());
			this.showChildScene(RankChildScene.class.getSimpleName());

		} else if (evtName.contains("btnRankPK2_")) {
			// "btnRankPK2_57_3" splits into pkUserId 57 and pkSlot 3.
			String[] arr = evtName.replace("btnRankPK2_", "").split("_");
			this.pkUserId = Integer.parseInt(arr[0]);
			this.pkSlot = Integer.parseInt(arr[1]);

			Analytics.logPkLeaderboardPlayer(getRoomUserName());
			
			GameState.stageLevel = leftSide ? 2 : 1;
			
			// The left tab ends with stageLevel 2, lastMessage "RankScene1" and a byte of 1; the
			// right tab ends with stageLevel 4, "RankScene0" and 0, all sent as message 15.
			SingleByte singleByte = new SingleByte();
			if (leftSide) {
				GameState.stageLevel = 2;

				GameState.lastMessage = RankScene.class
						.getSimpleName()
						+ "1";
				singleByte.value = 1;
			} else {
				GameState.stageLevel = 4;

				GameState.lastMessage = RankScene.class
						.getSimpleName()
						+ "0";
				singleByte.value = 0;

			}
			
			MessageDispatcher.send((short) 15, this, singleByte);
		}
	}

	@Override
	public boolean onPressBack() {
		// An open child scene handles back first; otherwise the chapter is reset to 1 and the
		// scene returns to IndexScene.
		if (mCurrentChildScene != null) {
			return mCurrentChildScene.onPressBack();
		}
		GameData.currentChapter = 1;
		transitScene(IndexScene.class);
		return super.onPressBack();
	}

	// Server Response

	@Override
	public void serverBack(Object msg) {
		// A PlayerDetail of kind 1 goes to the left list and any other kind to the right, with
		// that side's loading flag cleared before drawing; any other message opens the online mode
		// child scene only when its config key is in sceneCache.
		if (msg instanceof PlayerDetail) {
			PlayerDetail detail = (PlayerDetail) msg;
			if (detail.kind == 1) {
				leftLoading = false;
				loadLeftData(detail);
			} else {
				rightLoading = false;
				loadRightData(detail);
			}
		} else {
			if (WallCraft_Activity.sceneCache
					.containsKey("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME")) {
				this.showChildScene(ModeOnLineChildScene.class
						.getSimpleName());
			}
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
	}

	/**
	 * These getters return whatever the matching setters stored, and stay null until those setters
	 * are called.
	 */
	@Override
	public CompositeRecord getBody() {
		return body;
	}

	public void setBody(CompositeRecord body) {
		this.body = body;
	}

	@Override
	public int getSelectOnClickIndex() {
		return this.selectOnClickIndex;
	}

	public void setSelectOnClickIndex(int selectOnClickIndex) {
		this.selectOnClickIndex = selectOnClickIndex;
	}

	@Override
	public HashMap<Integer, ArrayList<UnitKind>> getHsBodyShuEnumShuSoliderType() {
		return this.shuSoliderTypes;
	}

	public void setHsBodyShuEnumShuSoliderType(
			HashMap<Integer, ArrayList<UnitKind>> arr) {
		this.shuSoliderTypes = arr;
	}

	@Override
	public HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> getHsBodyWeiEnumWeiSoliderType() {
		return this.weiSoliderTypes;
	}

	public void setHsBodyWeiEnumWeiSoliderType(
			HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> weiSoliderTypes) {
		this.weiSoliderTypes = weiSoliderTypes;
	}

	@Override
	public BattleState getOnLine_ServerBattleInfo() {
		return this.onlineBattleInfo;
	}

	public void setOnLine_ServerBattleInfo(BattleState info) {
		this.onlineBattleInfo = info;
	}

	/**
	 * This scene supplies no formation of its own, so callers always get null.
	 */
	@Override
	public String getMyFormationConfig() {
		return null;
	}
	
	/**
	 * Looks up pkUserId in the visible side's name map and returns "" when the id is absent, never
	 * null.
	 */
	public String getRoomUserName() {
		String userName = null;
		if (this.isLeft()) {
			userName = leftNames.get(Integer.toString(this.getPKUserID()));
		} else {
			userName = rightNames.get(Integer.toString(this.getPKUserID()));
		}
		return userName == null ? "" : userName;
	}
}
