/*
 * Shows a shop of five token packs and three VIP tiers, and starts purchases for them. onStart
 * looks up every button and label by its layout name and colours the labels. It then enables or
 * disables all buttons depending on whether the activity allows buying, and rewrites labels and
 * some button events for the player's current VIP value. onEvent maps each button's event name to
 * a product ID and passes that ID to the activity's startPurchase, with this scene as the
 * listener. Results come back through serverBack, which updates PlayerData, tells the parent if it
 * is a YuanBaoListener, and returns to the parent scene. onStart must run first, because it sets
 * the activity and parent references that the other methods use.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.zenvetix.net.message.PlayerStats;
import com.zenvetix.net.message.MissionInfo;
import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.resource.IResourceListener;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.kindomwar.wallcraft.YuanBaoListener;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;

import java.io.IOException;

import org.andengine.util.color.Color;

/**
 * Implements ServerResponseListener so that it can hand itself to startPurchase and receive the
 * purchase result in serverBack.
 */
public class ShopChildScene extends SceneBase implements ServerResponseListener
{
	public ShopChildScene()
	{
	}

	// Main Data of Class
	WallCraft_Activity activity;
	Button shopButton1;
	Button shopButton2;
	Button shopButton3;
	Button shopButton4;
	Button shopButton5;

	Button vipButton1;
	Button vipButton2;
	Button vipButton3;

	Text yuanBaoText1;
	Text yuanBaoText2;
	Text yuanBaoText3;
	Text yuanBaoText4;
	Text yuanBaoText5;

	Text text099Top;
	Text text099Bottom;
	Text text499Top;
	Text text499Bottom;
	Text text999Top;
	Text text999Bottom;
	Text text4999Top;
	Text text4999Bottom;
	Text text9999Top;
	Text text9999Bottom;

	Text vipText1Top;
	Text vipText1Bottom;
	Text vipText2Top;
	Text vipText2Bottom;
	Text vipText3Top;
	Text vipText3Bottom;
	Text vipDesc1, vipDesc2, vipDesc3;
	
	/**
	 * Set in onStart only when the parent scene implements YuanBaoListener, otherwise null;
	 * serverBack checks it for null before calling changeYuanBao.
	 */
	YuanBaoListener wallCraftParent;

