/*
 * Stage-clear screen shown as a child of BattleScene. onStart reads the stars earned from the
 * parent and the stored record for the current stage and difficulty, shows the matching stars and
 * rating label, and works out the yuanbao gain from stars above the stored best. Only when the new
 * stars beat the record does it show a progress dialog and send a save with this scene as
 * listener. serverBack then updates the record, adds the gain to the player and hides the dialog.
 * The buttons either go to IndexScene or replay the battle.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.net.model.Range;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.StageConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.buff.HeroSkillParams;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.kindomwar.wallcraft.ProgressDialogListener;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.MessageDispatcher;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class BattlePass2Scene extends SceneBase implements ServerResponseListener
{
	BattleScene battleScene;
	
    Text yuanbaoText;
	
	Image star1Image;
	
	Image star2Image;
	
	Image star3Image;
	
	Image star2NowImage;
	
	Image star3NowImage;
	
	Entity starLayer;
	
	Entity resultLayer;
	
	/**
	 * Stored record for this stage and difficulty; its difficulty field holds the best star count
	 * so far, and 0 means the stage has never been cleared.
	 */
	StageConfig starRecord;
	
	BattleRule activityHelper;
	
	int state;
	
	int levelKey;
	
	/**
	 * Counts up toward targetScore in onUpdate at countSpeed per second and is clamped at
	 * targetScore.
	 */
	float displayedScore;
	
	int starCounter;
	
    int yuanbaoGain;
    
    int targetScore;
    
    int resultStar;
    
    boolean firstClear;

	float bonusMultiplier;
	
	float countSpeed;
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		getScene().setBackgroundEnabled(false);
		state = 0;
		
		WallCraft_Activity.updateAdPositionOnUi(true,Direction.TOP);
		WallCraft_Activity.showInterstitialIfAllowed();
		
		battleScene = (BattleScene) super.getParent();
		activityHelper = new BattleRule(WSWAndEngineActivity.getInstance());
		
		// Key is stageLevel * 100 + difficulty, e.g. stage 4, difficulty 2 gives 402. stageConfigs
		// must hold an entry for it, because starRecord is used without a null check.
		levelKey = GameState.stageLevel * 100 + GameState.difficulty;
		starRecord = GameData.stageConfigs.get(levelKey);
		
		if(WSWAndEngineActivity.isLanguageZH())
		{
			Sprite passTitle =  (Sprite) getEntityManager().getEntity("passTitle").getEntity();
			// Centers the title in an 800-wide area; the three rating images below sit 15 further
			// right, so a width of 200 gives x = 315.
			passTitle.setPosition((800f - passTitle.getWidth()) /2 , passTitle.getY());
			
			Sprite iTry =  (Sprite) getEntityManager().getEntity("try_hard").getEntity();
			iTry.setPosition((800f - iTry.getWidth()) /2 + 15 , iTry.getY());
			
			Sprite iGood =  (Sprite) getEntityManager().getEntity("Good").getEntity();
			iGood.setPosition((800f - iGood.getWidth()) /2 + 15 , iGood.getY());
			
			Sprite iPerfect =  (Sprite) getEntityManager().getEntity("Perfect").getEntity();
			iPerfect.setPosition((800f - iPerfect.getWidth()) /2 + 15, iPerfect.getY());
		}
		
		// bgMusic is stopped here and started again by btnReplay.
		MusicManager.stop("bgMusic");
		bonusMultiplier = 1;
		targetScore = 0;
		starCounter = 0;
		SoundManager.play("Success");

		star1Image = (Image) getEntityManager().getEntity("star1");
		star2Image = (Image) getEntityManager().getEntity("star2");
		star3Image = (Image) getEntityManager().getEntity("star3");
		star2NowImage = (Image) getEntityManager().getEntity("star2Now");
		star3NowImage = (Image) getEntityManager().getEntity("star3Now");
		
		yuanbaoText = (Text) getEntityManager().getEntity("txtYuanbao");
		
		// star1 stays visible in every case; the star switch below shows the others.
		star2Image.hide();
		star3Image.hide();
		star2NowImage.hide();
		star3NowImage.hide();
		
		resultStar = battleScene.getResultStar();
		
		Analytics.logStageClear(resultStar);
		
		firstClear = starRecord.getDifficulty() == 0;
		
		// reward for each star above the stored best
		yuanbaoGain = (resultStar - starRecord.getDifficulty()) * 5;
		
		resultLayer = getEntityManager().getEntity("layerResult").getEntity();
		starLayer = getEntityManager().getEntity("layerStar").getEntity();
		starLayer.setPosition(-10,0);
		
		Image tryHard = (Image) getEntityManager().getEntity("try_hard");
		Image good = (Image) getEntityManager().getEntity("Good");
		Image perfect = (Image) getEntityManager().getEntity("Perfect");
		tryHard.hide();
		good.hide();
		perfect.hide();
		
		displayedScore = 0;
		
		if ((battleScene.currentRoute != null) && (battleScene.currentRoute.getGeneralType() == Hero.ZhuGeLiang) 
			&& (battleScene.currentRoute.getSkillIds().contains("22")))
		{
			// With a skill parameter of 0.2, the multiplier becomes 1.2.
			bonusMultiplier = 1 + HeroSkillParams.skillParams.get(Hero.ZhuGeLiang).get(22)[0];
		}
		
		// When there is no positive gain, the yuanbao panel shifts 800 to the right, the width the
		// centering above assumes; otherwise its text shows the gain.
		if (yuanbaoGain <= 0)
		{
			resultLayer.setPosition(800, 0);
		}else{
			resultLayer.setPosition(0, 0);
			yuanbaoText.setText("+" + yuanbaoGain);
		}

		countSpeed = targetScore * 0.1f * 10/1.0f;
		
		// A result of 1 shows only the try-hard label, 2 adds star 2 and Good, and any other
		// value, including 0, shows all three stars and Perfect.
		switch (resultStar)
		{
			case 1:
					tryHard.show();
					break;
					
			case 2: star2Image.show();
					star2NowImage.show();
					good.show();
					break;
			default: star2Image.show();
					star2NowImage.show();
					star3Image.show();
					star3NowImage.show();
					perfect.show();
					break;
		} 

		// Saves only when the stars beat the stored best. The record is updated and stored into
		// stageConfigs only on the server reply, so a save that gets none is sent again next time.
		if (starRecord.getDifficulty() < resultStar)
		{
			// The progress dialog is shown on the Android UI thread, and saveFinish hides it again
			// when the reply arrives.
			WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					((ProgressDialogListener) WSWAndEngineActivity.getInstance()).showProgressDialog(true, "Reading data ...");
				}
			});
			
			DebugLog.info("得分保存信息");
			
			// The save is packed as min = level key and max = stars, e.g. min 402 and max 3.
			Range range = new Range();
			range.setMax(resultStar);
			range.setMin(levelKey);
			
			// This scene is the reply listener, so the answer goes to serverBack.
			MessageDispatcher.send((short)9,this,range);
			
		}
        else
        {
            DebugLog.info("no better starScroe ,no save to server !");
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
		if (eventName.equals("btnChoose"))
		{
			this.transitScene(IndexScene.class);
			
		}
		else if(eventName.equals("btnReplay"))
		{				
			// Replay rebuilds the battle, restarts the music stopped in onStart and returns to the
			// parent scene.
			battleScene.initScene();
			MusicManager.play("bgMusic");
			this.showParentScene();	
			WallCraft_Activity.updateAdPositionOnUi(false,null);
		}
	}
	
	@Override
	public void onUpdate(float secondsElapsed) 
	{
		super.onUpdate(secondsElapsed);
		// While GameState.isNewGame holds, the shared replyWaitTime grows by each frame's seconds
		// and is not reset here; once it passes 30 s the scene jumps to IndexScene.
		if (GameState.isNewGame)
		{
			GameState.replyWaitTime = GameState.replyWaitTime + secondsElapsed;
			
			if (GameState.replyWaitTime > 30.0F)
			{
				DebugLog.info("BattlePassScene 超时 跳转到首页");
				
				this.transitScene(IndexScene.class);
			}
		}
		
		if (displayedScore < targetScore)
        {
        	displayedScore += countSpeed * secondsElapsed;
        	
        	if (displayedScore >= targetScore)
        	{
        		displayedScore = targetScore;
        	}
        }
	}
	
	@Override
	public boolean onPressBack() 
	{
		return true;
	}
	
	private void saveFinish()
	{
		WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				((ProgressDialogListener) WSWAndEngineActivity.getInstance()).showProgressDialog(false, "");
			}
		});
	}

	@Override
	public void serverBack(Object serverData) 
	{
		
		// Runs for any reply object, with no type or flag check, and applies the new best and the
		// gain computed in onStart.
		starRecord.setDifficulty(resultStar);
		GameData.stageConfigs.put(levelKey, starRecord);
		
		PlayerData.instance.addYuanBao(this.yuanbaoGain);
		
		saveFinish();
	}
}
