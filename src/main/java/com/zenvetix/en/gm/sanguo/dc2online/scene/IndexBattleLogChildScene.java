/*
 * Asks the server for the log with message 35 and lists each record as a line of text that can be
 * dragged up and down. onStart clears the layer, resets the scroll position and sends the empty
 * request. serverBack adds one text per record, 50 px apart, coloured by the sign of its amount,
 * with a diamond icon and amount placed after the text. onSceneTouchEvent moves the layer by the
 * drag distance and keeps it within the list's height.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import app.wire.StringField;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.andengine.util.EntityUtil;
import com.zenvetix.net.util.TextUtil;
import com.zenvetix.net.message.TradeInfoEmptyPacket;
import com.zenvetix.net.message.TradeInfo;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class IndexBattleLogChildScene extends SceneBase implements ServerResponseListener {
	
	Entity logLayer;
	float startY;
	/**
	 * Number of records in the last reply; it sets the scroll limit.
	 */
	int maxLineCount;
	
	@Override
	public void onStart() {
		super.onStart();
		
		logLayer= this.getEntityManager().getEntity("layerTxt").getEntity();
		logLayer.detachChildren();
		maxLineCount = 0;
		logLayer.setPosition(logLayer.getInitialX(), logLayer.getInitialY());
		
		MessageDispatcher.send((short) 35, this, new TradeInfoEmptyPacket());
	}
	
	@Override
	public void onEvent(String pEventKey) {
		super.onEvent(pEventKey);
	}
	
	
	@Override
	public boolean onPressBack() {
		this.showParentScene();
		return super.onPressBack();
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(logLayer == null) 
		{
			startY =0;
			return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
		}
		// Down stores the reference Y. Move and up shift the layer by the change since the last
		// event, then reset the reference so changes are not counted twice.
		if(pSceneTouchEvent.isActionDown()) {
			startY = pSceneTouchEvent.getY();
		} else if(pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionMove()) {
			
			float currentY = pSceneTouchEvent.getY();
			
			float moveY = currentY - startY;
			moveY = logLayer.getY() + moveY;
			
			
			float moveEndY;
			// The layer never goes above its initial Y, and 10 or fewer lines cannot scroll. The
			// lowest position is initialY-(n-10)*50, so 14 lines can scroll 200 px up.
			if(moveY>logLayer.getInitialY()){
				moveEndY = logLayer.getInitialY();
			}else if(maxLineCount <= 10){
				moveEndY = logLayer.getInitialY();
			}else if(moveY <= logLayer.getInitialY() - (maxLineCount-10)*50){
				moveEndY = logLayer.getInitialY() - (maxLineCount-10)*50;
			}else moveEndY = moveY;
			
			logLayer.setPosition(logLayer.getX(), moveEndY);
			
			startY = pSceneTouchEvent.getY();
		}		
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}

	@Override
	public void serverBack(Object responseObject) {
		if(responseObject instanceof TradeInfo){
			TradeInfo copyInfo = (TradeInfo)responseObject;
			// A missing or empty record list leaves the layer empty and maxLineCount at 0.
			if(copyInfo.items==null || copyInfo.items.records==null || copyInfo.items.records.length==0) return;
			
			maxLineCount = copyInfo.items.records.length;
			for(int i=0;i<copyInfo.items.records.length;i++){
				
				StringField field = copyInfo.items.records[i];
				
				Text logText = EntityUtil.createText(IndexBattleLogChildScene.this, 50, 100+i*50, "scoreFont", field.getText());
				logLayer.attachChild(logText);
				
				// 按文字宽度放置元宝数
				float highP = TextUtil.displayWidth(field.getText()) * 13.5f;
				
				// prices.values is read in step with records, so it must be at least as long.
				int gotDiamond = copyInfo.prices.values[i];
				// Positive amounts colour the line bluish; zero or negative amounts colour it
				// reddish.
				if(gotDiamond>0)
					logText.setColor(0.25f,0.35f,0.46f);
				else logText.setColor(0.785f,0.4f,0.48f);
				
				
				// Zero amounts get no icon or number. Negative amounts show their own minus sign,
				// and positive ones get a "+".
				if(gotDiamond!=0){
					Sprite diamondSprite = EntityUtil.createSprite(IndexBattleLogChildScene.this, -60, -20, "shopyuanbao");
					diamondSprite.setScale(0.5f);
					
					String temp = gotDiamond>0?"+"+Integer.toString(gotDiamond):""+Integer.toString(gotDiamond);
					Text szInfo = EntityUtil.createText(IndexBattleLogChildScene.this, 70+highP, 10, "scoreFont", temp);
					szInfo.attachChild(diamondSprite);
					logText.attachChild(szInfo);
				}
			}	
			
		}
	}

}
