/*
 * Runs the online formation-building screen in three steps: a scrollable list of formation cards
 * built from a server config, a soldier picker for the chosen card, and a hero picker that ends in
 * BattleScene. onStart either uses a cached config reply or sends request 15; serverBack stores
 * the LargeComposite reply and sets dataReady, and the next onUpdate calls initBattle to lay out
 * the cards. Tapping a card checks the yuanbao balance and opens a confirm dialog. Its callback,
 * runConfirm, creates the BattleState and builds the picker for the side fixed by
 * GameState.stageLevel. onEvent routes button events by name: btn_Next writes the picks into that
 * BattleState and publishes it as GameData.player, and btnStart attaches a chosen hero before
 * switching scenes. The stage field gates touch handling, so the card list only scrolls while
 * stage is 1.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;

import app.wire.StringField;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.ToggleSlot;
import com.zenvetix.en.gm.sanguo.dc2online.battle.TroopSlot;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.ConfirmCallback;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.kindomwar.wallcraft.R;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.message.ConfigHolder;
import com.zenvetix.net.message.ExtendedRecord;
import com.zenvetix.net.message.LargeComposite;
import com.zenvetix.net.message.SingleByte;
import com.zenvetix.net.util.BattleCard;
import com.zenvetix.net.util.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

/**
 * Serves as the ServerResponseListener for the config request and as the ConfirmCallback for the
 * create-formation dialog. Views looked up on the first entry are kept in fields and only
 * repositioned on later entries.
 */
public class ModeOnLineChildScene extends SceneBase implements ServerResponseListener, ConfirmCallback{
	/**
	 * Config reply. Its arrays (groups, rules, costs, levelCaps, ranges, hpTable, ids, times,
	 * rewards, weights) are indexed by formation index, the same index each card's onBattle_ event
	 * carries. In rank mode initBattle overwrites entries of costs.values in place.
	 */
	ConfigHolder battleData;
	
	/**
	 * Defending cards map formation index to the distinct unit kinds of that formation in
	 * first-seen order, and initShuSoldier builds one TroopSlot per entry. Invading cards map
	 * formation index to a list with one single-entry map (type id to UnitType) per listed unit,
	 * duplicates included.
	 */
	HashMap<Integer,ArrayList<UnitKind>> shuSoldiers;
	HashMap<Integer,ArrayList<HashMap<Integer,UnitType>>> weiSoldiers;
	BattleState battleState;

	/**
	 * Layout tables shared with ModeOnLineSoldierChildScene: portrait and name positions indexed
	 * by Hero ordinal, and sprite positions inside a defending card.
	 */
	static final Point[] shuPoints = ModeOnLineSoldierChildScene.shuPoints;
	static final Point[] namePoints = ModeOnLineSoldierChildScene.namePoints;
	static final Point[] shuSlotPoints = ModeOnLineSoldierChildScene.shuSlotPoints;
	static final Point[] weiSlotPoints = ModeOnLineSoldierChildScene.weiSlotPoints;
	
	/**
	 * 1 while the card list is shown and scrollable, 2 once a card is confirmed; onSceneTouchEvent
	 * and onStop branch on it.
	 */
	int stage = 1;
	/**
	 * Number of cards the scroll clamp in onSceneTouchEvent accounts for; rank mode can raise it
	 * beyond the cards actually built.
	 */
	int battleCount = 0;
	boolean initialized;
	PushButton createLv1Button;
	PushButton createLv2Button;
	PushButton createLv3Button;
	
	/**
	 * True for the defending side (GameState.stageLevel 2), false for the invading side. It
	 * decides which card type, picker and hero row are built.
	 */
	boolean shuSide;
	/**
	 * touchStartY is the Y of the last processed touch event. touchDistance sums the absolute
	 * vertical movement since the last press, and onEvent ignores a card tap once it exceeds 20.
	 */
	float touchStartY;
	float touchDistance;
	Image selectHeroImage;
	
	/**
	 * Selected hero ids, with 0 meaning none: shuHeroIndex holds a Hero id and weiHeroIndex a
	 * UnitType type id.
	 */
	int shuHeroIndex = 0;
	int weiHeroIndex = 0;
	HashMap<Hero,Entity> generalEntities;
	HashMap<Hero,Sprite> generalSprites;
	
	/**
	 * Head buttons are keyed by UnitType type id, info panels by the same id as a string.
	 */
	HashMap<Integer,Entity> weiHeroHeadEntities;
	ArrayList<Button> weiHeroButtons;
	HashMap<String,Entity> weiHeroInfoEntities;
	Entity generalsInfoLayer;
	Entity weiHerosInfoLayer;
	/**
	 * False while a general's portrait is sliding in, so hero taps are ignored until the slide's
	 * listener sets it back.
	 */
	boolean generalSelectable;
	Hero selectedGeneral;
	HashMap<Integer,Button> shuHeroButtons;
	
	/**
	 * Index of the card the confirm dialog was opened for; runConfirm reads it.
	 */
	int selectedBattle;
	ArrayList<Button> battleButtons;
	/**
	 * Target Y of battleLayer for each level tab. lv2Y and lv3Y are computed in initBattle where
	 * the level changes, and onSceneTouchEvent compares the scrolled Y against them to push a tab.
	 */
	int lv1Y = 0;
	int lv2Y;
	int lv3Y;
	/**
	 * Set by serverBack and consumed by onUpdate, so initBattle runs on the next update after a
	 * reply.
	 */
	boolean dataReady;
	boolean fromRankScene;
	RankScene rankScene;
	/**
	 * Cost of the selected card, checked against the yuanbao balance and shown in the dialogs.
	 */
	int pendingCost;

	Entity soldierSelectLayer;
	Entity battleLayer;
	Entity battleTitleLayer;
	Entity shuSoldierLayer;
	Entity weiSoldierLayer;
	Entity createButtonLayer;
	Entity shuSoldierSelectLayer;
	Entity weiSoldierSelectLayer;
	
	/**
	 * TroopSlot per unit type id for the defending picker, and ToggleSlot per type id for the
	 * invading picker.
	 */
	HashMap<Integer,TroopSlot> soldierSlots;
	HashMap<Integer,ToggleSlot> weiSoldierSlots;
	ArrayList<Integer> weiSelectedIds;
	/**
	 * Budgets left in the picker: soldierCount is how many categories may still be selected,
	 * skillPoints the points left for raising slot counts, and initialValue the food (defending)
	 * or invading power shown and stored in BattleState.
	 */
	int soldierCount;
	int skillPoints;
	int initialValue;
	
	Button nextButton;
	Button startButton;
	Text leftTitle;
	Text rightTitle;
	Text soldierCountText;
	Text skillPointText;
	Text foodText;
	Text weiSoldierCountText;
	Text weiHpText;
	
	Text weiSoldierCountTitle;
	Text weiHpTitle;
	Text soldierCountTitle;
	Text skillPointTitle;
	Text foodTitle;
	
	Image leftBg;
	Image rightBg;
	
