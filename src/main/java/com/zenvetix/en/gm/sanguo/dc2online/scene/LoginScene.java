/*
 * Drives the login screen: on start it prepares session state and ads, and a tap on the login
 * button checks connectivity, replaces any open server connection with a new one, and then opens
 * the CheckScene child scene whether or not connecting began. The network check is shared with the
 * network listener callback, and showLogin and notAllowLogin toggle the button's visibility and
 * enabled state.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.util.Log;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.NetUtilEx;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.CheckScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.kindomwar.wallcraft.NetworkCheckListener;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.client.ClientHandler;
import com.zenvetix.net.client.ConnectionManager;

public class LoginScene extends SceneBase implements NetworkCheckListener  {
	Button loginButton;
	static boolean loginActive = true;

	public LoginScene() {
		super(false);
	}

	public void onStart() {
		super.onStart();
		loginButton = (Button) getEntityManager().getEntity("btn_Login");
		GameData.currentChapter = 1;
		WallCraft_Activity.pingEnabled = false;
		// Cleared on every start; the field is static, so its value is shared by all instances of
		// the scene.
		loginActive = false;
		WallCraft_Activity.showInterstitialIfAllowed();
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.TOP);
	};
	
	public void showLogin() {
		loginButton.show();
		loginButton.setDisable(false);
	}
	
	
	public void onEvent(String name) {
		super.onEvent(name);
		if (name.equals("btn_Login")) {
			 // When offline, the check has already queued the network settings dialog, so the tap
			 // is dropped here.
			 if (!volidateNetState()) {
			 return;
			 }
			boolean startConnect = false;
			// An existing connection is closed and the manager reset before reconnecting, so a
			// repeated tap does not keep the old connection.
			if (ConnectionManager.getInstance().getConnection() != null) {
				ConnectionManager.getInstance().close();
				ConnectionManager.reset();
			}
			
			 try {
			 if (ConnectionManager.getInstance().getConnection() == null)
			 {
			 	ClientHandler.clientOpened = false;
				 ConnectionManager.getInstance().connect(new
				 MessageDispatcher());
				 
				 ConnectionManager.onConnecting();
				 startConnect = true;
			 }
			 } catch (Exception e) {
				Log.e("net",
						"cannot connect to the server, please try again... " + e.getMessage() + " "
								+ e.getCause() + " ");
				 e.printStackTrace();
			
			 }

			 // Reached when connect threw or a connection was still present; the opened flag and
			 // the cached version-check reply are cleared before the failure is reported.
			 if (!startConnect) {
			 ClientHandler.clientOpened = false;
			 WallCraft_Activity.sceneCache.remove("MESSAGE_VERSION_CHECK_RLY");
			 ConnectionManager.getInstance().onConnectFailed();
			 }
		 // CheckScene is shown in both outcomes, so it has to cope with a failed connection as
		 // well.
		 this.showChildScene(CheckScene.class.getSimpleName());
		}
	}


	/**
	 * Returns true when online; otherwise posts the network settings dialog to the UI thread and
	 * returns false, so callers off the UI thread can use it.
	 */
	final boolean volidateNetState() {
		if (!NetUtilEx.isOnline(false)) {
			WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GameDialogs.showNetworkSettingDialog(LoginScene.this);
				}
			});
			return false;
		}
		return true;
	}
	
	/**
	 * Listener callback: reruns the check on the UI thread and ignores its result, so its only
	 * effect is the dialog when offline.
	 */
	@Override
	public void volidateNetWork() {
		WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				volidateNetState();
			}
		});
	}
	float elapsed;
	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);

		// elapsed is never reset, so once five seconds have passed the chat message is hidden on
		// every frame while a new game has no child scene open.
		elapsed += pSecondsElapsed;
		if (elapsed >= 5 && GameState.isNewGame && mCurrentChildScene == null) {
			WSWLog.i("LoginScene onupdate hideNetDialog");
			GameDialogs.hideChatMessage();
		}
	}

	@Override
	public void onChildSceneStop(String childSceneName) {
		super.onChildSceneStop(childSceneName);
		WSWLog.i("LoginScene onChildSceneStop "+" hideNetDialog");
		GameDialogs.hideChatMessage();
	}
	
	 
	/**返回事件，退出游戏*/
	@Override
	public boolean onPressBack() {
		// Back goes to an open child scene first and returns its answer; only with no child does
		// it ask to quit, and then it reports the key as handled.
		if(mCurrentChildScene!=null) {
			return(mCurrentChildScene.onPressBack());
		} else {
			GameDialogs.showQuitDialog();
			WallCraft_Activity.showInterstitialIfAllowed();
		}
		return true;
	}

	public void notAllowLogin() {
		loginButton.hide();
		loginButton.setDisable(true);
	}
}
