/*
 * Describes one sound effect resource by an id and a file path, both stored exactly as given in
 * the Id and File attributes with no parsing; no child types are registered.
 */
package com.zenvetix.andengine.config.resource;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

public class SoundConfig extends ConfigItem {
	private String mId;
	/**
	 * Stays null until the File listener runs or setFile is called.
	 */
	private String mFile;

	@Override
	protected void initChildListener() {

	}

	@Override
	protected void initAttributeListener() {
		addAttributeListener(new AttributeListener("Id") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				SoundConfig sc = (SoundConfig) item;
				sc.setId(value);
			}
		});
		addAttributeListener(new AttributeListener("File") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				SoundConfig sc = (SoundConfig) item;
				sc.setFile(value);
			}
		});
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getFile() {
		return mFile;
	}

	public void setFile(String file) {
		this.mFile = file;
	}
}