	@Override
	public void onStart() {
		super.onStart();
		// Each entry returns to the card list. dataReady starts cleared, so onUpdate builds cards
		// only after serverBack fires again.
		stage=1;
		dataReady = false;
		pendingCost = 0 ;
		leftBg = (Image) getEntityManager().getEntity("imgLeftBg1");
		rightBg = (Image) getEntityManager().getEntity("imgRightBg1");
		WallCraft_Activity.updateAdPositionOnUi(false, (Direction) null);
		
		fromRankScene = false;
		// Entered from the ranking list: that scene's pkSlot limits the card cost and which level
		// tabs are shown.
		if(getParent() instanceof RankScene)
		{
			fromRankScene = true;
			rankScene = (RankScene) getParent();
		}
		
		// Level 2 selects the defending side, shown on the left background; any other value
		// selects the invading side.
		if(GameState.stageLevel==2)
		{
			leftBg.show();
			rightBg.hide();
			shuSide = true;
		}
		else
		{
			rightBg.show();
			leftBg.hide();
			shuSide = false;
		}
		
		shuHeroIndex = 0;
		weiHeroIndex = 0;
		
		// On the first entry the views are looked up by name and cached and the config is
		// requested; later entries only reset positions, texts and tabs.
		if(!initialized)
		{
			generalSelectable = true;
			nextButton = (Button) getEntityManager().getEntity("btn_Next");
			startButton = (Button) getEntityManager().getEntity("btn_Start");
			// Start is parked one slide-width to the right until nextToSelectHero moves it to its
			// initial position, and Next starts at its own initial position.
			startButton.getEntity().setPosition(1024, 0);
			nextButton.getEntity().setPosition(nextButton.getEntity().getInitialX(), nextButton.getEntity().getInitialY());
			generalsInfoLayer = getEntityManager().getEntity("layerGeneralsInfo").getEntity();
			weiHerosInfoLayer = getEntityManager().getEntity("layerWeiHerosInfo").getEntity();
			selectHeroImage = (Image) getEntityManager().getEntity("imgSelectHero");
			
			battleCount = 0;
			battleButtons = new ArrayList<Button>();
			battleLayer = getEntityManager().getEntity("layerBattle").getEntity();
			
			battleTitleLayer = getEntityManager().getEntity("layerBattleTitle").getEntity();
		
			createLv1Button = (PushButton) getEntityManager().getEntity("btnCreateLV1");
			createLv2Button = (PushButton) getEntityManager().getEntity("btnCreateLV2");
			createLv3Button = (PushButton) getEntityManager().getEntity("btnCreateLV3");
			
			createLv1Button.setPushed(true);
			
			soldierSelectLayer = getEntityManager().getEntity("layerSoldierSelect").getEntity();
			// The picker layer waits off to the right; runConfirm slides it from x 1024 to 0.
			soldierSelectLayer.setPosition(1024, 0);
			
			shuSoldierSelectLayer = getEntityManager().getEntity("layerShuSoldierSelect").getEntity();
			weiSoldierSelectLayer = getEntityManager().getEntity("layerWeiSoldierSelect").getEntity();
			shuSoldierLayer = getEntityManager().getEntity("layerShuSoldier").getEntity();
			weiSoldierLayer = getEntityManager().getEntity("layerWeiSoldier").getEntity();
			createButtonLayer = getEntityManager().getEntity("layerCreateButton").getEntity();
			leftTitle = (Text) getEntityManager().getEntity("txtTitle_LeftSoldier");
			rightTitle = (Text) getEntityManager().getEntity("txtTitle_RightSoldier");
			leftTitle.setText("Please select soldiers to create the defending formation...");
			rightTitle.setText("Please select soldiers to create the invading formation...");
			// A reply already cached under this key is passed straight to serverBack and removed,
			// so it is used once. Otherwise request 15 is sent with this scene as listener,
			// carrying 1 for the defending side and 0 otherwise, and the reply arrives in
			// serverBack.
			if(WallCraft_Activity.sceneCache.containsKey("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME"))
			{
				this.serverBack(WallCraft_Activity.sceneCache.get("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME"));
				WallCraft_Activity.sceneCache.remove("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME");
			}
			else
			{
				SingleByte sb = new SingleByte();
				sb.value = (byte) (shuSide?1:0);
				MessageDispatcher.send((short) 15,this,sb);
			}
		}
		else
		{
			// On re-entry the hero panels go far off-screen and both picker layers return to x 0,
			// so the next confirm can slide them again.
			generalsInfoLayer.setPosition(10240, 0);
			weiHerosInfoLayer.setPosition(10240,0);
			startButton.getEntity().setPosition(1024, 0);
			
			nextButton.getEntity().setPosition(nextButton.getEntity().getInitialX(), nextButton.getEntity().getInitialY());
			shuSoldierSelectLayer.setPosition(0, 0);
			weiSoldierSelectLayer.setPosition(0, 0);
			leftTitle.setText("Please select soldiers to create the defending formation...");
			rightTitle.setText("Please select soldiers to create the invading formation...");
			
			createLv3Button.setPushed(false );
			createLv2Button.setPushed(false );
			createLv1Button.setPushed(true );
			
			// Without a cached reply nothing is requested here, so the cards built on the previous
			// visit stay in place.
			if(WallCraft_Activity.sceneCache.containsKey("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME"))
			{
				this.serverBack(WallCraft_Activity.sceneCache.get("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME"));
				WallCraft_Activity.sceneCache.remove("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME");
			}
			
			battleLayer.setPosition(0, 0);
			battleTitleLayer.setPosition(0, 0);
			createButtonLayer.setPosition(0, 0);
			
			soldierSelectLayer.setPosition(1024, 0);
			
			// Slots from a previous pick are reset. initShuSoldier replaces them when a card is
			// confirmed.
			if(soldierSlots != null)
			{
				for(TroopSlot s : soldierSlots.values())
				{
					s.reset();
				}
			}
			
		}
		if(fromRankScene )
		{
			// pkSlot*3/10 picks the visible tabs: pkSlot 0 to 3 gives 0 (LV1 only), 4 to 6 gives 1
			// (LV1 and LV2), and 7 or more shows all three. For example, pkSlot 5 gives 15/10 = 1.
			switch (rankScene.pkSlot*3/10) {
			case 0:
				createLv3Button.setDisable(true, false);
				createLv2Button.setDisable(true, false);
				createLv2Button.hide();
				createLv3Button.hide();
				break;
			case 1:
				createLv3Button.setDisable(true, false );
				createLv2Button.setDisable(false );
				createLv2Button.show();
				createLv3Button.hide();
				break;
			default:
				createLv3Button.setDisable(false );
				createLv2Button.setDisable(false );
				createLv2Button.show();
				createLv3Button.show();
				break;
			}
		}
		
		initialized = true;
		
		
	}
	
	
	/**
	 * Builds one card per formation in battleData. It clears old cards, lays the rest out two per
	 * row with a gap where the level changes, fills shuSoldiers or weiSoldiers for the side, and
	 * records lv2Y, lv3Y and battleCount for scrolling and the tabs.
	 */
	private void initBattle()
	{
		// Old card buttons are disabled, detached and dropped from battleButtons before the
		// layers' remaining children are cleared.
		while(battleButtons.size() >0)
		{
			battleButtons.get(0).setDisable(true);
			battleButtons.get(0).setTouchReturnValue(true);
			battleButtons.get(0).getEntity().detachSelf();
			battleButtons.remove(0);
		}  
		battleLayer.detachChildren();
		battleTitleLayer.detachChildren();
		
		createButtonLayer.setPosition(0, 0);
		org.andengine.entity.text.Text txtTitle1 = shuSide?WSWEntity.createText(this, 20,20,"autoFarmerFont",""):
				WSWEntity.createText(this, 20, 20, "autoFarmerFont","");
		org.andengine.entity.text.Text txtTitle2 = WSWEntity.createText(this, 20, 565, "autoFarmerFont", "More advanced soldier set costs more tokens");
		battleTitleLayer.attachChild(txtTitle1);
		battleTitleLayer.attachChild(txtTitle2);
	
		// groups holds the defending unit lists and rules the invading ones, each a
		// comma-separated list of type ids; costs and levelCaps run parallel by formation index.
		StringField[] shuLists = battleData.groups.records;
		StringField[] weiLists = battleData.rules.records;
		int[] yuanBaos = battleData.costs.values;
		int[] levels = battleData.levelCaps.values;
		
		shuSoldiers = new HashMap<Integer, ArrayList<UnitKind>>();
		weiSoldiers = new HashMap<Integer, ArrayList<HashMap<Integer,UnitType>>>();
		battleCount = shuLists.length;
		
		// times counts level changes and positionAlt counts skipped formations. The grid cell is i
		// - positionAlt + times, so a skipped formation leaves no hole and each level change
		// leaves one empty cell.
		int times = 0;
		int level = 0;
		int positionAlt = 0;
		for(int i=0;i<shuLists.length;i++)
		{
			int k = 0;
			if(fromRankScene)
			{
				// from the rank list, formations above the allowed cost are skipped and the rest get a fixed cost
				int yuanbao = ((rankScene.pkSlot*3/10+1)*10 * GameConfig.capacity);
				// The cap rises in steps of the tab level: pkSlot 5 gives (15/10 + 1) * 10 = 20
				// times GameConfig.capacity. Because the rewritten cost pkSlot *
				// GameConfig.capacity goes into battleData.costs.values, the card label, the
				// balance check on tap and GameData.engine.second all see it.
				if(battleData.costs.values[i] >= yuanbao)
				{
					battleCount --;
					positionAlt ++;
					continue;
				}
				else
				{
					battleData.costs.values[i] = (rankScene.pkSlot*GameConfig.capacity);
				}
			}
			// Only a change from the previous kept formation is detected, so each run of equal
			// levelCaps values forms one block.
			if(level==0) level = levels[i];
			if(level!=levels[i])
			{
				// The switch reads the level being left. Leaving level 1 sets lv2Y and leaving
				// level 2 sets lv3Y, each to minus the new block's first row times 230, minus 20.
				// Example: three level-1 cards and then a level-2 card at i 3 give cell 4 and row
				// 2, so lv2Y is -480; that card sits at y 596 and lands at 116 after the tab
				// scroll.
				times++;
				//y偏移 
				switch (level) {
				case 1:
					lv2Y = -((i-positionAlt+times)/2)*230-20;
					DebugLog.debug("LV2Y="+lv2Y);
					break;
				case 2:
					lv3Y = -((i-positionAlt+times)/2)*230-20;
					DebugLog.debug("LV3Y="+lv3Y);
					break;
				}
				level = levels[i];
			}
			
			// Rows are 230 apart starting at y 136, and columns 495 apart starting at x 25. For
			// example, cell 3 sits at (520, 366).
			int positionY = ((i-positionAlt+times)/2)*230+136;
			
				
			Entity battleEntity = new Entity(((i-positionAlt+times)%2)*495+25, positionY);
			
			// Defending card: a background button whose event carries the formation index, plus
			// three child layers for depth.
			if(shuSide)
			{
				Button battle = WSWEntity.createButton(this, 0, 0, "online_rightBattleBg","onBattle_"+i);
				battle.setTouchReturnValue(false);

				battleButtons.add(battle);
				battleEntity.attachChild(battle.getEntity());
					
				// Attach order sets draw order, so sprites in layer3 are drawn beneath layer2,
				// with layer1 on top.
				Entity layer3 = new Entity();
				Entity layer2 = new Entity();
				Entity layer1 = new Entity();
				battleEntity.attachChild(layer3);
				battleEntity.attachChild(layer2);
				battleEntity.attachChild(layer1);
				
				// Each listed type id draws a half-scale sprite at shuSlotPoints[k], but uks keeps
				// each UnitKind once. A repeated id therefore shows twice yet yields one TroopSlot
				// later.
				String[] types = shuLists[i].getText().split(",");
				ArrayList<UnitKind> uks = new ArrayList<UnitKind>();
				for(String str:types)
				{
					UnitKind uk = UnitKind.fromTypeId(Integer.parseInt(str));
					
					if(!uks.contains(uk))
					{
						uks.add(uk);
					}
						
					Sprite sprite = WSWEntity.createSprite(this, shuSlotPoints[k].x-50, shuSlotPoints[k].y-30, "my_"+uk.toString()+"1");
					sprite.setScaleCenter(0, 0);
					sprite.setScale(0.5f);
					// k picks the depth layer: positions 0, 1 and 4 go in the middle layer, 2 and
					// 5 in front, and 3 and 6 behind. A sprite for any other k is not attached.
					switch (k) {
					case 0:
					case 1:
					case 4:
						layer2.attachChild(sprite);
						break;
					case 2:
					case 5:
						layer1.attachChild(sprite);
						break;
					case 3:
					case 6:
						layer3.attachChild(sprite);
						break;
					}
					
					Sprite titlebg = WSWEntity.createSprite(this, -8, 126, "online_leftCreateTitile");
					Sprite logo = WSWEntity.createSprite(this,titlebg.getX()+10, titlebg.getY(),"shuLeftLogo");
					logo.setScaleCenter(0, 0);
					logo.setScale(0.5f);
					
					Sprite yuanbaoBg = WSWEntity.createSprite(this, 305, 5, "yuanbao_small");
					titlebg.attachChild(yuanbaoBg);
					
					// The label shows the cost, already rewritten in rank mode, and the initial
					// food from ranges.
					org.andengine.entity.text.Text yuanbao = WSWEntity.createText(this, 350, 0, "fontNumber30",Integer.toString(battleData.costs.values[i]));
					titlebg.attachChild(yuanbao);
					
					org.andengine.entity.text.Text food = WSWEntity.createText(this, 60, 3, "fontNumber25",Integer.toString(battleData.ranges.values[i]));
					titlebg.attachChild(food);
					food.setColor(1F,0.68F,0F);
					
					battle.getEntity().attachChild(titlebg);
					battle.getEntity().attachChild(logo);
					
					k++;
				}
				shuSoldiers.put(i, uks);
			}
			else
			{
				
				// Invading card: background button shifted 30 left, carrying the same onBattle_
				// index.
				Button shuSoldier = WSWEntity.createButton(this, -30, 0, "online_leftBattleBg","onBattle_"+i);
				shuSoldier.setTouchReturnValue(false);
				battleEntity.attachChild(shuSoldier.getEntity());
				
				battleButtons.add(shuSoldier);
				
				String[] weimap = weiLists[i].getText().split(",");
				
				ArrayList<HashMap<Integer,UnitType>> wei =new ArrayList< HashMap<Integer,UnitType> >();
				
				// count numbers the units. count/4 picks one of the three row origins in ps and
				// count%4 steps 107 to the right, so twelve units fill the card. Example: count 5
				// uses ps[1] (71, -20) plus 107 and is drawn at (178, -20).
				int count  = 0;
				Point[] ps = new Point[]{
						new Point(112,-53),
						new Point(71,-20), 
						new Point(32,17)
				};
				for(String str:weimap)
				{
					// Each unit gets its own single-entry map, so duplicates survive here;
					// initWeiSoldier's slot map is where they meet by type id.
					HashMap<Integer,UnitType> uks = new HashMap<Integer,UnitType>();
					
					int sType = Integer.parseInt(str);
					UnitType ut = (EnemySoldierConfig.getUnitType(sType));
					
					uks.put(sType, ut);
					wei.add(uks);
					
					int x = ps[count/4].x;
					int y = ps[count/4].y;
					
					Sprite sprite = WSWEntity.createSprite(this, x+count%4*(107)
							, y,
							"my_"+ut.toString());
					sprite.setScaleCenter(0f, 0f);
					sprite.setScale(0.5f);
					battleEntity.attachChild(sprite);
					
					count ++;
				}
				weiSoldiers.put(i, wei);
				
				Sprite titlebg = WSWEntity.createSprite(this, -8, 126, "online_rightCreateTitile");
				
				Sprite yuanbaoBg = WSWEntity.createSprite(this, 305, 5, "yuanbao_small");
				titlebg.attachChild(yuanbaoBg);
				
				org.andengine.entity.text.Text yuanbao = WSWEntity.createText(this, 350, 0, "fontNumber30",Integer.toString(yuanBaos[i]));
				titlebg.attachChild(yuanbao);
				
				// The invading card shows its cost and the hpTable value, the invading power that
				// runConfirm later stores through BattleState.setGold.
				org.andengine.entity.text.Text food = WSWEntity.createText(this, 60, 3, "fontNumber25",Integer.toString(battleData.hpTable.values[i]));
				titlebg.attachChild(food);
				food.setColor(1F,0.68F,0F);
				
				shuSoldier.getEntity().attachChild(titlebg);
				
				Sprite logo = WSWEntity.createSprite(this,titlebg.getX()+10, titlebg.getY(),"shuRightLogo");
				logo.setScaleCenter(0,0);
				logo.setScale(0.5f);
				shuSoldier.getEntity().attachChild(logo);
			}
			battleLayer.attachChild(battleEntity);
		}
		// When pkSlot/10 is at most 1, two is added to battleCount. This adds one row to the
		// scroll clamp, lowering its limit by 300.
		if(fromRankScene )
		{
			if(rankScene.pkSlot/10 <=1)
				battleCount += 2;
		}
	}
	
