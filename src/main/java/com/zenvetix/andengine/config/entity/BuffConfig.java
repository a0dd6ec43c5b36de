/*
 * Base config for buffs: reads an optional Life attribute, accepts no child elements, and leaves
 * building the Buff to subclasses through create.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.entity.Buff;

/**
 * Buff配置
 * 
 */
public abstract class BuffConfig extends ConfigItem {
	
	private static final String LIFE = "Life";
	private Float mLife;

	/**
	 * 生成Buff
	 * @return
	 */
	public abstract Buff create();
	
	
	
	
	public Float getLife() {
		// Null when the Life attribute was absent, since the field is a boxed Float with no
		// initializer.
		return mLife;
	}

	/**
	 * 设置Buff存活时间
	 * 
	 * @param life
	 */
	public void setLife(Float life) {
		this.mLife = life;
	}

	/**
	 * 设置Buff存活时间
	 * 
	 * @param life
	 */
	public void setLife(String life) {
		this.setLife(Float.parseFloat(life));
	}



	@Override
	protected void initAttributeListener() {
		// life的xml属性监听
		addAttributeListener(new AttributeListener(LIFE) {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((BuffConfig) configItem).setLife(value);
			}
		});

	}

	/**
	 * Because no child classes are registered, createChild always returns null, and every element
	 * nested under a buff is ignored.
	 */
	@Override
	protected void initChildListener() {
	}
}
