/*
 * Static shortcuts for building sprites, animated sprites, buttons and text for a SceneBase. Each
 * method passes its arguments unchanged to the EntityUtil method of the same name and returns that
 * result. Any rule about resource names, sizes or limits therefore lives in EntityUtil.
 */
package com.zenvetix.andengine.util;

import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.scene.SceneBase;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class WSWEntity {
	public static Sprite createSprite(SceneBase baseScene, float pX, float pY, String resName) {
		return EntityUtil.createSprite(baseScene, pX, pY, resName);
	}
	
	public static Sprite createSprite(SceneBase baseScene, float pX, float pY, int spriteWidth, int spriteHeight, String resName) {
		return EntityUtil.createSprite(baseScene, pX, pY, spriteWidth, spriteHeight, resName);
	}
	
	public static AnimatedSprite createAnimatedSprite(SceneBase baseScene, float pX, float pY, String resName) {
		return EntityUtil.createAnimatedSprite(baseScene, pX, pY, resName);
	}

	public static Button createButton(SceneBase baseScene, float pX, float pY, String resName, String useName) {
		return EntityUtil.createButton(baseScene, pX, pY, resName, useName);
	}
	
	public static Button createButton(SceneBase baseScene, float pX, float pY, String resName, String useName, boolean isEnable_) {
		return EntityUtil.createButton(baseScene, pX, pY, resName, useName, isEnable_);
	}
	
	/**
	 * This overload also forwards TEXT_LIMIT. The overload below omits it and leaves EntityUtil to
	 * decide.
	 */
	public static Text createText(SceneBase baseScene, float pX, float pY, String fontName, String text, int TEXT_LIMIT) {
		return EntityUtil.createText(baseScene, pX, pY, fontName, text, TEXT_LIMIT);
	}
	
	public static Text createText(SceneBase baseScene, float pX, float pY, String fontName, String text) {
		return EntityUtil.createText(baseScene, pX, pY, fontName, text);
	}
}
