/*
 * Runs the online-mode screen, which has two panels: up to four opponent formations the player can
 * pay to challenge, and a scrollable list of the player's own defending formations. Server replies
 * reach serverBack either from the scene cache in onStart or from MessageDispatcher. serverBack
 * only stores each reply and raises a pending flag, and onUpdate then builds the entities on the
 * next frame. Confirming a challenge copies the chosen row into a BattleState and opens the
 * soldier child scene, which reads it back through the provider getters. The own list is fetched
 * in pages, using the last received formation id as a cursor, whenever the player scrolls to its
 * end.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.graphics.Point;

import app.wire.StringField;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.ConfirmCallback;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.AccountState;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.ByteIntValue;
import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.Inventory2;
import com.zenvetix.net.message.IntValue;
import com.zenvetix.net.message.SingleByte;
import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.kindomwar.wallcraft.YuanBaoListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class ModeOnLineLeftScene extends SceneBase implements ServerResponseListener, BattleFormationProvider, ConfirmCallback, YuanBaoListener {

	Entity pkFormationLayer;
	Entity myFormationLayer;
	ArrayList<Button> battleButtons;
	HashMap<Integer, ArrayList<UnitKind>> battleFormationTypes;
	HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> battleWeiTypes;
	Button refreshButton;
	/**
	 * Shared index: after an onBattle_ tap it selects a row of pkFormationList's parallel arrays;
	 * after an onView_ tap it selects an entry of myFormationConfigs.
	 */
	int selectedIndex;
	CompositeRecord pkFormationList;
	/**
	 * Refresh needs both this flag and an expired cooldown. The flag is cleared when a refresh is
	 * sent and set again only when a CompositeRecord reply arrives.
	 */
	boolean canRefresh;
	/**
	 * Seconds left before another refresh is allowed; onUpdate counts it down by the frame time.
	 */
	float refreshCooldown;
	String formationHint;
	BattleState battleServerInfo;
	/**
	 * Set by serverBack when a new challenge list arrives; onUpdate consumes it by rebuilding the
	 * challenge panel.
	 */
	boolean battlePending;

	ArrayList<String> myFormationConfigs;
	Entity myFormationContainer = null;
	AccountState myFormationReply;
	/**
	 * Set by serverBack when an AccountState page arrives; onUpdate consumes it by appending that
	 * page to the own list.
	 */
	boolean myFormationPending = false;
	float touchStartY;

	// 自卫，采集
	PushButton defendButton;
	PushButton mineButton;
	boolean defendMode; // 自卫，采集
	Entity pkMainLayer, myMainLayer;

	Text topYuanBaoText, bottomYuanBaoText;
	Text bottomText;

	Inventory2 detailReply;
	
	/**
	 * Total absolute vertical movement since the last touch-down; onEvent treats an onView_ event
	 * as a tap only while this is at most 20.
	 */
	float dragDistance;
	/**
	 * Id at the end of ints1 in the latest own-formation page, sent as the cursor when asking for
	 * the next page.
	 */
	int lastFormationId;
	/**
	 * Starts true in onStart, so no paging request is sent before the first page has been
	 * received.
	 */
	boolean loadingMoreFormations;
	boolean noMoreMyFormations;
	
	public void onStart() {
		super.onStart();
		WallCraft_Activity.updateAdPositionOnUi(false,null);
		
		battleButtons = new ArrayList<Button>();
		canRefresh = true;
		battlePending = false;
		myFormationReply = null;
		myFormationPending = false;
		refreshCooldown = 5;
		formationHint = GameText.rateLimitMessage;

		myFormationConfigs = new ArrayList<String>();
		dragDistance = 0f;
		defendMode = true;

		pkFormationLayer = getEntityManager().getEntity("layerPkFormation")
				.getEntity();
		myFormationLayer = getEntityManager().getEntity("layerMyFormation")
				.getEntity();

		bottomYuanBaoText = (Text) getEntityManager().getEntity(
				"txt_YuanBaoBottom");
		topYuanBaoText = (Text) getEntityManager()
				.getEntity("txt_YuanBaoTop");
		bottomYuanBaoText.getEntity().setColor(Color.BLACK);
		topYuanBaoText.getEntity().setColor(Color.WHITE);

		bottomText = (Text) getEntityManager().getEntity("txt_Bottom");
		bottomText.setText("Tap \"Refresh\" button to get different formations to challenge.");

		refreshButton = (Button) getEntityManager().getEntity("btnRefresh");
		// Stays disabled until initBattle receives at least four formations.
		refreshButton.setDisable(true);

		changeYuanBao();

		pkMainLayer = getEntityManager().getEntity("layerPkMain").getEntity();
		myMainLayer = getEntityManager().getEntity("layerMyMain").getEntity();
		// The own-formation panel starts off-screen at x 1024; the two panels swap between x 0 and
		// x 1024.
		myMainLayer.setPosition(1024f, 0f);

		defendButton = (PushButton) getEntityManager().getEntity("btnDefend");
		mineButton = (PushButton) getEntityManager().getEntity("btnMine");
		mineButton.setPushed(false);
		defendButton.setPushed(true);
		noMoreMyFormations = false;
		loadingMoreFormations = true;
		
		// Cached replies are replayed through serverBack so both lists are built on the first
		// onUpdate.
		Object obj = WallCraft_Activity.sceneCache
				.get("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY");
		if (obj != null) {
			serverBack(obj);
		} 
		Object obj2 = WallCraft_Activity.sceneCache
				.get("MESSAGE_ONLINE_MYFORMATION_GET_RLY");
		if (obj2 instanceof AccountState) {
			serverBack(obj2);
		}
		GameState.stageLevel = 1;

		// When GameState.loaded is set, it is reset to false and the scene opens on the
		// own-formation panel as if btnMine had been tapped.
		if (GameState.loaded) {
			GameState.loaded = false;
			mineButton.setPushed(true);
			defendButton.setPushed(false);
			onEvent("btnMine");
		}
	}

	@Override
	public void changeYuanBao() {
		bottomYuanBaoText.setText(Integer.toString(PlayerData.instance
				.getYuanBao()));
		topYuanBaoText.setText(Integer.toString(PlayerData.instance
				.getYuanBao()));
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		if (defendMode || myFormationContainer == null
				|| myFormationConfigs.size() <= 0) {
			touchStartY = 0;
		} else {
			if (event.isActionDown()) {
				touchStartY = event.getY();
				dragDistance = 0f;
			} else if (event.isActionUp() || event.isActionMove()) {
				// Measured from the previous event, because touchStartY is moved to the current Y
				// at the end of each move.
				float change = event.getY() - touchStartY;
				dragDistance += Math.abs(change);

				float myY = myFormationContainer.getY() + change;
				// The container's initial Y (100 from initMyFormation) is the top limit, so the
				// list cannot be dragged below its start.
				float maxY = myFormationContainer.getInitialY();
				float newY = maxY;
				if (myY > maxY)
					newY = maxY;
				else {
					int count = myFormationConfigs.size();
					if (count > 3) {
						// Slot 0 holds the new-formation button and items sit two per 250-pixel
						// row, so the lower limit drops one row for every two formations beyond
						// three. Example: 6 formations gives 250*(1+1) = 500, so the container can
						// rise to 100-500 = -400. With 3 or fewer, Y stays at the initial value.
						maxY -= (250 * ((((count - 3) / 2) + (((count - 3) % 2 > 0) ? 1
								: 0))));
						if (myY <= maxY) {
							newY = maxY;
							
							//load more formation if scrolled to the end
							loadMoreMyFormation();
						} else
							newY = myY;
					}
				}
				myFormationContainer.setPosition(
						myFormationContainer.getX(), 
						newY);
				touchStartY = event.getY();
			}
		}
		return super.onSceneTouchEvent(scene, event);
	}

	/**
	 * Sends at most one paging request at a time. loadingMoreFormations stays true until
	 * serverBack receives the AccountState reply, and noMoreMyFormations stops all further
	 * requests.
	 */
	private void loadMoreMyFormation() {
		if(!noMoreMyFormations && !loadingMoreFormations) {//request to get my formation
			ByteIntValue tmp = new ByteIntValue();
			tmp.flag = 1;
			tmp.value = lastFormationId;
			ToastHelper.showToast("Loading more...");
			loadingMoreFormations = true;
			MessageDispatcher.send((short) 25, this, tmp);
		}
	}

	@Override
	public boolean onPressBack() {
		if (mCurrentChildScene != null) {
			mCurrentChildScene.onPressBack();
		} else {
			transitScene(IndexScene.class);
		}
		return super.onPressBack();
	}

	/**
	 * 注册的点击事件
	 */
	public void onEvent(String name) {

		super.onEvent(name);
		// btnL2 is the new-defending-formation button built in initMyFormation. Before sending
		// message 15 it sets stageLevel 2 and records this scene's name in lastMessage.
		if (name.equals("btnL2")) {
			GameState.stageLevel = 2;
			GameState.lastMessage = ModeOnLineLeftScene.class.getSimpleName();
			SingleByte rlyMessage = new SingleByte();
			rlyMessage.value = 1;
			MessageDispatcher.send((short) 15, this, rlyMessage);
		}
		else if(name.equals("btnShop")) {
			showChildScene(ShopChildScene.class.getSimpleName());
		}
		else if (name.contains("onDetail_")) {
			//send message to get server board info, after reply open the detail view
			if(mCurrentChildScene == null) {
				// The suffix is the formation id taken from ints1 in initMyFormation; the
				// Inventory2 reply opens the detail child scene in serverBack.
				int formationId = Integer.parseInt(name.replace("onDetail_", ""));
				IntValue body = new IntValue();
				body.value = formationId;
				MessageDispatcher.send((short) 59, this, body);
			}
		}
		else if (name.equals("btnRefresh")) {
			// A refresh is sent only when no reply is outstanding and the five-second cooldown has
			// run out, and sending it rearms both gates.
			if (canRefresh && refreshCooldown<=0) {
				Analytics.logRefreshInvading();
				formationHint = GameText.rateLimitMessage;
				WSWLog.i("刷新 可以挑战的攻击阵型");
				canRefresh = false;
				refreshCooldown = 5;
				ByteIntPair rlyMessage = new ByteIntPair();
				rlyMessage.flag = 0;
				MessageDispatcher.send(
						(short) 19,
						this, rlyMessage);
			} else if(!"".equals(formationHint)) {
				ToastHelper.showToast(formationHint);
				formationHint="";
			}
		} else if (name.equals("btnDefend")) {
			GameState.stageLevel = 1;
			myMainLayer.setPosition(1024f, 0f);
			pkMainLayer.setPosition(0f, 0f);
			defendMode = defendMode?false:true;
		} else if (name.equals("btnMine")) {
			GameState.stageLevel = 2;
			myMainLayer.setPosition(0f, 0f);
			pkMainLayer.setPosition(1024f, 0f);
			defendMode = defendMode?false:true;
		} else if (name.contains("onBattle_")) {
			GameState.stageLevel = 1;
			selectedIndex = Integer.parseInt(name.replace("onBattle_", ""));
			// If the player cannot afford the formation's cost, the shop opens instead of the
			// confirm dialog.
			if (PlayerData.instance.getYuanBao() < this.pkFormationList.costs.values[selectedIndex]) {
				onEvent("btnShop");
			}else {
				// The dialog is shown on the Android UI thread; confirming it calls runConfirm
				// through ConfirmCallback with selectedIndex still holding this choice.
				WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						GameDialogs.showConfirmDialog(
								ModeOnLineLeftScene.this, 
								"Challenge formation", 
								GameText.challengeConfirm(GameDialogs.urlDecode(
										pkFormationList.records1.records[selectedIndex].getText()), 
										pkFormationList.costs.values[selectedIndex]));
					}
				});
			}			
		} else if (dragDistance <= 20 && name.contains("onView_")) {
			selectedIndex = Integer.parseInt(name.replace("onView_", ""));
			showChildScene(ModeOnLineMyFormationChildScene.class.getSimpleName());
		}
	}

	/**
	 * Each setter gets the element at selectedIndex from one parallel array of the challenge
	 * reply. The soldier child scene opened at the end reads the result through
	 * getOnLine_ServerBattleInfo.
	 */
	public void runConfirm() {
		battleServerInfo = new BattleState();
		battleServerInfo.setRawList(pkFormationList.records3.records[selectedIndex].getText());
		battleServerInfo.setSpeed(pkFormationList.speedTable.values[selectedIndex]);
		battleServerInfo.setGold(pkFormationList.atkTable.values[selectedIndex]);
		battleServerInfo.setAttack(pkFormationList.costs.values[selectedIndex]);
		battleServerInfo.setHp(pkFormationList.ints1.values[selectedIndex]);
		battleServerInfo.setHost(pkFormationList.records2.records[selectedIndex].getText());
		battleServerInfo.setLevel(pkFormationList.levelCaps.values[selectedIndex]);
		battleServerInfo.setExp(pkFormationList.ints4.values[selectedIndex]);

		showChildScene(ModeOnLineSoldierChildScene.class.getSimpleName());
	}
	
	@Override
	public void serverBack(Object body) {
		if (body instanceof CompositeRecord) {
			pkFormationList = (CompositeRecord)body;
			canRefresh = true;
			battlePending = true;
		} else if (body instanceof Inventory2) {
			// A detail reply is dropped when a child scene is already open.
			if(mCurrentChildScene == null) {
				detailReply = (Inventory2)body;
				showChildScene(ModeOnLineDetailFormationChildScene.class.getSimpleName());
			}
		} else if (body instanceof AccountState) {
			loadingMoreFormations = false;
			myFormationReply = (AccountState)body;
			myFormationPending = true;
			
			// A page holding fewer than 10 ids, or none at all, is taken as the last one, and
			// scrolling to the end stops requesting more.
			if (lastFormationId == 0) {
				if (myFormationReply.ints1.values == null || myFormationReply.ints1.values.length < 10)
					noMoreMyFormations = true;
			} else {
				if (myFormationReply.ints1.values == null || myFormationReply.ints1.values.length < 10)
					noMoreMyFormations = true;																										
			}			
		} else if (WallCraft_Activity.sceneCache.containsKey("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME")){
			showChildScene(ModeOnLineChildScene.class.getSimpleName());
		}

	}

	private void initBattle() {
		// 释放已经创建的按钮
		while (battleButtons.size() > 0) {
			// Old buttons are disabled and detached one by one before the layer is cleared, so
			// none of them still reacts to touches.
			battleButtons.get(0).setDisable(true);
			battleButtons.get(0).setTouchReturnValue(true);
			battleButtons.get(0).getEntity().detachSelf();
			battleButtons.remove(0);
		}

		// 清空已经创建的内容
		pkFormationLayer.detachChildren();

		// An empty list leaves the panel empty and the refresh button as it was, and only shows a
		// toast.
		if (pkFormationList.records1.records == null || pkFormationList.records1.records.length == 0) {
			ToastHelper.showToast("No formations to challenge.");
			return;
		}

		WSWLog.i("初始化挑战阵型列表");

		StringField[] shuTypes = pkFormationList.groups.records;
		StringField[] weiTypes = pkFormationList.rules.records;
		StringField[] txtName = pkFormationList.records1.records;
		int[] needMoney = pkFormationList.costs.values;

		battleFormationTypes = new HashMap<Integer, ArrayList<UnitKind>>();
		battleWeiTypes = new HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>>();

		// Fewer than four formations disables Refresh.
		if(shuTypes.length < 4)//if not enough formation
			refreshButton.setDisable(true);
		else
			refreshButton.setDisable(false);
		
		// Lays out at most four cards in a 2x2 grid. For example, i = 3 gives x = 1*495 = 495 and
		// y = 1*230+136 = 366.
		for (int i = 0; i < shuTypes.length && i < 4; i++) {
			Entity tmpEntity = new Entity((i % 2 * 495), (i / 2 * 230) + 136);			
			Button b = WSWEntity.createButton(this, 0, 0, "online_leftBattleBg", "onBattle_" + i);
			tmpEntity.attachChild(b.getEntity());
			battleButtons.add(b);

			// Duplicate unit kinds are dropped, and the first-seen order is kept for
			// getHsBodyShuEnumShuSoliderType.
			String[] shuArray = shuTypes[i].getText().split(",");
			ArrayList<UnitKind> shuListTmp = new ArrayList<UnitKind>();

			for (String item : shuArray) {
				UnitKind unitKind = UnitKind.fromTypeId(Integer.parseInt(item));
				if (!shuListTmp.contains(unitKind)) {
					shuListTmp.add(unitKind);
				}
			}

			battleFormationTypes.put(i, shuListTmp);

			String[] weiArray = weiTypes[i].getText().split(",");
			// Sprites go four to a row, with each row starting at the next base point. For
			// example, weiIndex 5 uses pos[1] = (71,-20) and x = 71 + 1*107 = 178.
			Point pos[] = new Point[] { new Point(112, -53), new Point(71, -20),
					new Point(32, 17) };

			ArrayList<HashMap<Integer, UnitType>> weiListTmp = new ArrayList<HashMap<Integer, UnitType>>();

			int weiIndex = 0;
			for (String item : weiArray) {

				HashMap<Integer, UnitType> map = new HashMap<Integer, UnitType>();

				int type = Integer.parseInt(item);
				// Each entry becomes its own single-key map from type id to unit type, kept in
				// list order.
				UnitType unit = EnemySoldierConfig.getUnitType(type);
				map.put(type, unit);
				weiListTmp.add(map);

				int x = pos[weiIndex / 4].x;
				int y = pos[weiIndex / 4].y;
				Sprite weiSprite = WSWEntity.createSprite(this, x + (weiIndex % 4)
						* 107, y, "my_" + unit
						.toString());

				weiSprite.setScaleCenter(0, 0);
				weiSprite.setScale(0.5f);
				tmpEntity.attachChild(weiSprite);
				weiIndex++;
			}
			battleWeiTypes.put(i, weiListTmp);

			Sprite tmp = WSWEntity.createSprite(this, -8, 126, "online_leftTitile");
			tmp.attachChild(WSWEntity.createText(this, 20, 5, "autoFarmerFont", GameDialogs.urlDecode(txtName[i].getText())));
			tmp.attachChild(WSWEntity.createSprite(this, 347, -5, "yuanbao_small"));
			tmp.attachChild(WSWEntity.createText(this, 357, -15, "goldFont",
					Integer.toString(needMoney[i])));
			b.getEntity().attachChild(tmp);

			pkFormationLayer.attachChild(tmpEntity);
		}

	}
	
	/**
	 * Builds the container and the new-formation slot 0 on the first call only; each call then
	 * appends the formations of one page after those already shown.
	 */
	private void initMyFormation(AccountState info) {
		
		WSWLog.i("初始化我的阵型列表");
		if(myFormationContainer == null) {//if created before, just need to add formations
			myFormationContainer = new Entity(0f, 100f);
			Entity item0 = new Entity(50, 0);
			Button b0 = WSWEntity.createButton(this, 0, 0,
					"myFormation_LeftBG", "btnL2");
			b0.setTouchReturnValue(false);
			b0.getEntity().setScaleCenter(0, 0);
			b0.getEntity().setScale(0.45f);
			item0.attachChild(b0.getEntity());
	
			org.andengine.entity.text.Text tmpText = WSWEntity.createText(this, 10, 80,
					"skillNameFont", "New Defending Formation");
			tmpText.setColor(Color.WHITE);
			item0.attachChild(tmpText);
			myFormationContainer.attachChild(item0);
			myFormationLayer.attachChild(myFormationContainer);
		}
		
		
		// An empty or null page still leaves the container and slot 0 in place.
		if (info == null || info.records== null|| info.records.records == null || info.records.records.length <= 0) {
			return;
		}
		
		StringField[] shuArray = info.records.records;
		// The last id of the page becomes the cursor for the next paging request.
		if(info.ints1.values.length > 0) 
			lastFormationId = info.ints1.values[info.ints1.values.length-1];
		for (int i = 0; i < shuArray.length; i++) {
			myFormationConfigs.add(info.records.records[i].getText());
			//index is the last added formation index
			int index = myFormationConfigs.size()-1;
			// The index is shifted by one past slot 0, two items per row. Index 0 goes to (527,
			// 0); index 1 goes to (15, 250).
			int x = (((index+1) % 2) * 512)+15;
			int y = ((index+1) / 2) * 250;
			Entity item = new Entity(x, y);

			item.attachChild(WSWEntity.createSprite(this, 5, -35,
					"myFormationBG_kuang"));
			Button b = WSWEntity.createButton(this, 15, 0,
					"myFormation_LeftBG", "onView_" + index);
			b.setTouchReturnValue(false);
			b.getEntity().attachChild(initShuFormation(shuArray[i].getText()));
	
			b.getEntity().setScaleCenter(0, 0);
			b.getEntity().setScale(0.45f);

			item.attachChild(b.getEntity());

			// A detail button appears only when ints3 is positive, and its event carries the id
			// from ints1.
			if(info.ints3.values[i] > 0) {
				//can view detail
				b = WSWEntity.createButton(this, 360, 140,
						"btnDetail", "onDetail_"+info.ints1.values[i]);
				item.attachChild(b.getEntity());
			}
			
			//display last && max win
			String tmpLabel = Integer.toString(info.ints4.values[i]) + "/"
					+ Integer.toString(info.ints6.values[i]);
			if(info.ints4.values[i] > info.ints6.values[i])
				tmpLabel += "(+" + (info.ints4.values[i] - info.ints6.values[i]) + ")";
			else if(info.ints4.values[i] < info.ints6.values[i])
				tmpLabel += "(" + (info.ints4.values[i] - info.ints6.values[i]) + ")";
			
			Sprite tmp = WSWEntity.createSprite(this, 140, 30, "myFormationYuanBao");
			tmp.attachChild(WSWEntity.createText(this, 54, 15, "fontNumber18", tmpLabel));
			tmp.attachChild(WSWEntity.createText(this, 54, 55, "fontNumber18", Integer.toString(info.ints3.values[i])+"/"+Integer.toString(info.ints7.values[i])));
			item.attachChild(tmp);
			
			myFormationContainer.attachChild(item);
		}
	}
	
	/**
	 * Builds a preview from entries separated by ";", each "row:col:typeId" with an optional
	 * fourth comma list. The sprite suffix is "1" without that list, "3" when the list has three
	 * items, and "2" otherwise.
	 */
	private Entity initShuFormation(String strConfig){
		Entity result = new Entity();
		String[] tmp = strConfig.split(";");
		
		for(String t : tmp){
			String[] tmp1 = t.split(":");
			int row =Integer.parseInt(tmp1[0]);
			int col = Integer.parseInt(tmp1[1]);
			UnitKind unit = UnitKind.fromTypeId(Integer.parseInt(tmp1[2]));

			String flag = "1";
			if (tmp1.length != 3) {
				String[] list = tmp1[3].split(",");
				if (list.length == 3) {
					flag = "3";
				} else {
					flag = "2";
				}
			}

			int x = 0;
			int y = 0;
			String resName = "battlemy_" + unit.toString() + flag; 
			Sprite shuSprite = null;
			// Units sit on a 75-pixel grid, and knights are shifted 30 to the right. Example: row
			// 0, col 2 gives x 187, y 75. Catapults start at 75 instead of 37.
			if(unit != UnitKind.SHUCatapult) {
				x = 37 + (col * 75);
				y = (row + 1) * 75;
				
				shuSprite = WSWEntity.createSprite(this, 0, 0, resName);
				if (unit == UnitKind.SHUKnight) {
					x += 30;
				} 
			}
			else {
				x = 75 + (col * 75);
				y = (row + 1) * 75;
				shuSprite = WSWEntity.createSprite(this, 0, 0, resName);
			}
			// The position is the sprite's bottom centre, so sprites of different sizes stand on
			// the same grid line.
			shuSprite.setPosition(x - shuSprite.getWidth() / 2, y - shuSprite.getHeight());	
			result.attachChild(shuSprite);
		}
		
		return result;
	}

	public CompositeRecord getBody() {
		return this.pkFormationList;
	}

	@Override
	public int getSelectOnClickIndex() {
		return selectedIndex;
	}

	@Override
	public HashMap<Integer, ArrayList<UnitKind>> getHsBodyShuEnumShuSoliderType() {
		return battleFormationTypes;
	}

	@Override
	public HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> getHsBodyWeiEnumWeiSoliderType() {
		return battleWeiTypes;
	}

	@Override
	public BattleState getOnLine_ServerBattleInfo() {
		return battleServerInfo;
	}

	public Inventory2 getDetailReplyInfo(){
		return detailReply;
	}
	
	/**
	 * Uses selectedIndex from the last onView_ tap, which indexes myFormationConfigs in the order
	 * pages were added.
	 */
	public String getMyFormationConfig(){
		return myFormationConfigs.get(selectedIndex);
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
	
		if(refreshCooldown>0) {
			refreshCooldown -= pSecondsElapsed;
		}
		
		if(battlePending) {
			initBattle();
			// Cleared only after initBattle, so a challenge reply arriving meanwhile is not lost.
			battlePending = false;
		}
		
		if (myFormationPending) {
			// Cleared before building; the page stored in myFormationReply is then appended by
			// initMyFormation.
			myFormationPending = false;
			initMyFormation(myFormationReply);
		}		
	}
	
}
