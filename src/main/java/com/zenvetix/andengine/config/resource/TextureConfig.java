/*
 * Describes a texture's width, height and texture option and collects the FontConfig elements
 * nested under it. Width, Height and TextureOption attributes arrive as strings and are parsed by
 * the String setter overloads, the option through TextureOption.parse. Subclasses extend these
 * listeners by calling super first, as BuildableBitmapTextureConfig does.
 */
package com.zenvetix.andengine.config.resource;

import java.util.ArrayList;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.defs.TextureOption;
import com.zenvetix.andengine.util.DisplayUtil;

public class TextureConfig extends ConfigItem {
	/**
	 * Both sides default to 1024 when no Width or Height attribute is given.
	 */
	private int mWidth = 1024;
	private int mHeight = 1024;
	private String mPixelFormat;
	/**
	 * Evaluated once per instance at construction, so the default follows whatever DisplayUtil
	 * returns at that moment.
	 */
	private TextureOption mTextureOption = DisplayUtil.getTextureOption();

	@Override
	protected void initChildListener() {
		// Lets FontConfig elements nest under a texture; getAllFontConfigs reads them back.
		addChildListener(FontConfig.class);
	}

	@Override
	protected void initAttributeListener() {
		addAttributeListener(new AttributeListener("Width") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				TextureConfig tc = (TextureConfig) item;
				tc.setWidth(value);
			}
		});
		addAttributeListener(new AttributeListener("Height") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				TextureConfig tc = (TextureConfig) item;
				tc.setHeight(value);
			}
		});
		addAttributeListener(new AttributeListener("TextureOption") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				TextureConfig tc = (TextureConfig) item;
				tc.setTextureOption(value);
			}
		});
	}

	public ArrayList<FontConfig> getAllFontConfigs() {
		return this.getChildren(FontConfig.class);
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public void setWidth(String width) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text.
		this.setWidth(Integer.parseInt(width));
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	public void setHeight(String height) {
		this.setHeight(Integer.parseInt(height));
	}

	public TextureOption getTextureOption() {
		return mTextureOption;
	}

	public void setTextureOption(TextureOption textureOption) {
		this.mTextureOption = textureOption;
	}

	public void setTextureOption(String textureOption) {
		this.setTextureOption(TextureOption.parse(textureOption));
	}

	public String getPixelFormat() {
		return mPixelFormat;
	}

	public void setPixelFormat(String pixelFormat) {
		this.mPixelFormat = pixelFormat;
	}
}