	/**
	 * Builds one portrait per Hero in enum order at shuPoints, with its name sprite and skill
	 * panel as children. Each portrait is parked at x 10240 and stored in generalSprites for the
	 * hero taps to slide in. initShuSoldier calls this, so the portraits are rebuilt for each
	 * confirmed defending card.
	 */
	void initGenerals()
	{
		DebugLog.debug(" initGenerals() "); 
		generalSprites = new HashMap<Hero, Sprite>();
		generalEntities = new HashMap<Hero, Entity>();
		int index = 0;
		for(Hero hero:Hero.values())
		{
			Sprite person = WSWEntity.createSprite(this, shuPoints[index].x, shuPoints[index].y, hero.toString()+"_Pic");
			// Child positions are relative to the parent sprite, so the name's absolute point from
			// namePoints is shifted by the portrait's position.
			Sprite title = WSWEntity.createSprite(this, namePoints[index].x-person.getX(),namePoints[index].y-person.getY(), hero.toString()+"_Name");
			person.attachChild(title);
			
			// heroSkills rows: [0][0] is the comma list read by addGeneralsSkillEntity, and rows 3
			// to 5 hold the name and description of three skills.
			String[][] shuData = GameText.heroSkills.get(hero);
			String[] shuCard= shuData[0];
			person.attachChild(addGeneralsSkillEntity(311-person.getX(), 76-person.getY(), hero, shuData,shuCard));
			person.setPosition(10240, person.getY());
			generalsInfoLayer.attachChild(person);
			generalSprites.put(hero, person);
			index++;
		}
		
		
	}
	
