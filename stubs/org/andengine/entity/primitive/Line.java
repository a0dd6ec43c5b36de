// Stand-in for AndEngine: a line from (x1, y1) to (x2, y2) of a width (no rendering).
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	private final float mX2;
	private final float mY2;
	private final float mLineWidth;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
		mX2 = pX2;
		mY2 = pY2;
		mLineWidth = pLineWidth;
	}
}
