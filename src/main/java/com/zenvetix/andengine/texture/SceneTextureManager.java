package com.zenvetix.andengine.texture;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.resource.BuildableBitmapTextureConfig;
import com.zenvetix.andengine.config.resource.FontConfig;
import com.zenvetix.andengine.config.resource.TextureConfig;
import com.zenvetix.andengine.config.resource.TextureRegionConfig;
import com.zenvetix.andengine.config.resource.animation.AnimationConfig;
import com.zenvetix.andengine.config.resource.animation.AnimationFrameConfig;
import com.zenvetix.andengine.config.resource.animation.AnimationListConfig;
import com.zenvetix.andengine.config.resource.texturepacker.ButtonResourceConfig;
import com.zenvetix.andengine.config.resource.texturepacker.ButtonResourceListConfig;
import com.zenvetix.andengine.config.resource.texturepacker.Texture;
import com.zenvetix.andengine.config.resource.texturepacker.TextureRegion;
import com.zenvetix.andengine.debug.MemoryTracker;
import com.zenvetix.andengine.defs.Strings;
import com.zenvetix.andengine.resource.IResourceListener;
import com.zenvetix.andengine.texture.packer.TexturePacker;
import com.zenvetix.andengine.texture.packer.TexturePackerListener;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DisplayUtil;
import com.zenvetix.andengine.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.EmptyBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTexture.BitmapTextureFormat;
import org.andengine.opengl.texture.region.BaseTextureRegion;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.system.WSWLoadTextureConfig;

/**
 * Holds the atlases, regions and fonts for one resource listener, or the global set when no
 * listener is set. TexturePacker calls back into this class through TexturePackerListener to
 * create atlases, sources and regions for buildable textures.
 */
