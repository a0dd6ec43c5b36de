/*
 * Applies the Offset attribute to the CharacterConfig given to setAttribute and parses it as a
 * float; the parse ignores surrounding spaces.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterOffsetListener extends AttributeListener {
	final CharacterConfig config;

	CharacterOffsetListener(CharacterConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterConfig) item).setOffset(attributeValue);
	}
}