	@Override
	public void onStart()
	{
		super.onStart();

		getScene().setBackgroundEnabled(false);
		// Reset on every start, so serverBack shows its toast only if a positive count is set
		// after this start.
		addedTokens = 0;
		
		// The names must match entities in the scene's layout, and each cast assumes the entity
		// has that type.
		shopButton1 = (Button) getEntityManager().getEntity("btnShop1");
		shopButton2 = (Button) getEntityManager().getEntity("btnShop2");
		shopButton3 = (Button) getEntityManager().getEntity("btnShop3");
		shopButton4 = (Button) getEntityManager().getEntity("btnShop4");
		shopButton5 = (Button) getEntityManager().getEntity("btnShop5");
		
		vipButton1 = (Button) getEntityManager().getEntity("btnVIP1");
		vipButton2 = (Button) getEntityManager().getEntity("btnVIP2");
		vipButton3 = (Button) getEntityManager().getEntity("btnVIP3");

		yuanBaoText1 = (Text) getEntityManager().getEntity("txtYuanBao1");
		yuanBaoText2 = (Text) getEntityManager().getEntity("txtYuanBao2");
		yuanBaoText3 = (Text) getEntityManager().getEntity("txtYuanBao3");
		yuanBaoText4 = (Text) getEntityManager().getEntity("txtYuanBao4");
		yuanBaoText5 = (Text) getEntityManager().getEntity("txtYuanBao5");

		// Each label comes as a pair: the Bottom copy is black and the Top copy is orange, given
		// as float RGB (1.0, 0.68, 0.0).
		text099Bottom = (Text) getEntityManager().getEntity("txt099Bottom");
		text099Bottom.getEntity().setColor(Color.BLACK);
		text099Top = (Text) getEntityManager().getEntity("txt099Top");
		text099Top.getEntity().setColor(1.0f, 0.68f,0.0f);
		text499Bottom = (Text) getEntityManager().getEntity("txt499Bottom");
		text499Bottom.getEntity().setColor(Color.BLACK);
		text499Top = (Text) getEntityManager().getEntity("txt499Top");
		text499Top.getEntity().setColor(1.0f, 0.68f,0.0f);
		text999Bottom = (Text) getEntityManager().getEntity("txt999Bottom");
		text999Bottom.getEntity().setColor(Color.BLACK);
		text999Top = (Text) getEntityManager().getEntity("txt999Top");
		text999Top.getEntity().setColor(1.0f, 0.68f,0.0f);
		text4999Bottom = (Text) getEntityManager().getEntity("txt4999Bottom");
		text4999Bottom.getEntity().setColor(Color.BLACK);
		text4999Top = (Text) getEntityManager().getEntity("txt4999Top");
		text4999Top.getEntity().setColor(1.0f, 0.68f,0.0f);
		text9999Bottom = (Text) getEntityManager().getEntity("txt9999Bottom");
		text9999Bottom.getEntity().setColor(Color.BLACK);
		text9999Top = (Text) getEntityManager().getEntity("txt9999Top");
		text9999Top.getEntity().setColor(1.0f, 0.68f,0.0f);

		vipText1Bottom = (Text) getEntityManager().getEntity("txtVIP1Bottom");
		vipText1Bottom.getEntity().setColor(Color.BLACK);
		vipText1Top = (Text) getEntityManager().getEntity("txtVIP1Top");
		vipText1Top.getEntity().setColor(1.0f, 0.68f,0.0f);

		vipText2Bottom = (Text) getEntityManager().getEntity("txtVIP2Bottom");
		vipText2Bottom.getEntity().setColor(Color.BLACK);
		vipText2Top = (Text) getEntityManager().getEntity("txtVIP2Top");
		vipText2Top.getEntity().setColor(1.0f, 0.68f,0.0f);

		vipText3Bottom = (Text) getEntityManager().getEntity("txtVIP3Bottom");
		vipText3Bottom.getEntity().setColor(Color.BLACK);
		vipText3Top = (Text) getEntityManager().getEntity("txtVIP3Top");
		vipText3Top.getEntity().setColor(1.0f, 0.68f,0.0f);

		// Both branches set all eight buttons. The VIP switch below may disable some VIP buttons
		// again, so it has to run after this block.
		if (! ((WallCraft_Activity) WSWAndEngineActivity.getInstance()).IsCanBuy()){
			shopButton1.setDisable(true);
			shopButton2.setDisable(true);
			shopButton3.setDisable(true);
			shopButton4.setDisable(true);
			shopButton5.setDisable(true);

			vipButton1.setDisable(true);
			vipButton2.setDisable(true);
			vipButton3.setDisable(true);
		}
		else {
			shopButton1.setDisable(false);
			shopButton2.setDisable(false);
			shopButton3.setDisable(false);
			shopButton4.setDisable(false);
			shopButton5.setDisable(false);

			vipButton1.setDisable(false);
			vipButton2.setDisable(false);
			vipButton3.setDisable(false);
		}
		// The online total serves as the VIP value. Any value other than the three cases shows the
		// plain pack amounts. In the VIP cases, owned tiers get their buttons disabled and their
		// name shown in place of a price, and each pack label gets a multiplier suffix; for
		// example, 101 turns the second pack into "+550*1.3".
		switch (PlayerData.instance.getOnlineTotal())
		{
		default:
			yuanBaoText1.setText("+100");
			yuanBaoText2.setText("+550");
			yuanBaoText3.setText("+1200");
			yuanBaoText4.setText("+6500");
			yuanBaoText5.setText("+15000");
			break;
		// Only tier 1 is owned here. The tier 2 and tier 3 buttons are pointed at the upgrade
		// events, which onEvent maps to the 1-to-2 and 1-to-3 upgrade products, and they are
		// relabelled with the upgrade prices.
		case 100: // vip1
			vipButton1.setDisable(true);
			vipText1Top.setText(GameText.vipLevelNames[0]);
			vipText1Bottom.setText(GameText.vipLevelNames[0]);

			//修改VIP按钮动作
			vipButton2.getConfig().setOnButtonUp("btnShopVIP12");
			vipButton3.getConfig().setOnButtonUp("btnShopVIP13");

			vipText2Top.setText("AU$49.99");
			vipText2Bottom.setText("AU$49.99");
			vipText3Top.setText("AU$99.99");
			vipText3Bottom.setText("AU$99.99");
			yuanBaoText1.setText("+100"
					+ "*1.1");
			yuanBaoText2.setText("+550"
					+ "*1.1");
			yuanBaoText3.setText("+1200"
					+ "*1.1");
			yuanBaoText4.setText("+6500"
					+ "*1.1");
			yuanBaoText5.setText("+15000"
					+ "*1.1");
			break;
		// Tiers 1 and 2 are owned, so only the tier 3 button stays active, pointed at the 2-to-3
		// upgrade.
		case 101: // vip2
			vipText1Top.setText(GameText.vipLevelNames[0]);
			vipText1Bottom.setText(GameText.vipLevelNames[0]);
			vipText2Top.setText(GameText.vipLevelNames[1]);
			vipText2Bottom.setText(GameText.vipLevelNames[1]);
			vipButton1.setDisable(true);
			vipButton2.setDisable(true);
			//修改VIP按钮动作
			vipButton3.getConfig().setOnButtonUp("btnShopVIP23");

			vipText3Top.setText("AU$49.99");
			vipText3Bottom.setText("AU$49.99");
			yuanBaoText1.setText("+100"
					+ "*1.3");
			yuanBaoText2.setText("+550"
					+ "*1.3");
			yuanBaoText3.setText("+1200"
					+ "*1.3");
			yuanBaoText4.setText("+6500"
					+ "*1.3");
			yuanBaoText5.setText("+15000"
					+ "*1.3");
			break;
		// All three tiers are owned: every VIP button is disabled and none is rewired.
		case 102: // vip3
			vipText1Top.setText(GameText.vipLevelNames[0]);
			vipText1Bottom.setText(GameText.vipLevelNames[0]);
			vipText2Top.setText(GameText.vipLevelNames[1]);
			vipText2Bottom.setText(GameText.vipLevelNames[1]);
			vipText3Top.setText(GameText.vipLevelNames[2]);
			vipText3Bottom.setText(GameText.vipLevelNames[2]);
			vipButton1.setDisable(true);
			vipButton2.setDisable(true);
			vipButton3.setDisable(true);
			yuanBaoText1.setText("+100"
					+ "*1.5");
			yuanBaoText2.setText("+550"
					+ "*1.5");
			yuanBaoText3.setText("+1200"
					+ "*1.5");
			yuanBaoText4.setText("+6500"
					+ "*1.5");
			yuanBaoText5.setText("+15000"
					+ "*1.5");
			break;
		}

		// Cached here because onEvent calls startPurchase through this field; events arriving
		// before onStart would find it unset.
		activity = (WallCraft_Activity) WSWAndEngineActivity.getInstance();

		if (getParent() instanceof YuanBaoListener) {
			wallCraftParent = (YuanBaoListener) getParent();
		}
		else wallCraftParent = null;
		
		// Description indices 0, 1 and 2 go to tiers 1, 2 and 3, the same order used for
		// vipLevelNames above.
		vipDesc1 = (Text) getEntityManager().getEntity("txtVIP1");
		vipDesc2 = (Text) getEntityManager().getEntity("txtVIP2");
		vipDesc3 = (Text) getEntityManager().getEntity("txtVIP3");
		vipDesc1.setText(GameText.vipDescriptions[0]);
		vipDesc2.setText(GameText.vipDescriptions[1]);
		vipDesc3.setText(GameText.vipDescriptions[2]);
		
		// checking Google Ad
		WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				volidateGoogleAD();
			}
			});
		
		
	}
	
	/**
	 * Asks Google Play services for the advertising ID info and reads the ID and the
	 * limit-tracking flag. Every exception is caught and ends the method, so a failure never
	 * escapes the UI-thread runnable.
	 */
	final void volidateGoogleAD() {
		Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(WSWAndEngineActivity.getInstance());
			adInfo.getId();
			adInfo.isLimitAdTrackingEnabled();
		} catch (Exception e) {
			if (e instanceof IOException) {
				// Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
			}
			else if (e instanceof GooglePlayServicesAvailabilityException) {
				// Recoverable error connecting to Google Play services.
			}
			else if (e instanceof GooglePlayServicesNotAvailableException) {
				// Google Play services is not available entirely.
			}
			return;
		}
	}

	/**
	 * The parent handles the event first. Names that match none of the branches are then ignored.
	 */
	@Override
	public void onEvent(String eventName)
	{
		super.onEvent(eventName);
		if (eventName.equals("btnShopFree")) 
		{
			// Runs on the UI thread and hands this scene to the activity's onShopOpened.
			WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((WallCraft_Activity)WSWAndEngineActivity.getInstance()).onShopOpened(ShopChildScene.this);
					
				}
				});
		} else if (eventName.equals("btnClose"))
		{
			Analytics.logShopRoot();
			showParentScene();
		} else if (eventName.equals("btnShopVIP1")) {
			// Every purchase passes this scene as the listener, so the result arrives in
			// serverBack. The three upgrade events below are fired only by buttons that onStart
			// rewired for VIP values 100 and 101.
			activity.startPurchase("wallcraftvipbase1", this);
		} else if (eventName.equals("btnShopVIP2")) {
			activity.startPurchase("wallcraftvipbase2", this);
		} else if (eventName.equals("btnShopVIP12")) {
			activity.startPurchase("wallcraftvipupgrade1to2", this);
		} else if (eventName.equals("btnShopVIP3")) {
			activity.startPurchase("wallcraftvipbase3", this);
		} else if (eventName.equals("btnShopVIP13")) {
			activity.startPurchase("wallcraftvipupgrade1to3", this);
		} else if (eventName.equals("btnShopVIP23")) {
			activity.startPurchase("wallcraftvipupgrade2to3", this);
		} else if (eventName.equals("btnShop1")) {
			// The five token packs match yuanBaoText1 to yuanBaoText5: 100, 550, 1200, 6500 and
			// 15000.
			activity.startPurchase("wallcraft100yb", this);
		} else if (eventName.equals("btnShop2")) {
			activity.startPurchase("wallcraft550yb", this);
		} else if (eventName.equals("btnShop3")) {
			activity.startPurchase("wallcraft1200yb", this);
		} else if (eventName.equals("btnShop4")) {
			activity.startPurchase("wallcraft6500yb", this);
		} else if (eventName.equals("btnShop5")) {
			activity.startPurchase("wallcraft15000yb", this);
		}
	}

	@Override
	public boolean onPressBack()
	{
		return super.onPressBack();
	}

	@Override
	public IResourceListener getParent()
	{
		return super.getParent();
	}

	/**
	 * Read by serverBack to decide whether to show the "tokens added" toast; onStart resets it to
	 * zero.
	 */
	int addedTokens = 0;

	@Override
	public void serverBack(Object object) {
		if (object instanceof MissionInfo) {
			MissionInfo info = (MissionInfo)object;
			PlayerData.instance.setYuanBao(info.missionId);
			PlayerData.instance.setOnlineTotal(info.progress);
			// The parent is notified after PlayerData has been updated, so changeYuanBao sees the
			// new balance before the scene switches back.
			if (wallCraftParent != null) wallCraftParent.changeYuanBao();
			LocalSettings.setBBFlag();
			showParentScene();
		}
		else if (object instanceof PlayerStats) {
			PlayerStats info = (PlayerStats)object;
			PlayerData.instance.setYuanBao(info.score);
			if (addedTokens > 0) {
				// The toast is shown on the UI thread, and the runnable reads addedTokens when it
				// runs, not when it is posted.
				WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastHelper.showToast(addedTokens + " tokens added.");
					}				
				});
			}
			if (wallCraftParent != null) wallCraftParent.changeYuanBao();
			showParentScene();
		}
		// Reached for every result type, so the chat message is hidden even when nothing matched.
		GameDialogs.hideChatMessage();
	}	
}
