/*
 * Applies the Food attribute to the given CharacterConfig, parsing the text as an integer, so "50"
 * stores 50 and "50.0" throws NumberFormatException.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class CharacterFoodListener extends AttributeListener {
	final CharacterConfig config;

	CharacterFoodListener(CharacterConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((CharacterConfig) item).setFood(attributeValue);
	}
}
