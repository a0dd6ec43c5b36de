package com.zenvetix.en.gm.sanguo.dc2online.scene;

import app.wire.StringField;

import android.graphics.Point;

import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.PkHistoryReply;
import com.zenvetix.net.message.PkHistoryRequest;
import com.zenvetix.net.message.PkToReply;
import com.zenvetix.net.message.PkToRequest;
import com.zenvetix.net.util.GameConfig;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

/**
 * Passed as the listener to every MessageDispatcher.send here, so both history replies and PK
 * replies arrive in serverBack.
 */
public class PKHistoryScene extends SceneBase implements ServerResponseListener,BattleFormationProvider {

	/**
	 * Scrolling container for the cells built by initPKMyLayer; onSceneTouchEvent moves it
	 * vertically.
	 */
	Entity pkFormationLayer;// layerPkFormation
	/**
	 * Scrolling container for the cells built by initMyPKLayer, moved the same way.
	 */
	Entity myFormationLayer;// layerMyFormation

	/**
	 * Whole panels slid sideways by onEvent: the chosen one sits at x 0 and the other at x 1024.
	 */
	Entity pkMainLayer;// layerPkMain
	Entity myMainLayer;// layerMyMain

	/**
	 * Number of cells already laid out in pkFormationLayer. It is the global index of the next
	 * page's first cell, zero means the next page is the first, and it sets the scroll limit.
	 */
	int pkMyCount;
	/**
	 * Same count for myFormationLayer, used the same three ways by initMyPKLayer and the touch
	 * handler.
	 */
	int myMainCount;

	Text bottomText;

	PushButton pkMyButton, myPkButton;

	/**
	 * Kept after a reject is sent so the PkToReply branch knows which record's views to update;
	 * only the latest reject is remembered.
	 */
	PkToRequest rejectRequest;
 

	/**
	 * Resets every paging flag, counter and record list before any request goes out, since
	 * serverBack and onUpdate branch on these flags.
	 */
	@Override
	public void onStart() {
		super.onStart(); 
		showingMyPk = true;
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.BOTTOM);

		WSWLog.i("run onStart()");

		PlayerData.instance.clearPendingTwo();
		
		WallCraft_Activity.pkDialogDismissed = false;
		// Recreated on each entry, so reject lookups only see cells built during this visit.
		pendingBattleViews = new HashMap<>();
		
		firstLoad = true;
		myPkRecords = new ArrayList<>();
		pkMyRecords = new ArrayList<>();
		myMainCount = 0;
		pkMyCount = 0;

		myPkLoadedAll = false;
		myPkLoading = false;
		pkMyLoadedAll = false;
		pkMyLoading = false;

		myPkDataReady = false;
		pkMyDataReady = false;

		pkFormationLayer = getEntityManager().getEntity("layerPkFormation")
				.getEntity();
		myFormationLayer = getEntityManager().getEntity("layerMyFormation")
				.getEntity();

		bottomText = (Text) getEntityManager().getEntity("txt_Bottom");

		pkMainLayer = getEntityManager().getEntity("layerPkMain").getEntity();
		myMainLayer = getEntityManager().getEntity("layerMyMain").getEntity();
		// Parks myMainLayer at x 1024, the same spot onEvent uses for the hidden panel, matching
		// btnMyPK being shown as pushed.
		myMainLayer.setPosition(1024, 0);

		myPkButton = (PushButton) getEntityManager().getEntity("btnMyPK");
		pkMyButton = (PushButton) getEntityManager().getEntity("btnPKMy");

