/*
 * Child scene of RankScene that lists up to four opponent formations for the current rank room and
 * lets the player pay yuan bao to challenge one. onStart resets the refresh state and calls
 * onEvent("btnRefresh"). That sends server message 19, and a rate limit follows made of a pending
 * flag and a 5-second cooldown. serverBack stores the CompositeRecord and raises formationsReady.
 * The next onUpdate then rebuilds the formation grid from parallel arrays that all share one slot
 * index. Choosing a slot checks its cost and shows a confirm dialog. runConfirm packs that slot
 * into a BattleState, gives it to RankScene with the parsed soldier lists, and opens the online
 * soldier child scene.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.graphics.Point;

import app.wire.StringField;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.ConfirmCallback;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.kindomwar.wallcraft.YuanBaoListener;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.CompositeRecord;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;

public class RankChildScene extends SceneBase implements ServerResponseListener, ConfirmCallback, YuanBaoListener{

	RankScene rankScene;
	Image bgRightImage;
	Image bgLeftImage;
	Text roomTitleText;
	Text roomSubtitleText;
	Text bottomText;
	/**
	 * This is false from sending a refresh request until serverBack gets a CompositeRecord.
	 */
	boolean canRefresh;

	Entity formationLayer;
	Button refreshButton;

	/**
	 * This holds the latest non-empty server response. Every slot index read later refers to it.
	 */
	CompositeRecord serverResponse;

	HashMap<Integer, ArrayList<UnitKind>> shuSoldierTypes;
	HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> weiSoldierTypes;

	/**
	 * serverBack sets this and onUpdate consumes it, so the grid is built once for each response.
	 */
	boolean formationsReady;
	/**
	 * The rate-limit toast text. It is shown once for each lockout and then emptied.
	 */
	String pendingMessage;

	int selectedIndex;
	/**
	 * Seconds left before another refresh is allowed. Zero or less means no cooldown.
	 */
	float refreshCooldown;
	Text yuanBaoTopText;
	Text yuanBaoBottomText;

	@Override
	public void onStart() {
		super.onStart();

		// 场景默认不显示背景图片
		getScene().setBackgroundEnabled(false);

		// These are reset on every start so a new visit begins with refresh allowed.
		formationsReady = false;
		pendingMessage = GameText.rateLimitMessage;

		canRefresh = true;
		refreshCooldown = -1.0f;

		rankScene = (RankScene) getParent();
		bgRightImage = (Image) getEntityManager().getEntity("imgBgRight");
		bgLeftImage = (Image) getEntityManager().getEntity("imgBgLeft");

		formationLayer = getEntityManager().getEntity("layerPkFormation").getEntity();
		refreshButton = (Button) getEntityManager().getEntity("btnRefresh");
		refreshButton.setDisable(false);

		roomTitleText = (Text) getEntityManager().getEntity("txt_RoomTitle");
		roomTitleText.getEntity().setColor(0.59f, 0.90f, 0.97f);
		roomSubtitleText = (Text) getEntityManager().getEntity("txt_RoomTitle1");
		roomSubtitleText.getEntity().setColor(Color.BLACK);
		bottomText = (Text) getEntityManager().getEntity("txt_Bottom");
		bottomText.setText("Tap \"Refresh\" button to get different formations to challenge.");

		yuanBaoBottomText = (Text) getEntityManager().getEntity("txt_YuanBaoBottom");
		yuanBaoTopText = (Text) getEntityManager().getEntity("txt_YuanBaoTop");
		yuanBaoBottomText.getEntity().setColor(Color.BLACK);
		yuanBaoTopText.getEntity().setColor(Color.WHITE);
		changeYuanBao();

		// The left room shows the right background with a "defending" title. Any other room shows
		// the left background with an "invading" title.
		if (rankScene.isLeft()) {
			bgLeftImage.hide();
			bgRightImage.show();

			String title = rankScene.getRoomUserName() + "'s " + "defending formation" + " " ;
			roomTitleText.setText(title);
			roomSubtitleText.setText(title);
		} else {
			bgLeftImage.show();
			bgRightImage.hide();

			String title = rankScene.getRoomUserName() + "'s " + "invading formation" + " " ;
			roomTitleText.setText(title);
			roomSubtitleText.setText(title);
		}

		onEvent("btnRefresh");
	}

	@Override
	public void changeYuanBao() {
		yuanBaoBottomText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
		yuanBaoTopText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
	}

	/**
	 * Built when the rank scene is not on its left side. Slot i reads groups (comma-separated
	 * UnitKind ids), rules (comma-separated enemy type ids), records1 (description) and costs
	 * (yuan bao price). Each of these arrays must hold at least as many entries as groups, up to
	 * four.
	 */
	private void initLeftBattle() {
		formationLayer.detachChildren();

		if (serverResponse.records1.records != null) {
			WSWLog.i("初始化挑战阵型列表");
			StringField[] shuBattleConfig = serverResponse.groups.records;
			StringField[] weiBattleConfig = serverResponse.rules.records;
			StringField[] battleDesps = serverResponse.records1.records;
			int battleScores[] = serverResponse.costs.values;

			shuSoldierTypes = new HashMap<Integer, ArrayList<UnitKind>>();
			weiSoldierTypes = new HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>>();

			// Fewer than four formations disables refresh. Four or more enables it.
			if (shuBattleConfig.length < 4) {
				refreshButton.setDisable(true);
			} else {
				refreshButton.setDisable(false);
			}

			for (int i = 0; i < shuBattleConfig.length && i < 4; ++i) {

				// The slots form a grid of two columns: slot 0 at (0,136), 1 at (495,136), 2 at
				// (0,366), 3 at (495,366).
				Entity signal = new Entity(i % 2 * 495, i / 2 * 230 + 136);
				String methodName = "onBattle_" + i;
				// The button raises the event "onBattle_i", which onEvent parses back into
				// selectedIndex.
				Button btnTeam = WSWEntity.createButton(this, 0, 0, "online_leftBattleBg", methodName);
				signal.attachChild(btnTeam.getEntity());

				String[] soliderKindTypes = shuBattleConfig[i].getText().split(",");
				ArrayList<UnitKind> soliderKinds = new ArrayList<UnitKind>();
				// Kinds are kept once each, in the order first seen, so "3,3,5" gives two kinds.
				for (String soliderKindType : soliderKindTypes) {
					UnitKind unitKind = UnitKind.fromTypeId(Integer.parseInt(soliderKindType));
					if(!soliderKinds.contains(unitKind))
						soliderKinds.add(unitKind);
				}
				shuSoldierTypes.put(i, soliderKinds);

				String[] soliderTypes = weiBattleConfig[i].getText().split(",");
				int index = 0;
				Point[] soliderPoints = new Point[3];
				soliderPoints[0] = new Point(112, -53);
				soliderPoints[1] = new Point(71, -20);
				soliderPoints[2] = new Point(32, 17);
				ArrayList<HashMap<Integer, UnitType>> soliders = new ArrayList<HashMap<Integer,UnitType>>();
				for (String soliderType : soliderTypes) {
					HashMap<Integer, UnitType> typeHashMap = new HashMap<Integer, UnitType>();
					int typeInt = Integer.parseInt(soliderType);
					UnitType unitType = EnemySoldierConfig.getUnitType(typeInt);

					typeHashMap.put(typeInt, unitType);
					soliders.add(typeHashMap);

					// Sprites go in rows of four from three row origins, so a rules entry can hold
					// at most 12 ids. Index 5 uses origin (71,-20) and x 71+107=178.
					int x = soliderPoints[index / 4].x;
					int y = soliderPoints[index / 4].y;
					Sprite sprite = WSWEntity.createSprite(this, x + (index % 4) * 107, y, "my_" + unitType.toString());
					sprite.setScaleCenter(0, 0);
					sprite.setScale(0.5f);
					signal.attachChild(sprite);

					index++;
				}
				weiSoldierTypes.put(i, soliders);

				// The title strip shows the slot's description and its cost in yuan bao.
				Sprite sprite = WSWEntity.createSprite(this, -8, 126, "online_leftTitile");
				org.andengine.entity.text.Text numberText = WSWEntity.createText(this, 20, 5, "autoFarmerFont", battleDesps[i].getText());
				sprite.attachChild(numberText);
				sprite.attachChild(WSWEntity.createSprite(this, 347, -5, "yuanbao_small"));
				sprite.attachChild(WSWEntity.createText(this, 357, -15, "goldFont", Integer.toString(battleScores[i])));
				btnTeam.getEntity().attachChild(sprite);

				formationLayer.attachChild(signal);
			}
		}
	}

	/**
	 * Built when the rank scene is on its left side. Here the groups kinds are drawn in rows of
	 * three with a "1" suffix on the sprite name. The rules types are only recorded and not drawn.
	 */
	private void initRightBattle() {
		formationLayer.detachChildren();

		if (serverResponse.records1.records != null) {

			StringField[] shuBattleConfig = serverResponse.groups.records;
			StringField[] weiBattleConfig = serverResponse.rules.records;
			StringField[] battleDesps = serverResponse.records1.records;
			int battleScores[] = serverResponse.costs.values;

			shuSoldierTypes = new HashMap<Integer, ArrayList<UnitKind>>();
			weiSoldierTypes = new HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>>();

			if (shuBattleConfig.length < 4) {
				refreshButton.setDisable(true);
			} else {
				refreshButton.setDisable(false);
			}

			for (int i = 0; i < shuBattleConfig.length && i < 4; ++i) {

				int index = 0;
				Entity signal = new Entity(i % 2 * 495, i / 2 * 230 + 136);
				String methodName = "onBattle_" + i;
				Button btnTeam = WSWEntity.createButton(this, 0, 0, "online_rightBattleBg", methodName);
				signal.attachChild(btnTeam.getEntity());

				String[] soliderKindTypes = shuBattleConfig[i].getText().split(",");
				ArrayList<UnitKind> soliderKinds = new ArrayList<UnitKind>();
				Point[] soliderPoints = new Point[3];
				soliderPoints[0] = new Point(90, -102);
				soliderPoints[1] = new Point(56, -68);
				soliderPoints[2] = new Point(12, -32);
				for (String soliderKindType : soliderKindTypes) {
					UnitKind unitKind = UnitKind.fromTypeId(Integer.parseInt(soliderKindType));
					if(!soliderKinds.contains(unitKind))
						soliderKinds.add(unitKind);

					// Duplicate kinds are still drawn even though the list keeps each once. Index
					// 4 uses origin (56,-68), giving x 56+35+131=222 and y -16. With three
					// origins, a groups entry can hold at most nine ids.
					int x = soliderPoints[index / 3].x + 35;
					int y = soliderPoints[index / 3].y + 52;
					Sprite sprite = WSWEntity.createSprite(this, x + (index % 3) * 131, 
							y, "my_" + unitKind.toString() + "1");
					sprite.setScaleCenter(0, 0);
					sprite.setScale(0.5f);
					signal.attachChild(sprite);
					index++;
				}
				shuSoldierTypes.put(i, soliderKinds);

				Sprite sprite = WSWEntity.createSprite(this, -8, 126, "online_rightTitile");
				org.andengine.entity.text.Text numberText = WSWEntity.createText(this, 20, 5, "autoFarmerFont", battleDesps[i].getText());
				sprite.attachChild(numberText);
				sprite.attachChild(WSWEntity.createSprite(this, 347, -5, "yuanbao_small"));
				sprite.attachChild(WSWEntity.createText(this, 357, -15, "goldFont", Integer.toString(battleScores[i])));
				btnTeam.getEntity().attachChild(sprite);

				String[] soliderTypes = weiBattleConfig[i].getText().split(",");
				index = 0;
				ArrayList<HashMap<Integer, UnitType>> soliders = new ArrayList<HashMap<Integer,UnitType>>();
				for (String soliderType : soliderTypes) {
					HashMap<Integer, UnitType> typeHashMap = new HashMap<Integer, UnitType>();
					int typeInt = Integer.parseInt(soliderType);
					UnitType unitType = EnemySoldierConfig.getUnitType(typeInt);
					typeHashMap.put(typeInt, unitType);
					soliders.add(typeHashMap);
					index++;
				}
				weiSoldierTypes.put(i, soliders);

				formationLayer.attachChild(signal);
			}
		}
	}

	@Override
	public void onEvent(String eventName) {
		super.onEvent(eventName);

		if (eventName.equals("btnRefresh")) {
			// While a request is pending or the cooldown is running, the first tap shows the toast
			// and later taps do nothing until the next send restores the message.
			if (!canRefresh || refreshCooldown > 0) {
				if (!"".equals(pendingMessage)) {
					ToastHelper.showToast(pendingMessage);
					pendingMessage = "";
				}
			} else {
				
				if ( rankScene.isLeft() ) {
					Analytics.logRefreshDefendingUser(rankScene.getRoomUserName());
				} else {
					Analytics.logRefreshInvadingUser(rankScene.getRoomUserName());
				}
				
				// Both locks are set before sending. The response clears canRefresh, but the
				// cooldown must also run out through onUpdate.
				canRefresh = false;
				pendingMessage = GameText.rateLimitMessage;
				refreshCooldown = 5;

				ByteIntPair byteIntPair = new ByteIntPair();
				// The flag is 1 for the left room and 0 otherwise, followed by the opponent id
				// from RankScene.
				byteIntPair.flag = (byte) (rankScene.isLeft() ? 1 : 0);
				byteIntPair.second = rankScene.getPKUserID();
				MessageDispatcher.send((short) 19, this, byteIntPair);
			}
		} else if (eventName.equals("btnShop")) {
			showChildScene(ShopChildScene.class.getSimpleName());
		} else if(eventName.contains("onBattle_")) {
			selectedIndex = Integer.parseInt(eventName.replace("onBattle_", ""));
			// If the player cannot pay the slot's cost, the shop opens in place of the dialog.
			if ( PlayerData.instance.getYuanBao() < serverResponse.costs.values[selectedIndex] ) {
				onEvent("btnShop");
			} else {
				(WSWAndEngineActivity.getInstance()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GameDialogs.showConfirmDialog(RankChildScene.this, "Challenge formation", 
								GameText.challengeConfirm(serverResponse.records1.records[selectedIndex].getText(), serverResponse.costs.values[selectedIndex]));
					}
				});
			}
		}
	}

	@Override
	public void runConfirm() {
		BattleState battleState = new BattleState();
		// Both branches read the same selectedIndex from the stored response. A stage level of 1
		// takes the list, exp variant. Any other level takes the config, rank and summary variant,
		// which also reuses records2 as the summary.
		if (GameState.stageLevel == 1) {
			battleState.setRawList(serverResponse.records3.records[selectedIndex].getText());
			battleState.setSpeed(serverResponse.speedTable.values[selectedIndex]);
			battleState.setGold(serverResponse.atkTable.values[selectedIndex]);
			battleState.setAttack(serverResponse.costs.values[selectedIndex]);
			battleState.setHp(serverResponse.ints1.values[selectedIndex]);
			battleState.setHost(serverResponse.records2.records[selectedIndex].getText());
			battleState.setLevel(serverResponse.levelCaps.values[selectedIndex]);
			battleState.setExp(serverResponse.ints4.values[selectedIndex]);
		} else {
			battleState.setHp(serverResponse.ints1.values[selectedIndex]);
			battleState.setRawConfig(serverResponse.records3.records[selectedIndex].getText());
			battleState.setSpeed(serverResponse.speedTable.values[selectedIndex]);
			battleState.setGold(serverResponse.atkTable.values[selectedIndex]);
			battleState.setHost(serverResponse.records2.records[selectedIndex].getText());
			battleState.setAttack(serverResponse.costs.values[selectedIndex]);
			battleState.setLevel(serverResponse.levelCaps.values[selectedIndex]);
			battleState.setRank(serverResponse.ints4.values[selectedIndex]);
			battleState.setSummary(serverResponse.records2.records[selectedIndex].getText());

		}

		// The parent gets the response and the parsed soldier maps before the scene switch, for
		// the soldier child scene to use.
		rankScene.setBody(serverResponse);
		rankScene.setSelectOnClickIndex(selectedIndex);
		rankScene.setHsBodyShuEnumShuSoliderType(shuSoldierTypes);
		rankScene.setHsBodyWeiEnumWeiSoliderType(weiSoldierTypes);
		rankScene.setOnLine_ServerBattleInfo(battleState);

		showParentScene();
		rankScene.showChildScene(ModeOnLineSoldierChildScene.class.getSimpleName());
	}

	@Override
	public boolean onPressBack() {
		showParentScene();
		return super.onPressBack();
	}

	@Override
	public void serverBack(Object arg0) {
		// Only a CompositeRecord re-enables refresh. A response whose ints1 is missing or empty is
		// treated as having no formations and disables the refresh button.
		if (arg0 instanceof CompositeRecord) {
			CompositeRecord response = (CompositeRecord) arg0;
			canRefresh = true;
			if (response == null || response.ints1.values == null || response.ints1.values.length == 0) {
				ToastHelper.showToast("No formations to challenge.");
				refreshButton.setDisable(true);
			} else {
				serverResponse = response;
				formationsReady = true;
			}
		}
	}

	@Override
	public void onUpdate(float arg0) {
		super.onUpdate(arg0);
		// The cooldown goes down by each frame's elapsed seconds, so 5 runs out after about five
		// seconds of updates.
		if (refreshCooldown > 0) {
			refreshCooldown -= arg0;
		}
		// The grid is built here from the stored response, and the flag is cleared so it is not
		// rebuilt every frame.
		if (formationsReady) {
			if (!rankScene.isLeft()) {
				initLeftBattle();
			} else {
				initRightBattle();
			}
			formationsReady = false;
		}
	}

}
