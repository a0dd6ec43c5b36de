/*
 * Groups button entries that share one texture. The BindTexture attribute is stored as the bound
 * texture id. ButtonResourceConfig is registered as the only child type, so
 * getAllButtonResourceConfigs hands back the entries nested under this list.
 */
package com.zenvetix.andengine.config.resource.texturepacker;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

import java.util.ArrayList;

public class ButtonResourceListConfig extends ConfigItem {
	@Override
	protected void initChildListener() {
		addChildListener(ButtonResourceConfig.class);
	}

	@Override
	protected void initAttributeListener() {
		// The key is lowercased before it is registered, so the listener is keyed by
		// "bindtexture".
		addAttributeListener(new AttributeListener(("BindTexture").toLowerCase()) {
			@Override
			public void setAttribute(ConfigItem item, String value) {
				((ButtonResourceListConfig)item).setBoundTextureId(value);
			}
		});
	}
	
	/**
	 * 得到所有的按钮相关的class
	 * @return 所有的按钮相关的class
	 */
	public ArrayList<ButtonResourceConfig> getAllButtonResourceConfigs() {
		// Returns the children of type ButtonResourceConfig that the base class collected, in the
		// form the base class keeps them.
		return getChildren(ButtonResourceConfig.class);
	}

	// *******************************************************************************************
	// Getter and Setter
	private String mBoundTextureId = "";
	
	public String getBoundTextureId() {
		return mBoundTextureId;
	}

	public void setBoundTextureId(String boundTextureId) {
		this.mBoundTextureId = boundTextureId;
	}
}
