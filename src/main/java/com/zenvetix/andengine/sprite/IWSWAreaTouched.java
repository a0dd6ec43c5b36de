package com.zenvetix.andengine.sprite;

import org.andengine.input.touch.TouchEvent;

/**
 * Told of each touch on a WSWAnimatedSprite's area.
 */
public interface IWSWAreaTouched {
	boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
