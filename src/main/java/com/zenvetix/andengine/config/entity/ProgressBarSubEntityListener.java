/*
 * Applies the SubEntity attribute by storing the text unchanged on the ProgressBarConfig given to
 * setAttribute; the cast throws for any other item type.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class ProgressBarSubEntityListener extends AttributeListener {
	final ProgressBarConfig config;

	ProgressBarSubEntityListener(ProgressBarConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((ProgressBarConfig) item).setSubEntity(attributeValue);
	}
}