	/**
	 * Builds a panel offset by (50, -10) with three skill rows. Entries 2 to 4 of the comma list
	 * in texts[0][0] serve as each row's Y and are paired with texts[3] to texts[5] and with
	 * background images named hero name plus the matching animation frame name. The list needs
	 * five numeric entries and getAnimationFrames at least three names, or parsing or indexing
	 * throws.
	 */
	Entity addGeneralsSkillEntity(float x,float y,Hero hero,String[][] texts,String[] cardDate)
	{
		Entity entity = new Entity(x+50,y-10);
		
		String[] skills = texts[0][0].split(",");
		String[] shuSkillName = hero.getAnimationFrames().split(",");
		
		int typeId = Integer.parseInt(skills[0]);
		int status = Integer.parseInt(skills[1]);
		
		int level = Integer.parseInt(skills[2]);
		addGeneralsText(entity, level,texts[3],true,hero.toString()+shuSkillName[0],false);
		
		level = Integer.parseInt(skills[3]);
		addGeneralsText(entity, level,texts[4],true,hero.toString()+shuSkillName[1],false);
		
		level = Integer.parseInt(skills[4]);
		addGeneralsText(entity, level,texts[5],true,hero.toString()+shuSkillName[2],false);
		
		return entity;
	}
	
	/**
	 * Draws one skill row at height y: a background at y - 15 scaled to 0.7 (10 lower when
	 * passive), an icon chosen by left, the name in orange at (130, y + 5) and the description at
	 * (65, y + 30). Every call in this file passes left true and isPassive false, so gSkillDefault
	 * is the icon drawn.
	 */
	void addGeneralsText(Entity entity,int y,String[] texts,boolean left,String bgName,boolean isPassive)
	{
		Sprite bg = WSWEntity.createSprite(this, 0, (isPassive?10:0)+(y-15), bgName);
		bg.setScale(0.7f);
		entity.attachChild(bg);
		if(left)
		{
			entity.attachChild(WSWEntity.createSprite(this, 60, y, "gSkillDefault"));
		}
		else
		{
			entity.attachChild(WSWEntity.createSprite(this, 60, y, "gSkillAuto"));
		}
		org.andengine.entity.text.Text text = WSWEntity.createText(this,left?130:130,y+5, "skillNameFont18", texts[0]);
		text.setColor(1F,0.68F,0F);
		entity.attachChild(text);
		text = WSWEntity.createText(this, 65, y+25+5, "font16",texts[1]);
		entity.attachChild(text);
	}
	/**
	 * Rebuilds the invading hero row, first removing buttons and panels from a previous build.
	 * Each UnitType whose type id is at least WeiWarrior's gets a greyed head button, placed 128
	 * apart along y 401 and labelled with the player's count for that type, plus an info panel
	 * (flipped figure, bio, name) parked at x 10240. Each head's WEIHERO_ event carries the type
	 * id.
	 */
	private void initWeiHero()
	{
		if(weiHeroButtons != null)
		{
			for(Button b : weiHeroButtons)
			{
				b.setDisable(true);
				b.setTouchReturnValue(true);
				b.getEntity().detachSelf();
			}
			for(Entity e : weiHeroInfoEntities.values())
			{
				e.detachSelf();
			}
		}
		weiHeroButtons = new ArrayList<Button>();
		weiHeroHeadEntities = new HashMap<Integer, Entity>();
		weiHeroInfoEntities = new HashMap<String, Entity>();
		int index = 0;
		for(UnitType ut:UnitType.values())
		{
			if(ut.getTypeId() >= UnitType.WeiWarrior.getTypeId())
			{
				Button headButton = WSWEntity.createButton(this, 5+index*128, 401,ut.toString()+"_HeadNum" ,"WEIHERO_"+ut.getTypeId());
				headButton.getEntity().setColor(0.3F, 0.3F, 0.3F);
				org.andengine.entity.text.Text level = WSWEntity.createText(this, 78, 10, "autoFarmerFont", Integer.toString(PlayerData.instance.getSkillCount(ut)),2);
				headButton.getEntity().attachChild(level);
				weiHerosInfoLayer.attachChild(headButton.getEntity());
				weiHeroButtons.add(headButton);
				weiHeroHeadEntities.put(ut.getTypeId(), headButton.getEntity());  
				
				Entity entity = new Entity(50,120);
				Sprite person = WSWEntity.createSprite(this, 0, 0, "my_"+ut.toString());
				person.setFlippedHorizontal(true);
				person.setScale(1.5f);
				org.andengine.entity.text.Text text = WSWEntity.createText(this, 200,-30, "skillNameFont", GameText.figureBios.get(ut));
				Sprite title =WSWEntity.createSprite(this, -50,200, ut.toString()+"_Name");
				entity.attachChild(person);
				entity.attachChild(title);
				entity.attachChild(text);
				weiHeroInfoEntities.put(Integer.toString(ut.getTypeId()), entity);
				entity.setPosition(10240, entity.getInitialY());
				weiHerosInfoLayer.attachChild(entity);
				index++;
			}
		}
		
	}
	
