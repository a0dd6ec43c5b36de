/*
 * Leaf of the packing tree that holds one image source and is sized to that image. Once placed, it
 * draws the image into the atlas at its rectangle's top-left corner. It then hands the listener a
 * region built from that position and the image size. The rectangle may include padding, but
 * drawing uses only the image's own size, so the padding stays as an empty gap.
 */
package com.zenvetix.andengine.texture.packer;

import com.zenvetix.andengine.config.resource.TextureRegionConfig;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;

import java.util.Comparator;

public class TextureRegionNode extends Node {
	/**
	 * Shared instance that TexturePacker uses to sort regions before packing.
	 */
	public static TextureRegionNodeComparator COMPARATOR = new TextureRegionNodeComparator();
	
	private TextureRegionConfig mConfig;
	AssetBitmapTextureAtlasSource mSource;
	
	public TextureRegionNode(TextureRegionConfig config, AssetBitmapTextureAtlasSource source) {
		mConfig = config;
		mSource = source;
		setRect(0, 0, mSource.getTextureWidth(), mSource.getTextureHeight());
	}
	
	/**
	 * A placed region is never subdivided, so when Node.insert tries child A it falls through to
	 * child B.
	 */
	@Override
	public boolean insert(Node node, int padding) {
		return false;
	}
	
	@Override
	public void apply(BitmapTextureAtlas texture, TexturePackerListener listener) {
		DebugUtil.d(Module.PACK, "textureRegion: " + mConfig.getFile() + " - " + mRect.left + "/" + mRect.top + "/" + mSource.getTextureWidth() + "/" + mSource.getTextureHeight());
		texture.addTextureAtlasSource(mSource, mRect.left, mRect.top);
		//创建TextureRegion
		listener.onCreateTextureRegion(mConfig, mConfig.create(texture, mRect.left, mRect.top, mSource.getTextureWidth(), mSource.getTextureHeight()));
	}
	
	@Override
	public void release() {
		super.release();
		mConfig = null;
		mSource = null;
	}
	
	// Getter And Setter---------------------------------
	
	public TextureRegionConfig getConfig() {
		return mConfig;
	}
	
	public AssetBitmapTextureAtlasSource getSource() {
		return mSource;
	}
	
	// 按宽、再按高从大到小排序
	static class TextureRegionNodeComparator implements Comparator<TextureRegionNode> {

		@Override
		public int compare(TextureRegionNode lhs, TextureRegionNode rhs) {
			// Wider images sort first: widths 128 (lhs) and 64 give 64 - 128 = -64, so lhs comes
			// first. Equal widths fall back to height, taller first.
			int result = rhs.mSource.getTextureWidth() - lhs.mSource.getTextureWidth();
			if (result == 0) {
				result = rhs.mSource.getTextureHeight() - lhs.mSource.getTextureHeight();
			}
			return result;
		}

	}
}
