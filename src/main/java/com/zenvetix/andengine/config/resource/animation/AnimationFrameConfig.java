/*
 * Represents a single animation frame identified only by its Id attribute, and initChildListener
 * registers no child types, so a frame holds no nested entries.
 */
package com.zenvetix.andengine.config.resource.animation;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

public class AnimationFrameConfig extends ConfigItem
{
	private String mId;
	
	@Override
	protected void initChildListener()
	{	
	}
	
	@Override
	protected void initAttributeListener()
	{
		this.addAttributeListener(new AttributeListener("Id")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				((AnimationFrameConfig)item).setId(value);
			}
		});
	}
	
	public String getId()
	{
		return mId;
	}
	
	public void setId(String id)
	{
		mId = id;
	}
}
