package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.data.SoldierData;
import com.zenvetix.en.gm.sanguo.dc2online.data.UserInfo;
import com.zenvetix.en.gm.sanguo.dc2online.sprite.PortraitFactory;
import com.zenvetix.en.gm.sanguo.defenderscreed.common.AdPosition;
import com.zenvetix.en.gm.sanguo.defenderscreed.common.CardData;
import com.zenvetix.en.gm.sanguo.defenderscreed.common.StageInfo;
import com.zenvetix.en.gm.sanguo.defenderscreed.common.ToastUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.EntityFactory;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.NameInputDialog;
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

/**
 * Victory overlay shown above the battle scene. It asks the server for the stage reward and builds
 * the reward display once the reply has arrived.
 */
public class BattlePassScene extends SceneBase implements ServerResponseListener 
{

	
	BattleScene battleScene;
	Entity		starLayer,mainLayer,userGetLayer,storyLayer;
	Image		star2Image,star3Image;
	int resultStar;
	/**
	 * Gates the Next button. It becomes true after a reply with status 1, or at once when the
	 * stage has already been rewarded.
	 */
	boolean rewardsClaimed;
	PopupHelper popupHelper;
	@Override
	public void onStart() 
	{		
		super.onStart();
		
		getScene().setBackgroundEnabled(false);
		
		WallCraft_Activity.setBannerVisible(true, AdPosition.TOP);
		
		WallCraft_Activity.prepareAds();
		// Clears any reply left over from an earlier pass so onUpdate does not show it again.
		pendingPlayerStats = null;
		pendingReward=false;		
		SceneState.reset();		;
		rewardsClaimed=false;
		// The parent must be a BattleScene, or this cast throws.
		battleScene = (BattleScene)super.getParent();
		
		
		popupHelper = new PopupHelper(WSWAndEngineActivity.getInstance());		
		
		if(GameState.selectMode == 1) MusicManager.stop("battleOnLineMusic");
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
		
		
		// A result of 1 hides both extra stars and a result of 2 hides the third. Any other value,
		// including 0, shows Perfect with every star visible.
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
		
		if(GameState.selectMode == 2)
			storyLayer.setPosition(0,0);
		else 
			storyLayer.setPosition(1024, 0);
		
		MoveXModifier mainLayerModifier = new MoveXModifier(0.3f, 954f, 0);		
		mainLayer.registerEntityModifier(mainLayerModifier);
		
		// Old reward entities are removed now. New ones are attached only when a reply arrives.
		userGetLayer.detachChildren();
		
	
		
		if(GameState.selectMode == 1)
		{
			// Single mode ids a stage as chapter*10+stage, e.g. chapter 3 stage 5 gives 35. A
			// stored level above that means the stage was already rewarded, so no request is sent.
			if(UserInfo.getLevel()<=StageInfo.chapter*10+StageInfo.stage)
			{
				TripleInt battleRequest = new TripleInt();
				battleRequest.mode = 2; 
				battleRequest.stageId = StageInfo.chapter*10+StageInfo.stage;
				MessageDispatcher.send((short) 31, this, battleRequest);
			}
			else 
			{
				rewardsClaimed=true;	
				ToastUtil.showToast("Rewards cannot be distributed again.");
			}
		}
		else if(GameState.selectMode == 2)
		{
			// Story stages are stored under stage+100. A request is sent only when this result
			// beats the saved star count.
			if(PlayerData.instance.getStageStar(StageInfo.stage+100)<resultStar )
			{
				TripleInt battleRequest = new TripleInt();
				battleRequest.mode = 3; 
				battleRequest.stageId = StageInfo.stage+100;
				battleRequest.star = resultStar;
				MessageDispatcher.send((short) 31, this, battleRequest);
			}
			else 
			{
				rewardsClaimed=true;
				ToastUtil.showToast("Rewards cannot be distributed again.");
			}
		}
		
		
		((WallCraft_Activity)WSWAndEngineActivity.getInstance()).onBattlePassed();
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
			if(GameState.selectMode == 1)
				this.transitScene(ModeSingleScene.class);
			else if(GameState.selectMode == 2) 
				transitScene(ModeStoryScene.class);
			else this.transitScene(IndexScene.class);
		}
		else if(pEventKey.equals("btnReplay"))
		{
			battleScene.initScene();
			MusicManager.play("bgMusic");
			showParentScene();
			WallCraft_Activity.setBannerVisible(false, null);
		}
		/**
		 * 奖励处理完成后才能进入下一关
		 */
		else if(rewardsClaimed && pEventKey.equals("btnNext"))
		{
			if(GameState.selectMode == 1)
			{
				// Stage 8 of chapter 7 gives 78, the last single stage, so play returns to the
				// index.
				if(StageInfo.chapter*10+StageInfo.stage == 78)	this.transitScene(IndexScene.class);
				else 
				{
					StageInfo.stage++;
					// Stages run 1 to 8. Past 8 the chapter advances and is capped at 7, and play
					// goes back to stage selection instead of starting the next battle.
					if (StageInfo.stage > 8) {
						StageInfo.chapter++;
						StageInfo.stage = 1;
						if(StageInfo.chapter>7) StageInfo.chapter=7;
						this.transitScene(ModeSingleScene.class);
						showParentScene();
					} else {
						GameLog.info("Auto Next Battle "+ StageInfo.chapter +"-"+StageInfo.stage);
						// 加载战斗场景所需资源
						battleScene.allSoliders = SoldierData.loadSoldiers(); 
						// The soldier list is reloaded first, so initScene builds the next stage
						// from the freshly loaded units.
						battleScene.initScene();
						MusicManager.play("battleMusic");
						showParentScene();
						WallCraft_Activity.setBannerVisible(false, null);
					}
				}
			}
			else if(GameState.selectMode == 2)
			{
				// Story stage 10 goes to the index. Any other stage goes back to story selection.
				if(StageInfo.stage == 10)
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
	PlayerStats pendingPlayerStats=null;
	@Override
	public void onUpdate(float pSecondsElapsed) 
	{
		super.onUpdate(pSecondsElapsed);
		
		// serverBack only stores the reply and sets the flag, and the entities are built here in
		// the update pass. The flag is cleared first, so each reply is shown once.
		if(pendingReward) 
		{
			pendingReward=false;
			initReward(pendingPlayerStats);
		}
	}
	@Override
	public boolean onPressBack()
	{
		// Back is consumed and does nothing, so the player has to leave through the buttons.
		return true;
	}

	
	@Override
	public void serverBack(Object responseObject) 
	{
		if(responseObject instanceof PlayerStats)
		{	
			pendingPlayerStats = (PlayerStats)responseObject;
			// Only status 1 is applied. Any other status leaves rewardsClaimed false, which keeps
			// Next locked.
			if(pendingPlayerStats.status == 1)
			{
				//单机模式更新关卡进度
				if(GameState.selectMode == 1)
				{
					// The level is only ever raised from the reply, never lowered.
					if(UserInfo.getLevel()<pendingPlayerStats.level)
					{
						UserInfo.setLevel(pendingPlayerStats.level);
					}
				}
				else if(GameState.selectMode == 2)
				{
					//更新星级
					PlayerData.instance.setStageStar(StageInfo.stage+100, resultStar);
				}
				
				// Next unlocks here, before the reward display is built on the next update.
				rewardsClaimed = true; 
				pendingReward=true;
				
				//初始化名字
				if(UserInfo.getLevel()>11 && (UserInfo.getName()==null || "".equals(UserInfo.getName()) ) )
				{
					// Asks for a name once the level is above 11 and the name is null or empty.
					NameInputDialog.show(this);
				}
			}
			
		}
	}
	
	private void initReward(PlayerStats playStats)
	{
		// Returns without drawing when no reply was stored.
		if(playStats==null)return;
		
		boolean hasCardReward = false;
		int deltaY = 0;
		
		// Cards count as a reward only when the card text is non-null and non-empty.
		if (playStats.cards != null && playStats.cards.getText() != null && !"".equals(playStats.cards.getText())) 
		{
			hasCardReward=true;
		}
		
		userGetLayer.detachChildren();
		
		// The yuanbao is added to the local balance here, once per reply shown. With cards, the
		// icon sits at the left. Without cards, it is centred.
		if(playStats.yuanBao>0) 
		{
			PlayerData.instance.setYuanBao(PlayerData.instance.getYuanBao()+playStats.yuanBao);
			battleScene.changeYuanBao();
			
			Entity yuanbaoLayer = new Entity();
			if(hasCardReward) 
			{
				yuanbaoLayer.attachChild(EntityFactory.createSprite(BattlePassScene.this, 0, 80, "battleYuanBao"));
				yuanbaoLayer.attachChild(EntityFactory.createText(BattlePassScene.this, 10, 135, "scoreFont","+"+ playStats.yuanBao ));
			}
			else 
			{
				yuanbaoLayer.attachChild(EntityFactory.createSprite(BattlePassScene.this, 240, 90, "battleYuanBao"));
				yuanbaoLayer.attachChild(EntityFactory.createText(BattlePassScene.this, 310, 105, "scoreFont","+"+ playStats.yuanBao ));
			}
			userGetLayer.attachChild(yuanbaoLayer);
			// Pushes the card rows 30 px down so they clear the yuanbao entry.
			deltaY = 30;
		}
		/**
		 *卡牌的计算方法
		 */
		if(hasCardReward)
		{
			GameLog.info("\u6545\u4e8b\u5173 \u5361\u724c\u5956\u52b1\uff1a"+playStats.cards.getText());
			int x = 55,y = deltaY ;
			Entity cardEntity = new Entity();			
			int index=1;
			// Card text is comma-separated "id:count" pairs, e.g. "101:1,205:2". Entries without a
			// colon are skipped. A non-numeric part throws NumberFormatException.
			String[] strsCard=playStats.cards.getText().split(",");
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
					
					PlayerData.instance.addCard(cardId,bouns);
					
					String textureId = CardData.getTextureName(cardId);
					
					// A card with no texture is still added to PlayerData. It is not drawn, and it
					// does not advance x or index.
					if(textureId!=null) 
					{
						//进行大图判断
						if(cardId%100==0 && cardId <= BattleCard.Logic_SHU_HERO_LiuBei.getId())
						{
							textureId += "Head";
						}
					    Sprite rolePortraitSprite = PortraitFactory.createPortrait(this, cardId, x, y);
					    Text bounsNum = EntityFactory.createText(this, 50, 160, "scoreFont", "+"+1);
					    bounsNum.setScale(2);
					    rolePortraitSprite.attachChild(bounsNum);
					    // The badge is scaled 2 inside a portrait scaled 0.5, so it ends at its
					    // normal size.
					    rolePortraitSprite.setScale(0.5f);
					    cardEntity.attachChild(rolePortraitSprite);
					   
					    // Cards sit 80 px apart, so seven cards land at x 55, 135, ..., 535.
					    x+=80;
				        index++;
					}
				}
				
				// index starts at 1 and rises only per drawn card, so a row break comes after
				// seven cards. The next row starts 70 px lower at x -85.
				if( index%8==0 )// 0到7角色卡后就换行
				{
					y+=70;
					x=-85;
				}
			}
			userGetLayer.attachChild(cardEntity);
			// The purse is refreshed after all cards have been added to PlayerData.
			battleScene.initPurse();
		}
	}
}
