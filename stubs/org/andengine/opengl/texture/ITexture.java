// Stand-in for AndEngine: a texture of a given size (no pixels are uploaded).
package org.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();

	public int getHeight();

	public TextureOptions getTextureOptions();
}
