/*
 * Shows the victory screen over the parent battle scene and requests the stage reward from the
 * server. onStart stops the battle music, shows one rating image and the matching stars from the
 * battle's star count, and slides the main layer in. For chapter 1 or 2 it sends message 31 only
 * if this result is new progress; otherwise it marks the reward as already claimed. serverBack
 * takes a PlayerStats reply with flag 1, updates local progress or story stars, and sets
 * pendingReward, so the next onUpdate builds the reward display through initReward. onEvent
 * handles the choose, replay and next buttons, and next only works once rewardsClaimed is true.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;
import com.zenvetix.en.gm.sanguo.dc2online.battle2.BattleCardUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.common.CardData;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.andengine.util.EntityUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SceneState;
import com.zenvetix.en.gm.sanguo.defenderscreed.widget.PopupHelper;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.util.BattleCard;
import com.zenvetix.net.message.TripleInt;
import com.zenvetix.net.message.PlayerStats;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class BattlePassScene extends SceneBase implements ServerResponseListener 
{

	
	BattleScene battleScene;
	Entity		starLayer,mainLayer,userGetLayer,storyLayer;
	Image		star2Image,star3Image;
	/**
	 * Star count from the battle scene: 1 and 2 pick their own images, and any other value falls
	 * through to the perfect layout.
	 */
	int resultStar;
	/**
	 * Gate for btnNext. It is set by a flag-1 server reply or when the reward was already given;
	 * on any other reply it stays false and next does nothing.
	 */
	boolean rewardsClaimed;
	PopupHelper popupHelper;
	@Override
	public void onStart() 
	{		
		super.onStart();
		
		getScene().setBackgroundEnabled(false);
		
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.TOP);
		// Clears any reply left from an earlier showing, so onUpdate cannot rebuild an old reward.
		pendingPlayerStats = null;
		pendingReward=false;		
		SceneState.reset();		;
		rewardsClaimed=false;
		// The cast requires this scene to be opened as a child of a BattleScene, which is used
		// later for replay, currency and purse updates.
		battleScene = (BattleScene)super.getParent();
		
		
		popupHelper = new PopupHelper(WSWAndEngineActivity.getInstance());		
		
		if(GameData.currentChapter == 1) MusicManager.stop("battleOnLineMusic");
		else MusicManager.stop("battleMusic");//停止战斗音乐
		SoundManager.play("Success");//胜利音效		
		
		//获取所有相关资源
		mainLayer = getEntityManager().getEntity("layerMain").getEntity();
		starLayer = getEntityManager().getEntity("layerStar").getEntity();
		userGetLayer = getEntityManager().getEntity("layerUserGet").getEntity();
		storyLayer = getEntityManager().getEntity("layerStory").getEntity();
		
		star2Image = (Image) getEntityManager().getEntity("storyStar2");
		star3Image = (Image) getEntityManager().getEntity("storyStar3");
		
        starLayer.setPosition(0,0);
        
        Image ImgTryHard = (Image) getEntityManager().getEntity("try_hard");
	    Image ImgGood    = (Image) getEntityManager().getEntity("Good");
	    Image ImgPerfect = (Image) getEntityManager().getEntity("Perfect");
	    ImgTryHard.hide();
		ImgGood.hide();
		ImgPerfect.hide();
		resultStar = battleScene.getResultStar();//获取战斗星级
		
		
		// Case 1 hides stars 2 and 3, case 2 hides star 3, and the default keeps all stars, so a
		// value of 0 or above 3 also shows as perfect.
		switch (resultStar) {
		case 1:
			ImgTryHard.show();
			star2Image.hide();
			star3Image.hide();
			break;
		case 2:
			ImgGood.show();
			star3Image.hide();
		
			break;
		default:
			ImgPerfect.show();
			
			break;
		}
		
		// The story layer sits on screen only in chapter 2; otherwise it is pushed off to x=1024.
		if(GameData.currentChapter == 2)
			storyLayer.setPosition(0,0);
		else 
			storyLayer.setPosition(1024, 0);
		
		// Slides the main layer in from x=954 to x=0 over 0.3 seconds.
		MoveXModifier mainLayerModifier = new MoveXModifier(0.3f, 954f, 0);		
		mainLayer.registerEntityModifier(mainLayerModifier);
		
		// Removes the reward sprites of the previous result before the new reply arrives.
		userGetLayer.detachChildren();
		
	
		
		if(GameData.currentChapter == 1)
		{
			// The stage key is stageLevel*10+difficulty; stage 3 at difficulty 5 gives 35. The
			// request is sent only while local progress is at or below that key.
			if(LocalSettings.getLocal()<=GameState.stageLevel*10+GameState.difficulty)
			{
				TripleInt battleRequest = new TripleInt();
				// Single mode sends type 2 with the stage key; story mode below sends type 3 with
				// key difficulty+100 and the star count.
				battleRequest.first = 2; 
				battleRequest.second = GameState.stageLevel*10+GameState.difficulty;
				MessageDispatcher.send((short) 31, this, battleRequest);
			}
			else 
			{
				rewardsClaimed=true;	
				ToastHelper.showToast("Rewards cannot be distributed again.");
			}
		}
		else if(GameData.currentChapter == 2)
		{
			// Sends only when the stars beat the stored value; stored 2 with a new 3 sends, while
			// stored 3 shows the toast.
			if(PlayerData.instance.getStoryValue(GameState.difficulty+100)<resultStar )
			{
				TripleInt battleRequest = new TripleInt();
				battleRequest.first = 3; 
				battleRequest.second = GameState.difficulty+100;
				battleRequest.third = resultStar;
				MessageDispatcher.send((short) 31, this, battleRequest);
			}
			else 
			{
				rewardsClaimed=true;
				ToastHelper.showToast("Rewards cannot be distributed again.");
			}
		}
		
		
		WallCraft_Activity.showInterstitialIfAllowed();
	}
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void onEvent(String pEventKey) 
	{
		if(pEventKey.equals("btnChoose"))
		{
			if(GameData.currentChapter == 1)
				this.transitScene(ModeSingleScene.class);
			else if(GameData.currentChapter == 2) 
				transitScene(ModeStoryScene.class);
			else this.transitScene(IndexScene.class);
		}
		else if(pEventKey.equals("btnReplay"))
		{
			// Replay rebuilds the parent battle and returns to it without sending any reward
			// request.
			battleScene.initScene();
			MusicManager.play("bgMusic");
			showParentScene();
			WallCraft_Activity.updateAdPositionOnUi(false, null);
		}
		/**
		 * 奖励处理完成后才能进入下一关
		 */
		else if(rewardsClaimed && pEventKey.equals("btnNext"))
		{
			if(GameData.currentChapter == 1)
			{
				// Key 78 is stage 7 difficulty 8 and leads back to the index. Otherwise difficulty
				// goes up, and after 8 it wraps: 3-8 becomes 4-1 and opens the single-mode menu,
				// with stageLevel capped at 7.
				if(GameState.stageLevel*10+GameState.difficulty == 78)	this.transitScene(IndexScene.class);
				else 
				{
					GameState.difficulty++;
					if (GameState.difficulty > 8) {
						GameState.stageLevel++;
						GameState.difficulty = 1;
						if(GameState.stageLevel>7) GameState.stageLevel=7;
						this.transitScene(ModeSingleScene.class);
						showParentScene();
					} else {
						DebugLog.info("Auto Next Battle "+ GameState.stageLevel +"-"+GameState.difficulty);
						// 加载战斗场景所需资源
						battleScene.allSoliders = UnitHelper.getBattleUnits(); 
						battleScene.initScene();
						MusicManager.play("battleMusic");
						showParentScene();
						WallCraft_Activity.updateAdPositionOnUi(false, null);
					}
				}
			}
			else if(GameData.currentChapter == 2)
			{
				// In story mode difficulty 10 ends at the index; any other value returns to the
				// story selection.
				if(GameState.difficulty == 10)
					this.transitScene(IndexScene.class);
				else 
				{
					this.transitScene(ModeStoryScene.class);
					showParentScene();
				}
			}
			
			
		}
	}
	
	/**
	 * 收到服务器回应后在更新时初始化奖励显示
	 */
	boolean pendingReward=false;
	/**
	 * Handoff from serverBack to onUpdate: the reply is stored here and built into sprites on the
	 * next frame.
	 */
	PlayerStats pendingPlayerStats=null;
	@Override
	public void onUpdate(float pSecondsElapsed) 
	{
		super.onUpdate(pSecondsElapsed);
		
		if(pendingReward) 
		{
			// Cleared before building, so each reply is shown only once.
			pendingReward=false;
			initReward(pendingPlayerStats);
		}
	}
	@Override
	public boolean onPressBack()
	{
		return true;
	}

	
	@Override
	public void serverBack(Object responseObject) 
	{
		if(responseObject instanceof PlayerStats)
		{	
			pendingPlayerStats = (PlayerStats)responseObject;
			// Only flag 1 counts as a granted reward. Other replies are stored but never
			// displayed, and next stays locked.
			if(pendingPlayerStats.flag == 1)
			{
				//单机模式更新关卡进度
				if(GameData.currentChapter == 1)
				{
					// Local progress only moves up, never down to a lower reply level.
					if(LocalSettings.getLocal()<pendingPlayerStats.level)
					{
						LocalSettings.setLocal(pendingPlayerStats.level);
					}
				}
				else if(GameData.currentChapter == 2)
				{
					//更新星级
					PlayerData.instance.setStoryValue(GameState.difficulty+100, resultStar);
				}
				
				rewardsClaimed = true; 
				pendingReward=true;
				
				//初始化名字
				if(LocalSettings.getLocal()>11 && (LocalSettings.getUsername()==null || "".equals(LocalSettings.getUsername()) ) )
				{
					GameDialogs.showNameEntryDialog(this);
				}
			}
			
		}
	}
	
	/**
	 * Adds the currency score and any card rewards from the reply to PlayerData and draws them
	 * into userGetLayer.
	 */
	private void initReward(PlayerStats playStats)
	{
		if(playStats==null)return;
		
		boolean hasCardReward = false;
		int deltaY = 0;
		
		// Card rewards exist when the name text is non-empty. With cards, the currency sits at the
		// left and the cards start 30 px lower; without cards, it is centred alone.
		if (playStats.name != null && playStats.name.getText() != null && !"".equals(playStats.name.getText())) 
		{
			hasCardReward=true;
		}
		
		userGetLayer.detachChildren();
		
		if(playStats.score>0) 
		{
			PlayerData.instance.setYuanBao(PlayerData.instance.getYuanBao()+playStats.score);
			battleScene.changeYuanBao();
			
			Entity yuanbaoLayer = new Entity();
			if(hasCardReward) 
			{
				yuanbaoLayer.attachChild(EntityUtil.createSprite(BattlePassScene.this, 0, 80, "battleYuanBao"));
				yuanbaoLayer.attachChild(EntityUtil.createText(BattlePassScene.this, 10, 135, "scoreFont","+"+ playStats.score ));
			}
			else 
			{
				yuanbaoLayer.attachChild(EntityUtil.createSprite(BattlePassScene.this, 240, 90, "battleYuanBao"));
				yuanbaoLayer.attachChild(EntityUtil.createText(BattlePassScene.this, 310, 105, "scoreFont","+"+ playStats.score ));
			}
			userGetLayer.attachChild(yuanbaoLayer);
			deltaY = 30;
		}
		/**
		 *卡牌的计算方法
		 */
		if(hasCardReward)
		{
			DebugLog.info("\u6545\u4e8b\u5173 \u5361\u724c\u5956\u52b1\uff1a"+playStats.name.getText());
			int x = 55,y = deltaY ;
			Entity cardEntity = new Entity();			
			int index=1;
			// The text is a comma list of id:count pairs, for example "101:2,205:1". Pieces
			// without a colon are skipped, and a non-numeric part makes parseInt throw
			// NumberFormatException.
			String[] strsCard=playStats.name.getText().split(",");
			for(String oneCard:strsCard)
			{
				String[] oneDoubleCard=oneCard.split(":");
				if(oneDoubleCard.length>1) //过滤空数据
				{
					int cardId = Integer.parseInt(oneDoubleCard[0]);
					int bouns = Integer.parseInt(oneDoubleCard[1]);
					/**
					 * 增加角色卡到数据仓库并显示
					 */
					
					PlayerData.instance.addItemCount(cardId,bouns);
					
					String textureId = CardData.getTextureName(cardId);
					
					if(textureId!=null) 
					{
						//进行大图判断
						if(cardId%100==0 && cardId <= BattleCard.Logic_SHU_HERO_LiuBei.getId())
						{
							textureId += "Head";
						}
					    Sprite rolePortraitSprite = BattleCardUtil.createCardSprite(this, cardId, x, y);
					    Text bounsNum = EntityUtil.createText(this, 50, 160, "scoreFont", "+"+bouns);
					    // The text is scaled 2 inside a sprite scaled 0.5, so the number appears
					    // at normal size.
					    bounsNum.setScale(2);
					    rolePortraitSprite.attachChild(bounsNum);
					    rolePortraitSprite.setScale(0.5f);
					    cardEntity.attachChild(rolePortraitSprite);
					   
					    x+=80;
				        index++;
				        
						// index starts at 1 and wraps on 8, 16 and so on. The first row holds 7
						// cards at x 55 to 535, and each later row drops 70 px and restarts at
						// x=-85.
						if( index%8==0 )// 0到7角色卡后就换行
						{
							y+=70;
							x=-85;
						}
					}
				}
				
			}
			userGetLayer.attachChild(cardEntity);
			// Runs after the item counts are added, so the purse reflects the new cards.
			battleScene.initPurse();
		}
	}
}
