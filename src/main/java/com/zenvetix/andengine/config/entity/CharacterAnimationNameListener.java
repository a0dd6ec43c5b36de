/*
 * Applies the Name attribute to the CharacterAnimationConfig given to setAttribute and stores the
 * text unchanged; CharacterConfig later matches animations by this name, ignoring case.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterAnimationNameListener extends AttributeListener {
	final CharacterAnimationConfig config;

	CharacterAnimationNameListener(CharacterAnimationConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterAnimationConfig) item).setName(attributeValue);
	}
}
