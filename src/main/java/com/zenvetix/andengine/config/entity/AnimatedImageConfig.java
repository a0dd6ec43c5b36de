/*
 * Entity config for an animated image: reads Interval and Loop on top of the base entity
 * attributes and has EntityManager build an AnimatedImage from itself.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.entity.AnimatedImage;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.EntityManager;

/**
 * 动画图片配置
 * 
 */
public class AnimatedImageConfig extends BaseEntityConfig {
	/**
	 * 动画间隔
	 */
	private int mInterval = 100;
	/**
	 * 是否循环播放
	 */
	private boolean mLoop = true;
	
	@Override
	protected BaseEntity onCreate(EntityManager entityManager) {
		return entityManager.create(AnimatedImage.class, this);
	}

	@Override
	protected void initAttributeListener() {
		// The base listeners are registered first, so they run before Interval and Loop in
		// loadAttributes.
		super.initAttributeListener();

		addAttributeListener(new AttributeListener("Interval") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((AnimatedImageConfig) configItem).setInterval(value);
			}
		});
		addAttributeListener(new AttributeListener("Loop") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				((AnimatedImageConfig) configItem).setLoop(value);
			}
		});
	}

	public int getInterval() {
		return mInterval;
	}

	public void setInterval(int interval) {
		mInterval = interval;
	}
	
	public void setInterval(String value) {
		// A non-integer value throws NumberFormatException, which aborts the parse that
		// ConfigItem.load catches.
		setInterval(Integer.parseInt(value));
	}
	
	public boolean getLoop() {
		return mLoop;
	}
	
	public void setLoop(boolean loop) {
		mLoop = loop;
	}
	
	public void setLoop(String value) {
		// Boolean.parseBoolean gives true only for "true" ignoring case, so Loop="yes" or Loop="1"
		// turns looping off.
		setLoop(Boolean.parseBoolean(value));
	}
}
