/*
 * Describes one font resource: its id, file, size, anti-aliasing flag and colour. Each attribute
 * listener casts the item it is handed to FontConfig and forwards the raw string to a setter,
 * whose String overload parses it into the stored type where one is needed. No child types are
 * registered.
 */
package com.zenvetix.andengine.config.resource;

import android.graphics.Color;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

public class FontConfig extends ConfigItem {
	private String mId;
	private String mFile;
	/**
	 * Stays 0 until a Size attribute is applied or setSize is called.
	 */
	private int mSize;
	private boolean mAntiAlias = true;
	/**
	 * Opaque white in ARGB, used when no Color attribute is given.
	 */
	private int mColor = 0xFFFFFFFF;

	@Override
	protected void initChildListener() {

	}

	@Override
	protected void initAttributeListener() {
		addAttributeListener(new AttributeListener("Id") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				FontConfig cc = (FontConfig) item;
				cc.setId(value);
			}
		});
		addAttributeListener(new AttributeListener("File") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				FontConfig cc = (FontConfig) item;
				cc.setFile(value);
			}
		});
		addAttributeListener(new AttributeListener("Size") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				FontConfig cc = (FontConfig) item;
				cc.setSize(value);
			}
		});
		addAttributeListener(new AttributeListener("AntiAlias") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				FontConfig cc = (FontConfig) item;
				cc.setAntiAlias(value);
			}
		});
		addAttributeListener(new AttributeListener("Color") {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				FontConfig cc = (FontConfig) item;
				cc.setColor(value);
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

	public int getSize() {
		return mSize;
	}

	public void setSize(int size) {
		this.mSize = size;
	}

	public void setSize(String size) {
		// Throws NumberFormatException when the text is not a plain decimal integer.
		this.setSize(Integer.parseInt(size));
	}

	public boolean getAntiAlias() {
		return mAntiAlias;
	}

	public void setAntiAlias(boolean antiAlias) {
		this.mAntiAlias = antiAlias;
	}

	public void setAntiAlias(String antiAlias) {
		// Only "true" in any letter case turns anti-aliasing on; any other text turns it off.
		this.setAntiAlias(Boolean.parseBoolean(antiAlias));
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		this.mColor = color;
	}

	public void setColor(String color) {
		// Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name; "#FF0000" becomes
		// 0xFFFF0000 because a six-digit value gets full alpha, and an unknown string throws
		// IllegalArgumentException.
		this.setColor(Color.parseColor(color));
	}
}
