/*
 * Result screen for an online battle, run as a child of BattleScene. On its first start it shows
 * the win or lose title based on the parent's PK result, slides the main layer in, logs analytics
 * and sends one message with this scene as listener: a BattleReport when the player's lives is 0,
 * otherwise a PkToRequest. serverBack only sets the showReward or showScore flag from the reply.
 * onUpdate then builds the matching yuanbao or score display on userGetLayer and clears that flag.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.BattleReport;
import com.zenvetix.net.message.ByteIntCaption;
import com.zenvetix.net.message.PkToReply;
import com.zenvetix.net.message.PkToRequest;
import com.zenvetix.net.util.GameConfig;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveXModifier;

public class BattleOnLineResultScene extends SceneBase implements ServerResponseListener
{
	BattleScene battleScene;
	
	Entity mainLayer;
	
	Entity userGetLayer;
	
	Image winTitle;
	
	Image loseTitle;
	
	/**
	 * Last ByteIntCaption reply; cleared on each start.
	 */
	ByteIntCaption onlineResult = null;

	PkToReply pkBodyReply = null;
	
	/**
	 * Set only on a win in the lives == 0 path; otherwise it stays at its default 0, which keeps
	 * the reward display from showing.
	 */
	int yuanbaoReward;

	/**
	 * Limits the setup and the single server send to this instance's first start; later starts
	 * only log.
	 */
	boolean initialized;

	/**
	 * Both flags are set by serverBack and consumed and cleared by the next onUpdate.
	 */
	boolean showScore;

	boolean showReward;
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		getScene().setBackgroundEnabled(false);
		
		WallCraft_Activity.updateAdPositionOnUi(true,Direction.TOP);
		showReward = false;
		showScore = false;
		
		onlineResult = null;
		
		if(!initialized)
		{
			battleScene = (BattleScene) super.getParent();
			
			mainLayer = getEntityManager().getEntity("layerMain").getEntity();
			
			userGetLayer = getEntityManager().getEntity("layerUserGet").getEntity();
			
			loseTitle = (Image) getEntityManager().getEntity("onLineLoseTitile");
			
			winTitle = (Image)getEntityManager().getEntity("onLineWinTitle");
			
			initialized = true;
			
			MusicManager.stop("battleOnLineMusic");
			
			// Removes earlier reward or score entities before new ones can be attached.
			userGetLayer.detachChildren();
			
			BattleState player = GameData.player;
			int attack = player.getAttack();
			String name = player.getLabel();
			
			// report the result as a battle report (23) or as a PK reply (53)
			if (player.lives == 0)
			{
				BattleReport payload = new BattleReport();
				
				if (battleScene.getPKOnlineResult())
				{
					((WallCraft_Activity)WSWAndEngineActivity.getInstance()).onBuyReset();
					SoundManager.play("Success");
					
					payload.result = 1;
					// Score and reward are both attack * 2, e.g. attack 15 gives 30.
					payload.score = GameData.player.getAttack() * 2;
					
					yuanbaoReward = GameData.player.getAttack() * 2;
					loseTitle.hide();
					WallCraft_Activity.showInterstitialIfAllowed();
					
					if (battleScene.battleType == 31)
					{
						int rank = player.getRank();
						Analytics.logChallengeDefending(attack,name,player.getSummary(),rank, true);
					} 
					else if (battleScene.battleType == 33)
					{
						int exp = player.getExp();

						Analytics.logChallengeInvading(attack,name,player.getTitle(),exp, true);
					}
				} 
				else
				{
					SoundManager.play("Failure");
					payload.result = 2;
					winTitle.hide();
					if (battleScene.battleType == 31)
					{
						int rank = player.getRank();
						Analytics.logChallengeDefending(attack,name,player.getSummary(),rank,false);
					} 
					else if (battleScene.battleType == 33)
					{
						int exp = player.getExp();

						Analytics.logChallengeInvading(attack,name,player.getTitle(),exp,false);
					}

				}
				// Slides the result panel in from x = 954 to 0 over 0.3 seconds.
				mainLayer.registerEntityModifier(new MoveXModifier(0.3f,954f,0f));
				DebugLog.info("BattleOnLineResultScene 提交数据：");
				// Count and hp are filled in for both a win and a loss.
				payload.count = GameData.player.getCount();
				payload.hp = GameData.player.getHp();
				
				// This scene is passed as the listener, so the reply arrives in serverBack.
				MessageDispatcher.send((short)23,this,payload);	
			}
			else
			{
				PkToRequest payload = new PkToRequest();
				
				// The lives value is sent as it is, in the userId field.
				payload.userId = player.lives;
				
				// Stage 1 sends the raw config text; any other stage sends the raw list.
				if (GameState.stageLevel == 1)
				{
					payload.detail.setText(player.getRawConfig()); 
				} 
				else
				{
					payload.detail.setText(player.getRawList());
				}
				if (battleScene.getPKOnlineResult())
				{
					// A win sends mode 2; a loss sends mode 3.
					payload.mode = 2;
					SoundManager.play("Success");
					
					loseTitle.hide();
				} 
				else
				{
					payload.mode = 3;
					SoundManager.play("Failure");
					winTitle.hide();
				}
				mainLayer.registerEntityModifier(new MoveXModifier(0.3f,954f,0f));
				MessageDispatcher.send((short)53,this,payload);	
			}
		}
		else
		{
			DebugLog.info("重复出现子场景  有问题");
		}
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void onEvent(String eventName) 
	{
		// Only btnChoose is handled, and super.onEvent is not called, so other events go no
		// further here.
		if (eventName.equals("btnChoose"))
		{
			this.transitScene(IndexScene.class);
		}
	}
	
	@Override
	public void onUpdate(float secondsElapsed) 
	{
		super.onUpdate(secondsElapsed);
		
		// If both flags are set in the same frame, this else-if shows the reward now and the score
		// on the following frame.
		if(showReward)
		{
			showReward = false;
			Entity yuanbao = new Entity();
			yuanbao.attachChild(SpriteFactory.createSprite(this,240f, 90f, "battleYuanBao"));
			yuanbao.attachChild(SpriteFactory.createAutoSizedText(this,310f,105f,"scoreFont","+"+yuanbaoReward));
			userGetLayer.attachChild(yuanbao);
		}
		else if(showScore)
		{
			showScore = false;
			DebugLog.info(" back  isPKServerRun run ");
			Entity score = new Entity();
			if(battleScene.getPKOnlineResult())
			{
				score.attachChild(SpriteFactory.createSprite(this,240f, 90f, "battleYuanBao"));
				
				// A win shows limit2 * total; a loss shows a negative limit1 * total, so with
				// limit1 = 3 and total = 4 the text reads Score -12.
				score.attachChild(SpriteFactory.createAutoSizedText(this,310f,105f,"scoreFont", "+"+GameConfig.limit2 * GameData.player.total));
			}
			else
			{
				score.attachChild(SpriteFactory.createAutoSizedText(this,240f,80f,"scoreFont","Score "+"-"+GameConfig.limit1 * GameData.player.total));
			}
			userGetLayer.attachChild(score);
		}
	}
	
	@Override
	public boolean onPressBack() 
	{
		return true;
	}

	@Override
	public void serverBack(Object serverData) 
	{
		if(serverData instanceof ByteIntCaption)
		{
			onlineResult = (ByteIntCaption)serverData;
			// The reward appears only when the reply flag is 1 and a positive reward was earned.
			if(onlineResult.flag == 1)
			{
				if(yuanbaoReward>0)
				{
					showReward = true;
				}
			}
		}
		else if(serverData instanceof PkToReply)
		{
			DebugLog.info(" back  OnLine_PKBody.ToReply ");
			pkBodyReply = (PkToReply)serverData;
			if (pkBodyReply.flag == 1)
			{
				showScore = true;
			}
			// The chapter is reset for any PK reply, whatever its flag.
			GameData.currentChapter = 1;
		}
	}
}
