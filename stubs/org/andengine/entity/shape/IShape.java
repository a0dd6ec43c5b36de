// Stand-in for AndEngine: an entity with an area that can be touched and collide.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
	public boolean collidesWith(IShape pOtherShape);

	/** Corners of the shape's bounding box in scene coordinates: {minX, minY, maxX, maxY}. */
	public float[] getSceneBounds();
}
