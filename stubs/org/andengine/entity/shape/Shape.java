// Stand-in for AndEngine: an entity with blend settings, touch handling and collision (no rendering).
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements IShape {
	private int mBlendFunctionSource;
	private int mBlendFunctionDestination;

	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	public void setBlendFunction(final int pSource, final int pDestination) {
		mBlendFunctionSource = pSource;
		mBlendFunctionDestination = pDestination;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	public boolean contains(final float pX, final float pY) {
		final float[] b = getSceneBounds();
		return pX >= b[0] && pX <= b[2] && pY >= b[1] && pY <= b[3];
	}

	/** Bounding boxes in scene coordinates overlap. */
	public boolean collidesWith(final IShape pOtherShape) {
		// This tests only axis-aligned scene boxes, while AndEngine tests rectangles by their
		// actual rotated corners, so tilted shapes can overlap here without colliding there.
		final float[] a = getSceneBounds();
		final float[] b = pOtherShape.getSceneBounds();
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	public float[] getSceneBounds() {
		final float[] p = convertLocalToSceneCoordinates(0, 0);
		return new float[] { p[0], p[1], p[0], p[1] };
	}
}
