/*
 * Checks the client version with the server and then either continues, offers an update, expires
 * the version or refuses login, depending on the reply. onStart sets up the log layer off-screen
 * and its shadow text, then shows a reading message. If a reply is already cached under
 * MESSAGE_VERSION_CHECK_RLY, it handles that reply at once. onUpdate waits for
 * ClientHandler.clientOpened, then sends message 1, plus message 61 when an install source is set.
 * onUpdate also gives up after 15 seconds on a new game. serverBack reacts to the PlayerInfo
 * reply, and onEvent handles the update and skip buttons.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.content.Intent;
import android.net.Uri;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.scene.LoginScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerResponseListener;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.client.ClientHandler;
import com.zenvetix.net.message.PlayerInfo;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.text.Text.TextOptions.AutoWrap;
import org.andengine.util.color.Color;

/** 
 * 验证客户端版本
 * 
 * 
 */
public class CheckScene extends SceneBase implements ServerResponseListener {
	
	@Override
	public void onStart() {
		super.onStart();
		getScene().setBackgroundEnabled(false);
		ready = true;
		// The log layer starts 600 units above its place; serverBack slides it down to y = 0 only
		// for the update or expiry notice.
		logLayer = getEntityManager().getEntity("layerLog").getEntity();
		logLayer.setPosition(0, -600);
		shadowLogText = (Text)getEntityManager().getEntity("txtLog1");
		// txtLog1 is the black shadow behind txtLog; both wrap by words at width 600 and are
		// always given the same text.
		shadowLogText.getEntity().setColor(Color.BLACK);
		logText = (Text)getEntityManager().getEntity("txtLog");
		((org.andengine.entity.text.Text)shadowLogText.getEntity()).setAutoWrap(AutoWrap.WORDS);
		((org.andengine.entity.text.Text)shadowLogText.getEntity()).setAutoWrapWidth(600);
		((org.andengine.entity.text.Text)logText.getEntity()).setAutoWrap(AutoWrap.WORDS);
		((org.andengine.entity.text.Text)logText.getEntity()).setAutoWrapWidth(600);
		GameDialogs.showChatMessage("Reading data ...");
		elapsedSeconds = 0;
		// A cached reply goes straight to serverBack, so no request is needed for it.
		if(WallCraft_Activity.sceneCache.containsKey("MESSAGE_VERSION_CHECK_RLY")){
			WSWLog.i("验证版本信息,Activiy 已验证通过");
			serverBack(WallCraft_Activity.sceneCache.get("MESSAGE_VERSION_CHECK_RLY"));
		}
		
	}
	
	float elapsedSeconds;
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		elapsedSeconds += pSecondsElapsed;
		// The timeout applies only while GameState.isNewGame is set; without it this method never
		// abandons the check.
		if(elapsedSeconds >=15 && GameState.isNewGame){
			connectFail();
		}
		if(ClientHandler.clientOpened){
			// The flag is cleared before sending so the version request goes out once per
			// connection opening, not on every frame.
			ClientHandler.clientOpened = false;
			WSWLog.i("验证版本信息");
			MessageDispatcher.send((short) 1, this);
			// Message 61 is sent only for an install source that is neither null nor empty.
			if(LocalSettings.getInstallSource() != null && !"".equals(LocalSettings.getInstallSource())){
				MessageDispatcher.send((short) 61, this);
			}
		}
	}
	
	private void connectFail() {
		WSWLog.i("checkScene onupdate hideNetDialog ");
		GameDialogs.hideChatMessage();
		showParentScene();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onEvent(String eventName) {
		if(eventName.equals("btnUpdate")){
			// Opens the store page in an external activity; this scene stays up underneath.
			WSWAndEngineActivity.getInstance().startActivity(new Intent(
				Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvetix.kindomwar.wallcraft")));
		}else if(eventName.equals("btnNoUpdate")){
			// Skipping the update goes to IndexScene when GameData.initialized is set, and
			// otherwise back to the login form; both paths assume the parent is a LoginScene.
			if(GameData.initialized){
				((LoginScene)getParent()).transitScene(IndexScene.class);
				WallCraft_Activity.pingEnabled = true;
				showParentScene();
			}else{
				((LoginScene)getParent()).showLogin();
				showParentScene();
			}
		}
		
		
		super.onEvent(eventName);
	}

	@Override
	public boolean onPressBack() {
		return true;
	}
	Text logText,shadowLogText;
	Entity logLayer;

	boolean ready;
	@Override
	public void serverBack(Object obj) {
		WSWLog.i("CheckScene serverBack() ");
		WSWLog.i("checkScene serverBack hideNetDialog ");
		GameDialogs.hideChatMessage();
		// Replies that are not PlayerInfo only hide the message.
		if(obj instanceof PlayerInfo){
			PlayerInfo p = (PlayerInfo)obj;
			// For level 1, flags 1 continues (to IndexScene if opened from LoginScene) and any
			// other flags show the optional update prompt. For level 0, flags 0 shows the expiry
			// notice and any other flags refuse login. Other levels do nothing more.
			if(p.level == 1){
				if(p.flags == 1){
					//版本检查通过
					showParentScene();
					if(getParent() instanceof LoginScene){
						((LoginScene)getParent()).transitScene(IndexScene.class);
						WallCraft_Activity.pingEnabled = true;
					}
				}else{
					//显示更新提示
					logLayer.registerEntityModifier(new MoveYModifier(0.3f, -600, 0));
					logText.setText("There is a new version available now, upgrade now?");
					shadowLogText.setText("There is a new version available now, upgrade now?");
				}
			}else if(p.level == 0){
				if(p.flags == 0){
					// Clearing this flag makes a later btnNoUpdate return to the login form
					// instead of IndexScene.
					GameData.initialized = false;
					logText.setText("The current version is expired, please getting the latest version to continue…");
					shadowLogText.setText("The current version is expired, please getting the latest version to continue…");
				logLayer.registerEntityModifier(new MoveYModifier(0.3f, -600, 0));
				}else{
					//禁止登陆
					ToastHelper.showToast("You are not allowed to connect to the server either because of the restriction of geographic location OR being blocked by the system administrator");
					((LoginScene)getParent()).notAllowLogin();
					showParentScene();
				}
			}

		}
	}
}
