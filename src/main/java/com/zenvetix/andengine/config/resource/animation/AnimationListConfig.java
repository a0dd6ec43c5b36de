/*
 * Groups animation entries and records which texture they are bound to. AnimationConfig is
 * registered as the child type that getAllAnimationConfigs returns, and the bindtexture attribute
 * sets the bound texture id.
 */
package com.zenvetix.andengine.config.resource.animation;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

import java.util.ArrayList;

public class AnimationListConfig extends ConfigItem
{
	/**
	 * Starts as an empty string rather than null, so getBoundTextureId returns a non-null value
	 * until setBoundTextureId is called.
	 */
	private String mBoundTextureId = "";
	
	public ArrayList<AnimationConfig> getAllAnimationConfigs()
	{
		return this.getChildren(AnimationConfig.class);
	}
	
	@Override
	protected void initChildListener()
	{
		this.addChildListener(AnimationConfig.class);
	}
	
	@Override
	protected void initAttributeListener()
	{
		// toLowerCase makes the registered attribute name the all-lowercase bindtexture.
		this.addAttributeListener(new AttributeListener("BindTexture".toLowerCase())
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				((AnimationListConfig)item).setBoundTextureId(value);
			}
		});
	}
	
	public String getBoundTextureId()
	{
		return mBoundTextureId;
	}
	
	public void setBoundTextureId(String id)
	{
		mBoundTextureId = id;
	}
}
