// Stand-in for AndEngine: a rectangle of a texture, with the original (untrimmed) size of its image.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	public ITexture getTexture();

	public float getTextureX();
	public float getTextureY();
	public void setTextureY(float pTextureY);

	public float getWidth();
	public float getHeight();
	public void setTextureWidth(float pWidth);
	public void setTextureHeight(float pHeight);

	public int getOrgWidth();
	public int getOrgHeight();
	public void setOrgSize(int pWidth, int pHeight);

	public ITextureRegion deepCopy();
}
