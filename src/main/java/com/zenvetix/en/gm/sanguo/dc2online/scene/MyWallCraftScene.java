/*
 * Lists the player's saved formations in two side-by-side panels, a left one and a right one, and
 * lets the user switch panels, scroll the visible list, open, inspect, create and restart
 * formations. On start the scene either replays a cached server reply or asks the server for the
 * formation data. serverBack only stores that data, and onUpdate later builds both card lists from
 * it. From then on, showLeft decides which panel takes touches and events, and which config list
 * getMyFormationConfig reads. GameState.lastMessage carries the chosen side across a trip to the
 * create flow and back.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import app.wire.StringField;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.ConfirmCallback;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.kindomwar.wallcraft.YuanBaoListener;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.ByteIntText;
import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.LargeStateEmptyPacket;
import com.zenvetix.net.message.IntCounter;
import com.zenvetix.net.message.IntValue;
import com.zenvetix.net.message.Inventory2;
import com.zenvetix.net.message.LargeState;
import com.zenvetix.net.message.SingleByte;
import com.zenvetix.net.util.BattleCard;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

/**
 * Server replies arrive in serverBack, balance changes arrive in changeYuanBao, and child scenes
 * read the chosen formation back through the provider getters.
 */
public class MyWallCraftScene extends SceneBase implements ServerResponseListener,BattleFormationProvider,YuanBaoListener
{
	
