/*
 * Main game activity: it hosts the engine's render surface, registers every scene, and wires
 * Google Play billing, Flurry sessions, AdMob banner and interstitial ads, and the sound, music
 * and vibration switches. onCreate resets static state and looks up the ad views, onGameCreated
 * restores saved audio settings and app config and then starts billing, and onGameDestroyed shuts
 * billing down. A purchase starts in startPurchase, which remembers the shop scene; BillingManager
 * then calls back onSceneResultSuccess, which sends the receipt as message 41. onUpdate sends
 * message 13 every 20 seconds while pinging is enabled. The static helpers post ad work to the UI
 * thread through the engine's singleton instance.
 */
package com.zenvetix.kindomwar.wallcraft;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import app.wire.Codec;
import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.WSWAndEngineLayoutActivity;
import com.zenvetix.andengine.audio.AudioManager;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.hardware.VibratorManager;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.time.TimeManager;
import com.zenvetix.andengine.util.AdvancedPercentageRandom;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.billing3.BillingManager;
import com.zenvetix.billing3.IGooglePay;
import com.zenvetix.billing3.ISceneGooglePayResult;
import com.zenvetix.billing3.util.Purchase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.NotificationSettings;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattleActivationScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattleOnLineResultScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattlePass2Scene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattlePassScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.BattleSoldierHelpScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.DemoScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexBattleLogChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexBulletinChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexCardChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexLoginDayChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexOnLineChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.LoginScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeBattleFieldScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineDetailFormationChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineLeftScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineMyFormationChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLinePKTestChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineRightScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeOnLineSoldierChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeSingleChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeSingleScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeStoryChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeStoryScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.MyWallCraftScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.PKHistoryScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.RankChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.RankScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ShopChildScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.AppConfigRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleAddDefenderScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleEditDefenderScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleEmptyScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleGameOverScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleHeroTalkChildScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleMoveUpLvScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattlePauseScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleUseGeneralsSkillScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.CheckScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.HelpScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.LoadingScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.LogoTopScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.ShopScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.RewardList;
import com.zenvetix.plugins.share.ShareListener;
import com.zenvetix.plugins.share.ShareUtil;

import java.util.HashMap;

