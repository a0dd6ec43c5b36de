/*
 * Applies the EnableSound attribute to the ButtonConfig passed to setAttribute, which parses the
 * text so that only "true", in any letter case, enables sound.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class ButtonEnableSoundListener extends AttributeListener {
	final ButtonConfig config;

	ButtonEnableSoundListener(ButtonConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((ButtonConfig) item).setEnableSound(attributeValue);
	}
}
