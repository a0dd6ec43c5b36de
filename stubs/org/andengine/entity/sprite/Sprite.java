// Stand-in for AndEngine: a rectangle showing a texture region, with flip state (no rendering).
package org.andengine.entity.sprite;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends RectangularShape {
	/** Vertex layout marker, passed through to vertex buffers. */
	public static final Object VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT = new Object();

	protected final ITextureRegion mTextureRegion;
	private boolean mFlippedHorizontal;
	private boolean mFlippedVertical;

	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pWidth, pHeight, pTextureRegion, (ShaderProgram) null);
	}

	protected Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pShaderProgram);
		mTextureRegion = pTextureRegion;
	}

	public ITextureRegion getTextureRegion() { return mTextureRegion; }
	/**
	 * The flip flags are only stored here, whereas AndEngine recomputes the sprite's texture
	 * coordinates when a flag changes.
	 */
	public void setFlippedHorizontal(final boolean pFlipped) { mFlippedHorizontal = pFlipped; }
	public void setFlippedVertical(final boolean pFlipped) { mFlippedVertical = pFlipped; }
}
