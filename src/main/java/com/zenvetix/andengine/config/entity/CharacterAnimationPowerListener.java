/*
 * Applies the Power attribute to the CharacterAnimationConfig passed to setAttribute, parsing the
 * text as a float before storing it, so "1.5" gives 1.5f.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterAnimationPowerListener extends AttributeListener {
	final CharacterAnimationConfig config;

	CharacterAnimationPowerListener(CharacterAnimationConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterAnimationConfig) item).setPower(attributeValue);
	}
}
