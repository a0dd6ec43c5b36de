/*
 * Describes one music resource by id and file, plus whether it loops and whether it starts playing
 * on its own. Attribute listeners cast the item to MusicConfig and pass the string to the matching
 * setter, and the two flags are parsed with Boolean.parseBoolean. No child types are registered.
 */
package com.zenvetix.andengine.config.resource;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

public class MusicConfig extends ConfigItem {
	private String mId;
	private String mFile;
	/**
	 * Looping is on unless a Loop attribute turns it off.
	 */
	private boolean mLoop = true;
	private boolean mAutoPlay = false;

	@Override
	protected void initChildListener() {

	}

	@Override
	protected void initAttributeListener() {
		addAttributeListener(new AttributeListener("Id") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				MusicConfig sc = (MusicConfig) item;
				sc.setId(value);
			}
		});
		addAttributeListener(new AttributeListener("File") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				MusicConfig sc = (MusicConfig) item;
				sc.setFile(value);
			}
		});
		addAttributeListener(new AttributeListener("Loop") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				MusicConfig sc = (MusicConfig) item;
				sc.setLoop(value);
			}
		});
		addAttributeListener(new AttributeListener("AutoPlay") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				MusicConfig sc = (MusicConfig) item;
				sc.setAutoPlay(value);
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

	public boolean getLoop() {
		return mLoop;
	}

	public void setLoop(boolean loop) {
		this.mLoop = loop;
	}

	public void setLoop(String loop) {
		// Only "true" in any letter case gives true, so Loop="yes" or Loop="1" turns looping off.
		this.setLoop(Boolean.parseBoolean(loop));
	}

	public boolean getAutoPlay() {
		return mAutoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.mAutoPlay = autoPlay;
	}

	public void setAutoPlay(String autoPlay) {
		// Parsed the same way as Loop: anything other than "true" leaves autoplay off.
		this.setAutoPlay(Boolean.parseBoolean(autoPlay));
	}
}
