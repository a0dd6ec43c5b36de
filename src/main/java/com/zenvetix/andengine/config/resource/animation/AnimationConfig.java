/*
 * Holds one animation's id, its original width and height, and the frame entries nested under it.
 * initChildListener registers AnimationFrameConfig as the accepted child type, which
 * getAllAnimationFrameConfigs later reads back. The attribute handlers copy Id, Width and Height
 * onto the item.
 */
package com.zenvetix.andengine.config.resource.animation;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

import java.util.ArrayList;

public class AnimationConfig extends ConfigItem
{
	private String mId;
	private int mOrgWidth;
	private int mOrgHeight;
	
	public ArrayList<AnimationFrameConfig> getAllAnimationFrameConfigs()
	{
		return this.getChildren(AnimationFrameConfig.class);
	}
	
	@Override
	protected void initChildListener()
	{
		this.addChildListener(AnimationFrameConfig.class);
	}
	
	@Override
	protected void initAttributeListener()
	{
		this.addAttributeListener(new AttributeListener("Id")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				((AnimationConfig)item).setId(value);
			}
		});
		
		this.addAttributeListener(new AttributeListener("Width")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				// A null or empty Width is skipped, leaving the size at its default of 0, and
				// Height below works the same way. Any other non-numeric text throws
				// NumberFormatException.
				if (value != null && !value.equals("")) 
				    ((AnimationConfig)item).setOrgWidth(Integer.parseInt(value));
			}
		});
		
		this.addAttributeListener(new AttributeListener("Height")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
			    if (value != null && !value.equals("")) 
			        ((AnimationConfig)item).setOrgHeight(Integer.parseInt(value));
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
	public int getOrgWidth()
	{
		return this.mOrgWidth;
	}
	
	public int getOrgHeight()
	{
		return this.mOrgHeight;
	}

    public void setOrgHeight(int mOrgHeight) {
        this.mOrgHeight = mOrgHeight;
    }

    public void setOrgWidth(int mOrgWidth) {
        this.mOrgWidth = mOrgWidth;
    }
}
