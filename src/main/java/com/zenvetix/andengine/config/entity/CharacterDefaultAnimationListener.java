/*
 * Applies the DefaultAnimation attribute by storing the raw text on the CharacterConfig passed to
 * setAttribute. Nothing checks that an animation with that name exists.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterDefaultAnimationListener extends AttributeListener {
	final CharacterConfig config;

	CharacterDefaultAnimationListener(CharacterConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterConfig) item).setDefaultAnimation(attributeValue);
	}
}
