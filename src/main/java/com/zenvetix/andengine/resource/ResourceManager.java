/*
 * Owns one texture manager, one sound manager and one music manager, and routes resource lists
 * through them. load feeds each list's sound, music, font, buildable bitmap, button and animation
 * configs in. It then either uploads the textures to hardware at once or, for a scene that loads
 * in steps, stores counts in the three public static fields for a loading scene to advance frame
 * by frame. unload releases each list's sounds and music, then the listener's textures. Lookups
 * use a listener's parent when it has one.
 */
package com.zenvetix.andengine.resource;

import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.config.resource.MusicConfig;
import com.zenvetix.andengine.config.resource.ResourceListConfig;
import com.zenvetix.andengine.config.resource.SoundConfig;
import com.zenvetix.andengine.debug.MemoryTracker;
import com.zenvetix.andengine.texture.TextureManager;

import java.util.ArrayList;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.BaseTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class ResourceManager {
	/**
	 * These static counters are shared with the loading scene: the number of atlases queued for
	 * stepwise upload, 0 or 1 font step, and how many steps are uploaded so far. load resets them
	 * when a stepwise load starts, and the loading scene zeroes them when it switches scenes.
	 */
	public static int totalTextureAtlasToLoad = 0;	
	public static int totalFontToLoad = 0;
	public static int resourcesNoLoaded = 0;
	
	private TextureManager mTextureManager = new TextureManager(); 
	private SoundManager mSoundManager = new SoundManager();
	private MusicManager mMusicManager = new MusicManager();
	
	/**
	 * This must run before load or any lookup. It registers the texture manager with
	 * MemoryTracker, and release removes it again, so the two calls pair up.
	 */
	public void init() {
		mTextureManager.init();   //引擎初始化就要先加load资源
		MemoryTracker.increase(mTextureManager);
		mSoundManager.init();
		mMusicManager.init();
	}
	
	/**
	 * The texture manager is unregistered before it is released, and then every manager field is
	 * set to null, so this object is finished after release.
	 */
	public void release() {
		MemoryTracker.decrease(mTextureManager);
		mTextureManager.release();
		mTextureManager = null;
		mSoundManager.release();
		mSoundManager = null;
		mMusicManager.release();
		mMusicManager = null;
	}
	
	/**
	 * Each list is fed in first, and then the code picks how textures reach the GPU. For a
	 * stepwise scene the upload is deferred: the atlas total is read from the scene texture
	 * manager, all fonts count as one step (3 fonts gives totalFontToLoad 1), and
	 * resourcesNoLoaded restarts at 0. In every other case, loadToHardware uploads everything in
	 * this call.
	 */
	public void load(ArrayList<ResourceListConfig> resourceListConfigs, IResourceListener resourceListener) {
		
		for (ResourceListConfig resourceListConfig : resourceListConfigs) {
			load(resourceListConfig, resourceListener);
		}
				
		if (resourceListener != null && resourceListener.getSceneBase() != null
                && resourceListener.getSceneBase().isMultipleStepLoading) {
                totalTextureAtlasToLoad = mTextureManager.getSceneTextureManager().getTextureAtlasNumber();
                totalFontToLoad = mTextureManager.getSceneTextureManager().getFontsNo() >= 1 ? 1 : 0;
                resourcesNoLoaded = 0;
        } else {
                mTextureManager.loadToHardware();
        }
	}
	
	/**
	 * The listener is set on the texture manager before the texture configs go in, so the loading
	 * scene can read it back through getResourceListener. Fonts are loaded before buildable
	 * textures, buttons and animations.
	 */
	private void load(ResourceListConfig resourceListConfig, IResourceListener resourceListener) {
		mSoundManager.load(resourceListConfig.getAllSoundConfigs());
		mMusicManager.load(resourceListConfig.getAllMusicConfigs());
		mTextureManager.setResourceListener(resourceListener);
		mTextureManager.loadFontTexture(resourceListConfig.getAllTextureConfigs());
                mTextureManager.loadBuildableTexture(resourceListConfig.getAllBuildableBitmapTextureConfigs());
		mTextureManager.loadButtonConfig(resourceListConfig.getAllButtonResourceListConfigs());
		mTextureManager.loadAnimationConfigs(resourceListConfig.getAllAnimationListConfigs());
		
	}
	
	/**
	 * Sounds and music are released list by list, and textures are released once for the whole
	 * listener afterwards.
	 */
	public void unload(ArrayList<ResourceListConfig> resourceListConfigs, IResourceListener resourceListener) {
		for (ResourceListConfig resourceListConfig : resourceListConfigs) {
			unload(resourceListConfig, resourceListener);
		}
		// once per scene: the first call releases the scene's textures, whatever lists it has
		mTextureManager.unload(resourceListener);
	}
	
	/**
	 * Only sound and music configs are handled here. Texture-related configs in the list are left
	 * to the listener-wide texture unload.
	 */
	private void unload(ResourceListConfig resourceListConfig, IResourceListener resourceListener) {
		
		ArrayList<SoundConfig> soundConfigs = resourceListConfig.getAllSoundConfigs();
		for (SoundConfig soundConfig : soundConfigs) {
			mSoundManager.unload(soundConfig);
		}
		
		ArrayList<MusicConfig> musicConfigs = resourceListConfig.getAllMusicConfigs();
		for (MusicConfig musicConfig : musicConfigs) {
			mMusicManager.unload(musicConfig);
		}
	}
	
	
	
	/**
	 * A listener that has a parent looks up through the parent, so child listeners resolve the
	 * parent's resources. A null listener takes the else branch and is passed on as null.
	 */
	public BaseTextureRegion getBaseTextureRegion(IResourceListener resourceListener, String alias) {
		BaseTextureRegion baseTextureRegion = null;
		if (resourceListener != null && resourceListener.getParent() != null) {
			baseTextureRegion = mTextureManager.getTextureRegion(resourceListener.getParent(), alias);
		} else {
			baseTextureRegion = mTextureManager.getTextureRegion(resourceListener, alias);
		}
		return baseTextureRegion;
	}
	/**
	 * This follows the same parent-first rule as getBaseTextureRegion, but for fonts.
	 */
	public Font getFont(IResourceListener resourceListener, String alias) {
		Font font = null;
		if (resourceListener != null && resourceListener.getParent() != null) {
			font = mTextureManager.getFont(resourceListener.getParent(), alias);
		} else {
			font = mTextureManager.getFont(resourceListener, alias);
		}
		return font;
	}
	/**
	 * The shared lookup result is cast, so a stored region that is not a TextureRegion throws
	 * ClassCastException; null passes through unchanged.
	 */
	public TextureRegion getTextureRegion(IResourceListener resourceListener, String alias) {
		TextureRegion textureRegion = null;
		if (resourceListener != null && resourceListener.getParent() != null) {
			textureRegion = (TextureRegion) mTextureManager.getTextureRegion(resourceListener.getParent(), alias);
		} else {
			textureRegion = (TextureRegion) mTextureManager.getTextureRegion(resourceListener, alias);
		}
		return textureRegion;
	}
	/**
	 * This uses the same parent-first lookup and cast as getTextureRegion. Here the stored region
	 * must be a TiledTextureRegion.
	 */
	public TiledTextureRegion getTiledTextureRegion(IResourceListener resourceListener, String alias) {
		TiledTextureRegion tiledTextureRegion = null;
		if (resourceListener != null && resourceListener.getParent() != null) {
			tiledTextureRegion = (TiledTextureRegion) mTextureManager.getTextureRegion(resourceListener.getParent(), alias);
		} else {
			tiledTextureRegion = (TiledTextureRegion) mTextureManager.getTextureRegion(resourceListener, alias);
		}
		return tiledTextureRegion;
	}
	
	/**
	 * These getters return the live managers, which are null after release.
	 */
	public SoundManager getSoundManager() {
		return mSoundManager;
	}
	
	public MusicManager getMusicManager() {
		return mMusicManager;
	}
	
	public TextureManager getTextureManager(){
		return mTextureManager;
	}
}
