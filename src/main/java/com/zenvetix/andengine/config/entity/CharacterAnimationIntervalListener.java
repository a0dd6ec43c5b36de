/*
 * Applies the Interval attribute to the CharacterAnimationConfig passed to setAttribute. The value
 * is parsed as a float, so "0.25" stores 0.25f and non-numeric text throws.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterAnimationIntervalListener extends AttributeListener {
	final CharacterAnimationConfig config;

	CharacterAnimationIntervalListener(CharacterAnimationConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}
	

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterAnimationConfig) item).setInterval(attributeValue);
	}
}
