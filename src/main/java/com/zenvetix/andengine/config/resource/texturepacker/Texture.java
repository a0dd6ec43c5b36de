/*
 * Describes one texture sheet: its image file, its pixel size, whether it loads automatically, an
 * id and a top-path flag, with TextureRegion entries nested under it. initAttributeListener ties
 * each attribute name to a setter that turns the text value into the field's type.
 * initChildListener registers TextureRegion as the child type that getAllTextureRegions returns.
 * Fields start at fixed defaults of 1024 by 1024 with auto load on, and keep them until a setter
 * replaces them.
 */
package com.zenvetix.andengine.config.resource.texturepacker;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.defs.TextureOption;
import com.zenvetix.andengine.util.DisplayUtil;

import java.util.ArrayList;

public class Texture extends ConfigItem {
	@Override
	protected void initChildListener() {
		addChildListener(TextureRegion.class);
	}
	
	@Override
	protected void initAttributeListener() {
		addAttributeListener(new AttributeListener(("File").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((Texture)item).setFile(value);
			}
		});
		addAttributeListener(new AttributeListener(("Width").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((Texture)item).setWidth(value);
			}
		});
		addAttributeListener(new AttributeListener(("Height").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((Texture)item).setHeight(value);				
			}
		});
		addAttributeListener(new AttributeListener(("AutoLoad").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((Texture)item).setAutoLoad(value);
			}
		});
		addAttributeListener(new AttributeListener(("Id").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((Texture)item).setId(value);
			}
		});
		addAttributeListener(new AttributeListener(("AddTopPath")) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				// A missing or empty value leaves mAddTopPath at its default of false. Any other
				// text is parsed, so only "true", in any letter case, turns the flag on.
				if (value != null && !value.equals(""))
					((Texture)item).setIsAddTopPath(Boolean.parseBoolean(value));
			}
		});
	}
	
	/**
	 * 得到所有的纹理
	 * @return 纹理的数组
	 */
	public ArrayList<TextureRegion> getAllTextureRegions() {
		return getChildren(TextureRegion.class);
	}

	// *******************************************************************************************
	// Getter and Setter
	private String mFile;
	/**
	 * Sheet size in pixels. It stays 1024 by 1024 unless the Width or Height attributes replace
	 * it.
	 */
	private int mWidth = 1024;
	private int mHeight = 1024;
	/**
	 * Read from DisplayUtil once, when the object is built. There is no setter, so no attribute
	 * can change it.
	 */
	private TextureOption mTextureOption = DisplayUtil.getTextureOption();
	private boolean mAutoLoad = true;
	private String mId;
	private boolean mAddTopPath;
	
	public String getFile() {
		return mFile;
	}
	public void setFile(String file) {
		this.mFile = file;
	}
	public int getWidth() {
		return mWidth;
	}
	public void setWidth(int width) {
		this.mWidth = width;
	}
	/**
	 * Integer.parseInt accepts whole numbers only, so a value such as "512.0" or an empty string
	 * throws NumberFormatException, and the current width is kept.
	 */
	public void setWidth(String width) {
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
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public boolean getAutoLoad() {
		return mAutoLoad;
	}
	public void setAutoLoad(boolean autoLoad) {
		this.mAutoLoad = autoLoad;
	}
	/**
	 * Boolean.parseBoolean gives false for anything but "true" ignoring case. So "yes" or "1"
	 * turns auto loading off, even though the default is true.
	 */
	public void setAutoLoad(String autoLoad) {
		this.mAutoLoad = Boolean.parseBoolean(autoLoad);
	}
	public boolean getIsAddTopPath() {
		return mAddTopPath;
	}
	public void setIsAddTopPath(boolean addTopPath) {
		this.mAddTopPath = addTopPath;
	}
}
