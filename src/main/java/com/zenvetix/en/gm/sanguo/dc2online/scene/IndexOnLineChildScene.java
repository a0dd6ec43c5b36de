/*
 * Lets the player pick the left or right online mode. A button press stores the side and sends
 * requests 19 and 25 with flags set for that side. Every reply then checks whether both formation
 * replies are in WallCraft_Activity.sceneCache. Once they are, play slides the button layer aside,
 * waits half a second and moves to the matching mode scene. An ad is shown at the bottom while
 * this screen is open and hidden on back.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Direction;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.LoadingScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.ByteIntValue;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.IModifier;

public class IndexOnLineChildScene extends SceneBase implements ServerResponseListener {

	
	Entity buttonLayer;
	
	/**
	 * 0 until a side is chosen, 1 for left, 2 for right; play does nothing while it is 0.
	 */
	int direction = 0;
	@Override
	public void onStart() {
		super.onStart();
		

		this.getScene().setBackgroundEnabled(false);  
		WallCraft_Activity.updateAdPositionOnUi(true, Direction.BOTTOM);

		buttonLayer = this.getEntityManager().getEntity("layerButton").getEntity();
		buttonLayer.setPosition(0, 0);
		
		direction = 0;
		
		// Clears replies cached on an earlier visit, so serverBack waits for new ones.
		WallCraft_Activity.sceneCache.remove("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY");
		
		WallCraft_Activity.sceneCache.remove("MESSAGE_ONLINE_MYFORMATION_GET_RLY");
	}
	
	/**
	 * Sets the globals that the next scene reads, then transits after the slide and a 0.5 s delay.
	 */
	private void play () {

		if (1 == direction) {

			// Starts the slide only while the layer is still at x 0, so later replies do not queue
			// a second slide and transit once it has moved.
			if (buttonLayer.getX() == 0) {
				// -400 + 831 is 431, so the layer slides 431 px right in 0.2 s.
				buttonLayer.registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(0.2f, 0, -400f + 831), 
						new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						LoadingScene.tipCategory = 4;
						GameData.currentChapter = 3;
						
						GameState.stageLevel = 1;
						transitScene(ModeOnLineLeftScene.class);
					}
					
				})));
			}

		} else if (2 == direction) {
			if (buttonLayer.getX() == 0) {
				// The right side slides the layer 452 px left instead.
				buttonLayer.registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(0.2f, 0, -452f), 
						new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						LoadingScene.tipCategory = 4;
						GameData.currentChapter = 3;
						
						// The right side opens stage level 3, the left side level 1.
						GameState.stageLevel = 3;
						
						transitScene(ModeOnLineRightScene.class);
					}
					
				})));
			}
			
		}
	}
	
	@Override
	public void onEvent(String id) {
		super.onEvent(id);
		
		if (id.equals("btnL")) {
			direction = 1;
			
			ByteIntPair pair = new ByteIntPair();
			pair.flag = 0;
			
			// The left side sends flag 0 with message 19 and flag 1 with message 25; btnR sends
			// the reverse.
			MessageDispatcher.send((short) 19, this, pair);
			
			ByteIntValue intValue = new ByteIntValue();
			intValue.flag = 1;
			intValue.value = 0;
			
			MessageDispatcher.send((short) 25, this, intValue);
		} else if (id.equals("btnR")) {
			direction = 2;
			
			ByteIntPair pair = new ByteIntPair();
			pair.flag = 1;
			
			MessageDispatcher.send((short) 19, this, pair);
			
			ByteIntValue intValue = new ByteIntValue();
			intValue.flag = 0;
			intValue.value = 0;
			
			MessageDispatcher.send((short) 25, this, intValue);
		}
	}


	@Override
	public boolean onPressBack() {
		this.showParentScene();
		// Hides the ad shown by onStart.
		WallCraft_Activity.updateAdPositionOnUi(false, null);
		return super.onPressBack();
	}

	@Override
	public void serverBack(Object packet) {
		// start only once both formation replies have arrived
		boolean isAll = true;
		// The packet itself is ignored; each reply only triggers this check of both cache keys.
		if (!WallCraft_Activity.sceneCache.containsKey("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY")) {
			isAll = false;
			DebugLog.info("1 :no have 20");
		}
		
		if (!WallCraft_Activity.sceneCache.containsKey("MESSAGE_ONLINE_MYFORMATION_GET_RLY")) {
			DebugLog.info("2 :no have 26");
			isAll = false;
		}
		
		if (isAll) {
			play();
		}
	}
}
