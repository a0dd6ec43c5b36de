/*
 * Describes one region to cut from a texture atlas: its id, image file, an AutoLoad setting kept
 * as raw text, and the AddTopPath and AutoLanguage flags. Id, File and AutoLoad strings are stored
 * directly, while the two flags are parsed as booleans only when a non-empty value is given.
 * create turns the config into an AndEngine TextureRegion once the caller has chosen where in the
 * atlas it sits.
 */
package com.zenvetix.andengine.config.resource;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.BaseTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

public class TextureRegionConfig extends ConfigItem {
	private String mId;
	private String mFile;
	/**
	 * Both booleans default to false and change only when their attribute carries a non-empty
	 * value or a setter is called.
	 */
	private boolean mAddTopPath;
	/**
	 * Kept as text and never parsed here; defaults to "yes".
	 */
	private String mAutoLoad = "yes";
	private boolean mAutoLanguage;

	@Override
	protected void initChildListener() {

	}

	@Override
	protected void initAttributeListener() {
		addAttributeListener(new AttributeListener("Id") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				TextureRegionConfig trc = (TextureRegionConfig) item;
				trc.setId(value);
			}
		});
		addAttributeListener(new AttributeListener("File") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				TextureRegionConfig trc = (TextureRegionConfig) item;
				trc.setFile(value);
			}
		});
		addAttributeListener(new AttributeListener("AutoLoad") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				TextureRegionConfig trc = (TextureRegionConfig) item;
				trc.setAutoLoad(value);
			}
		});
		addAttributeListener(new AttributeListener("AddTopPath") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				// Null or empty values are skipped, so the field keeps its prior value; "TRUE"
				// sets true and "no" sets false.
				if (value != null && !value.equals("")) {
					TextureRegionConfig trc = (TextureRegionConfig) item;
					trc.setIsAddTopPath(Boolean.parseBoolean(value));
				}
			}
		});
		addAttributeListener(new AttributeListener("AutoLanguage") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				// Same guard as AddTopPath: an empty value leaves the flag unchanged rather than
				// forcing it to false.
				if (value != null && !value.equals("")) {
					TextureRegionConfig trc = (TextureRegionConfig) item;
					trc.setAutoLanguage(Boolean.parseBoolean(value));
				}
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

	public String getAutoLoad() {
		return mAutoLoad;
	}

	public void setAutoLoad(String autoLoad) {
		this.mAutoLoad = autoLoad;
	}

	public boolean getIsAddTopPath() {
		return mAddTopPath;
	}

	public void setIsAddTopPath(boolean addTopPath) {
		this.mAddTopPath = addTopPath;
	}

	public boolean getIsAutoLanguage() {
		return mAutoLanguage;
	}

	public void setAutoLanguage(boolean autoLanguage) {
		this.mAutoLanguage = autoLanguage;
	}

	/**
	 * Builds a region with top-left corner (x, y) in the atlas spanning w by h; create(atlas, 0,
	 * 32, 64, 64) covers x 0 to 64 and y 32 to 96. The position is not stored in this config, so
	 * the caller must supply it.
	 */
	public BaseTextureRegion create(BitmapTextureAtlas atlas, int x, int y,
			int w, int h) {
		return new TextureRegion(atlas, x, y, w, h);
	}
}
