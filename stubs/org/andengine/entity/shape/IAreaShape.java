// Stand-in for AndEngine: a shape with a width and height.
package org.andengine.entity.shape;

public interface IAreaShape extends IShape {
	public float getWidth();

	public float getHeight();
}