	HashMap<Integer,ArrayList<UnitKind>> hsBodyShu;
	HashMap<Integer,ArrayList<HashMap<Integer,UnitType>>> hsBodyWei;
	BattleState onLineServerBattleInfo;
	Entity leftFormationLayer;//左侧容器
	Entity leftMainLayer;//左侧
	Entity rightFormationLayer;//右侧容器
	Entity rightMainLayer;//右侧
	/**
	 * Set from the numeric suffix of an onView_, onDetail_ or restart event name, and read back by
	 * child scenes through getSelectOnClickIndex and getMyFormationConfig.
	 */
	int selectedIndex;//被点击阵型的序号
	Inventory2 detailReplyInfo;//明细阵型
	Entity leftFormationList=null;//左侧表演阵型框
	Entity rightFormationList=null;//右侧表演阵型框
	float touchY;//点击时的Y
	/**
	 * Sums the absolute vertical movement since the last touch-down, so a release after scrolling
	 * more than 20 px is not taken as a tap on a card.
	 */
	float dragDistance;//滑动的偏移量
	PushButton btnDefend;//防守
	PushButton btnInvade;//进攻
	Text txtYuanBaoBottom;//底部元宝
	Text txtYuanBaoTop;//顶部元宝
	/**
	 * Counts down in onUpdate only while it is positive.
	 */
	float remainingTime;
	int leftLastFormationId;//左侧最后一个阵型ID
	int rightLastFormationId;//右侧最后一个阵型ID
	ArrayList<String> leftConfigs;//左侧阵型配置
	ArrayList<String> rightConfigs;//右侧阵型配置
	boolean canSlide;//是否可以滑动
	boolean canRestart;//是否是达到重新开始要求
	boolean showLeft=true;//true:显示左侧，false:显示右侧
	int leftFormationCount;//左侧阵型个数
	int rightFormationCount;//右侧阵型个数
	boolean dataReady=false;//收到数据后在onUpdate中初始化阵型列表
	boolean autoPickSide=false;//数据到达后按阵型个数选择显示侧
	int restartIndex;//重新开始请求的阵型序号
	boolean restartLeft;//重新开始请求是否为左侧
	/**
	 * The last formation reply, made of parallel arrays indexed by formation position. The left
	 * panel uses skills, ids, crit, hp, def, speed, atk and mp, and the right panel uses buffs,
	 * dodge, cooldown, hit, weight, range, spawn and resist.
	 */
	LargeState wallCraftData;
	/**
	 * Keyed by formation index and filled only for entries whose status is -1, so serverBack can
	 * find the button to hide once a restart succeeds.
	 */
	HashMap<Integer,Button> leftRestartButtons;
	HashMap<Integer,Button> rightRestartButtons;
	@Override
	public void onStart()
	{
		super.onStart();
		WallCraft_Activity.updateAdPositionOnUi(false,(Direction)null);
		// Per-visit state is reset here because the scene object can be started again after a
		// round trip to other scenes.
		dataReady=false;
		autoPickSide=false;
		wallCraftData=null;
		leftRestartButtons = new HashMap<Integer,Button>();
		rightRestartButtons = new HashMap<Integer,Button>();
		PlayerData.instance.clearPendingOne();
		leftConfigs = new ArrayList<String>();
		rightConfigs = new ArrayList<String>();
		leftFormationCount=0;
		rightFormationCount=0;
		dragDistance=0;
		leftFormationLayer= getEntityManager().getEntity("layerMyLeftFormation").getEntity();
		rightFormationLayer= getEntityManager().getEntity("layerMyRightFormation").getEntity();
		
		txtYuanBaoBottom=(Text)getEntityManager().getEntity("txt_YuanBaoBottom");
		txtYuanBaoTop=(Text)getEntityManager().getEntity("txt_YuanBaoTop");
		txtYuanBaoBottom.getEntity().setColor(Color.BLACK);
		txtYuanBaoTop.getEntity().setColor(Color.WHITE);
		changeYuanBao();
		leftMainLayer= getEntityManager().getEntity("layerMyLeftMain").getEntity();
		// Both panels are parked at x 1024, the same offset the slide animations start from, so
		// neither shows until placeSides moves one to x 0.
		leftMainLayer.setPosition(1024, 0);
		rightMainLayer= getEntityManager().getEntity("layerMyRightMain").getEntity();
		rightMainLayer.setPosition(1024, 0);
		btnDefend=(PushButton)getEntityManager().getEntity("btnDefend");
		btnInvade=(PushButton)getEntityManager().getEntity("btnInvade");
		// A reply cached under this key is handled at once and then removed so it is not replayed
		// on the next start; otherwise an empty request with id 45 is sent, and its LargeState
		// reply reaches serverBack.
		if(WallCraft_Activity.sceneCache.containsKey("MESSAGE_MYWALLCRAFT_DATA_REQ_KEYNAME"))
		{
			serverBack(WallCraft_Activity.sceneCache.get("MESSAGE_MYWALLCRAFT_DATA_REQ_KEYNAME"));
			WallCraft_Activity.sceneCache.remove("MESSAGE_MYWALLCRAFT_DATA_REQ_KEYNAME");
		}else{
			MessageDispatcher.send((short) 45,this,new LargeStateEmptyPacket());
		}
		canSlide=false;
		canRestart=true;
		// Reset to 1 here; onEvent raises it to 2 for the left side or 4 for the right when a tab
		// or create is pressed.
		GameState.stageLevel=1;
		if(GameState.lastMessage!=null&&!"".equals(GameState.lastMessage))
		{
			// btnCreate stores the simple class name plus "1" or "0", so stripping the name leaves
			// one digit: "MyWallCraftScene0" becomes "0" and restores the right panel. Any other
			// text leaves showLeft as it was.
			String lastMessage = GameState.lastMessage.replace(MyWallCraftScene.class.getSimpleName(), "");
			if(lastMessage.length()==1)
			{
				try {
					showLeft = Integer.parseInt(lastMessage)==1;
				} catch (Exception e) {}
			}
			if(GameState.loaded)
			{
				GameState.loaded=false;
			}
		}else{
			// With no saved side the left panel is the default, and autoPickSide lets onUpdate
			// switch to the right once the real formation counts are known.
			showLeft=true;
			autoPickSide=true;
			if(leftFormationCount==0&&rightFormationCount>0)
			{
				showLeft=false;
			}
		}
		placeSides();
		// Cleared so the saved side is restored only on the first start after returning.
		GameState.lastMessage=null;
	}
	/** Shows the panel that showLeft names and pushes its button. */
	private void placeSides()
	{
		if(showLeft)
		{
			leftMainLayer.setPosition(0, leftMainLayer.getInitialY());
			rightMainLayer.setPosition(1024, rightMainLayer.getInitialY());
			btnDefend.setPushed(true);
			btnInvade.setPushed(false);
		}else{
			rightMainLayer.setPosition(0, rightMainLayer.getInitialY());
			leftMainLayer.setPosition(1024, leftMainLayer.getInitialY());
			btnInvade.setPushed(true);
			btnDefend.setPushed(false); 
		}
	}
	@Override
	public void changeYuanBao()
	{
		// Both labels show the same balance; the method is also the listener callback, so the
		// labels follow any change to the balance.
		txtYuanBaoBottom.setText(Integer.toString(PlayerData.instance.getYuanBao()));
		txtYuanBaoTop.setText(Integer.toString(PlayerData.instance.getYuanBao()));
	}
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// Only the list in the visible panel scrolls; the hidden panel's list keeps its position.
		if(showLeft)
		{
			if(leftFormationList!=null&&leftConfigs.size()>0)
			{
				if(pSceneTouchEvent.isActionDown())
				{
					// A touch-down sets the anchor and starts a new drag total.
					touchY = pSceneTouchEvent.getY();
					dragDistance=0;
					
				}else if(pSceneTouchEvent.isActionUp()||pSceneTouchEvent.isActionMove()){
					// The offset is measured from the previous event's Y, which is updated after
					// each move, so the list follows the finger step by step rather than from the
					// original press.
					float offset = pSceneTouchEvent.getY() - touchY;
					dragDistance+=Math.abs(offset);
					float newY = leftFormationList.getY() + offset;
					// The list can never move below its initial Y. Cards sit two to a row, 250 px
					// apart, and four fit without scrolling, so the upper limit is
					// ceil((size-4)/2) rows. For example, 7 configs give 3/2 = 1 plus 1 for the
					// remainder, so 2 rows, and the lowest Y is initial minus 500. With four or
					// fewer configs the list stays fixed.
					if(newY > leftFormationList.getInitialY())
					{
						newY = leftFormationList.getInitialY();
					}else if(leftConfigs.size()>4){
						float temp = leftFormationList.getInitialY();
						int num=(leftConfigs.size()-4)/2;
						if((leftConfigs.size()-4)%2>0)
						{
							num+=1;
						}
						if(newY<=temp-num*250)
						{
							newY = temp-num*250;
						}
					}else{
						newY = leftFormationList.getInitialY();
					}
					leftFormationList.setPosition(leftFormationList.getX(), newY);
					touchY=pSceneTouchEvent.getY();
				}
			}else{
				// With no list or no configs the anchor is reset to zero.
				touchY=0;
			}
		}else{
			// Mirrors the left branch, using the right list and rightConfigs.
			if(rightFormationList!=null&&rightConfigs.size()>0)
			{
				if(pSceneTouchEvent.isActionDown())
				{
					dragDistance=0;
					touchY = pSceneTouchEvent.getY();
				}else if(pSceneTouchEvent.isActionUp()||pSceneTouchEvent.isActionMove()){
					float offset = pSceneTouchEvent.getY() - touchY;
					dragDistance+=Math.abs(offset);
					float newY = rightFormationList.getY() + offset;
					if(newY > rightFormationList.getInitialY())
					{
						newY = rightFormationList.getInitialY();
					}else if(rightConfigs.size()>4){
						float temp = rightFormationList.getInitialY();
						int num=(int)((rightConfigs.size()-4)/2);
						if((rightConfigs.size()-4)%2>0)
						{
							num+=1;
						}
						if(newY<=temp-num*250)
						{
							newY = temp-num*250;
						}
					}else{
						newY = rightFormationList.getInitialY();
					}
					WSWLog.i("拖动的Y="+newY);
					rightFormationList.setPosition(rightFormationList.getX(), newY);
					touchY=pSceneTouchEvent.getY();
				}
			}else{
				touchY=0;
			}
		}
		// The event is still passed on so buttons inside the lists receive it.
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
	
