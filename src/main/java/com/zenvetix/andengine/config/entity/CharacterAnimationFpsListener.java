/*
 * Applies the Fps attribute to the CharacterAnimationConfig given to setAttribute, which parses it
 * as a whole number and throws NumberFormatException on any other text.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterAnimationFpsListener extends AttributeListener {
	final CharacterAnimationConfig config;

	CharacterAnimationFpsListener(CharacterAnimationConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterAnimationConfig) item).setFps(attributeValue);
	}
}
