/*
 * Applies the Range attribute to the CharacterConfig passed to setAttribute as a parsed float;
 * text that is not a number throws NumberFormatException.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterRangeListener extends AttributeListener {
	final CharacterConfig config;

	CharacterRangeListener(CharacterConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterConfig) item).setRange(attributeValue);
	}
}
