/*
 * Represents one button entry that holds only the identifier from its Id attribute, and it
 * declares no child types, so it never has nested entries.
 */
package com.zenvetix.andengine.config.resource.texturepacker;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

public class ButtonResourceConfig extends ConfigItem {
	@Override
	protected void initChildListener() {
	}

	@Override
	protected void initAttributeListener() {
		addAttributeListener(new AttributeListener("Id") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((ButtonResourceConfig)item).setId(value);
			}
		});
	}

	// *******************************************************************************************
	// Getter and Setter
	private String mId;
	
	public String getId() {
		return mId;
	}
	/**
	 * Stores the value exactly as given, with no trimming or checking, so a null or empty Id is
	 * kept as is.
	 */
	public void setId(String id) {
		this.mId = id;
	}
}
