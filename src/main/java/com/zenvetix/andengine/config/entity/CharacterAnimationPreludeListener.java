/*
 * Applies the Prelude attribute to the CharacterAnimationConfig passed to setAttribute. The text
 * is parsed as a float and replaces the default of 0.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterAnimationPreludeListener extends AttributeListener {
	final CharacterAnimationConfig config;

	CharacterAnimationPreludeListener(CharacterAnimationConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterAnimationConfig) item).setPrelude(attributeValue);
	}
}
