/*
 * Binds one XML attribute name to a callback that receives the owning ConfigItem and that
 * attribute's raw string value.
 */
package com.zenvetix.andengine.config.base;

/**
 * 配置项XML属性监听器
 * 
 */
public abstract class AttributeListener {
private final String mName;
	
	public AttributeListener(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	public abstract void setAttribute(ConfigItem configItem, String value);

}
