/*
 * Holds the settings of a texture that adds AutoSize and Padding to the width, height and texture
 * option it inherits, and collects the region configs nested under it. Each attribute listener
 * casts the item it is handed and passes the raw string to a String setter overload, which parses
 * it into the typed field. The region lists are read back from the children gathered through the
 * registered child listeners.
 */
package com.zenvetix.andengine.config.resource;

import java.util.ArrayList;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

public class BuildableBitmapTextureConfig extends TextureConfig {
	private boolean mAutoSize = false;
	/**
	 * One unless a Padding attribute sets another value.
	 */
	private int mPadding = 1;

	@Override
	protected void initAttributeListener() {
		// Keeps the inherited Width, Height and TextureOption listeners; without this call only
		// AutoSize and Padding would be registered for this type.
		super.initAttributeListener();
		addAttributeListener(new AttributeListener("AutoSize") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				BuildableBitmapTextureConfig btc = (BuildableBitmapTextureConfig) item;
				btc.setAutoSize(value);
			}
		});
		addAttributeListener(new AttributeListener("Padding") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				BuildableBitmapTextureConfig btc = (BuildableBitmapTextureConfig) item;
				btc.setPadding(value);
			}
		});
	}

	public ArrayList<TextureRegionConfig> getAllTextureRegionConfigs() {
		return this
				.getChildrenWithSubClass(TextureRegionConfig.class);
	}

	public ArrayList<TiledTextureRegionConfig> getTiledTextureRegionConfigs() {
		return this
				.getChildren(TiledTextureRegionConfig.class);
	}

	@Override
	protected void initChildListener() {
		// Does not call super, so the FontConfig child listener that TextureConfig registers is
		// not added for this type.
		addChildListener(TextureRegionConfig.class);
		addChildListener(TiledTextureRegionConfig.class);
	}

	public boolean getAutoSize() {
		return mAutoSize;
	}

	public void setAutoSize(boolean autoSize) {
		this.mAutoSize = autoSize;
	}

	public void setAutoSize(String autoSize) {
		// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes", "1" or
		// null all give false.
		this.setAutoSize(Boolean.parseBoolean(autoSize));
	}

	public int getPadding() {
		return mPadding;
	}

	public void setPadding(int padding) {
		this.mPadding = padding;
	}

	public void setPadding(String padding) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text such as
		// "2px".
		this.setPadding(Integer.parseInt(padding));
	}
}
