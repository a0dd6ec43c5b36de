/*
 * Applies the OnButtonCancel attribute. The item passed to setAttribute is cast to ButtonConfig,
 * so any other item type throws ClassCastException, and the text is stored unchanged.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class ButtonCancelListener extends AttributeListener {
	final ButtonConfig config;

	ButtonCancelListener(ButtonConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((ButtonConfig) item).setOnButtonCancel(attributeValue);
	}
}
