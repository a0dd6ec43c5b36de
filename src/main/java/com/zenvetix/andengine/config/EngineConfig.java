/*
 * Holds engine-level settings read from configuration attributes: full screen, orientation, screen
 * size, resolution policy, multi-touch and touch interval. Each attribute name is bound to a
 * listener that casts the item to EngineConfig and calls that field's String setter, which parses
 * the text into the typed value. The config also declares ResourceListConfig and
 * SceneManagerConfig as its children, which are read back through the base class's child lookups.
 * Any attribute that is absent keeps the default set in the constructor.
 */
package com.zenvetix.andengine.config;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.config.resource.ResourceListConfig;
import com.zenvetix.andengine.config.scene.SceneManagerConfig;
import com.zenvetix.andengine.defs.ResolutionPolicy;
import com.zenvetix.andengine.defs.SimpleScreenOrientation;

import java.util.ArrayList;

public class EngineConfig extends ConfigItem
{
	private boolean mFullScreen;
	private SimpleScreenOrientation mScreenOrientation;

	private float mScreenWidth;
	private float mScreenHeight;
	private ResolutionPolicy mResolutionPolicy;

	private boolean mMultiTouch;
	private int mTouchInterval;

	/**
	 * The defaults are full screen, 800 by 480, no multi-touch, a touch interval of 20, and the
	 * base class's default orientation and resolution policy.
	 */
	public EngineConfig()
	{
		super();
		mFullScreen = true;
		mScreenOrientation = ConfigItem.DEFAULT_SCREEN_ORIENTATION;

		mScreenWidth = 800;
		mScreenHeight = 480;
		mResolutionPolicy = ConfigItem.DEFAULT_RESOLUTION_POLICY;
		mMultiTouch = false;
		mTouchInterval = 20;
	}

	@Override
	protected void initChildListener()
	{
		// Registers which child config types may be nested under this item, so that getChildren
		// and getChild can later find them by class.
		addChildListener(ResourceListConfig.class);
		addChildListener(SceneManagerConfig.class);
	}

	@Override
	protected void initAttributeListener()
	{
		// Each listener casts the item to EngineConfig, so these listeners work only on
		// EngineConfig instances.
		addAttributeListener(new AttributeListener("FullScreen")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)

			{
				((EngineConfig)item).setFullScreen(value);
			}
		});
		addAttributeListener(new AttributeListener("ScreenOrientation")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				((EngineConfig)item).setScreenOrientation(value);
			}
		});
		addAttributeListener(new AttributeListener("ScreenWidth")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				((EngineConfig)item).setScreenWidth(value);
			}
		});
		addAttributeListener(new AttributeListener("ScreenHeight")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				((EngineConfig)item).setScreenHeight(value);
			}
		});
		addAttributeListener(new AttributeListener("ResolutionPolicy")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				((EngineConfig)item).setResolutionPolicy(value);
			}
		});
		// The key is matched exactly as written here, "MutilTouch", so config files must use that
		// spelling to set multi-touch.
		addAttributeListener(new AttributeListener("MutilTouch")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				((EngineConfig)item).setMultiTouch(value);
			}
		});
		addAttributeListener(new AttributeListener("TouchInterval")
		{
			@Override
			public void setAttribute(ConfigItem item, String value)
			{
				((EngineConfig)item).setTouchInterval(value);
			}
		});
	}

	/**
	 * Returns every ResourceListConfig child, because an engine config may hold several resource
	 * lists.
	 */
	public ArrayList<ResourceListConfig> getAllResourceListConfigs()
	{
		return getChildren(ResourceListConfig.class);
	}
	
	/**
	 * Returns a single child, since only one scene manager config is expected.
	 */
	public SceneManagerConfig getSceneManagerConfig()
	{
		return getChild(SceneManagerConfig.class);
	}

	public boolean getFullScreen()
	{
		return mFullScreen;
	}

	public void setFullScreen(boolean fullScreen)
	{
		mFullScreen = fullScreen;
	}

	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case. Any other text, such as
	 * "yes" or "1", yields false.
	 */
	public void setFullScreen(String fullScreen)
	{
		setFullScreen(Boolean.parseBoolean(fullScreen));
	}

	public SimpleScreenOrientation getScreenOrientation()
	{
		return mScreenOrientation;
	}

	public void setScreenOrientation(SimpleScreenOrientation screenOrientation)
	{
		mScreenOrientation = screenOrientation;
	}

	public void setScreenOrientation(String screenOrientation)
	{
		setScreenOrientation(SimpleScreenOrientation.parse(screenOrientation));
	}

	public float getScreenWidth()
	{
		return mScreenWidth;
	}

	public void setScreenWidth(float screenWidth)
	{
		mScreenWidth = screenWidth;
	}

	/**
	 * Float.parseFloat accepts surrounding whitespace and decimals, so " 720 " becomes 720.0. Text
	 * that is not a number throws a NumberFormatException.
	 */
	public void setScreenWidth(String screenWidth)
	{
		setScreenWidth(Float.parseFloat(screenWidth));
	}

	public float getScreenHeight()
	{
		return mScreenHeight;
	}

	public void setScreenHeight(float screenHeight)
	{
		mScreenHeight = screenHeight;
	}

	public void setScreenHeight(String screenHeight)
	{
		setScreenHeight(Float.parseFloat(screenHeight));
	}

	public ResolutionPolicy getResolutionPolicy()
	{
		return mResolutionPolicy;
	}

	public void setResolutionPolicy(ResolutionPolicy resolutionPolicy)
	{
		mResolutionPolicy = resolutionPolicy;
	}

	public void setResolutionPolicy(String resolutionPolicy)
	{
		setResolutionPolicy(ResolutionPolicy.parse(resolutionPolicy));
	}

	public boolean getMultiTouch()
	{
		return mMultiTouch;
	}

	public void setMultiTouch(boolean multiTouch)
	{
		mMultiTouch = multiTouch;
	}

	public void setMultiTouch(String multiTouch)
	{
		setMultiTouch(Boolean.parseBoolean(multiTouch));
	}

	public int getTouchInterval()
	{
		return mTouchInterval;
	}

	public void setTouchInterval(int touchInterval)
	{
		mTouchInterval = touchInterval;
	}

	/**
	 * Integer.parseInt is stricter than the float setters: "20" gives 20, but "20.5" or " 20"
	 * throws a NumberFormatException.
	 */
	public void setTouchInterval(String touchInterval)
	{
		setTouchInterval(Integer.parseInt(touchInterval));
	}
}
