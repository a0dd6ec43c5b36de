/*
 * Applies the Orientation attribute. The given CharacterConfig converts the text to an Orientation
 * through DisplayUtil, and needFlip later reports true only for LEFT.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterOrientationListener extends AttributeListener {
	final CharacterConfig config;

	CharacterOrientationListener(CharacterConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterConfig) item).setOrientation(attributeValue);
	}
}
