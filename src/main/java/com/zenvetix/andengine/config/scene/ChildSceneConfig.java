/*
 * Config node that records a child scene by its Name attribute; it registers no child types of its
 * own.
 */
package com.zenvetix.andengine.config.scene;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

public class ChildSceneConfig extends ConfigItem {

	private String mName;

	@Override
	protected void initAttributeListener() {
		// The listener receives the item being parsed, so it casts to this class to store the
		// value.
		addAttributeListener(new AttributeListener("Name") {
			@Override
			public void setAttribute(final ConfigItem item, final String value) {
				((ChildSceneConfig) item).setName(value);
			}
		});
	}

	@Override
	protected void initChildListener() {

	}

	public String getName() {
		return mName;
	}

	public void setName(final String name) {
		mName = name;
	}

}
