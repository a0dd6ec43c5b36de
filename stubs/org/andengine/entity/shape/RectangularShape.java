// Stand-in for AndEngine: a shape with a width and height; rotation and scale centre default to its middle.
package org.andengine.entity.shape;

import org.andengine.opengl.shader.ShaderProgram;

public abstract class RectangularShape extends Shape implements IAreaShape {
	protected float mWidth;
	protected float mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final ShaderProgram pShaderProgram) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		setRotationCenter(pWidth / 2, pHeight / 2);
		setScaleCenter(pWidth / 2, pHeight / 2);
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public void setWidth(final float pWidth) { mWidth = pWidth; }
	public void setHeight(final float pHeight) { mHeight = pHeight; }

	public void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** The touch point in local coordinates lies inside the width and height. */
	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] p = convertSceneToLocalCoordinates(pX, pY);
		return p[0] >= 0 && p[0] <= mWidth && p[1] >= 0 && p[1] <= mHeight;
	}

	@Override
	public float[] getSceneBounds() {
		final float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int i = 0; i < 4; i++) {
			final float[] p = convertLocalToSceneCoordinates(i % 2 == 0 ? 0 : mWidth, i < 2 ? 0 : mHeight);
			b[0] = Math.min(b[0], p[0]);
			b[1] = Math.min(b[1], p[1]);
			b[2] = Math.max(b[2], p[0]);
			b[3] = Math.max(b[3], p[1]);
		}
		return b;
	}
}