public class SceneTextureManager 
	implements
		Strings,
		TexturePackerListener
{
	
	/* Variables */
	
	/**
	 * Resource listener to retrieve any information of current scene.
	 */
	private IResourceListener mListener;
	
	/**
	 * Texture list.
	 */
	private ArrayList<BitmapTextureAtlas> mTextures;
	
	/**
	 * All texture region IDs as key, and the associated texture region
	 * as value.
	 */
	private HashMap<String, BaseTextureRegion> mTextureRegions;
	
	/**
	 * Font ID as key. Fonts here are unloaded in releaseFont and uploaded in loadTexturesNFonts.
	 */
	private HashMap<String, Font> mFonts;

	
	/**
	 * Constructor
	 */
	public SceneTextureManager()
	{
		super();
		
		// A null listener makes loadButtonConfig and loadAnimationConfigs load every list without
		// checking its bound texture.
		mListener = null;
		
		mTextures = new ArrayList<BitmapTextureAtlas>();
		mTextureRegions = new HashMap<String, BaseTextureRegion>();
		mFonts = new HashMap<String, Font>();
	}


	//------------------------------------------------------------------------
	// resource management functions
	//------------------------------------------------------------------------
	
	public void init(IResourceListener pListener)
	{
		// Scene managers get a listener, so button and animation lists can be filtered by the
		// scene's loaded packed textures.
		mListener = pListener;
		
		MemoryTracker.increase(this);
	}
	
	/**
	 * The global manager has no listener, so every button and animation list it is given is
	 * loaded.
	 */
	public void init()
	{
		MemoryTracker.increase(this);
	}
	
	/**
	 * Clearing the region map frees no GPU memory, because regions only point into atlases. Font
	 * atlases are also in mTextures, so releaseTexture unloads them too.
	 */
	public void release()
	{
		MemoryTracker.decrease(this);
		
		releaseFont();
		
		releaseTextureRegion();
		
		releaseTexture();
	}
	
	protected void releaseFont()
	{
		Font fFont = null;
		// Each decrease balances the MemoryTracker.increase in addFont.
		for (Map.Entry<String, Font> entry : mFonts.entrySet())
		{
			fFont = entry.getValue();
			
			// remove texture from display
			WSWAndEngineActivity.getInstance().getFontManager().unloadFont(fFont);
			
			// then free memory
			MemoryTracker.decrease(fFont);
		}
		
		mFonts.clear();
	}
	
	protected void releaseTextureRegion()
	{
		mTextureRegions.clear();
	}
	
	protected void releaseTexture()
	{
		// This includes the per-font atlases that loadFontTexture created, because every atlas
		// goes through addTexture.
		for (BitmapTextureAtlas fTexture : mTextures)
		{
			// remove texture from display
			WSWAndEngineActivity.getInstance().getTextureManager().unloadTexture(fTexture);
			
			// then free memory
			MemoryTracker.decrease(fTexture);
		}
		
		mTextures.clear();
	}
	
	/**
	 * Get texture by index.
	 * 
	 * @param pIndex
	 * @return BitmapTextureAtlas
	 */
	public BitmapTextureAtlas getTexture(int pIndex)
	{
		// The index follows load order. An index outside 0..size-1 throws.
		return mTextures.get(pIndex);
	}
	
	/**
	 * Get the number of texture atlas in this scene
	 */
	public int getTextureAtlasNumber()
	{
		return mTextures.size();
	}
	
	public Iterator<Font> getFontIter()
	{
		// Returns null rather than an empty iterator when there are no fonts, so callers must
		// check for null.
		if (mFonts.size() <= 0)
		{
			return null;
		}
		
		return mFonts.values().iterator();
	}
	
	public int getFontsNo()
	{
		return mFonts.size();
	}
	
	
	//------------------------------------------------------------------------
	// Texture loading functions
	//------------------------------------------------------------------------
	/* Load from Texture packer exported xml/png */
	public void loadPackedTexture(ArrayList<Texture> pTextures)
	{
		for (Texture fTexture : pTextures)
		{
			loadPackedTexture(fTexture);
		}
	}
	
	public void loadPackedTexture(Texture pTexture)
	{
		// Packer coordinates are divided by this factor to fit a downsampled bitmap. With a factor
		// of 2, x=257 becomes 128 because integer division truncates.
		final int fInSampleSize = WSWLoadTextureConfig.getInSampleSize();
		
		// Create texture atlas
		BitmapTextureFormat fFormat = WSWLoadTextureConfig.getTexturePackLoadBitmapTextureFormat();
		BitmapTextureAtlas fLibraryTexture = new BitmapTextureAtlas(WSWAndEngineActivity.getInstance().getTextureManager(), pTexture.getWidth(), pTexture.getHeight(), fFormat, pTexture.getTextureOption().getValue());
		
		// add source atlas of bitmap texture
		String fTopPath = "texturepacker/";
		// Without the top path the folder is "texturepacker/". With it, RGBA_8888 uses
		// "texturepacker/32/" and every other format uses "texturepacker/8/".
		if (pTexture.getIsAddTopPath())
		{
			if (fFormat == BitmapTextureFormat.RGBA_8888)
			{
				fTopPath = "texturepacker/32/";
			}
			else
			{
				fTopPath = "texturepacker/8/";
			}
		}
		DebugUtil.i(DebugUtil.Module.RESOURCE, "动态加载TexturePack贴图 " + fTopPath + FileUtil.getFullPath(pTexture.getFile()));
		fLibraryTexture.addTextureAtlasSource(AssetBitmapTextureAtlasSource.create(WSWAndEngineActivity.getAssetManager(), fTopPath + FileUtil.getFullPath(pTexture.getFile())), 0, 0); // In case your atlas is flipped don't forget to update that in the texture-packer too
		
		// store texture into ArrayList for this scene
		// Moke sure the loading order of the scene.
		this.addTexture(fLibraryTexture);
		
		// Record all texture region
		for (TextureRegion fTextureRegion : pTexture.getAllTextureRegions())
		{
			// In here, have to assign the offset value to select the animation action correctly.
			// Assign correct texture region
			org.andengine.opengl.texture.region.TextureRegion fTR = new org.andengine.opengl.texture.region.TextureRegion(
					fLibraryTexture, fTextureRegion.getX() / fInSampleSize, fTextureRegion.getY() / fInSampleSize,
						fTextureRegion.getWidth() / fInSampleSize, fTextureRegion.getHeight() / fInSampleSize);
			// The source offset is passed as is. Only the region rectangle is scaled by
			// fInSampleSize.
			fTR.setOrgOffsetPosition(fTextureRegion.getSrcX(), fTextureRegion.getSrcY());
			
			// Put texture region object into scene data.
			mTextureRegions.put(fTextureRegion.getId(), fTR);
		}
	}
	
	/* Load from buildable texture */
	public void loadFontTexture(ArrayList<TextureConfig> pTextures)
	{
		for (TextureConfig fTexture : pTextures)
		{
			loadFontTexture(fTexture);
		}
	}
	
	public void loadFontTexture(TextureConfig pTexture)
	{
		// Fonts use their own format setting, separate from packed and buildable textures.
		BitmapTextureFormat fFormat = WSWLoadTextureConfig.getFontLoadBitmapTextureFormat();
		BitmapTextureAtlas fLibraryTexture = null;
		// Each FontConfig gets its own atlas of the full TextureConfig size. Three fonts in one
		// config create three width×height atlases.
		for (FontConfig fFC : pTexture.getAllFontConfigs())
		{
			if (DisplayUtil.bilinearTexture()) // Can enable: bilinear filtering for render to texture
			{
				// needs to be created empty
				fLibraryTexture = new EmptyBitmapTextureAtlas(WSWAndEngineActivity.getInstance().getTextureManager(), pTexture.getWidth(), pTexture.getHeight(), fFormat, pTexture.getTextureOption().getValue());
			}
			else
			{
				fLibraryTexture = new BitmapTextureAtlas(WSWAndEngineActivity.getInstance().getTextureManager(), pTexture.getWidth(), pTexture.getHeight(), fFormat, pTexture.getTextureOption().getValue());
			}
			
			// store into ArrayList for this scene
			this.addTexture(fLibraryTexture);
			
			// create a default font
			Font fFont;
			// A null file creates a font from the default typeface. Otherwise the font is read
			// from the asset path.
			if (fFC.getFile() == null) // Binding Default font
			{
				fFont =  FontFactory.create(
						WSWAndEngineActivity.getInstance().getFontManager(),
						fLibraryTexture, 
						fFC.getSize(), 
						fFC.getAntiAlias(), 
						fFC.getColor());
			}
			else
			{
				fFont =  FontFactory.createFromAsset(
					WSWAndEngineActivity.getInstance().getFontManager(),
					fLibraryTexture, 
					WSWAndEngineActivity.getInstance().getAssets(), 
					FileUtil.getFullPath(fFC.getFile()), 
					fFC.getSize(), 
					fFC.getAntiAlias(), 
					fFC.getColor());
			}
			
			// store new font into ArrayList for this scene
			this.addFont(fFC.getId(), fFont);
		}
	}
	
	public void loadBuildableTexture(ArrayList<BuildableBitmapTextureConfig> pTextures)
	{
		for (BuildableBitmapTextureConfig fTexture : pTextures)
		{
			loadBuildableTexture(fTexture);
		}
	}
	
	public void loadBuildableTexture(BuildableBitmapTextureConfig pTexture)
	{
		// TexturePacker calls createTexture, createTextureSource and onCreateTextureRegion on this
		// manager. The resulting atlases and regions are stored here.
		TexturePacker.pack(pTexture, this);
	}
	
	/* Load from button configuration files */
	public void loadButtonConfig(ArrayList<ButtonResourceListConfig> pList)
	{
		for (ButtonResourceListConfig fBtnConfig : pList)
		{
			// With a listener, a list is loaded only when its bound ID is among the scene's loaded
			// packed textures. Without a listener, every list is loaded.
			String fBindTexId = fBtnConfig.getBoundTextureId();

	        if(mListener != null)
	        {
	        	if (fBindTexId.equals(""))
	        	{
	        		DebugUtil.d(DebugUtil.Module.SCENE, "ButtonResourceListConfig: no Bound restriction - Animation config is loaded!");
	        		loadButtonConfig(fBtnConfig);
	        	}
	        	else if (mListener.getSceneBase().getLoadedPackedTextures().contains(fBindTexId)) // Texture has been load from config
	        	{
	        		loadButtonConfig(fBtnConfig);
	        		
	        		DebugUtil.d(DebugUtil.Module.SCENE, "ButtonResourceListConfig: Now load the animation config since it is bound to active loaded texture: " + fBindTexId + "!");
	        	}
	        	else
	        	{
	        		DebugUtil.d(DebugUtil.Module.SCENE, "ButtonResourceListConfig: No such configured bound-texture [" + fBindTexId + "] is loaded active!");
	        	}
	        }
	        else
	        {
	        	loadButtonConfig(fBtnConfig);
	        }
		}
	}
	
	/**
	 * The regions named by the buttons must already be loaded, so this runs after the packed and
	 * buildable textures.
	 */
	public void loadButtonConfig(ButtonResourceListConfig pButtonConfig)
	{
		ITextureRegion[] fList = null;
		ArrayList<ButtonResourceConfig> fBtnList = pButtonConfig.getAllButtonResourceConfigs();
		for (ButtonResourceConfig fButton : fBtnList)
		{
			// A "_down" region makes a two-frame tiled region {ID_up, ID_down}, stored under the
			// plain button ID.
			if (getTextureRegion(fButton.getId() + "_down") != null) // Button with button_up and button_down
			{
				// each button keeps its own region array
				fList = new ITextureRegion[2];
				
				fList[0] = getTextureRegion(fButton.getId() + "_up");
				fList[1] = getTextureRegion(fButton.getId() + "_down");
				
				if (fList[0].getTexture() != null && fList[1].getTexture() != null)
				{
					// The tiled region is built on the "_up" frame's atlas.
					mTextureRegions.put(fButton.getId(), new TiledTextureRegion(fList[0].getTexture(), fList));
				}
			}
			else if (getTextureRegion(fButton.getId()) != null && getTextureRegion(fButton.getId()).getTexture() != null) // Button without button_down, so just get the normal region
			{
				mTextureRegions.put(fButton.getId(), getTextureRegion(fButton.getId()));
			}
		}
	}
	
	/* Load from Action configuration files */
	public void loadAnimationConfigs(ArrayList<AnimationListConfig> pAnimations)
	{
		for (AnimationListConfig fAC : pAnimations)
		{
			String fBindTexId = fAC.getBoundTextureId();
			
			if (mListener != null)
			{
				if (fBindTexId.equals(""))
				{
					DebugUtil.d(DebugUtil.Module.SCENE, "AnimationListConfig: no Bound restriction - Animation config is loaded!");
					loadAnimationConfigs(fAC);
				} 
				else if (mListener.getSceneBase().getLoadedPackedTextures().contains(fBindTexId)) // Texture has been load from config
				{
					DebugUtil.d(DebugUtil.Module.SCENE, "Tag: AnimationListConfig: Now load the animation config since it is bound to active loaded texture: " + fBindTexId + "!");
					loadAnimationConfigs(fAC);
				} 
				else
				{
					DebugUtil.d(DebugUtil.Module.SCENE, "AnimationListConfig: No such configured bound-texture [" + fBindTexId + "] is loaded active!");
				}
			}
			else
			{
				loadAnimationConfigs(fAC);
			}
		}
	}
	
	/**
	 * A region ID used again within this list gets a deep copy, so setOrgSize for one animation
	 * does not change another's frame. The first use takes the stored region itself, so its
	 * original size changes for direct lookups as well.
	 */
	public void loadAnimationConfigs(AnimationListConfig pList)
	{
		ITextureRegion[] fTextureRegions = null;
		ArrayList<AnimationConfig> fAnims = pList.getAllAnimationConfigs();
		// For each animation config item in list, create the animation action.
		// The Id of animation is stored in the map of textures
		boolean fIsValid = false;
		// This list covers only this call. The same ID in another list is not copied on its first
		// use there.
		ArrayList<String> fLoadedTRIdList = new ArrayList<String>();;
		for (AnimationConfig fAnim : fAnims) // for all animation list.
		{
			fIsValid = true;
			ArrayList<AnimationFrameConfig> fFA = fAnim.getAllAnimationFrameConfigs();
			// The array is sized to this animation's frame count. It is reset at the end of each
			// pass.
			if (fTextureRegions == null)
			{
				fTextureRegions = new ITextureRegion[fFA.size()];
			}

			for (int i = 0; i < fTextureRegions.length; i++)
			{
				if (fLoadedTRIdList.contains(fFA.get(i).getId()) == false)
				{
					fTextureRegions[i] = getTextureRegion(fFA.get(i).getId());
					fLoadedTRIdList.add(fFA.get(i).getId());
				}
				else  // deep copy animation's textureRegion from general
				{
					// Deep copy the TextureRegion and put it into this new one
					fTextureRegions[i] = getTextureRegion(fFA.get(i).getId());
					if (fTextureRegions[i] != null)
						fTextureRegions[i] = fTextureRegions[i].deepCopy();
				}
				
				// A frame without an atlas makes the whole animation invalid, and its remaining
				// frames are skipped.
				if (fTextureRegions[i] == null || fTextureRegions[i].getTexture() == null)
				{
					fIsValid = false;
					break;
				}
				// Assign the original size of action to texture region's original size
				fTextureRegions[i].setOrgSize(fAnim.getOrgWidth(), fAnim.getOrgHeight());
			}
			
			// Only when the animation is correct, can we set its ID to the texture region queue.
			if (fIsValid)
			{
				DebugUtil.d(DebugUtil.Module.SCENE, "Tag: add Action ID=" + fAnim.getId());
				// The animation is stored under its own ID and built on the first frame's atlas.
				mTextureRegions.put(fAnim.getId(), new TiledTextureRegion(fTextureRegions[0].getTexture(), fTextureRegions));
			}
			
			fTextureRegions = null;
		}
	}
	
	//loads buffers to gpu
	public void loadTexturesNFonts()
	{
		// This uploads every atlas, font atlases included, and then the fonts. It must run after
		// this manager's load calls.
		for (BitmapTextureAtlas fBTA : mTextures)
		{
			WSWAndEngineActivity.getInstance().getTextureManager().loadTexture(fBTA);
		}
		
		for (Font fTF : mFonts.values())
		{
			WSWAndEngineActivity.getInstance().getFontManager().loadFont(fTF);
		}
	}
	
	/**
	 * Every atlas is registered here, so releaseTexture unloads it and the MemoryTracker counts
	 * stay balanced.
	 */
	private void addTexture(BitmapTextureAtlas pTexture)
	{
		mTextures.add(pTexture);

		MemoryTracker.increase(pTexture);
	}
	
	private void addFont(String pUniqueId, Font pFont)
	{
		mFonts.put(pUniqueId, pFont);
		
		MemoryTracker.increase(pFont);
	}
	
	//------------------------------------------------------------------------
	// getters
	//------------------------------------------------------------------------
	public BaseTextureRegion getTextureRegion(String pId)
	{
		return mTextureRegions.get(pId);
	}
	
	public Font getFont(String pId)
	{
		return mFonts.get(pId);
	}


	/*
	 * TexturePackerListener implements methods
	 */
	@Override
	public AssetBitmapTextureAtlasSource createTextureSource(TextureRegionConfig pTexRegionConfig)
	{
		AssetBitmapTextureAtlasSource fSource = null;
		
		String fFullPath = FileUtil.getFullPath(pTexRegionConfig.getFile());
		// Chinese variants add a suffix after the full name. "a.png" becomes "a.png.zh.png". A
		// path without ".png", such as "b.jpg", becomes "b.jpg.zh.jpg".
		if (pTexRegionConfig.getIsAutoLanguage() && WSWAndEngineActivity.isLanguageZH())
		{
			if (fFullPath.lastIndexOf(".png") != -1)
			{
				fFullPath = fFullPath + "." + "zh" + ".png";
			}
			else
			{
				fFullPath = fFullPath + "." + "zh" + ".jpg";
			}
		}

		if (pTexRegionConfig.getIsAddTopPath())
		{
			String fPrefix = "";
			// This is the same format getter that createTexture uses, so the source folder matches
			// the atlas format.
			if (WSWLoadTextureConfig.getTextureLoadBitmapTextureFormat() == BitmapTextureFormat.RGBA_8888)
			{
				fPrefix = "texture/32/";
			}
			else
			{
				fPrefix = "texture/8/";
			}
			
			DebugUtil.i(DebugUtil.Module.RESOURCE, "动态加载普通贴图 " + fPrefix + fFullPath);
			fSource = AssetBitmapTextureAtlasSource.create(WSWAndEngineActivity.getAssetManager(), fPrefix + fFullPath); // In case your atlas is flipped don't forget to update that in the texture-packer too
		}
		else
		{
			fSource = AssetBitmapTextureAtlasSource.create(WSWAndEngineActivity.getAssetManager(), fFullPath); // In case your atlas is flipped don't forget to update that in the texture-packer too
		}
		
		return fSource;
	}

	@Override
	public BitmapTextureAtlas createTexture(BuildableBitmapTextureConfig pConfig)
	{
		BitmapTextureFormat fFormat = WSWLoadTextureConfig.getTextureLoadBitmapTextureFormat();
		BitmapTextureAtlas fTexture = null;
		
		int fWidth = pConfig.getWidth();
		int fHeight = pConfig.getHeight();
		
		// Auto size ignores the configured width and height and uses the device maximum for both
		// sides.
		if (pConfig.getAutoSize())
		{
			fWidth = DisplayUtil.getMaxTextureSize();
			fHeight = DisplayUtil.getMaxTextureSize();
		}
		
		if (DisplayUtil.bilinearTexture()) // Can enable: bilinear filtering for render to texture
		{
			// needs to be created empty
			fTexture = new EmptyBitmapTextureAtlas(WSWAndEngineActivity.getInstance().getTextureManager(),fWidth,fHeight,fFormat, pConfig.getTextureOption().getValue());
			// 打印日志
			DebugUtil.d(DebugUtil.Module.RESOURCE, this.getClass().getSimpleName() + ".onCreateEmptyTexture " + fWidth + "X" + fHeight);
		}
		else
		{
			fTexture = new BitmapTextureAtlas(WSWAndEngineActivity.getInstance().getTextureManager(),fWidth,fHeight,fFormat, pConfig.getTextureOption().getValue());
			// 打印日志
			DebugUtil.d(DebugUtil.Module.RESOURCE, this.getClass().getSimpleName() + ".onCreateTexture " + fWidth + "X" + fHeight);
		}
		
		// Save this texture into texture array.
		addTexture(fTexture);
		
		return fTexture;
	}

	@Override
	public void onCreateTextureRegion(TextureRegionConfig pTexRegionConfig, BaseTextureRegion pTexRegion)
	{
		// Save this texture region into image array.
		DebugUtil.d(DebugUtil.Module.RESOURCE, this.getClass().getSimpleName() + ".onCreateTextureRegion " + pTexRegionConfig.getId() + " " + pTexRegion.getWidth() + "X" + pTexRegion.getHeight());
		// A later region with the same ID replaces the earlier one.
		mTextureRegions.put(pTexRegionConfig.getId(), pTexRegion);
	}

	@Override
	public void onPackFinished()
	{
		DebugUtil.d(DebugUtil.Module.RESOURCE, "onPackFinished");
	}

}
