/*
 * Applies the Row attribute to the given CharacterConfig as an integer, so the text must be a
 * whole number with no spaces or decimals.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterRowListener extends AttributeListener {
	final CharacterConfig config;

	CharacterRowListener(CharacterConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterConfig) item).setRow(attributeValue);
	}
}
