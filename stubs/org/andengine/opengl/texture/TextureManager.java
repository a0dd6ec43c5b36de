// Stand-in for AndEngine: keeps which textures are loaded.
package org.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<ITexture> mLoaded = new HashSet<ITexture>();

	/**
	 * Marks the texture as loaded at once; AndEngine instead queues it for upload on the GL thread
	 * and returns a boolean.
	 */
	public synchronized void loadTexture(final ITexture pTexture) { mLoaded.add(pTexture); }
	public synchronized void unloadTexture(final ITexture pTexture) { mLoaded.remove(pTexture); }
	public synchronized boolean isTextureLoaded(final ITexture pTexture) { return mLoaded.contains(pTexture); }
}
