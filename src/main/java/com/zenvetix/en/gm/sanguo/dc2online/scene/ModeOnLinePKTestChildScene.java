/*
 * Lets the player pick troops for an online test battle and then starts it. onStart sends message
 * 27 with the parent's selected index, and serverBack takes the CompositeRecord reply, fills the
 * parent's BattleState and builds either level-adjustable shu slots or toggle-only wei slots.
 * onEvent spends and refunds the shared budgets soldierCount and levelCount on slot clicks. On
 * btnStart it writes the picks into the BattleState and GameData.player. A later IntByteText reply
 * sets the player's count, marks it active and moves to BattleScene.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.ToggleSlot;
import com.zenvetix.en.gm.sanguo.dc2online.battle.TroopSlot;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.ExtendedRecord;
import com.zenvetix.net.message.IntByteLabel;
import com.zenvetix.net.message.IntByteText;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class ModeOnLinePKTestChildScene extends SceneBase implements
		ServerResponseListener {
	Text soldierCountText;
	Text levelCountText;
	Text foodText;
	Text weiSoldierCountText;
	Text weiHpText;
	int soldierCount;
	int levelCount;
	int food;

	HashMap<Integer, TroopSlot> shuSlots;
	HashMap<Integer, ToggleSlot> weiSlots;
	Entity soldierSelectLayer;
	Entity shuSoldierLayer;
	Entity weiSoldierLayer;
	ArrayList<Integer> weiSoldierIds;
	BattleFormationProvider parentScene;
	Entity weiSoldierSelectLayer;
	Entity shuSoldierSelectLayer;

	int selectIndex;
	boolean initialized = false;
	CompositeRecord formationData;
	BattleState formationController;

	public void onStart() {
		super.onStart();
		weiSoldierSelectLayer = getEntityManager()
				.getEntity("layerWeiSoldierSelect").getEntity();
		// Both selection layers are emptied on every start so slots from the last visit are not
		// shown twice.
		weiSoldierSelectLayer.detachChildren();

		shuSoldierSelectLayer = getEntityManager()
				.getEntity("layerShuSoldierSelect").getEntity();
		shuSoldierSelectLayer.detachChildren();
		parentScene = (BattleFormationProvider) getParent();
		// The other layers are looked up only once, guarded by initialized.
		if (!initialized) {
			soldierSelectLayer = getEntityManager()
					.getEntity("layerSoldierSelect").getEntity();
			shuSoldierLayer = getEntityManager().getEntity("layerShuSoldier")
					.getEntity();
			weiSoldierLayer = getEntityManager().getEntity("layerWeiSoldier")
					.getEntity();

		}
		soldierSelectLayer.setPosition(0, 0);

		// This index from the parent goes out as the first field of message 27, and the reply
		// arrives in serverBack.
		selectIndex = parentScene.getSelectOnClickIndex();

		initialized = true;
		formationController = parentScene.getOnLine_ServerBattleInfo();
		ByteIntPair info = new ByteIntPair();
		info.first = selectIndex;
		MessageDispatcher.send((short) 27, this, info);
	}

	/**
	 * Reads column index of formationData, sets GameData.engine with flag 1, and takes the
	 * soldier, level and food budgets from times, rewards and ranges.
	 */
	private void initShuSoldier(int index) {
		shuSlots = new HashMap<Integer, TroopSlot>();

		GameData.engine = new ExtendedRecord();
		GameData.engine.first = formationData.ids.values[index];
		GameData.engine.flag = 1;
		GameData.engine.second = formationData.costs.values[index];
		GameData.engine.label1.setText(LocalSettings.getUsername() + "'s room");

		soldierCount = formationData.times.values[index];
		levelCount = formationData.rewards.values[index];
		food = formationData.ranges.values[index];
		soldierCountText = (Text) getEntityManager().getEntity(
				"txt_SoldierCount");
		levelCountText = (Text) getEntityManager().getEntity("txt_LvCount");
		foodText = (Text) getEntityManager().getEntity("txt_Food");
		soldierCountText.setText(Integer.toString(soldierCount));
		levelCountText.setText(Integer.toString(levelCount));
		foodText.setText(Integer.toString(food));

		Entity totalEntity = new Entity();
		Sprite spx;
		Button spxIcon;
		int cellIndex = 0;
		int soldierCell = 75;
		int cellTop = 0;
		Button uLevel;
		Button dLevel;
		org.andengine.entity.text.Text stateText;
		// The group text is a comma-separated list of unit type ids, and each id gets one cell.
		String soldierList = formationData.groups.records[index].getText();
		String[] soldiers = soldierList.split(",");
		for (String id : soldiers) {
			int soldierId = Integer.parseInt(id);
			UnitKind kind = UnitKind.fromTypeId(soldierId);
			// two columns, four rows
			switch (cellIndex) {
			case 0:
				cellTop = 30;
				soldierCell = 75;
				break;
			case 1:
				cellTop = 30;
				soldierCell = 429;
				break;
			case 2:
				cellTop = 132;
				soldierCell = 75;
				break;
			case 3:
				cellTop = 132;
				soldierCell = 429;
				break;
			case 4:
				cellTop = 234;
				soldierCell = 75;
				break;
			case 5:
				cellTop = 234;
				soldierCell = 429;
				break;
			case 6:
				cellTop = 336;
				soldierCell = 75;
				break;
			case 7:
				cellTop = 336;
				soldierCell = 429;
				break;
			}

			spx = WSWEntity.createSprite(this, soldierCell, cellTop, "starbarClear");
			spxIcon = WSWEntity.createButton(this, -15, -20, kind.toString()
					+ "Icon", soldierId + "_CLICK");
			spx.attachChild(spxIcon.getEntity());

			uLevel = WSWEntity.createButton(this, 85, 10, "btnAdd", soldierId
					+ "_LVADDCLICK");
			dLevel = WSWEntity.createButton(this, 240, 10, "btnRemove",
					soldierId + "_LVREMOVECLICK");
			stateText = WSWEntity.createText(this, 170, 25, "goldFont", "1/4",
					5);
			spx.attachChild(uLevel.getEntity());
			spx.attachChild(dLevel.getEntity());
			spx.attachChild(stateText);

			TroopSlot slot = new TroopSlot(soldierId, spxIcon, uLevel, dLevel,
					stateText);
			// A repeated id replaces the earlier map entry, though the earlier sprite stays
			// attached.
			shuSlots.put(soldierId, slot);
			totalEntity.attachChild(spx);
			cellIndex++;
		}
		shuSoldierSelectLayer.attachChild(totalEntity);
	}

	/**
	 * Builds the wei slots: GameData.engine gets flag 0, soldierCount comes from weights, and food
	 * from hpTable.
	 */
	private void initWeiSoldier(int index) {
		int cellHeight;
		int cellWidth;
		Entity totalEntity;
		weiSoldierIds = new ArrayList<Integer>();
		weiSlots = new HashMap<Integer, ToggleSlot>();
		GameData.engine = new ExtendedRecord();
		GameData.engine.first = formationData.ids.values[index];
		GameData.engine.flag = 0;
		GameData.engine.second = formationData.costs.values[index];
		GameData.engine.label1.setText(LocalSettings.getUsername() + "'s room");

		soldierCount = formationData.weights.values[index];
		weiSoldierCountText = (Text) getEntityManager().getEntity(
				"txt_WeiSoldierCount");
		weiHpText = (Text) getEntityManager().getEntity("txt_WeiHP");
		weiSoldierCountText.setText(Integer
				.toString(formationData.weights.values[index]));

		weiHpText.setText(Integer.toString(formationData.hpTable.values[index]));

		food = formationData.hpTable.values[index];
		cellHeight = 30;
		cellWidth = 75;
		totalEntity = new Entity();
		Sprite spx;
		Button spxIcon;
		int count = 0;
		String soldierList = formationData.rules.records[index].getText();
		String[] soldiers = soldierList.split(",");
		for (String id : soldiers) {
			int soldierId = Integer.parseInt(id);
			UnitType type = EnemySoldierConfig.getUnitType(soldierId);

			// six icons per row
			spx = WSWEntity.createSprite(this, cellWidth + (count % 6) * 130,
					cellHeight + count / 6 * 130, "starbarClear");
			spxIcon = WSWEntity.createButton(this, -15, -20, type.toString(),
					"WEI_" + soldierId + "_CLICK");
			spx.attachChild(spxIcon.getEntity());
			ToggleSlot slot = new ToggleSlot(soldierId, spxIcon);
			weiSlots.put(soldierId, slot);
			totalEntity.attachChild(spx);

			count++;
		}
		weiSoldierSelectLayer.attachChild(totalEntity);
	}

	public boolean onPressBack() {
		showParentScene();
		return super.onPressBack();
	}

	public void onEvent(String eventData) {
		super.onEvent(eventData);
		if (eventData.equals("btnStart")) {
			String soldierList = "";
			boolean isShu;
			// Stage levels 1 and 2 take the shu path. Selected slots build ";3:2;5:1", and
			// substring(1) drops the leading separator to give "3:2;5:1".
			if (GameState.stageLevel == 1
					|| GameState.stageLevel == 2) {
				isShu = true;
				// entries are soldierId:level, separated by ';'
				for (int id : shuSlots.keySet()) {
					if (shuSlots.get(id).isSelected()) {
						soldierList += ";" + shuSlots.get(id).index + ":"
								+ shuSlots.get(id).getCount();
					}
				}
				formationController.setSummary(soldierList.isEmpty() ? ""
						: soldierList.substring(1));
			} else {
				isShu = false;
				// The wei path collects the selected ids both as a list for setItemIds and as a
				// comma string, and stores the food budget as gold.
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (int id : weiSlots.keySet()) {
					if (weiSlots.get(id).isSelected()) {
						ids.add(id);
						soldierList += "," + id;
					}
				}
				formationController.setGold(food);
				formationController.setItemIds(ids);
			}

			GameData.player = formationController;
			IntByteLabel info = new IntByteLabel();
			info.value = formationController.getHp();
			// The flag is 0 for shu and 1 for wei, and the label holds the same selection text
			// without its leading separator.
			info.flag = (byte) ((isShu) ? 0 : 1);
			info.label.setText(soldierList.isEmpty() ? "" : soldierList
					.substring(1));

		} else {
			// The number of '_' parts tells the event kind: two for shu slot events, three for wei
			// ones.
			String[] keys = eventData.split("_");
			if (keys.length == 2) {
				int selectIndex = Integer.parseInt(keys[0]);
				TroopSlot selectedData = shuSlots.get(selectIndex);
				if (selectedData == null) {
					return;
				}
				if (eventData.contains("_CLICK")) {
					// Selecting costs one soldier and fails when none are left. Deselecting
					// refunds the soldier and every level above 1 spent on the slot, so a slot at
					// count 3 returns 2 levels.
					if (!selectedData.isSelected()) {
						if (soldierCount > 0) {
							soldierCount -= 1;
						} else {
							return;
						}
					} else {
						soldierCount += 1;
						levelCount += selectedData.getCount() - 1;
					}

					selectedData.toggleSelected();
					soldierCountText.setText(Integer.toString(soldierCount));
					levelCountText.setText(Integer.toString(levelCount));
				} else if (eventData.contains("_LVADDCLICK")) {
					// A level is spent only when one is left and the slot accepts the increment,
					// and it is refunded only when the decrement succeeds.
					if (levelCount > 0) {
						if (selectedData.increment()) {
							levelCount -= 1;
							levelCountText
									.setText(Integer.toString(levelCount));
						}
					}

				} else if (eventData.contains("_LVREMOVECLICK")) {
					if (selectedData.decrement()) {
						levelCount += 1;
						levelCountText.setText(Integer.toString(levelCount));
					}
				}
				return;
			} else if (keys.length == 3) {
				int selectIndex = Integer.parseInt(keys[1]);
				ToggleSlot selectedData = weiSlots.get(selectIndex);
				// Wei slots have no levels, so a toggle moves only soldierCount.
				if (!selectedData.isSelected()) {
					if (soldierCount > 0) {
						soldierCount -= 1;
					} else {
						return;
					}
				} else {
					soldierCount += 1;
				}
				selectedData.toggle();
				weiSoldierCountText.setText(Integer.toString(soldierCount));
			}
		}
	}

	public void serverBack(Object data) {
		// Only stages 1 and 3 are handled. Stage 3 loads config, speed, gold, attack and hp from
		// column 0 and builds wei slots, while stage 1 loads list, speed and gold and builds shu
		// slots.
		if (GameState.stageLevel == 1
				|| GameState.stageLevel == 3) {
			if (data instanceof CompositeRecord) {
				formationData = (CompositeRecord) data;
				if (GameState.stageLevel == 3) {
					formationController.setRawConfig(formationData.records3.records[0]
							.getText());
					formationController
							.setSpeed(formationData.ranges.values[0]);
					formationController.setGold(formationData.hpTable.values[0]);
					formationController
							.setAttack(formationData.costs.values[0]);
					formationController.setHp(formationData.ints1.values[0]);

					initWeiSoldier(0);
				} else {
					formationController.setRawList(formationData.records3.records[0]
							.getText());
					formationController
							.setSpeed(formationData.ranges.values[0]);
					formationController.setGold(formationData.hpTable.values[0]);
					initShuSoldier(0);
				}
			} else if (data instanceof IntByteText) {
				IntByteText ret = (IntByteText) data;
				GameData.player.setCount(ret.value);
				GameData.player.setActive(true);
				transitScene(BattleScene.class);
			}
		}
	}
}
