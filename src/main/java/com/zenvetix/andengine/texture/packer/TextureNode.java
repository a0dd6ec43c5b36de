/*
 * Acts as the root of a packing tree that covers one whole atlas. It points mRoot at itself, sizes
 * its rectangle to the atlas, inserts regions with the config's padding, and later draws every
 * packed region into that atlas.
 */
package com.zenvetix.andengine.texture.packer;

import com.zenvetix.andengine.config.resource.BuildableBitmapTextureConfig;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureNode extends Node {

    private BuildableBitmapTextureConfig mConfig;
    private BitmapTextureAtlas mTexture;

    public TextureNode(BuildableBitmapTextureConfig config, BitmapTextureAtlas texture) {
        mRoot = this;
        mConfig = config;
        mTexture = texture;
        setRect(0, 0, mTexture.getWidth(), mTexture.getHeight());
    }

    public boolean insert(Node node) {
        // Stamps this atlas as the region's root before it is placed.
        node.mRoot = this;
        return insert(node, mConfig.getPadding());
    }

    public void apply(TexturePackerListener listener) {
        DebugUtil.d(Module.PACK, "texture: " + this);
        apply(mTexture, listener);
    }

    /**
     * Clears the whole tree, then drops the config and atlas, so getTexture returns null
     * afterwards.
     */
    public void release() {
        super.release();
        mConfig = null;
        mTexture = null;
    }
    
    @Override
    protected boolean needPadding() {
        return false;
    }

    // Getter And Setter------------------------------

    public BitmapTextureAtlas getTexture() {
        return mTexture;
    }
}
