/*
 * Shows six sprites from one animated texture: one plays at 100 ms per frame, and five are frozen
 * on tiles 0 to 4 in a row 200 px apart at y=200. Back finishes the activity.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWEntity;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;

public class DemoScene extends SceneBase {
	

	
	AnimatedSprite armorSprite1,armorSprite2,armorSprite3,armorSprite4,
	armorSprite5,armorSprite6;

	public DemoScene(){
		super(false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		armorSprite1 = WSWEntity.createAnimatedSprite(this, 0, 0, "SHUHeavyArmorLV3_stay");
		// Plays every frame for 100 ms in a loop.
		armorSprite1.animate(100);
		
		armorSprite2 = WSWEntity.createAnimatedSprite(this, 0, 200, "SHUHeavyArmorLV3_stay");
		// The frozen sprites need the texture to have at least five tiles, indices 0 to 4.
		armorSprite2.setCurrentTileIndex(0);
		armorSprite3 = WSWEntity.createAnimatedSprite(this, 200, 200, "SHUHeavyArmorLV3_stay");
		armorSprite3.setCurrentTileIndex(1);
		armorSprite4 = WSWEntity.createAnimatedSprite(this, 400, 200, "SHUHeavyArmorLV3_stay");
		armorSprite4.setCurrentTileIndex(2);
		armorSprite5 = WSWEntity.createAnimatedSprite(this, 600, 200, "SHUHeavyArmorLV3_stay");
		armorSprite5.setCurrentTileIndex(3);
		armorSprite6 = WSWEntity.createAnimatedSprite(this, 800, 200, "SHUHeavyArmorLV3_stay");
		armorSprite6.setCurrentTileIndex(4);

		
			
		getScene().attachChild(armorSprite1);
		getScene().attachChild(armorSprite2);
		getScene().attachChild(armorSprite3);
		getScene().attachChild(armorSprite4);
		getScene().attachChild(armorSprite5);
		getScene().attachChild(armorSprite6);

	}
	
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
	}
	
	@Override
	public boolean onPressBack() {
		// Closes the activity and still passes back handling to the base class.
		WSWAndEngineActivity.getInstance().finish();
		return super.onPressBack();
	}

}