	/**
	 * Prepares the defending picker for card selectSard. It starts a new GameData.engine record
	 * (id, flag 1, cost, player name), loads the budgets from times, rewards and ranges, builds a
	 * TroopSlot per distinct unit kind, adds the hero head buttons and rebuilds the portraits.
	 */
	private void initShuSoldier(int selectSard)
	{
		Entity layer = getEntityManager().getEntity("layerShuSoldierSelect").getEntity();
		layer.detachChildren();
		GameData.engine = new ExtendedRecord();
		GameData.engine.first = battleData.ids.values[selectSard];
		GameData.engine.flag = 1;
		GameData.engine.second = battleData.costs.values[selectSard];
		GameData.engine.label1.setText(LocalSettings.getUsername());
		
		soldierCount = battleData.times.values[selectSard];
		
		skillPoints = battleData.rewards.values[selectSard];

		initialValue = battleData.ranges.values[selectSard];
		
		ArrayList<UnitKind> types = shuSoldiers.get(selectSard);
		
		soldierCountText = (Text) getEntityManager().getEntity("txt_SoldierCount");
		skillPointText = (Text) getEntityManager().getEntity("txt_LvCount");
		foodText = (Text) getEntityManager().getEntity("txt_Food");
		
		soldierCountTitle = (Text) getEntityManager().getEntity("txt_SoldierCountTitle");
		skillPointTitle = (Text) getEntityManager().getEntity("txt_LvCountTitle");
		foodTitle = (Text) getEntityManager().getEntity("txt_FoodTitle");
		
		soldierCountTitle.setText("Soldier categories left:");
		skillPointTitle.setText("Skill point left:");
		foodTitle.setText("Initial food:");
		
		soldierCountText.setText(Integer.toString(soldierCount));
		skillPointText.setText(Integer.toString(skillPoints));
		foodText.setText(Integer.toString(initialValue));
		
		soldierCountText.getEntity().setColor(1F,0.68F,0F);
		skillPointText.getEntity().setColor(1F,0.68F,0F);
		foodText.getEntity().setColor(1F,0.68F,0F);
		
		soldierSlots = new HashMap<Integer, TroopSlot>();
		Entity layer2 = new Entity();
		int posX=0,posY=0,i = 0;
		// Slots fill a three-column grid with columns at x 45, 365 and 685 and rows at y 100, 210
		// and 320, so the seventh kind starts a third row at (45, 320).
		for(UnitKind ut:types)
		{
			UnitKind uk = ut;
			int index = uk.getTypeId();
			switch (i) {
			case 0:
				posX = 45;
				posY = 100;
				break;
			case 1:
				posX = 365;
				posY = 100;
				break;
			case 2:
				posX = 685;
				posY = 100;
				break;
			case 3:
				posX = 45;
				posY = 210;
				break;
			case 4:
				posX = 365;
				posY = 210;
				break;
			case 5:
				posX = 685;
				posY = 210;
				break;
			case 6:
				posX = 45;
				posY = 320;
				break;
			}
			Sprite sprite = WSWEntity.createSprite(this, posX, posY, "starbarClear");
			
			// Button names encode the type id; for type id 7 they are 7_CLICK, 7_LVADDCLICK and
			// 7_LVREMOVECLICK. onEvent splits them on the underscore to find the slot.
			Button iconButton = WSWEntity.createButton(this,  -15 , -20, uk.toString()+"Icon",index+"_CLICK");
			sprite.attachChild(iconButton.getEntity());
			
			Button addButton = WSWEntity.createButton(this, 235, 10, "btnAdd",index+"_LVADDCLICK");
			Button removeButton = WSWEntity.createButton(this, 95, 10, "btnRemove",index+"_LVREMOVECLICK");
			
			org.andengine.entity.text.Text amount = WSWEntity.createText(this, 170,25, "goldFont", "1/4",5);
			sprite.attachChild(addButton.getEntity());
			
			sprite.attachChild(removeButton.getEntity());
			
			sprite.attachChild(amount);
			
			TroopSlot slot = new TroopSlot(index, iconButton, addButton, removeButton, amount);
			soldierSlots.put(index, slot);
			
			layer2.attachChild(sprite);
			i++;
		}
		
		shuHeroButtons = new HashMap<Integer, Button>();
		int index = 0;
		for(Hero hero:Hero.values())
		{
			// Heads start at x 1104, past the picker's width. nextToSelectHero slides this layer
			// by -1024, which brings the first head on screen at x 80.
			Button headButton = WSWEntity.createButton(this, 1104+index*120, 401,
					hero.toString()+"_HeadNum",hero.getHeroId()+"_SHUHEROCLICK");
			headButton.getEntity().setColor(0.3F, 0.3F, 0.3F);
			// The label shows how many of this hero the player holds; btnStart offers a purchase
			// when it is 0 or less.
			int amount = PlayerData.instance.getItemCount(hero);
			shuHeroButtons.put(hero.getHeroId(), headButton);
			
			org.andengine.entity.text.Text level = WSWEntity.createText(this, 78, 10, "autoFarmerFont",Integer.toString(amount),2);
			headButton.getEntity().attachChild(level);
			
			layer2.attachChild(headButton.getEntity());
			index++;
		}
		layer.attachChild(layer2);
		
		initGenerals();
	}
	
	
	/**
	 * Prepares the invading picker for card selectSard. It creates a new GameData.engine record
	 * with flag 0, takes the category budget from weights and the invading power from hpTable,
	 * builds one ToggleSlot button per listed unit, and then the invading hero row.
	 */
	private void initWeiSoldier(int selectSard)
	{
		weiSelectedIds = new ArrayList<Integer>();
		weiSoldierSlots = new HashMap<Integer, ToggleSlot>();
		Entity layer = getEntityManager().getEntity("layerWeiSoldierSelect").getEntity();
		layer.detachChildren();
		GameData.engine = new ExtendedRecord();
		GameData.engine.first = battleData.ids.values[selectSard];
		GameData.engine.flag = 0;
		GameData.engine.second = battleData.costs.values[selectSard];
		GameData.engine.label1.setText(LocalSettings.getUsername());
		soldierCount = battleData.weights.values[selectSard];
		
		initialValue = battleData.hpTable.values[selectSard];
		ArrayList<HashMap<Integer,UnitType>> cs =  weiSoldiers.get(selectSard);
		
		
		weiSoldierCountText = (Text) getEntityManager().getEntity("txt_WeiSoldierCount");
		
		weiHpText = (Text) getEntityManager().getEntity("txt_WeiHP");
		
		weiSoldierCountText.setText(Integer.toString(soldierCount));
		weiHpText.setText(Integer.toString(initialValue));
		
		weiSoldierCountText.getEntity().setColor(1F,0.68F,0F);
		weiHpText.getEntity().setColor(1F,0.68F,0F);
		
		
		weiSoldierCountTitle = (Text) getEntityManager().getEntity("txt_WeiSoldierCountTitle");
		weiHpTitle = (Text) getEntityManager().getEntity("txt_WeiHPTitle");
		
		weiSoldierCountTitle.setText("Soldier categories left:");
		weiHpTitle.setText("Invading Power:");
		
		Entity layer2 = new Entity();
		int index = 0;
		for(HashMap<Integer,UnitType> map:cs)
		{
			for(Integer i:map.keySet())
			{
				UnitType ut = map.get(i);
				int type = i;
				// Units go four per row, 250 apart from x 40, with rows 150 apart from y 100. For
				// example, the sixth unit (index 5) sits at (290, 250).
				int posX=index%4*250+40,posY=index/4*150+100;
				
				Entity entity = new Entity(posX,posY);
			
				Button iconButton = WSWEntity.createButton(this,-15,-20, "my_"+ut.toString(),"WEI_"+type+"_CLICK" );
				
				entity.attachChild(iconButton.getEntity());
				
				ToggleSlot slot = new ToggleSlot(i, iconButton);
				// A repeated type id overwrites the earlier entry, so weiSoldierSlots keeps one
				// slot per type while each occurrence still draws its own button firing the same
				// WEI_id_CLICK event.
				weiSoldierSlots.put(type, slot);
				
				layer2.attachChild(entity);
				
				index++;
			}
		}
		layer.attachChild(layer2);
		
		initWeiHero();
	}
	