	@Override
	public boolean onPressBack()
	{
		// An open child scene handles back first; otherwise the chapter is reset and the scene
		// moves to IndexScene. The parent's result is returned in both cases.
		if(mCurrentChildScene!=null)
		{
			mCurrentChildScene.onPressBack();
		}else{
			GameData.currentChapter = 1;
			transitScene(IndexScene.class);
		}
		return super.onPressBack();
	}
	
	@Override
	public void onEvent(String action)
	{
		super.onEvent(action);
		if(action.equals("btnCreate"))
		{
			// The side is encoded in lastMessage so onStart can restore it on return, and the same
			// side goes to the server as the byte 1 or 0 in a request with id 15.
			GameData.currentChapter = 3;
			SingleByte request = new SingleByte();
			if(showLeft)
			{
				GameState.stageLevel=2;
				GameState.lastMessage=MyWallCraftScene.class.getSimpleName()+"1";
				request.value=1;
			}else{
				GameState.stageLevel=4;
				GameState.lastMessage=MyWallCraftScene.class.getSimpleName()+"0";
				request.value=0;
			}
			MessageDispatcher.send((short) 15, this, request);
		}else if(action.equals("btnShop")){
			showChildScene(ShopChildScene.class.getSimpleName());
		}else if(action.equals("btnRefresh")){
			
		}else if(action.equals("btnDefend")){
			// Any user choice of tab turns off autoPickSide so late data cannot override it. The
			// outgoing panel slides from 0 to -1024 and the incoming one from 1024 to 0, over 0.3
			// s.
			showLeft=true;
			autoPickSide=false;
			GameState.stageLevel=2;
			rightMainLayer.registerEntityModifier(new MoveXModifier(0.3f, 0, -1024));
			leftMainLayer.registerEntityModifier(new MoveXModifier(0.3f, 1024, 0));
		}else if(action.equals("btnInvade")){
			showLeft=false;
			autoPickSide=false;
			GameState.stageLevel=4;
			leftMainLayer.registerEntityModifier(new MoveXModifier(0.3f, 0, -1024));
			rightMainLayer.registerEntityModifier(new MoveXModifier(0.3f, 1024, 0));
		}else if(dragDistance<=20&&action.contains("onView_")){
			selectedIndex = Integer.parseInt(action.replace("onView_", ""));
			showChildScene(ModeOnLineMyFormationChildScene.class.getSimpleName());
		}else if(action.contains("onDetail_")){
			// Only handled while no child scene is open; it sends the formation id from ids on the
			// left or dodge on the right, with request id 59. The Inventory2 reply is handled in
			// serverBack.
			if(mCurrentChildScene==null)
			{
				selectedIndex=Integer.parseInt(action.replace("onDetail_", ""));
				IntValue iv = new IntValue();
				if(showLeft)
				{
					iv.value=wallCraftData.ids.values[selectedIndex];
				}else{
					iv.value=wallCraftData.dodge.values[selectedIndex];
				}
				MessageDispatcher.send((short) 59, this, iv);
			}
		}else if(action.contains("onReStartLeft_")){
			final int index = Integer.parseInt(action.replace("onReStartLeft_", ""));
			// The base cost comes from hp at the index. If the hero id in mp names a hero the
			// player holds fewer than one of, that hero's logicId is added. For example, hp 30
			// plus logicId 20 needs 50 yuan bao, and a balance of 49 opens the shop instead of the
			// dialog.
			final int count = wallCraftData.hp.values[index];
			int extra = 0;
			int heroId = wallCraftData.mp.values[index];
			if(Hero.fromHeroId(heroId)!=null)
			{
				if(PlayerData.instance.getItemCount(Hero.fromHeroId(heroId))<1)
				{
					extra = Hero.fromHeroId(heroId).logicId;
				}
			}
			if(PlayerData.instance.getYuanBao()<count+extra)
			{
				showChildScene(ShopChildScene.class.getSimpleName());
			}else{
				selectedIndex=index;
				// Copied into a final local because the anonymous class cannot capture extra,
				// which is reassigned above.
				final int extraCost = extra;
				// The confirm dialog is an Android view, so it is created on the UI thread, not on
				// the engine thread that delivers this event.
				WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					GameDialogs.showConfirmDialog(new ConfirmCallback(){
					@Override
					public void runConfirm()
					{
						IntCounter send = new IntCounter();
						// The request carries the formation id from ids, not the list index, with
						// request id 57.
						send.count=wallCraftData.ids.values[index];
						// The reply (ByteIntText) is matched back through restartIndex and
						// restartLeft, recorded here when the request is sent.
						restartIndex=index;
						restartLeft=true;
						MessageDispatcher.send((short) 57,MyWallCraftScene.this,send);
						
					}}, "Restart formation", GameText.restartConfirm(count,extraCost));
				}});
			}
		}else if(action.contains("onReStartRight_")){
			final int index = Integer.parseInt(action.replace("onReStartRight_", ""));
			// The right side takes its cost from hit and its id from resist. The extra cost comes
			// from BattleCard.getCostById when the player holds fewer than one skill of that unit
			// type.
			final int count = wallCraftData.hit.values[index];
			int extra = 0;
			int heroId = wallCraftData.resist.values[index];
			if(PlayerData.instance.getSkillCount(UnitType.fromTypeId(heroId))<1)
			{
				extra = BattleCard.getCostById(heroId);
			}
			if(PlayerData.instance.getYuanBao()<count+extra)
			{
				showChildScene(ShopChildScene.class.getSimpleName());
			}else{
				selectedIndex=index;
				final int extraCost = extra;
				WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable(){
					@Override
					public void run()
					{
						GameDialogs.showConfirmDialog(new ConfirmCallback(){
						@Override
						public void runConfirm()
						{
							IntCounter send = new IntCounter();
							// The right side sends the formation id from dodge.
							send.count=wallCraftData.dodge.values[index];
							restartIndex=index;
							restartLeft=false;
							MessageDispatcher.send((short) 57,MyWallCraftScene.this,send);
							
						}}, "Restart formation", GameText.restartConfirm(count,extraCost));
					}});
			}
		}
	}
	@Override
	public void serverBack(Object obj)
	{
		if(obj instanceof LargeState)
		{
			// Both the cached replay in onStart and network replies land here; either way the
			// lists are built on the next onUpdate.
			LargeState ls = (LargeState) obj;
			wallCraftData=ls;
			dataReady=true;
		}else if(obj instanceof ByteIntText){//重新开始
			if(restartLeft)
			{
				// The restart succeeded, so the button is disabled and hidden, and one item of the
				// same id that decided the extra cost is used up, so a later restart prices it
				// again.
				leftRestartButtons.get(restartIndex).setDisable(true,false);
				leftRestartButtons.get(restartIndex).hide();
				PlayerData.instance.addItemCount(wallCraftData.mp.values[restartIndex], -1);
			}else{
				rightRestartButtons.get(restartIndex).setDisable(true,false);
				rightRestartButtons.get(restartIndex).hide();
				PlayerData.instance.addItemCount(wallCraftData.resist.values[restartIndex], -1);
			}
			
		}else if(obj instanceof Inventory2){
			// A detail reply that arrives while a child scene is open is dropped. Otherwise it is
			// kept for getDetailReplyInfo before the detail child scene opens.
			if(mCurrentChildScene==null)
			{
				detailReplyInfo=(Inventory2)obj;
				showChildScene(ModeOnLineDetailFormationChildScene.class.getSimpleName());
			}
		}else{
			// Any other reply, such as the answer to btnCreate, opens the online child scene only
			// when its cached data is present.
			if(WallCraft_Activity.sceneCache.containsKey("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME"))
			{
				showChildScene(ModeOnLineChildScene.class.getSimpleName());
			}
		}
	}
	public Inventory2 getDetailReplyInfo()
	{
		return detailReplyInfo;
	}
	private void initMyLeftFormation(LargeState ls)
	{
		WSWLog.i("初始化我的阵型列表");
		// The list entity is created once and reused on later builds; its initial Y is the top
		// limit used by the scroll clamp.
		if(leftFormationList==null)
		{
			leftFormationList = new Entity(0, 100);
			leftFormationLayer.attachChild(leftFormationList);
		}
		// With no records nothing is built and leftFormationCount keeps its previous value.
		if(ls!=null&&ls.skills!=null&&ls.skills.records!=null&&ls.skills.records.length>0)
		{
			StringField[] formationConfig = ls.skills.records;
			leftFormationCount=ls.skills.records.length;
			if(ls.ids.values.length>0)
			{
				leftLastFormationId = ls.ids.values[ls.ids.values.length-1];
			}
			for(int index=0;index<formationConfig.length;index++)
			{
				leftConfigs.add(ls.skills.records[index].getText());
				// The position continues after any configs already listed. Even positions sit at x
				// 15 and odd ones at x 527, with a new row every 250 px, so position 3 goes to
				// (527, 250).
				int i = leftConfigs.size()-1;
				int x = 15+(i%2)*512;
				int y = i/2*250;
				Entity oneFormation = new Entity(x, y);
				oneFormation.attachChild(WSWEntity.createSprite(this, 5, -35, "myFormationBG_kuang"));
				Button btnViewDetail = WSWEntity.createButton(this, 15, 0, "myFormation_LeftBG", "onView_"+i);
				btnViewDetail.setTouchReturnValue(false);
				Entity shu = initShuFormation(formationConfig[index].getText());
				btnViewDetail.getEntity().attachChild(shu);
				// Scaling by 0.45 from the top-left corner shrinks the full-size formation drawing
				// into the card without moving its origin.
				btnViewDetail.getEntity().setScaleCenter(0, 0);
				btnViewDetail.getEntity().setScale(0.45f);
				oneFormation.attachChild(btnViewDetail.getEntity());
				
				// Shows crit over hp, with the signed difference when they differ: 120 and 100
				// give "120/100(+20)", 80 and 100 give "80/100(-20)", where the minus sign comes
				// from the negative number, and equal values get no suffix.
				String power = Integer.toString(ls.crit.values[index])+"/"+Integer.toString(ls.hp.values[index]);
				if(ls.crit.values[index]>ls.hp.values[index])
				{
					power+="(+"+(ls.crit.values[index]-ls.hp.values[index])+")";
				}else if(ls.crit.values[index]<ls.hp.values[index]){
					power+="("+(ls.crit.values[index]-ls.hp.values[index])+")";
				}
				Sprite sYuanbao = WSWEntity.createSprite(this, 140, 30, "myFormationYuanBao");
				sYuanbao.attachChild(WSWEntity.createText(this, 54, 15, "fontNumber18",power));
				sYuanbao.attachChild(WSWEntity.createText(this, 54, 55, "fontNumber18", Integer.toString(ls.def.values[index])+"/"+Integer.toString(ls.speed.values[index])));
				oneFormation.attachChild(sYuanbao);
				
				Sprite sp;
				// The status in atk picks the stamp: 0 gives myNew, -1 gives myEnd, and any other
				// value gives myChange. The stamp is tilted 45 degrees about its centre.
				if(ls.atk.values[index]==0)
				{
					sp = WSWEntity.createSprite(this, 367, 99, "myNew");
				}else if(ls.atk.values[index]==-1){
					sp = WSWEntity.createSprite(this, 367, 99, "myEnd");
				}else{
					sp = WSWEntity.createSprite(this, 367, 99, "myChange");
				}
				sp.setRotationCenter(sp.getWidth()/2, sp.getHeight()/2);
				sp.setRotation(-45f);
				oneFormation.attachChild(sp);
				
				// The detail button appears only when def is positive, and its event carries the
				// server array index.
				if(ls.def.values[index]>0)
				{
					Button btnDetail = WSWEntity.createButton(this, 360, 140, "btnDetail", "onDetail_"+index);
					oneFormation.attachChild(btnDetail.getEntity());
				}
				// Only entries with status -1 get a restart button.
				if(ls.atk.values[index]==-1)
				{
					Button btnReStart = WSWEntity.createButton(this, 240, 140, "btnReStart", "onReStartLeft_"+index);
					leftRestartButtons.put(index, btnReStart);
					oneFormation.attachChild(btnReStart.getEntity());
				}
				leftFormationList.attachChild(oneFormation);
			}
		}
	}
	
	private void initMyRightFormation(LargeState ls)
	{
		WSWLog.i("初始化我的阵型列表");
		if(rightFormationList==null)
		{
			rightFormationList = new Entity(0, 100);
			rightFormationLayer.attachChild(rightFormationList);
		}
		// Mirrors initMyLeftFormation, using buffs for the configs, dodge for ids, cooldown and
		// hit for the first label, weight and range for the second, and spawn for the status.
		if(ls!=null&&ls.buffs!=null&&ls.buffs.records!=null&&ls.buffs.records.length>0)
		{
			StringField[] formationConfig = ls.buffs.records;
			rightFormationCount=ls.buffs.records.length;
			if(ls.dodge.values.length>0)
			{
				rightLastFormationId = ls.dodge.values[ls.dodge.values.length-1];
			}
			for(int index=0;index<formationConfig.length;index++)
			{
				rightConfigs.add(ls.buffs.records[index].getText());
				int i = rightConfigs.size()-1;
				int x = 15+(i%2)*512;
				int y = i/2*250;
				Entity oneFormation = new Entity(x, y);
				oneFormation.attachChild(WSWEntity.createSprite(this, 5, -35, "myFormationBG_kuang"));
				Button btnViewDetail = WSWEntity.createButton(this, 15, 0, "myFormation_RightBG", "onView_"+i);
				btnViewDetail.setTouchReturnValue(false);
				Entity wei = initWeiFormation(formationConfig[index].getText());
				btnViewDetail.getEntity().attachChild(wei);
				btnViewDetail.getEntity().setScaleCenter(0, 0);
				btnViewDetail.getEntity().setScale(0.45f);
				oneFormation.attachChild(btnViewDetail.getEntity());
				
				String power = Integer.toString(ls.cooldown.values[index])+"/"+Integer.toString(ls.hit.values[index]);
				if(ls.cooldown.values[index]>ls.hit.values[index])
				{
					power+="(+"+(ls.cooldown.values[index]-ls.hit.values[index])+")";
				}else if(ls.cooldown.values[index]<ls.hit.values[index]){
					power+="("+(ls.cooldown.values[index]-ls.hit.values[index])+")";
				}
				Sprite sYuanbao = WSWEntity.createSprite(this, 140, 30, "myFormationYuanBao");
				sYuanbao.attachChild(WSWEntity.createText(this, 54, 15, "fontNumber18",power));
				sYuanbao.attachChild(WSWEntity.createText(this, 54, 55, "fontNumber18", Integer.toString(ls.weight.values[index])+"/"+Integer.toString(ls.range.values[index])));
				oneFormation.attachChild(sYuanbao);
				
				Sprite sp;
				if(ls.spawn.values[index]==0)
				{
					sp = WSWEntity.createSprite(this, 367, 99, "myNew");
				}else if(ls.spawn.values[index]==-1){
					sp = WSWEntity.createSprite(this, 367, 99, "myEnd");
				}else{
					sp = WSWEntity.createSprite(this, 367, 99, "myChange");
				}
				sp.setRotationCenter(sp.getWidth()/2, sp.getHeight()/2);
				sp.setRotation(-45f);
				oneFormation.attachChild(sp);
				
				if(ls.weight.values[index]>0)
				{
					Button btnDetail = WSWEntity.createButton(this, 360, 140, "btnDetail", "onDetail_"+index);
					oneFormation.attachChild(btnDetail.getEntity());
				}
				if(ls.spawn.values[index]==-1)
				{
					Button btnReStart = WSWEntity.createButton(this, 240, 140, "btnReStart", "onReStartRight_"+index);
					rightRestartButtons.put(index, btnReStart);
					oneFormation.attachChild(btnReStart.getEntity());
				}
				rightFormationList.attachChild(oneFormation);
			}
		}
	}
	private Entity initWeiFormation(String formationInfo)
	{
		Entity oneFormation = new Entity();
		// The config is a list of "row:column:typeId" entries separated by ';'. Each sprite is
		// placed so its bottom centre sits on a 75 px grid at y (row+1)*75.
		String[] units = formationInfo.split(";");
		for(String oneUnit:units)
		{
			String[] detail = oneUnit.split(":");
			int row = Integer.parseInt(detail[0]);
			int column = Integer.parseInt(detail[1]);
			UnitType sell = EnemySoldierConfig.getUnitType(Integer.parseInt(detail[2]));
			String image="my_"+sell.toString();
			Sprite unitImage;
			int x;
			int y;
			if(sell==UnitType.LV1wei_Tank||sell==UnitType.LV2wei_Tank||sell==UnitType.LV3wei_Tank)
			{
				// Tank types are centred on the right edge of their cell (column*75+75), so they
				// straddle two columns. Other units are centred in their cell, and knights are
				// shifted a further 15 px: row 0, column 2 gives x 187, y 75 for a plain unit.
				x=column*75+75;
				y=(row+1)*75;
				unitImage=WSWEntity.createSprite(this,0, 0, image);
			}else{
				x=column*75+37;
				y=(row+1)*75;
				unitImage=WSWEntity.createSprite(this,0, 0, image);
				if(sell==UnitType.LV1Wei_Knight||sell==UnitType.LV2Wei_Knight||sell==UnitType.LV3Wei_Knight)
				{
					x+=15;
				}
			}
			unitImage.setPosition(x-unitImage.getWidth()/2, y-unitImage.getHeight());
			oneFormation.attachChild(unitImage);
		}
		return oneFormation;
	}
	
	private Entity initShuFormation(String formationInfo)
	{
		Entity oneFormation = new Entity();
		String[] units = formationInfo.split(";");
		for(String oneUnit:units)
		{
			String[] detail = oneUnit.split(":");
			int row = Integer.parseInt(detail[0]);
			int column = Integer.parseInt(detail[1]);
			UnitKind sell = UnitKind.fromTypeId(Integer.parseInt(detail[2]));
			String image;
			// An entry may have a fourth comma-separated field. With no fourth field the image
			// suffix is 1, with three parts it is 3, and with any other count it is 2, so
			// "1:0:5:a,b" uses suffix 2.
			if(detail.length==3)
			{
				image="battlemy_"+sell.toString()+"1";
			}else{
				String[] abc = detail[3].split(",");
				if(abc.length==3)
				{
					image="battlemy_"+sell.toString()+"3";
				}else{
					image="battlemy_"+sell.toString()+"2";
				}
			}
			Sprite unitImage;
			int x;
			int y;
			// Same grid as initWeiFormation; here the catapult straddles two columns and the
			// knight is shifted 30 px.
			if(sell==UnitKind.SHUCatapult)
			{
				x=column*75+75;
				y=(row+1)*75;
				unitImage=WSWEntity.createSprite(this,0, 0, image);
			}else{
				x=column*75+37;
				y=(row+1)*75;
				unitImage=WSWEntity.createSprite(this,0, 0, image);
				if(sell==UnitKind.SHUKnight)
				{
					x+=30;
				}
			}
			unitImage.setPosition(x-unitImage.getWidth()/2, y-unitImage.getHeight());
			oneFormation.attachChild(unitImage);
		}
		return oneFormation;
	}
	
	@Override
	public CompositeRecord getBody()
	{
		return null;
	}
	@Override
	public int getSelectOnClickIndex()
	{
		return selectedIndex;
	}
	@Override
	public HashMap<Integer,ArrayList<UnitKind>> getHsBodyShuEnumShuSoliderType()
	{
		return hsBodyShu;
	}
	@Override
	public HashMap<Integer,ArrayList<HashMap<Integer,UnitType>>> getHsBodyWeiEnumWeiSoliderType()
	{
		return hsBodyWei;
	}
	@Override
	public BattleState getOnLine_ServerBattleInfo()
	{
		return onLineServerBattleInfo;
	}
	@Override
	public void onUpdate(float pSecondsElapsed)
	{
		super.onUpdate(pSecondsElapsed);
		// Stops at the first non-positive value, without clamping to zero.
		if(remainingTime>0)
		{
			remainingTime-=pSecondsElapsed;
		}
		// The flag is cleared before building, so each stored reply is turned into cards once.
		if(dataReady)
		{
			dataReady=false;
			initMyLeftFormation(wallCraftData);
			initMyRightFormation(wallCraftData);
			// Runs only when no side was saved and no tab has been pressed since. It moves to the
			// right panel only when the left is empty and the right is not.
			if(autoPickSide)
			{
				autoPickSide=false;
				if(leftFormationCount==0&&rightFormationCount>0)
				{
					showLeft=false;
					placeSides();
				}
			}
		}
	}

	@Override
	public String getMyFormationConfig()
	{
		if(showLeft)
		{
			// selectedIndex indexes the visible side's list, and ArrayList.get throws
			// IndexOutOfBoundsException if it is out of range.
			return leftConfigs.get(selectedIndex);
		}else{
			return rightConfigs.get(selectedIndex);
		}
	}
	
}
