/*
 * Holds one region of a packed texture sheet: a source name, a position and size, a rotation flag,
 * and integer SrcX and SrcY values. Each attribute listener parses its text into the matching
 * field, using floats for X, Y, Width and Height, ints for SrcX and SrcY, and a boolean for
 * Rotated. No child types are registered, so a region is a leaf, and Texture collects regions
 * through getAllTextureRegions. getId derives an identifier from Src by cutting it at the first
 * dot.
 */
package com.zenvetix.andengine.config.resource.texturepacker;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

public class TextureRegion extends ConfigItem {
	@Override
	protected void initChildListener() {
	}

	@Override
	protected void initAttributeListener() {
		addAttributeListener(new AttributeListener(("Src").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((TextureRegion)item).setSrc(value);
			}
		});
		addAttributeListener(new AttributeListener(("X").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((TextureRegion)item).setX(value);
			}
		});
		addAttributeListener(new AttributeListener(("Y").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((TextureRegion)item).setY(value);
			}
		});
		addAttributeListener(new AttributeListener(("Width").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((TextureRegion)item).setWidth(value);
			}
		});
		addAttributeListener(new AttributeListener(("Height").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((TextureRegion)item).setHeight(value);
			}
		});
		addAttributeListener(new AttributeListener(("Rotated").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((TextureRegion)item).setRotated(value);
			}
		});
		// SrcX and SrcY are parsed as ints, unlike the float X and Y. So "12.5" throws
		// NumberFormatException here but is accepted for X.
		addAttributeListener(new AttributeListener(("srcx").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((TextureRegion)item).setSrcX(value);
			}
		});
		addAttributeListener(new AttributeListener(("srcy").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((TextureRegion)item).setSrcY(value);
			}
		});

	}

	// *******************************************************************************************
	// Getter and Setter
	public String getId() {
		// 去掉Src中第一个"."及其后的部分（如.png后缀）
		return mSrc.split("\\.")[0];
	}
	
	/**
	 * Src must be set before getId is called, because getId splits this string, and a null value
	 * throws NullPointerException. For example, "icons.btn.png" gives the id "icons", and a name
	 * with no dot comes back whole.
	 */
	private String mSrc;
	
	public String getSrc() {
		return mSrc;
	}
	public void setSrc(String src) {
		this.mSrc= src;
	}
	
	/**
	 * Position and size values go through Float.parseFloat, so "10", "10.5" and "-3" are all
	 * accepted. Text that is not a number throws NumberFormatException.
	 */
	protected float mX;
	
	public float getX() {
		return mX;
	}
	public void setX(float x) {
		this.mX = x;
	}
	public void setX(String x) {
		this.setX(Float.parseFloat(x));
	}
	
	protected float mY;
	public float getY() {
		return mY;
	}
	public void setY(float y) {
		this.mY = y;
	}
	public void setY(String y) {
		this.setY(Float.parseFloat(y));
	}

	protected float mWidth;
	public float getWidth() {
		return mWidth;
	}
	public void setWidth(float width) {
		this.mWidth = width;
	}
	public void setWidth(String width) {
		this.setWidth(Float.parseFloat(width));
	}
	
	protected float mHeight;
	public float getHeight() {
		return mHeight;
	}
	public void setHeight(float height) {
		this.mHeight = height;
	}
	public void setHeight(String height) {
		this.setHeight(Float.parseFloat(height));
	}
	
	protected boolean mRotated;
	public boolean getRotated() {
		return mRotated;
	}
	public void setRotated(boolean rotated) {
		this.mRotated = rotated;
	}
	/**
	 * Only "true", in any letter case, sets the flag. Any other text, including null, clears it.
	 */
	public void setRotated(String rotated) {
		this.setRotated(Boolean.parseBoolean(rotated));
	}
	
	/**
	 * The only setters for SrcX and SrcY take text, so outside a subclass these values can be set
	 * only through strings that Integer.parseInt accepts.
	 */
	protected int mSrcX;
	public int getSrcX() {
		return mSrcX;
	}
	public void setSrcX(String srcX) {
		this.mSrcX = Integer.parseInt(srcX);
	}

	protected int mSrcY;
	public int getSrcY() {
		return mSrcY;
	}
	public void setSrcY(String srcY) {
		this.mSrcY = Integer.parseInt(srcY);
	}
}