	/**
	 * Once past the card list, this moves the shown invading panel out to the left and greys its
	 * head, and moves the selected general's portrait off to the right, so no hero panel is left
	 * in view on re-entry.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(stage >= 2)
		{
			if(weiHeroIndex > 0)
			{
				Entity entity = weiHeroInfoEntities.get(Integer.toString(weiHeroIndex));
				weiHeroHeadEntities.get(weiHeroIndex).setColor(0.3F, 0.3F, 0.3F);
				entity.setPosition(-1024, entity.getInitialY());
			}
			
			if(selectedGeneral!= null)
			{
				Sprite person = generalSprites.get(selectedGeneral);
				person.setPosition(1024, person.getInitialY());
			}
			
		}
	}
	
	@Override
	public boolean onPressBack() {
			showParentScene();
			WallCraft_Activity.updateAdPositionOnUi(false, (Direction) null);
			
		return super.onPressBack();
	}
	
	/**
	 * Runs when the create-formation dialog is confirmed. It starts a new BattleState with food
	 * from ranges and invading power from hpTable, and adds pkSlot and pkUserId in rank mode. It
	 * then builds the picker for the side, shows only that side's layer, and slides the card list
	 * left while the picker slides in over 0.3 s. Setting stage to 2 stops touch scrolling of the
	 * list.
	 */
	@Override
	public void runConfirm() {
		battleState = new BattleState();
		
		battleState.setSpeed(battleData.ranges.values[selectedBattle]);
		battleState.setGold(battleData.hpTable.values[selectedBattle]);
		if(fromRankScene)
		{
			battleState.setStar(rankScene.pkSlot);
			battleState.setTier(rankScene.pkUserId);
		}
		
		if(shuSide)
		{
			initShuSoldier(selectedBattle);
			weiSoldierLayer.setPosition(1024, 0);
			shuSoldierLayer.setPosition(0, 0);
		}
		else
		{
			initWeiSoldier(selectedBattle);
			shuSoldierLayer.setPosition(1024, 0);
			weiSoldierLayer.setPosition(0, 0);
		}
		
		battleLayer.registerEntityModifier(new MoveXModifier(0.3f,0,-1024)); 
		battleTitleLayer.registerEntityModifier(new MoveXModifier(0.3f,0,-1024)); 
		createButtonLayer.registerEntityModifier(new MoveXModifier(0.3f,0,-1024));
		
		soldierSelectLayer.registerEntityModifier(new MoveXModifier(0.3f,1024,0));
		stage=2;
	}
	/**
	 * Moves from the soldier picker to the hero picker. The side's picker slides out over 0.2 s,
	 * its hero layer is placed at x 0 only when the slide ends, and Start replaces Next. It logs
	 * the selection string with the cost captured when Next was pressed and publishes battleState
	 * as GameData.player, which btnStart later updates with the chosen hero.
	 */
	final void nextToSelectHero(int pendingCost)
	{
		if(shuSide)
		{
			leftTitle.setText("Please select hero to create the defending formation...");
			shuSoldierSelectLayer.registerEntityModifier(new MoveXModifier(0.2f,0,-1024,new IEntityModifier.IEntityModifierListener() {
				@Override	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					generalsInfoLayer.setPosition(0, 0);
				}
			}));
			
			 
			Analytics.logCreateDefending(pendingCost, battleState.getSummary());
			
		}
		else
		{
			rightTitle.setText("Please select hero to create the invading formation...");
			weiSoldierSelectLayer.registerEntityModifier(new MoveXModifier(0.2f,0,-1024,new IEntityModifier.IEntityModifierListener() {
				
				@Override	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					weiHerosInfoLayer.setPosition(0, 0);
				}
			}));
			
			 
			Analytics.logCreateInvading(pendingCost, battleState.getTitle());
			
		}
		startButton.getEntity().setPosition(startButton.getEntity().getInitialX(), startButton.getEntity().getInitialY());
		nextButton.getEntity().setPosition(1024, 0);
		
		
		GameData.player = battleState;
		
		DebugLog.debug("shuSelectSoldierIDs = "+battleState.getSummary());
		DebugLog.debug("weiSelectSoldierIDs ="+battleState.getTitle());
		
		
	}

	/**
	 * Dispatches button events by name. Fixed names and prefixes are tested first, most returning
	 * once handled, and anything else reaches the picker-slot parsing at the end.
	 */
	@Override
	public void onEvent(final String txt)
	{
		super.onEvent(txt);
		
		if(txt.equals("btnCreateLV1"))
		{
			// Each tab scrolls the card list to the stored Y of its level block over 0.3 s; lv1Y
			// stays 0, the top.
			battleLayer.registerEntityModifier(new MoveYModifier(0.3f, battleLayer.getY(), lv1Y));
		}
		else if(txt.equals("btnCreateLV2"))
		{
			battleLayer.registerEntityModifier(new MoveYModifier(0.3f, battleLayer.getY(), lv2Y));
		}
		else if(txt.equals("btnCreateLV3"))
		{
			battleLayer.registerEntityModifier(new MoveYModifier(0.3f, battleLayer.getY(), lv3Y));
		}
		else if(txt.contains("WEIHERO_"))
		{
			int heroId = Integer.parseInt(txt.replace("WEIHERO_", ""));
			// Tapping a head hides the previous panel to the left and greys its head. Tapping the
			// same head again leaves none selected, while a different head brightens and slides
			// its panel in from the right.
			if(weiHeroIndex>0)
			{
				Entity entity = weiHeroInfoEntities.get(Integer.toString(weiHeroIndex));
				weiHeroHeadEntities.get(weiHeroIndex).setColor(0.3F, 0.3F, 0.3F);
				entity.registerEntityModifier(new MoveXModifier(0.2f,entity.getX(),-1024));
			}
			if(weiHeroIndex==heroId)
			{
				weiHeroIndex = 0;
			}
			else
			{
				weiHeroHeadEntities.get(heroId).setColor(1F, 1F, 1F);
				Entity entity = weiHeroInfoEntities.get(Integer.toString(heroId));
				entity.registerEntityModifier(new MoveXModifier(0.2f,1024,entity.getInitialX()));
				entity.setPosition(entity.getInitialX(), entity.getY());
				weiHeroIndex = heroId;
			}
			return;
		}
		else if(txt.contains("_SHUHEROCLICK"))
		{
			
			// Ignored while a portrait is still sliding in.
			if(generalSelectable)
			{
				int heroId = Integer.parseInt(txt.replace("_SHUHEROCLICK", ""));
				// Same hero as the current general: if shuHeroIndex is 0, as after re-entry where
				// onStart clears it but keeps selectedGeneral, the portrait slides in again;
				// otherwise the tap deselects it.
				if(selectedGeneral!=null  && heroId == selectedGeneral.getHeroId())
				{
					if(this.shuHeroIndex==0)
					{
						shuHeroButtons.get(heroId).getEntity().setColor(1F, 1F, 1F);
						shuHeroIndex = heroId;
						Sprite person = generalSprites.get(selectedGeneral);
						MoveXModifier m = new MoveXModifier(0.2f,1024,person.getInitialX(),new IEntityModifier.IEntityModifierListener() {
							@Override	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
								generalSelectable =true;
							}
						});
						person.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f),m));
						generalSelectable = false;
					}
					else
					{
						Sprite person = generalSprites.get(selectedGeneral);
						person.registerEntityModifier(new MoveXModifier(0.2f,person.getInitialX(),1024));
						shuHeroButtons.get(heroId).getEntity().setColor(0.3F, 0.3F, 0.3F);
						shuHeroIndex = 0;
						selectedGeneral = null;
					}
				}
				else
				{
					// A different hero: all heads go grey and this one bright. The old portrait
					// slides out at once, and the new one slides in after a 0.2 s delay, the
					// length of that slide-out.
					shuHeroIndex = heroId;
					for(Button b: shuHeroButtons.values())
					{
						b.getEntity().setColor(0.3F, 0.3F, 0.3F);
					}
					if(shuHeroButtons.get(shuHeroIndex)!=null)
						shuHeroButtons.get(shuHeroIndex).getEntity().setColor(1F, 1F, 1F);
					Hero hero = Hero.fromHeroId(heroId);
					if(selectedGeneral!= hero)
					{
						if(selectedGeneral!=null)
						{
							Sprite person = generalSprites.get(selectedGeneral);
							person.registerEntityModifier(new MoveXModifier(0.2f,person.getInitialX(),1024));
						}
						
						selectedGeneral = hero;
						Sprite person = generalSprites.get(selectedGeneral);
						MoveXModifier m = new MoveXModifier(0.2f,1024,person.getInitialX(),new IEntityModifier.IEntityModifierListener() {
							@Override	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
								generalSelectable =true;
							}
						});
						person.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f),m));
						generalSelectable = false;
					}
					
				}
			}
			return;
		}
		else if(txt.contains("onBattle_"))
		{
			// A press that moved more than 20 in total was a scroll of the list, not a tap on this
			// card.
			if(touchDistance > 20)return;
			
			selectedBattle = Integer.parseInt(txt.replace("onBattle_", ""));

			// The balance must cover the card's cost; otherwise the scene returns to its parent
			// and opens the shop there.
			pendingCost = battleData.costs.values[selectedBattle];
			if(PlayerData.instance.getYuanBao()< pendingCost)
			{
				showParentScene();
				((SceneBase)getParent()).showChildScene(ShopChildScene.class.getSimpleName());
				return ;
			}
			
			// Android dialogs are built on the UI thread; confirming calls runConfirm through
			// ConfirmCallback.
			WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {  
					GameDialogs.showConfirmDialog(ModeOnLineChildScene.this,"Create formation",GameText.createConfirm(pendingCost));
				}  
			});
			return;
		}
		else if(txt.equals("btn_Next"))
		{
			// Copied to a local so the dialog listeners below can pass it to nextToSelectHero.
			int cost = pendingCost;
			
			if(shuSide)
			{
				// Builds "id:count" pairs joined by ';' from the selected slots, in the map's
				// iteration order. For example, slots 3 at count 2 and 5 at count 1 give
				// ";3:2;5:1", trimmed to "3:2;5:1".
				String selectSoldierIDs = "";
				for(TroopSlot s:soldierSlots.values())
				{
					if(s.isSelected())
					{
						selectSoldierIDs = selectSoldierIDs+";"+s.index+":"+s.getCount();
					}
				}
				if(selectSoldierIDs.equals(""))
				{
					ToastHelper.showToast("Please select soldiers to continue...");
					return;
				}
				else
					selectSoldierIDs = selectSoldierIDs.substring(1);
				
				battleState.setSummary(selectSoldierIDs);
				battleState.setSpeed(initialValue);
				
				// Unspent categories or points trigger a warning: OK continues to the hero step,
				// and Cancel stays in the picker.
				if(soldierCount> 0 || skillPoints > 0)
				{
					WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable(){
						public void run()
		        		{
							WSWAndEngineActivity type = WSWAndEngineActivity.getInstance();
			        		 new AlertDialog.Builder(type)
				                .setMessage(GameText.leftoverWarning(soldierCount,skillPoints))
				                .setPositiveButton(R.string.buy_confirm, new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	nextToSelectHero(cost);
				                    }
				                })
				                .setNegativeButton(R.string.buy_cancel, new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	}
				                })
				                .create()
				                .show();
		        		}
					});
					return;
				}
			}
			else
			{
				ArrayList<Integer> selectItem= new ArrayList<Integer>();
						
				if(weiSoldierSlots ==null) 
				{
					ToastHelper.showToast("Please select soldiers to continue...");
					return;
				}
				// Selected type ids are joined by commas. isAllTurret stays true only if every
				// selected id has id/10 equal to 4 (ids 40 to 49), and then the selection is
				// refused.
				boolean isAllTurret = true;
				String selectSoldierIDs = "";
				for(Integer i:weiSoldierSlots.keySet())
				{
					if(weiSoldierSlots.get(i).isSelected())
					{
						selectItem.add(i);
						selectSoldierIDs = selectSoldierIDs+","+i;
						
						if(isAllTurret && i/10 != 4)
						{
							isAllTurret = false;
						}
					}
				}
				if(selectSoldierIDs.equals(""))
				{
					ToastHelper.showToast("Please select soldiers to continue...");
					return;
				}
				else if(isAllTurret)
				{
					ToastHelper.showToast("Please do not choose \"Turret\" SOLELY. This intruding type can only be deployed once per row.");
					return;

				}
				else
					selectSoldierIDs = selectSoldierIDs.substring(1);
				
				// setItemIds receives the same selected ids as a list.
				battleState.setTitle(selectSoldierIDs);
				battleState.setGold(initialValue);
				battleState.setItemIds(selectItem);
					
				// Unused categories trigger the same warning, with 0 skill points.
				if(soldierCount >0 )
				{
					WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable(){
						public void run()
		        		{
							WSWAndEngineActivity type = WSWAndEngineActivity.getInstance();
			        		 new AlertDialog.Builder(type)
				                .setMessage(GameText.leftoverWarning(soldierCount,0))
				                .setPositiveButton(R.string.buy_confirm, new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    	nextToSelectHero(cost);
				                    }
				                })
				                .setNegativeButton(R.string.buy_cancel, new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                    }
				                })
				                .create()
				                .show();
		        		}
					});
					return;
				}
				
			}
			nextToSelectHero(cost);
			return;
		}
		else if(txt.equals("btnStart"))
		{
			
			if(shuSide)
			{
				// With a hero chosen, an id with no Hero clears the choice and the battle starts
				// without one. A hero the player holds is stored through setRank and the battle
				// starts.
				if(shuHeroIndex>0 )
				{
					final Hero shuHero = Hero.fromHeroId(shuHeroIndex);
					if(shuHero ==null )
					{
						shuHeroIndex = 0;
					}
					else
					{	
						
						int amount = PlayerData.instance.getItemCount(shuHero);
						if(amount <= 0)
						{
							// A hero not held must be bought: the balance must cover
							// shuHero.logicId, used here as the hero's price, plus the card cost.
							// OK stores the hero and starts; Cancel slides the portrait out and
							// clears the choice. A short balance opens the shop instead.
							if(PlayerData.instance.getYuanBao()>= shuHero.logicId+pendingCost)
							{
								WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										WSWAndEngineActivity type = WSWAndEngineActivity.getInstance();
										new AlertDialog.Builder(type)
							        	    .setTitle(shuHero.getDisplayName()+" (usage: 0)")
							        	    .setMessage(GameText.purchaseConfirm(shuHero.getDisplayName(), shuHero.logicId))
							        	    .setPositiveButton("OK", new DialogInterface.OnClickListener()
							        	    {
							        	        @Override
							        	        public void onClick(DialogInterface dialog, int whichButton)
							        	        {
							        	        	GameData.player.setRank(shuHeroIndex);
							        				transitScene(BattleScene.class);
							        	        }
							        	    }
							        	    )
							        	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													Sprite person = generalSprites.get(selectedGeneral);
													
													person.registerEntityModifier(new MoveXModifier(0.2f,person.getInitialX(),1024));
													selectedGeneral = null;
													shuHeroButtons.get(shuHeroIndex).getEntity().setColor(0.3F, 0.3F, 0.3F);
													shuHeroIndex = 0;
													
												}
											})
											.create()
											.show();
									}  
								});
								return;
							}
							else
							{
								showParentScene();
								((SceneBase)getParent()).showChildScene(ShopChildScene.class.getSimpleName());
								return;
							}
						}
						else
							GameData.player.setRank(shuHeroIndex);
					}	
				}	
				transitScene(BattleScene.class);
			}
			else
			{
				// Invading side: the price comes from the BattleCard with the same id, and only
				// card.getCost() is compared with the balance. OK stores the id through setExp and
				// starts; Cancel hides the panel and clears the choice.
				if(weiHeroIndex >0 )
				{
					final  BattleCard card =  BattleCard.fromId(weiHeroIndex);
					final UnitType ut = UnitType.fromIndexRange(weiHeroIndex);
					if(ut ==null )
					{
						weiHeroIndex = 0;
					}
					else
					{
						int amount = PlayerData.instance.getSkillCount(ut);
						if(amount <= 0)
						{
							if(PlayerData.instance.getYuanBao()< card.getCost())
							{
								showParentScene();
								((SceneBase)getParent()).showChildScene(ShopChildScene.class.getSimpleName());
								return ;
							}
							
							WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									WSWAndEngineActivity type = WSWAndEngineActivity.getInstance();
									new AlertDialog.Builder(type)
						        	    .setTitle(ut.getDisplayName()+" (usage: 0)")
						        	    .setMessage(GameText.purchaseConfirm(ut.getDisplayName(), card.getCost()))
						        	    .setPositiveButton("OK", new DialogInterface.OnClickListener()
						        	    {
						        	        @Override
						        	        public void onClick(DialogInterface dialog, int whichButton)
						        	        {
						        	        	GameData.player.setExp(weiHeroIndex);
						        				transitScene(BattleScene.class);
						        	        }
						        	    }
						        	    )
						        	    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												Entity entity = weiHeroInfoEntities.get(Integer.toString(weiHeroIndex));
												entity.setPosition(-1024, entity.getY());
												weiHeroHeadEntities.get(weiHeroIndex).setColor(0.3F, 0.3F, 0.3F);
												weiHeroIndex = 0;
											}
										})
										.create()
										.show();
								}  
							});
							return;
						}
						else
							GameData.player.setExp(weiHeroIndex);
					}	
				}
				
				transitScene(BattleScene.class);
			}
			return;
		}
		String[] result = txt.split("_");
		if(result.length == 2)
		{
			int index = Integer.parseInt(result[0]);
			TroopSlot slot = soldierSlots.get(index);
			if(slot != null)
			{
				// Two-part names address a defending TroopSlot. "_LVADDCLICK" and "_LVREMOVECLICK"
				// do not contain "_CLICK", so the three tests never overlap.
				if(txt.contains("_CLICK"))
				{
					// Selecting spends a category and is refused at 0. Deselecting refunds the
					// category plus the slot's count above 1; for example, a slot at count 3
					// returns 2 skill points.
					if(!slot.isSelected())
					{
						if(soldierCount <=0 ) return;
						soldierCount--;
					}
					else
					{
						soldierCount++;
						skillPoints+=(slot.getCount()-1);
					}
					slot.toggleSelected();
					soldierCountText.setText(Integer.toString(soldierCount));
					skillPointText.setText(Integer.toString(skillPoints));
					
				}
				else if(txt.contains("_LVADDCLICK"))
				{
					// Raising a count costs one point, charged only when increment reports a
					// change; lowering refunds one point on the same condition.
					if(skillPoints <=0 ) return;
					if(slot.increment())
					{
						skillPoints--;
						skillPointText.setText(Integer.toString(skillPoints));
					}
				}
				else if(txt.contains("_LVREMOVECLICK"))
				{
					if(slot.decrement())
					{
						skillPoints++;
						skillPointText.setText(Integer.toString(skillPoints));
					}
				}
			}
			
		}
		else if(result.length == 3)
		{
			// Three-part names such as WEI_7_CLICK carry the invading type id in the middle.
			int index = Integer.parseInt(result[1]);
			ToggleSlot slot = weiSoldierSlots.get(index);
	
			// Invading toggles only spend or refund a category, and selecting is refused at 0.
			if(!slot.isSelected())
			{
				if(soldierCount <=0 ) return;
				soldierCount--;
			}
			else
			{
				soldierCount++;
			}
			weiSoldierCountText.setText(Integer.toString(soldierCount));
			
			slot.toggle();
		}
		
	}

	/**
	 * While the card list is shown, drags move battleLayer vertically and push the tab for the
	 * level block in view. In later stages touchStartY is simply reset.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			TouchEvent pSceneTouchEvent) {
		if(stage == 1)
		{
			if(pSceneTouchEvent.isActionDown())
			{
				touchStartY = pSceneTouchEvent.getY();
				touchDistance = 0;
			}
			else if(pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionMove())
			{
				// Each move or up event adds its step since the previous event; touchDistance
				// feeds the tap test in onEvent.
				float yMove = pSceneTouchEvent.getY()-touchStartY;
				touchDistance += Math.abs(yMove);
				float y = battleLayer.getY()+yMove;
				
				// Clamp: the list never goes above its initial Y, and with fewer than 5 cards it
				// does not scroll at all. Otherwise the lowest Y is 200 - (rows - 2) * 300 with
				// rows = ceil(battleCount / 2); for example, 7 cards give 4 rows and a limit of
				// -400.
				if(y>battleLayer.getInitialY())
				{
					y = battleLayer.getInitialY();
				}
				else if(battleCount < 5)
				{
					y = battleLayer.getInitialY();
				}
				else
				{
					
					int row  = battleCount/2;
					if(battleCount%2 >0)
						row ++;
					
					if(y<= 200-(row -2)*300)
					{
						y = 200-(row -2)*300;
					}
				}
				battleLayer.setPosition(battleLayer.getX(),y);
				touchStartY = pSceneTouchEvent.getY();
				// Above lv2Y the level-1 block is in view, between lv2Y and lv3Y level 2, and
				// below lv3Y level 3. In rank mode, when pkSlot*3/10 is 0 or 1, that lowest range
				// still pushes LV1.
				if(y>lv2Y)
				{
					DebugLog.debug("A. y>lv2Y ");
					createLv2Button.setPushed(false );
					createLv3Button.setPushed(false );
					createLv1Button.setPushed(true );
				}
				else if(y>lv3Y)
				{
					DebugLog.debug("B. y>lv3Y ");
					createLv1Button.setPushed(false );
					createLv3Button.setPushed(false );
					createLv2Button.setPushed(true );
				}
				else
				{
					DebugLog.debug("C. else ");
					if(fromRankScene)
					{
						switch (rankScene.pkSlot*3/10) {
						case 0:
							createLv2Button.setPushed(false );
							createLv3Button.setPushed(false );
							createLv1Button.setPushed(true );
							break;
						case 1:
							createLv2Button.setPushed(false );
							createLv3Button.setPushed(false );
							createLv1Button.setPushed(true );
							break;
						default:
							createLv1Button.setPushed(false );
							createLv2Button.setPushed(false );
							createLv3Button.setPushed(true );
							break;
						}
					}
					else
					{
						createLv1Button.setPushed(false );
						createLv2Button.setPushed(false );
						createLv3Button.setPushed(true );
					}
				}
			}
		}
		else
		{
			this.touchStartY = 0;
		}
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}


	/**
	 * Only a LargeComposite is accepted, and other replies are ignored. The cards are built by
	 * onUpdate on the next update rather than here, and onStart also calls this with a cached
	 * reply.
	 */
	@Override
	public void serverBack(Object data) {
		if(data instanceof LargeComposite)
		{
			battleData = (LargeComposite) data;
			dataReady = true;
		}
	}

	/**
	 * dataReady is cleared before initBattle, so each reply builds the cards once.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if(dataReady)
		{
			dataReady = false;
			initBattle();
		}
	}
	
}