public class WallCraft_Activity extends WSWAndEngineLayoutActivity implements IGooglePay,ISceneGooglePayResult,MarketLinkHandler,ProgressDialogListener
{
	/**
	 * Reset to false on every onCreate; together with NotificationSettings.enabled it gates the
	 * periodic send in onUpdate.
	 */
	public static boolean pingEnabled = false;
	/**
	 * Set once the user taps No; after that showNewPkDialog shows nothing for the rest of the
	 * process, because the field is static.
	 */
	public static boolean pkDialogDismissed = false;
	/**
	 * Created on first show and then reused, with only its message replaced.
	 */
	ProgressDialog progressDialog;
	/**
	 * Built on the first qualifying call and reused afterwards.
	 */
	AlertDialog pkDialog;
	/**
	 * Written only by onBillingSupported and reported by IsCanBuy; it is false until billing
	 * reports.
	 */
	public boolean billingSupported;
	/**
	 * Null until setNetValidator is called; onResumeGame skips the check while it is null.
	 */
	NetworkCheckListener netValidator;
	public static BattleRule battleRule;
	public static HashMap<String, Codec> sceneCache;
	/**
	 * Shop scene from the most recent startPurchase, sent along with the success message; each new
	 * purchase overwrites it.
	 */
	ShopChildScene pendingShopScene;
	/**
	 * Seconds accumulated since the last message 13 was sent.
	 */
	private float pingTimer = 0f;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		clearNotifications();
		pingEnabled = false;
		// Registers value 0 with weight 9 and value 1 with weight 1.
		randomPicker = new AdvancedPercentageRandom();
		randomPicker.addPercent((short) 0,9);
		randomPicker.addPercent((short) 1,1);
		NotificationSettings.enabled=true;
		battleRule = new BattleRule(this);
		sceneCache = new HashMap<String, Codec>();
		// initAds looks up R.id.ad_view, so it runs after super.onCreate; if the view is missing,
		// adView stays null, and onResume, onPause and onDestroy check for that.
		initAds();
	}

	boolean ready=true;
	boolean verified=true;
	@Override
	public boolean IsCanBuy(){
		return billingSupported;}
	
	/**
	 * Cancels notification id 100 and drops the cached notification; it runs on create, start,
	 * resume and pause, so none stays up while the activity is in use.
	 */
	private void clearNotifications()
	{
		NotificationManager nm = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(100);
		NotificationSettings.notification = null;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Game time runs again, paused in onStop.
		TimeManager.resume();
		clearNotifications();
		// The Flurry session opened here is closed in onStop, so each start is paired with an end.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// setPackage makes the action intent explicit to this app, which Android requires for
		// startService from API 21.
		this.startService(new Intent("com.zenvetix.kindomwar.wallcraft.WallCraftService").setPackage(getPackageName()));
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		clearNotifications();
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		clearNotifications();
		if (adView != null) {
			adView.pause();
		}
	}
	
	public boolean isPayDisabled(){
		return false;
		}
	public void onBuyReset(){
	}
	@Override
	public void showProgressDialog(boolean show,String msg){
		WSWLog.i(" showDialog ("+show+","+msg+")" );
		if (show)
		{
			GameState.replyWaitTime = 0;
			GameState.isNewGame = true;
			if(progressDialog==null){
				// Built against the engine's singleton activity and made non-cancelable, so the
				// Back key cannot dismiss it; only a later call with show false can.
				progressDialog = new ProgressDialog(WSWAndEngineActivity.getInstance());
				progressDialog.setCancelable(false);
				progressDialog.setMessage(msg);
			}else{
				progressDialog.setMessage(msg);
			}
			progressDialog.show();
		}
		else
		{
			GameState.replyWaitTime = 0;
			GameState.isNewGame = false;
			if (progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}
	//show new Pk history notice
	public void showNewPkDialog() {
		// Prompts the user about new PK messages, unless it was dismissed earlier or the current
		// scene is one of the five filtered ones.
		WSWLog.i("run showNewPKDialog()");
		SceneBase cs=this.mSceneManager.getCurrentScene();
		boolean filter=(cs instanceof PKHistoryScene)||(cs instanceof IndexScene)||(cs instanceof LogoTopScene)
				||(cs instanceof LoginScene)||(cs instanceof CheckScene);
		if(!pkDialogDismissed&&(!filter)){
			if (pkDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WSWAndEngineActivity.getInstance());
				builder.setTitle("You have new PK message(s), do you want to go to the home screen and check it via \"PK Status\" icon?");
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						pkDialogDismissed = true;
					}
				});
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						WSWLog.i("run mSceneManager.getCurrentScene().transitScene(PKHistoryScene.class);");
						// Leaves from the scene that is current when Yes is tapped, which may
						// differ from the scene current when the dialog was built.
						mSceneManager.getCurrentScene().transitScene(PKHistoryScene.class);
					}
				});
				pkDialog = builder.create();
			}
			pkDialog.show();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Mirrors onStart: game time pauses, then the Flurry session ends.
		TimeManager.pause();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void registerScenes()
	{
		// A scene class must be registered here before any transitScene call can reach it.
		registerScene(LogoTopScene.class);
		registerScene(LoginScene.class);
		registerScene(IndexScene.class);
		registerScene(LoadingScene.class);
		registerScene(ModeBattleFieldScene.class);
		registerScene(ModeSingleScene.class);
		registerScene(ModeSingleChildScene.class);
		registerScene(ModeOnLineMyFormationChildScene.class);
		registerScene(ModeOnLinePKTestChildScene.class);
		registerScene(ModeStoryScene.class);
		registerScene(ModeStoryChildScene.class);
		registerScene(ModeOnLineLeftScene.class);
		registerScene(ModeOnLineRightScene.class);
		registerScene(ModeOnLineChildScene.class);
		registerScene(ModeOnLineSoldierChildScene.class);
		registerScene(BattleOnLineResultScene.class);
		
		registerScene(ShopScene.class);
		
		registerScene(BattleScene.class);
		registerScene(BattleAddDefenderScene.class);
		registerScene(BattleEditDefenderScene.class);
		registerScene(BattlePauseScene.class);
		registerScene(BattleActivationScene.class);
		registerScene(BattleMoveUpLvScene.class);
		registerScene(BattleGameOverScene.class);
		registerScene(BattlePassScene.class);
		registerScene(BattlePass2Scene.class);
		registerScene(BattlePauseScene.class);
		registerScene(BattleHeroTalkChildScene.class);
		registerScene(BattleSoldierHelpScene.class);
		registerScene(BattleEmptyScene.class);
		registerScene(BattleUseGeneralsSkillScene.class);
		
		registerScene(HelpScene.class);
		
		registerScene(CheckScene.class);
		
		registerScene(IndexOnLineChildScene.class);

		registerScene(DemoScene.class);
		
		registerScene(ShopChildScene.class);
		registerScene(IndexCardChildScene.class);
		registerScene(IndexLoginDayChildScene.class);
		registerScene(IndexBulletinChildScene.class);
		registerScene(IndexBattleLogChildScene.class);
		registerScene(RankScene.class);
		registerScene(RankChildScene.class);
		registerScene(MyWallCraftScene.class);
		registerScene(PKHistoryScene.class);
		registerScene(ModeOnLineDetailFormationChildScene.class);
	}

	AdvancedPercentageRandom randomPicker;
	@Override
	protected int getLayoutID()
	{
		return R.layout.main;
	}

	@Override
	public void loadEngineConfig() {
		super.loadEngineConfig();
		setLanguageZH();
		// Every Button and PushButton plays "button_click" unless it sets its own sound.
		Button.setDefaultClickedSound("button_click");
		PushButton.setDefaultClickedSound("button_click");
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.game_view;
	}

	@Override
	public void onActivityEvent() {
		
	}

	@Override
	protected void onActivityResult(int req, int resp, Intent i) {
		WSWLog.i("onActivityResult() requestCode:" + req + " resultCode: " + resp);
		// BillingManager gets the first chance at the result; only results it does not handle
		// reach the superclass.
		if (!BillingManager.Instance.handleActivityResult(req, resp, i))
			super.onActivityResult(req, resp, i);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void openMarketPage() {
		// The id comes from this class's Java package, not from getPackageName(); for this class
		// that gives ...details?id=com.zenvetix.kindomwar.wallcraft.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getClass().getPackage().getName()));
		WSWAndEngineActivity.getInstance().startActivity(i);
	};

	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		// The network check runs after the engine has resumed, and only when a validator is set.
		if(netValidator!=null) netValidator.volidateNetWork();
	}

	@Override
	public synchronized void onGameDestroyed() {
		// Billing is released before the engine tears down. NotificationSettings.enabled then
		// turns false, which also stops the sends in onUpdate.
		BillingManager.Instance.unInit();
		super.onGameDestroyed();
		NotificationSettings.enabled=false;
	}

	/**
	 * Handed to BillingManager.init in onGameCreated.
	 */
	String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	public void setNetValidator(NetworkCheckListener netValidator){
		this.netValidator=netValidator;
	}
	
	@Override
	public void onBillingSupported(boolean paramBoolean){
		billingSupported=paramBoolean;
		WSWLog.i("Google buy volidate state:"+billingSupported);
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		// The threshold is checked before the frame time is added, so a send lands one frame after
		// 20 s is crossed. For example, at 19.99 a 0.02 s frame gives 20.01 with no send; the next
		// frame sends, resets the timer, then adds its own elapsed time.
		if(pingEnabled&&NotificationSettings.enabled){
			if(pingTimer>=20.0f){
				WSWLog.i("TimeManager ping send...");
				MessageDispatcher.send((short) 13);
				pingTimer=0;
			}
			pingTimer = pingTimer + pSecondsElapsed;
		}	
	}
	
	public void shareApp(){
		// The listener supplies the activity, the share text and the image resource to ShareUtil.
		ShareUtil.share(new ShareListener() {
			@Override
			public Activity getActivity() {
				return WSWAndEngineActivity.getInstance();
			}
			
			@Override
			public int getTextId() {
				return R.string.share_description;
			}
			
			@Override
			public int getImageId() {
				return R.drawable.shareimg;
			}
		});
	}
	
	public synchronized void resetPingTimer(){
		// Restarts the 20-second countdown from zero.
		pingTimer = 0f;
	}
	
	public static void setMusicEnabled(boolean v){
		// Each setter updates GameState, switches the live manager, and persists the choice so
		// that onGameCreated restores it on the next launch.
		GameState.musicOn = v;
		MusicManager.enable(v);
		LocalSettings.setPlayMusic(v);
	}
	
	public static void setSoundEnabled(boolean v){
		GameState.effectsOn = v;
		AudioManager.enable(v);
		LocalSettings.setPlayAudio(v);
	}
	
	public static void setVibrationEnabled(boolean v){
		GameState.vibrateOn= v;
		VibratorManager.enable(v);
		LocalSettings.setPlayVibrate(v);
	}


	@Override
	public void onGameCreated() {
		super.onGameCreated();
		// Saved preferences are loaded into GameState before the managers are enabled from it.
		GameState.effectsOn = LocalSettings.isPlayAudio();
		GameState.musicOn = LocalSettings.isPlayMusic();
		GameState.vibrateOn = LocalSettings.isPlayVibrate();
		MusicManager.enable(GameState.musicOn);
		AudioManager.enable(GameState.effectsOn);
		VibratorManager.enable(GameState.vibrateOn);
		
		// Only indices 3, 4, 6, 7, 8 and 9 are read. Index 9 counts as enabled only when it equals
		// exactly 1.
		int cfg[] = new AppConfigRule(this).getAppConfig();
		GameState.stageLevel = cfg[3];
		GameState.difficulty = cfg[4];
		GameState.killCount = cfg[6];
		GameState.goldA = cfg[7];
		GameState.goldB = cfg[8];
		GameState.soundEnabled = (cfg[9] == 1);
		// Billing starts last. Its support state comes back through onBillingSupported.
		BillingManager.Instance.init(this,false,publicKey);
	}

	private AdView adView;
	private InterstitialAd interstitialAd;

	/**
	 * Only the interstitial's unit id is set here; no ad is requested until the first
	 * showInterstitialAd call.
	 */
	private void initAds() {
		adView = (AdView) findViewById(R.id.ad_view);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public void startPurchase(String sku, ShopChildScene shopScene) {
		WSWLog.i("Google buy :" + shopScene);
		// SetPayListen(this) routes the result back to onSceneResultSuccess or onSceneResultFaile.
		// The developer payload is the current time in milliseconds as a decimal string, for
		// example 1500000000123 becomes "1500000000123".
		pendingShopScene=shopScene;
		BillingManager.Instance.SetPayListen(this);
		BillingManager.Instance.makePurchase(sku, Long.toString(System.currentTimeMillis()) );
	}

	@Override
	public void onSceneResultSuccess(Purchase p) {
		// The receipt fields map as sku to first, orderId to second, token to third and payload to
		// fourth. They are sent as message 41 together with the pending shop scene.
		RewardList instance=new RewardList();
		instance.first.setText(p.getSku());
		instance.second.setText(p.getOrderId());
		instance.third.setText(p.getToken());
		instance.fourth.setText(p.getDeveloperPayload());
		WSWLog.i("Google buy success:"+p.getSku()+","+p.getToken());
		// The second argument is 1 on success and 0 on failure, as in onSceneResultFaile.
		Analytics.logOpenShop(p.getSku(), 1);
		MessageDispatcher.send((short) 41, pendingShopScene, instance);
		GameDialogs.showChatMessage("Submitting data to server, please wait ...");
	}

	@Override
	public void onSceneResultFaile(String failInfo) {
		// Only logs; pendingShopScene stays set until the next startPurchase.
		WSWLog.i("Google buy faile:"+failInfo);
		Analytics.logOpenShop(failInfo, 0);
	}
	
	public void onShopOpened(ShopChildScene shopScene) {
	}
	
	final void showInterstitialAd() {
		// If no ad is loaded, this starts a load and returns without showing anything, so an ad
		// appears only on a later call after the load finishes. It touches views, so it must run
		// on the UI thread.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}
	
	public static void showInterstitialIfAllowed() {
		// Does nothing while LocalSettings' BB flag is set.
		if (!LocalSettings.getBBFlag()) {
			WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The cast assumes the engine's singleton instance is this activity.
					WallCraft_Activity wallCraftActivity = (WallCraft_Activity) WSWAndEngineActivity.getInstance();
					wallCraftActivity.showInterstitialAd();
				}
			});
		}
	}
	
	public static void updateAdPositionOnUi(boolean show, Direction position) {
		// The work is posted to the UI thread because updateAdPosition changes view layout and
		// visibility.
		WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WallCraft_Activity wallCraftActivity = (WallCraft_Activity) WSWAndEngineActivity.getInstance();
				wallCraftActivity.updateAdPosition(show, position);
			}
		});
	}

	public void updateAdPosition(boolean show, Direction position) {
		// Showing while the BB flag is set leaves the banner unchanged, but hiding ignores the
		// flag. Each show sends a fresh ad request.
		if (show) {
			if (!LocalSettings.getBBFlag()) {
				// position the ad according to given direction
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				// Wrap-content parameters plus two alignment rules pin the banner to an edge or
				// corner. A Direction not listed in the switch keeps the old layout parameters but
				// still makes the banner visible.
				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				switch (position) {
					case TOP:
						adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						adView.setLayoutParams(adParams);
						break;
					case BOTTOM:
						adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						adView.setLayoutParams(adParams);
						break;
					case TopLeft:
						adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						adView.setLayoutParams(adParams);
						break;
					case TopRight:
						adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						adView.setLayoutParams(adParams);
						break;
					case BottomLeft:
						adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						adView.setLayoutParams(adParams);
						break;
					case BottomRight:
						adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						adView.setLayoutParams(adParams);
						break;
				}
				adView.setVisibility(View.VISIBLE);
			}
		} else {
			adView.setVisibility(View.GONE);
		}
	}
}
