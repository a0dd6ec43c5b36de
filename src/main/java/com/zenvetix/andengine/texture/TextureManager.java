/*
 * Routes every texture, font, button and animation load to one SceneTextureManager chosen by the
 * current resource listener, and a null listener routes it to the global manager. Each listener
 * gets its own manager, created on first use and kept in a map. Lookups go from a listener up
 * through its parents and then to the global manager. Call init before loading, set the listener
 * before each group of load calls, and call loadToHardware after that group.
 */
package com.zenvetix.andengine.texture;

import com.zenvetix.andengine.config.resource.BuildableBitmapTextureConfig;
import com.zenvetix.andengine.config.resource.TextureConfig;
import com.zenvetix.andengine.config.resource.animation.AnimationListConfig;
import com.zenvetix.andengine.config.resource.texturepacker.ButtonResourceListConfig;
import com.zenvetix.andengine.config.resource.texturepacker.Texture;
import com.zenvetix.andengine.debug.MemoryTracker;
import com.zenvetix.andengine.defs.Strings;
import com.zenvetix.andengine.resource.IResourceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.BaseTextureRegion;

public class TextureManager
	implements
		Strings
{
	
	/* Variables */
	
	/**
	 * Global texture instance.
	 */
	private SceneTextureManager mGlobalTexture;
	
	/**
	 * Specific scene textures.
	 */
	private HashMap<IResourceListener, SceneTextureManager> mTextures;
	
	/**
	 * Current class of resource listener. It could be a widget or scene.
	 */
	private IResourceListener mCurrentListener;
	
	/**
	 * Constructor
	 */
	public TextureManager()
	{
		super();
		
		mGlobalTexture = new SceneTextureManager();
		mTextures = new HashMap<IResourceListener, SceneTextureManager>();
	}


	//------------------------------------------------------------------------
	// resource management functions
	//------------------------------------------------------------------------
	
	public void init()
	{
		mGlobalTexture.init();
		// The matching decrease is in release, where the global manager also undoes its own init
		// count.
		MemoryTracker.increase(mGlobalTexture);
	}
	
	public void release()
	{
		MemoryTracker.decrease(mGlobalTexture);
		mGlobalTexture.release();
		// Release sets both the global manager and the map to null, so this instance cannot be
		// reused afterwards.
		mGlobalTexture = null;
		
		for (Map.Entry<IResourceListener, SceneTextureManager> entry : mTextures.entrySet())
		{
			entry.getValue().release();
			// This balances the increase made for the listener when its manager was first created
			// in getSceneTextureManager.
			MemoryTracker.decrease(entry.getKey());
			MemoryTracker.decrease(entry.getValue());
		}
		mTextures.clear();
		mTextures = null;
	}
	
	public IResourceListener getResourceListener()
	{
		return mCurrentListener;
	}
	/**
	 * Every later load call goes to this listener's manager until the listener is changed. Setting
	 * null sends loads to the global manager.
	 */
	public void setResourceListener(IResourceListener pListener)
	{
		mCurrentListener = pListener;
	}
	
	//------------------------------------------------------------------------
	// Texture loading functions
	//------------------------------------------------------------------------
	/* Load from Texture packer exported xml/png */
	public void loadPackedTexture(ArrayList<Texture> pTextures)
	{
		this.getSceneTextureManager().loadPackedTexture(pTextures);
	}
	
	public void loadPackedTexture(Texture pTexture)
	{
		this.getSceneTextureManager().loadPackedTexture(pTexture);
	}
	
	/* Load from buildable texture */
	public void loadFontTexture(ArrayList<TextureConfig> pTextures)
	{
		this.getSceneTextureManager().loadFontTexture(pTextures);
	}

	public void loadBuildableTexture(ArrayList<BuildableBitmapTextureConfig> pTextures)
	{
		this.getSceneTextureManager().loadBuildableTexture(pTextures);
	}
	
	/* Load from button configuration files */
	public void loadButtonConfig(ArrayList<ButtonResourceListConfig> pList)
	{
		this.getSceneTextureManager().loadButtonConfig(pList);
	}
	
	/* Load from Action configuration files */
	public void loadAnimationConfigs(ArrayList<AnimationListConfig> pList)
	{
		this.getSceneTextureManager().loadAnimationConfigs(pList);
	}
	
	/**
	 * Uploads only the atlases and fonts of the manager the current listener selects. Managers of
	 * other listeners stay as they are.
	 */
	public void loadToHardware()
	{
		this.getSceneTextureManager().loadTexturesNFonts();
	}
	
	/**
	 * Creates the manager lazily. For example, the first load for scene S creates a manager, runs
	 * init(S) on it and maps S to it; later loads for S reuse that manager.
	 */
	public SceneTextureManager getSceneTextureManager()
	{
		SceneTextureManager fTexture = null;
		
		// If there is no scene prepared, it means all texture would be stored into global memory.
		if (mCurrentListener == null)
		{
			fTexture = mGlobalTexture;
		}
		else
		{
			if(mTextures.containsKey(mCurrentListener) == false)
			{
				SceneTextureManager fSceneTexture = new SceneTextureManager();
				fSceneTexture.init(mCurrentListener);
				
				mTextures.put(mCurrentListener, fSceneTexture);
				MemoryTracker.increase(mCurrentListener);
			}
			
			fTexture = mTextures.get(mCurrentListener);
		}

		return fTexture;
	}
	
	/**
	 * Unlike the method above, this never creates a manager. It returns null for a null listener
	 * or one that has loaded nothing.
	 */
	protected SceneTextureManager getSceneTextureManager(IResourceListener pListener)
	{
		SceneTextureManager fTexture = null;
		
		if (pListener != null && mTextures.containsKey(pListener))
		{
			fTexture = mTextures.get(pListener);
		}

		return fTexture;
	}
	
	//------------------------------------------------------------------------
	// getters
	//------------------------------------------------------------------------
	public BaseTextureRegion getTextureRegion(IResourceListener pListener, String pId)
	{
		BaseTextureRegion fTexRegion = null;
		// The nearest listener wins. For example, if widget W has parent scene S and only S holds
		// "btn", W misses, S returns its region, and the global manager is never asked.
		while (pListener != null)
		{
			fTexRegion = this.getSceneTextureManager(pListener).getTextureRegion(pId);
			
			if (fTexRegion != null)
			{
				break;
			}
			
			pListener = pListener.getParent();
		}
		
		if (fTexRegion == null)
		{
			fTexRegion = mGlobalTexture.getTextureRegion(pId);
		}
		
		return fTexRegion;
	}
	
	public Font getFont(IResourceListener pListener, String pId)
	{
		Font fFont = null;
		while (pListener != null)
		{
			fFont = this.getSceneTextureManager(pListener).getFont(pId);
			if (fFont != null)
			{
				break;
			}
			
			pListener = pListener.getParent();
		}
		
		if (fFont == null)
		{
			fFont = mGlobalTexture.getFont(pId);
		}
		
		return fFont;
	}
	
	public void unload(IResourceListener pListener)
	{
		// Only a root listener, one with no parent, is unloaded here. The manager is released
		// before its map entry is removed, while it can still be found.
		if (pListener != null && pListener.getParent() == null)
		{
			MemoryTracker.decrease(pListener);
			this.getSceneTextureManager(pListener).release();
			mTextures.remove(pListener);
		}
	}
}
