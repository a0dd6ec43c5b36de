/*
 * Applies the Name attribute by storing the text unchanged on the CharacterConfig passed to
 * setAttribute, not on the config held in the field.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterNameListener extends AttributeListener {
	final CharacterConfig config;

	CharacterNameListener(CharacterConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterConfig) item).setName(attributeValue);
	}
}
