/*
 * Applies the InitialProgress attribute to the ProgressBarConfig passed to setAttribute, which
 * parses the text as a float and overwrites the default of 0.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

class ProgressBarInitialProgressListener extends AttributeListener {
	final ProgressBarConfig config;

	ProgressBarInitialProgressListener(ProgressBarConfig config, String attributeName) {
		super(attributeName);
		this.config = config;
	}

	@Override
	public void setAttribute(ConfigItem item, String attributeValue) {
		((ProgressBarConfig) item).setInitialProgress(attributeValue);
	}
}