		pkMyButton.setPushed(false);
		myPkButton.setPushed(true);
		showingMyPk = true;
		// Passing -1 as pageSize skips the loading toast; the other list is requested from
		// serverBack once this reply arrives.
		loadMoreMyPK(-1);
	}

	/**
	 * True until the first history reply of this visit comes back; that reply triggers the second
	 * list's request.
	 */
	boolean firstLoad;

	/**
	 * Sends at most one request at a time for this list. myPkLoading stays true until onUpdate has
	 * built the cells, or until serverBack clears it on the first load, and no request is sent
	 * once a short page has set myPkLoadedAll. The argument goes into pageSize: scrolling passes
	 * lastMyPkId and the first load passes -1.
	 */
	private void loadMoreMyPK(final int i) {
		if (!myPkLoadedAll && !myPkLoading) {
			PkHistoryRequest pkHistoryRequest = new PkHistoryRequest();
			pkHistoryRequest.pageSize = i;
			pkHistoryRequest.userId = 1;
			pkHistoryRequest.pageIndex = 0;

			if (i != -1) {
				ToastHelper.showToast("Loading more...");
			}
			myPkLoading = true;
			MessageDispatcher.send((short) 55, this, pkHistoryRequest);
		}
	}

	/**
	 * Same guard and send as loadMoreMyPK, but with userId 0 and pageIndex 1 instead of 1 and 0,
	 * and with its own loading and loaded-all flags.
	 */
	private void loadMorePKMy(final int i) {
		if (!pkMyLoadedAll && !pkMyLoading) {
			PkHistoryRequest pkHistoryRequest = new PkHistoryRequest();
			pkHistoryRequest.pageSize = i;
			pkHistoryRequest.userId = 0;
			pkHistoryRequest.pageIndex = 1;

			if (i != -1) {
				ToastHelper.showToast("Loading more...");
			}

			pkMyLoading = true;
			MessageDispatcher.send((short) 55, this, pkHistoryRequest);
		}
	}

	/**
	 * True while btnMyPK is the chosen tab; onSceneTouchEvent then scrolls pkFormationLayer,
	 * otherwise myFormationLayer.
	 */
	boolean showingMyPk;

	/**
	 * Handles the two tab buttons and the per-cell Accept and Reject buttons, whose event strings
	 * carry a global cell index or a record id.
	 */
	@Override
	public void onEvent(String event) {
		super.onEvent(event);

		if (event.equals("btnMyPK")) {

			GameState.stageLevel = 1;

			myMainLayer.setPosition(1024, 0);
			pkMainLayer.setPosition(0, 0);

			showingMyPk = true;
		} else if (event.equals("btnPKMy")) {

			GameState.stageLevel = 2;

			myMainLayer.setPosition(0, 0);
			pkMainLayer.setPosition(1024, 0);

			showingMyPk = false;
		} else if (event.contains("onBattleReject_")) {
			int userId = Integer.parseInt(event.replace("onBattleReject_", ""));
			rejectRequest = new PkToRequest();
			rejectRequest.userId = userId;
			rejectRequest.mode = 4;

			MessageDispatcher.send((short) 53, this, rejectRequest);
		} else if (event.contains("onBattle_")) {

			// The Accept event is "onBattle_<global index>_<section9 byte>"; for example,
			// "onBattle_25_1" gives index 25 and pkType 1.
			String[] split = event.replace("onBattle_", "").split("_");
			int realLoc;
			WSWLog.i("event=" + event);
			realLoc = Integer.parseInt(split[0]);
			int pkType = Integer.parseInt(split[1]);

			boolean isLeft = (pkType == 1 ? true : false);

			battleInfo = new BattleState();

			// The soldier maps are keyed by global index, so they are read before realLoc is
			// turned into a page-local offset below.
			battleInfo.units = shuSoldiersByPk.get(realLoc);
			battleInfo.slots = weiSoldiersByPk.get(realLoc);

			// 找到包含该序号的那一页记录
			PkHistoryReply topItem = null;
			// Turns the global index into a page and an offset by subtracting each stored page's
			// section1 length. With pages of 20 and 20, index 25 passes the first page and becomes
			// offset 5 in the second.
			for (PkHistoryReply item : pkMyRecords) {
				if (realLoc < item.section1.values.length) {
					topItem = item;
					break;
				} else {

					realLoc -= item.section1.values.length;
				}
			}

			WSWLog.i("PKMy index=" + realLoc + " isLeft=" + isLeft);

			// 设置战场数据
			battleInfo.name = topItem.section18.records[realLoc].getText();
			battleInfo.cols = topItem.section22.values[realLoc];
			battleInfo.rows = topItem.section23.values[realLoc];
			battleInfo.stage = topItem.section24.values[realLoc];
			battleInfo.turn = topItem.section2.values[realLoc];
			battleInfo.wave = topItem.section25.values[realLoc];
			battleInfo.score = topItem.section26.values[realLoc];
			battleInfo.lives = topItem.section1.values[realLoc];
			battleInfo.total = topItem.section5.values[realLoc];

			battleInfo.setLevel(topItem.section20.values[realLoc]);
			battleInfo.setSpeed(topItem.section24.values[realLoc]);
			battleInfo.setGold(topItem.section26.values[realLoc]);
			// Byte 1 is a cell that initPKMyLayer draws on the right. Such a cell takes host,
			// rank, config and summary from sections 28, 10, 13 and 12 and sets stageLevel to 3.
			// Otherwise host comes from section 27, sections 10, 12 and 13 fill exp, title and
			// list, and stageLevel is 1.
			if (topItem.section9.data[realLoc] == 1) {
				battleInfo.setHost(topItem.section28.records[realLoc].getText());
				battleInfo.setRank(topItem.section10.values[realLoc]);
				battleInfo.setRawConfig(topItem.section13.records[realLoc].getText());
				battleInfo.setSummary(topItem.section12.records[realLoc].getText());
				WSWLog.i("...id=" + topItem.section1.values[realLoc]
						+ " setShuSelectSoldier="
						+ topItem.section12.records[realLoc].getText());
				GameState.stageLevel = 3;
			} else {
				battleInfo.setHost(topItem.section27.records[realLoc].getText());
				battleInfo.setExp(topItem.section10.values[realLoc]);
				battleInfo.setTitle(topItem.section12.records[realLoc].getText());
				battleInfo.setRawList(topItem.section13.records[realLoc].getText());

				GameState.stageLevel = 1;
			}

			// The child scene is opened by simple class name, and battleInfo stays readable
			// through getOnLine_ServerBattleInfo.
			showChildScene(ModeOnLineSoldierChildScene.class.getSimpleName());
		}
	}

	/**
	 * Battle set up by the most recent Accept; null until the first Accept in this scene instance.
	 */
	BattleState battleInfo;

	// 总界面的拖动
	float initialY;

	/**
	 * Drags the visible list vertically, clamped between its start position and a bottom limit,
	 * and reaching the bottom asks for the next page. Only a list with more than four cells (two
	 * rows of two) scrolls.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			TouchEvent pSceneTouchEvent) {
		if (showingMyPk && pkFormationLayer != null && pkMyCount > 4) {
			// A new press resets the anchor and the accumulated distance.
			if (pSceneTouchEvent.isActionDown()) {
				initialY = pSceneTouchEvent.getY();
				totalMove = 0;
			} else if (pSceneTouchEvent.isActionUp()
					|| pSceneTouchEvent.isActionMove()) {
				// Both move and up events apply the change since the previous event and then
				// re-anchor, so the layer follows the finger step by step.
				float moveY = pSceneTouchEvent.getY() - initialY;
				totalMove += Math.abs(moveY);
				float tmpY = pkFormationLayer.getY();
				float newY = tmpY + moveY;
				// The layer cannot move past its starting Y, so the list cannot be pulled down
				// away from its top.
				if (newY > pkFormationLayer.getInitialY()) {
					newY = pkFormationLayer.getInitialY();
				} else if (newY <= pkFormationLayer.getInitialY()
						- ((pkMyCount - 4) / 2 + ((pkMyCount - 4) % 2 > 0 ? 1
								: 0)) * 250) {
					// The bottom limit is 250 pixels per extra row beyond the first two, rounded
					// up. For pkMyCount 9 there are 5 extra cells, 2 + 1 = 3 rows, so the layer
					// stops 750 above its start.
					newY = pkFormationLayer.getInitialY()
							- (float) ((pkMyCount - 4) / 2 + ((pkMyCount - 4) % 2 > 0 ? 1
									: 0)) * 250;
					// Hitting the bottom passes the last record id on; loadMorePKMy itself drops
					// the call while a request is still pending.
					if (!pkMyLoadedAll) {
						loadMorePKMy(lastPkMyId);
					}
				}
				pkFormationLayer.setPosition(pkFormationLayer.getX(), newY);
				initialY = pSceneTouchEvent.getY();
			}
		} else if (!showingMyPk && myFormationLayer != null && myMainCount > 4) {
			if (pSceneTouchEvent.isActionDown()) {
				initialY = pSceneTouchEvent.getY();
				totalMove = 0;
			} else if (pSceneTouchEvent.isActionUp()
					|| pSceneTouchEvent.isActionMove()) {
				float moveY = pSceneTouchEvent.getY() - initialY;
				totalMove += Math.abs(moveY);
				float tmpY = myFormationLayer.getY();
				float newY = tmpY + moveY;
				if (newY > myFormationLayer.getInitialY()) {
					newY = myFormationLayer.getInitialY();
				} else if (newY <= myFormationLayer.getInitialY()
						- ((myMainCount - 4) / 2 + ((myMainCount - 4) % 2 > 0 ? 1
								: 0)) * 250) {
					// Same limit computed from myMainCount; for example, 6 cells give 2 extra
					// cells, one row, 250 pixels.
					newY = myFormationLayer.getInitialY()
							- (float) ((myMainCount - 4) / 2 + ((myMainCount - 4) % 2 > 0 ? 1
									: 0)) * 250;

					if (!myPkLoadedAll) {
						loadMoreMyPK(lastMyPkId);
					}
				}
				myFormationLayer.setPosition(myFormationLayer.getX(), newY);
				initialY = pSceneTouchEvent.getY();
			}
		} else {
			// When the visible list cannot scroll the anchor is cleared, and the event still
			// passes to the base scene below.
			initialY = 0;
		}

		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	/**
	 * These provider methods hand out no data here; the BattleState from
	 * getOnLine_ServerBattleInfo is the only value this scene supplies.
	 */
	@Override
	public CompositeRecord getBody() {
		return null;
	}

	@Override
	public int getSelectOnClickIndex() {
		return 0;
	}

	@Override
	public HashMap<Integer, ArrayList<UnitKind>> getHsBodyShuEnumShuSoliderType() {
		return null;
	}

	@Override
	public HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> getHsBodyWeiEnumWeiSoliderType() {
		return null;
	}

	@Override
	public BattleState getOnLine_ServerBattleInfo() {
		return battleInfo;
	}

	@Override
	public String getMyFormationConfig() {
		return null;
	}
 

	@Override
	public boolean onPressBack() {
		// An open child scene gets the back press first; only when none is open does the scene
		// leave for IndexScene, with currentChapter reset to 1. super.onPressBack runs in both
		// cases and supplies the return value.
		if (mCurrentChildScene != null) {
			mCurrentChildScene.onPressBack();
		} else {
			GameData.currentChapter = 1;
			transitScene(IndexScene.class);
		}
		return super.onPressBack();
	}

	// ==============================================
	// ===============Response ======================
	// ==============================================
	boolean pkMyLoading;
	/**
	 * Per-list paging flags: loading is true from the send until the cells are built, and
	 * loadedAll is set once a page comes back shorter than pageSize.
	 */
	boolean pkMyLoadedAll;
	boolean myPkLoading;
	boolean myPkLoadedAll;
	/**
	 * Set by serverBack and cleared by onUpdate, which then builds the cells and clears the
	 * matching loading flag.
	 */
	boolean myPkDataReady;
	boolean pkMyDataReady;

	/**
	 * Latest reply for each list, read by the init methods; a newer reply replaces it.
	 */
	PkHistoryReply myPkResponse;
	PkHistoryReply pkMyResponse;

	@Override
	/*
	 * 收到服务器消息
	 */
	public void serverBack(Object pkResponse) {
		if (pkResponse instanceof PkHistoryReply) {
			// A history reply is routed by which loading flag is set, and the my-PK flag is
			// checked first.
			if (myPkLoading) {
				WSWLog.i("isMyPKLoading =true end.");
				myPkResponse = (PkHistoryReply) pkResponse;
				myPkDataReady = true;

				// 进入场景时，首次接到服务端响应之后，开始
				if (firstLoad) {
					// On the first reply the loading flag is cleared here instead of in onUpdate,
					// so the second list's request can go out and its reply falls to the branch
					// below.
					myPkLoading = false;
					firstLoad = false;
					loadMorePKMy(-1);
				}
			} else if (pkMyLoading) {
				WSWLog.i("isPKMyLoading =true end.");
				pkMyResponse = (PkHistoryReply) pkResponse;
				// Every received-challenge page is kept in arrival order, because the Accept
				// handler walks these pages to find a cell's record.
				pkMyRecords.add(pkMyResponse);
				pkMyDataReady = true;
			}
		} else if (pkResponse instanceof PkToReply) {
			// Reject Battle Request.
			HashMap<Integer, Object[]> hs = pendingBattleViews;
			// The request's userId holds the record id that initPKMyLayer used as the map key, so
			// this finds that cell's background sprite and both buttons.
			Object[] array = hs.get(rejectRequest.userId);

			Entity entity = (Entity) array[0];
			Button btnR = (Button) array[1];
			Button btnL = (Button) array[2];
			btnR.setDisable(true);
			btnR.hide();

			btnL.setDisable(true);
			btnL.hide();

			// The cell then shows statusLabels[4] in red at 349, 111 on its background sprite.
			org.andengine.entity.text.Text txt = WSWEntity.createText(this, 349, 111, "goldFont",
					statusLabels[4]);
			txt.setColor(Color.RED);
			entity.attachChild(txt);

		}
	}

	// ==============================================
	// =========== Response Handle ==================
	// ==============================================
	List<PkHistoryReply> myPkRecords, pkMyRecords;
	final String tokenLabel = "Tokens";
	final String scoreLabel = "Score";

	// Page size
	final int pageSize = 20;
	// 0 = Pending，1 = Accepted，2 = Won，3 = Lose，4 = Rejected，5 = Rejected
	public String[] statusLabels = new String[] { "Pending", "Accepted", "Won",
			"Lose", "Rejected", "Rejected" };
	/**
	 * Start of each sent-challenge title, followed by the quoted, URL-decoded name and the
	 * section16 text.
	 */
	public String challengePrefix = "I challenged ";
	public String challengeMiddle = "";
	/**
	 * Id of the last record on the latest page of each list; a scroll to the bottom passes it to
	 * the next request.
	 */
	int lastMyPkId = -1;// 本页最后一条记录PKHistoryRecord的ID
	int lastPkMyId = -1;//

	/**
	 * Maps a record id to {background sprite, Accept button, Reject button} for each pending
	 * received challenge; filled by initPKMyLayer and read when a reject reply arrives.
	 */
	HashMap<Integer, Object[]> pendingBattleViews;

	/**
	 * Builds at most one list per frame: if both are ready the my-PK reply goes first and the
	 * other waits a frame. The loading flag is cleared only after the cells exist, so a scroll
	 * cannot request another page before the current one is laid out.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);

		if (myPkDataReady) {
			myPkDataReady = false;
			initMyPKLayer();
			myPkLoading = false;
		} else if (pkMyDataReady) {
			pkMyDataReady = false;
			initPKMyLayer();
			pkMyLoading = false;
		}
	}

	/**
	 * Row origins for soldier icons: my_soliderInitSP holds three rows used four icons at a time,
	 * and pk_soliderInitSP three rows used three at a time.
	 */
	Point[] my_soliderInitSP = { new Point(112, -53), new Point(71, -20),
			new Point(32, 17) };
	Point[] pk_soliderInitSP = { new Point(90, -102), new Point(56, -68),
			new Point(12, 31 - 63) };

	/* 初始化My PK界面 */
	private void initMyPKLayer() {
		// Children are cleared before the first page. A page whose section2 is null or empty returns here and
		// leaves the counters and the loaded-all flag unchanged.
		PkHistoryReply phrp = myPkResponse;
		Entity fl = myFormationLayer;
		if (myMainCount == 0) {
			fl.detachChildren();
		}
		if (phrp.section2.values == null || phrp.section2.values.length == 0) {
			return;
		}
		// Ids come from section2 here, and their length drives both the loop and the cell count.
		int[] id = phrp.section2.values;
		StringField[] leavingTo = phrp.section27.records;
		StringField[] hostPlayer = phrp.section28.records;
		StringField[] username = phrp.section19.records;
		StringField[] host = phrp.section16.records;

		byte[] isLeft = phrp.section9.data;
		int[] pending = phrp.section8.values;
		int[] score = phrp.section7.values;
		int[] token = phrp.section6.values;
		// Remembered as the argument for the next scroll-triggered request.
		lastMyPkId = id[id.length - 1];

		// 如果指定pageSize 2条记录(<pageSize)=已经加载完全部PKHistory.
		if (id.length < pageSize) {
			myPkLoadedAll = true;
		}

		// Cells continue from the number already shown, so with 20-record pages the second page
		// starts at index 20.
		int sStar = myMainCount;

		for (int i = 0; i < id.length; i++) {
			int val = sStar + i;
			Entity tmpEntity;
			// A section9 byte of 0 picks the left background and layout; any other value picks the
			// right.
			if (isLeft[i] == 0) {
				// 加载左边My PK cell
				int row = val / 2;
				// Two cells per row: column val % 2 gives x 0 or 495, and row val / 2 gives y =
				// row * 230 + 136, so index 5 lands at x 495, y 596.
				float x = (val % 2) * 495;
				float y = (row) * 230 + 136;

				tmpEntity = new Entity(x, y);

				Sprite main = WSWEntity.createSprite(this, 0, 0,
						"online_leftBattleBg");
				tmpEntity.attachChild(main);

				// 1.蜀国部队形象
				int w = 10;
				// section27 is a comma list of type ids, collected into distinct UnitKinds.
				String[] typeArray = leavingTo[i].getText().split(",");
				// 蜀国部队表
				List<UnitKind> shuSoliders = new ArrayList<UnitKind>();
				for (String temp : typeArray) {
					UnitKind est = UnitKind.fromTypeId(Integer.parseInt(temp));
					if (!shuSoliders.contains(est)) {
						shuSoliders.add(est);
					}
				}

				// section28 is a comma list of enemy type ids; each one becomes a single-entry map
				// and a half-size sprite named "my_" plus the UnitType.
				String[] leavingToArray = hostPlayer[i].getText().split(",");
				int count = -1;

				List<HashMap<Integer, UnitType>> weiSoldiers = new ArrayList<>();
				for (String type : leavingToArray) {
					HashMap<Integer, UnitType> soldier = new HashMap<>();
					count++;
					int wrt = 0;
					UnitType wst = null;
					wrt = Integer.parseInt(type);
					wst = EnemySoldierConfig.getUnitType(wrt);

					soldier.put(wrt, wst);
					weiSoldiers.add(soldier);

					// Four icons per row, 107 pixels apart: the sixth entry (count 5) goes to row
					// 1, 107 right of that row's origin.
					int superX = (int) my_soliderInitSP[count / 4].x;
					int superY = (int) my_soliderInitSP[count / 4].y;

					Sprite wsTexture = WSWEntity.createSprite(this, superX
							+ (count % 4) * (w + 97), superY, new StringBuilder().append("my_").append(wst.toString()).toString());
					wsTexture.setScaleCenter(0, 0);
					wsTexture.setScale(0.5f);
					tmpEntity.attachChild(wsTexture);

				}

				// ------------------
				Sprite title = WSWEntity.createSprite(this, -8, 126,
						"online_leftTitile");
				String npYY = "";
				// Token text for status 2, score text for 3, 4 and 5, and nothing for 0 or 1.
				int rtp = pending[i];
				if (rtp == 2) {
					npYY = "Tokens -" + token[i];
				} else if (rtp == 3 || rtp == 4 || rtp == 5) {
					npYY = "Score +" + score[i];
				}

				// The status is then remapped for the label: 3, 4 and 5 become 2 (Won) and 2
				// becomes 3 (Lose), so a server status 4 shows "Score +n" with "I Won".
				if (rtp == 3 || rtp == 4 || rtp == 5) {
					rtp = 2;
				} else if (rtp == 2) {
					rtp = 3;
				}

				org.andengine.entity.text.Text txt = WSWEntity.createText(this, 20, 5, "autoFarmerFont",
						challengePrefix + "\""
								+ GameDialogs.urlDecode(username[i].getText())
								+ "\" " + host[i].getText());
				title.attachChild(txt);
				// 2. Status
				Sprite status = WSWEntity.createSprite(this, 156, 8,
						"pkStatusBg");

				org.andengine.entity.text.Text tatletxt;
				// After the remap only 0 to 3 reach here: 1 reads "It's Accepted", 0 reads "
				// Pending", and 2 or 3 read "I Won" or "I Lose".
				if (rtp == 1 || rtp == 4 || rtp == 5) {
					tatletxt = WSWEntity.createText(this, 25, 10,
							"skillNameFont18", "It's " + statusLabels[rtp]);
				} else if (rtp == 0) {
					tatletxt = WSWEntity.createText(this, 25, 10,
							"skillNameFont18", "  " + statusLabels[rtp]);
				} else {
					tatletxt = WSWEntity.createText(this, 25, 10,
							"skillNameFont18", "I " + statusLabels[rtp]);
				}
				tatletxt.setColor(Color.WHITE);

				org.andengine.entity.text.Text token_Score = WSWEntity.createText(this, 25, 50,
						"skillNameFont18", npYY);
				token_Score.setColor(Color.WHITE);
				status.attachChild(tatletxt);
				status.attachChild(token_Score);
				tmpEntity.attachChild(status);

				main.attachChild(title);

				fl.attachChild(tmpEntity);
			} else {
				// 加载右边My PK cell
				int row = val / 2;
				float x = (val % 2) * 495;
				float y = (row) * 230 + 136;
				tmpEntity = new Entity(x, y);
				Sprite main = WSWEntity.createSprite(this, 0, 0,
						"online_rightBattleBg");
				tmpEntity.attachChild(main);

				int w = 0;
				// Right cells draw the section27 kinds instead, three per row with a 35, 52 offset
				// and 131 pixels apart, using the "my_" name with a trailing 1.
				String[] shuSoliderType = leavingTo[i].getText().split(",");
				List<UnitKind> shuSoliders = new ArrayList<UnitKind>();
				int shouSoldierCount = -1;
				for (String temp : shuSoliderType) {
					shouSoldierCount++;
					UnitKind est = UnitKind.fromTypeId(Integer.parseInt(temp));
					if (!shuSoliders.contains(est)) {
						shuSoliders.add(est);
					}

					// For example, the fourth entry (count 3) uses row 1, giving x 56 + 35 = 91
					// and y -68 + 52 = -16.
					int superX = (int) pk_soliderInitSP[shouSoldierCount / 3].x + 35;
					int superY = (int) pk_soliderInitSP[shouSoldierCount / 3].y + 52;

					Sprite wsTexture = WSWEntity
							.createSprite(this, superX
									+ (shouSoldierCount % 3) * (131+w), superY,
									new StringBuilder().append("my_").append(est.toString()).append("1")
											.toString());
					wsTexture.setScaleCenter(0, 0);
					wsTexture.setScale(0.5f);
					tmpEntity.attachChild(wsTexture);
				}
				// -----
				Sprite title = WSWEntity.createSprite(this, -8, 126,
						"online_rightTitile");
				String npYY = "";
				int rtp = pending[i];
				if (rtp == 2) {
					npYY = "Tokens -" + token[i];
				} else if (rtp == 3 || rtp == 4 || rtp == 5) {
					npYY = "Score +" + score[i];
				}

				// Right cells pad the token or score text with two spaces.
				npYY += "  ";

				if (rtp == 3 || rtp == 4 || rtp == 5) {
					rtp = 2;
				} else if (rtp == 2) {
					rtp = 3;
				}

				org.andengine.entity.text.Text txt = WSWEntity.createText(this, 20, 5, "autoFarmerFont",
						challengePrefix + "\""
								+ GameDialogs.urlDecode(username[i].getText())
								+ "\" " + host[i].getText());
				title.attachChild(txt);

				// 2. Status
				Sprite status = WSWEntity.createSprite(this, 156, 8,
						"pkStatusBg");
				org.andengine.entity.text.Text tatletxt;
				if (rtp == 1 || rtp == 4 || rtp == 5) {
					tatletxt = WSWEntity.createText(this, 25, 10,
							"skillNameFont18", "It's " + statusLabels[rtp]);
				} else if (rtp == 0) {
					tatletxt = WSWEntity.createText(this, 25, 10,
							"skillNameFont18", "  " + statusLabels[rtp]);
				} else {
					tatletxt = WSWEntity.createText(this, 25, 10,
							"skillNameFont18", "I " + statusLabels[rtp]);
				}

				tatletxt.setColor(Color.WHITE);
				org.andengine.entity.text.Text token_Score = WSWEntity.createText(this, 25, 50,
						"skillNameFont18", npYY);
				token_Score.setColor(Color.WHITE);
				status.attachChild(tatletxt);
				status.attachChild(token_Score);
				tmpEntity.attachChild(status);

				main.attachChild(title);

				// section28 is parsed into UnitType maps here, but this branch draws no icons for
				// it.
				String[] hostSoliderType = hostPlayer[i].getText().split(",");
				int hostSoldierCount = 0;
				List<HashMap<Integer, UnitType>> hostSoliders = new ArrayList<>();

				for (String temp : hostSoliderType) {
					HashMap<Integer, UnitType> soldier = new HashMap<>();
					int wt = Integer.parseInt(temp);
					UnitType st = EnemySoldierConfig.getUnitType(wt);
					soldier.put(wt, st);
					hostSoliders.add(soldier);
					hostSoldierCount++;
				}

				fl.attachChild(tmpEntity);
			}
		}

		// Counted after the loop, so the next page continues after these cells and the scroll
		// limit grows.
		myMainCount += id.length;
	}

	/**
	 * Total absolute drag since the last press, updated in onSceneTouchEvent.
	 */
	float totalMove;
	/* 初始化PK MY界面 */
	private void initPKMyLayer() {
		// Builds received-challenge cells from pkMyResponse in the same grid as initMyPKLayer. It
		// also records each cell's soldiers for the Accept handler and adds Accept and Reject
		// buttons to pending cells. Children are cleared before the first page, and an empty
		// section2 returns with the counters unchanged.
		PkHistoryReply phrp = pkMyResponse;
		Entity fl = pkFormationLayer;
		if (pkMyCount == 0) {
			fl.detachChildren();
		}

		if (phrp.section2.values == null || phrp.section2.values.length == 0) {
			return;
		}

		// Ids come from section1 here; pkMyCount grows by this length, the same length the Accept
		// handler subtracts for each page.
		int[] id = phrp.section1.values;
		StringField[] defenceHost = phrp.section27.records;
		StringField[] defenceSoldierConfig = phrp.section28.records;
		StringField[] attackPlayer = phrp.section18.records;
		StringField[] attackHost = phrp.section16.records;
		byte[] isLeft = phrp.section9.data;
		int[] pending = phrp.section8.values;
		int[] score = phrp.section7.values;
		int[] token = phrp.section6.values;
		int[] exp = phrp.section5.values;
		lastPkMyId = id[id.length - 1];

		if (id.length < pageSize) {
			pkMyLoadedAll = true;
		}

		// Both maps are built with the first page and keyed by global index (sStar + i), the same
		// index the onBattle_ handler looks up.
		if (pkMyCount == 0) {
			shuSoldiersByPk = new HashMap<>();
			weiSoldiersByPk = new HashMap<>();
		}

		int sStar = pkMyCount;//
		for (int i = 0; i < id.length; i++) {
			Entity tmpEntity;

			int val = sStar + i;
			if (isLeft[i] == 0) {
				// 加载左边PK MY cell
				int row = val / 2;
				float x = (val % 2) * 495;
				float y = (row) * 230 + 136;

				tmpEntity = new Entity(x, y);
				Sprite main = WSWEntity.createSprite(this, 0, 0,
						"online_leftBattleBg");
				tmpEntity.attachChild(main);

				Sprite title = WSWEntity.createSprite(this, -8, 126,
						"online_leftTitile");
				String npYY = "";
				int rtp = pending[i];
				// Amounts are exp times a GameConfig factor: status 2 gives "Tokens +" with
				// limit2, and 3, 4 and 5 give "Score -" with limit1, limit4 and limit5.
				if (rtp == 2) {
					npYY = "Tokens +" + exp[i] * GameConfig.limit2;
				} else if (rtp == 3) {
					npYY = "Score -" + exp[i] * GameConfig.limit1;
				} else if (rtp == 4) {
					npYY = "Score -" + exp[i] * GameConfig.limit4;
				} else if (rtp == 5) {
					npYY = "Score -" + exp[i] * GameConfig.limit5;
				}

				org.andengine.entity.text.Text txt = WSWEntity.createText(this, 20, 5, "autoFarmerFont",
						"\""
								+ GameDialogs.urlDecode(attackPlayer[i].getText())
								+ "\" challenged me " + attackHost[i].getText());
				title.attachChild(txt);

				// Only decided challenges get a status box: status 1 is shown as label 3 ("Lose"),
				// and the others use their own label, so 4 gives "I Rejected".
				if (pending[i] > 0) {
					int statusIndex = pending[i];
					if (statusIndex == 1)
						statusIndex = 3;
					// 2. Status

					Sprite status = WSWEntity.createSprite(this, 156, 8,
							"pkStatusBg");

					org.andengine.entity.text.Text tatletxt = WSWEntity.createText(this, 25, 10,
							"skillNameFont18", "I "
									+ statusLabels[statusIndex]);
					tatletxt.setColor(Color.WHITE);

					org.andengine.entity.text.Text token_Score = WSWEntity.createText(this, 25, 50,
							"skillNameFont18", npYY);
					token_Score.setColor(Color.WHITE);
					status.attachChild(tatletxt);
					status.attachChild(token_Score);
					tmpEntity.attachChild(status);
				}
				main.attachChild(title);
				// 如果返回数据是队Pending，则返回两个动作Accept Reject.
				if (pending[i] == 0) {
					// Pending cells get Accept, whose event carries the global index pkMyCount + i
					// and the section9 byte, and Reject, whose event carries the record id.
					Button btnRight = WSWEntity.createButton(this, 155, 20,
							"btnAccept", "onBattle_" + (pkMyCount + i) + "_"
									+ isLeft[i]);
					Button btnLeft = WSWEntity.createButton(this, 275, 20,
							"btnReject", "onBattleReject_" + id[i]);
					WSWLog.i("onBattleReject_ init id=" + id[i]);

					btnRight.setTouchReturnValue(false);
					btnLeft.setTouchReturnValue(false);

					tmpEntity.attachChild(btnRight.getEntity());
					tmpEntity.attachChild(btnLeft.getEntity());
					// Keyed by record id, so a repeated id replaces the earlier cell's entry.
					pendingBattleViews.put(id[i], new Object[] { main, btnRight,
							btnLeft });
				}

				// section27 gives distinct UnitKinds, stored under the global index and later used
				// as the Accept handler's units.
				String[] typeArray = defenceHost[i].getText().split(",");
				ArrayList<UnitKind> shuSoliders = new ArrayList<UnitKind>();
				for (String temp : typeArray) {
					UnitKind est = UnitKind.fromTypeId(Integer.parseInt(temp));
					if (!shuSoliders.contains(est)) {
						shuSoliders.add(est);
					}
				}
				shuSoldiersByPk.put(sStar + i, shuSoliders);

				// section28 gives the enemy list, stored under the same index as slots and drawn
				// four per row on the background sprite.
				String[] leavingToArray = defenceSoldierConfig[i].getText().split(
						",");
				int count = -1;

				ArrayList<HashMap<Integer, UnitType>> weiSoldiers = new ArrayList<>();
				for (String type : leavingToArray) {
					HashMap<Integer, UnitType> soldier = new HashMap<>();
					count++;
					int wt = Integer.parseInt(type);
					UnitType st = EnemySoldierConfig.getUnitType(wt);

					soldier.put(wt, st);
					weiSoldiers.add(soldier);

					int superX = (int) my_soliderInitSP[count / 4].x;
					int superY = (int) my_soliderInitSP[count / 4].y;

					Sprite wsTexture = WSWEntity.createSprite(this, superX
							+ (count % 4) * 107, superY, new StringBuilder().append("my_").append(st.toString()).toString());
					wsTexture.setScaleCenter(0, 0);
					wsTexture.setScale(0.5f);
					main.attachChild(wsTexture);
				}
				weiSoldiersByPk.put(sStar + i, weiSoldiers);

				fl.attachChild(tmpEntity);// FormationLayer
			} else {

				// 加载右边PK MY cell
				int row = val / 2;
				float x = (val % 2) * 495;
				float y = (row) * 230 + 136;

				tmpEntity = new Entity(x, y);
				Sprite main = WSWEntity.createSprite(this, 0, 0,
						"online_rightBattleBg");
				tmpEntity.attachChild(main);
				
				Sprite title = WSWEntity.createSprite(this, -8, 126,
						"online_rightTitile");
				String npYY = "";
				int rtp = pending[i];
				if (rtp == 2) {
					npYY = "Tokens +" + exp[i] * GameConfig.limit2;
				} else if (rtp == 3) {
					npYY = "Score -" + exp[i] * GameConfig.limit1;
				} else if (rtp == 4) {
					npYY = "Score -" + exp[i] * GameConfig.limit4;
				} else if (rtp == 5) {
					npYY = "Score -" + exp[i] * GameConfig.limit5;
				}

				org.andengine.entity.text.Text txt = WSWEntity.createText(this, 20, 5, "autoFarmerFont",
						"\""
								+ GameDialogs.urlDecode(attackPlayer[i].getText())
								+ "\" challenged me " + attackHost[i].getText());
				title.attachChild(txt);

				if (pending[i] > 0) {
					int statusIndex = pending[i];
					if (statusIndex == 1)
						statusIndex = 3;
					// 2. Status

					Sprite status = WSWEntity.createSprite(this, 156, 8,
							"pkStatusBg");

					org.andengine.entity.text.Text tatletxt = WSWEntity.createText(this, 25, 10,
							"skillNameFont18", "I "
									+ statusLabels[statusIndex]);
					tatletxt.setColor(Color.WHITE);

					org.andengine.entity.text.Text token_Score = WSWEntity.createText(this, 25, 50,
							"skillNameFont18", npYY);
					token_Score.setColor(Color.WHITE);
					status.attachChild(tatletxt);
					status.attachChild(token_Score);

					tmpEntity.attachChild(status);
				}

				main.attachChild(title);
				// 如果返回数据是队Pending，则返回两个动作Accept Reject.
				if (pending[i] == 0) {
					Button btnRight = WSWEntity.createButton(this, 155, 20,
							"btnAccept", "onBattle_" + (pkMyCount + i) + "_"
									+ isLeft[i]);
					Button btnLeft = WSWEntity.createButton(this, 275, 20,
							"btnReject", "onBattleReject_" + id[i]);
					WSWLog.i("onBattleReject_ init id=" + id[i]);

					btnRight.setTouchReturnValue(false);
					btnLeft.setTouchReturnValue(false);

					tmpEntity.attachChild(btnRight.getEntity());
					tmpEntity.attachChild(btnLeft.getEntity());
					pendingBattleViews.put(id[i], new Object[] { main, btnRight,
							btnLeft });
				}
				// Right cells draw the section27 kinds three per row on the background; section28
				// is stored below without icons.
				String[] typeArray = defenceHost[i].getText().split(",");
				ArrayList<UnitKind> shuSoliders = new ArrayList<UnitKind>();
				int shuSoldierCount = -1;
				for (String temp : typeArray) {
					shuSoldierCount++;
					UnitKind est = UnitKind.fromTypeId(Integer.parseInt(temp));
					if (!shuSoliders.contains(est)) {
						shuSoliders.add(est);
					}

					// 设置蜀国部队位置
					int superX = (int) (pk_soliderInitSP[shuSoldierCount / 3].x) + 35;
					int superY = (int) pk_soliderInitSP[shuSoldierCount / 3].y + 52;

					Sprite wsTexture = WSWEntity
							.createSprite(this, superX
									+ (shuSoldierCount % 3) * 131, superY,
									new StringBuilder().append("my_").append(est.toString()).append("1")
											.toString());
					wsTexture.setScaleCenter(0, 0);
					wsTexture.setScale(0.5f);
					main.attachChild(wsTexture);
				}
				shuSoldiersByPk.put(sStar + i, shuSoliders);

				String[] leavingToArray = defenceSoldierConfig[i].getText().split(
						",");
				int weiSoldierCount = 0;

				ArrayList<HashMap<Integer, UnitType>> weiSoldiers = new ArrayList<>();

				for (String type : leavingToArray) {
					HashMap<Integer, UnitType> soldier = new HashMap<>();
					int wt = 0;
					UnitType st = null;
					wt = Integer.parseInt(type);
					st = EnemySoldierConfig.getUnitType(wt);

					soldier.put(wt, st);
					weiSoldiers.add(soldier);
					weiSoldierCount++;
				}
				weiSoldiersByPk.put(sStar + i, weiSoldiers);

				fl.attachChild(tmpEntity);
			}
		}

		// Advances the global index after the whole page, matching the keys just written.
		pkMyCount += id.length;
	}

	/**
	 * Global cell index to that cell's defender kinds and enemy list; both maps are recreated when
	 * the first page of a visit is built.
	 */
	HashMap<Integer, ArrayList<UnitKind>> shuSoldiersByPk;
	HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> weiSoldiersByPk;

}
