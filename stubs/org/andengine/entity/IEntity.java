// Stand-in for AndEngine: a node of the entity tree (no rendering).
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public interface IEntity {
	public void onUpdate(float pSecondsElapsed);

	public IEntity getParent();
	public void setParent(IEntity pParent);
	public boolean hasParent();
	public void attachChild(IEntity pEntity);
	public boolean detachSelf();
	public IEntity getChild(int pIndex);
	public void setChildIndex(IEntity pEntity, int pIndex);

	public float getX();
	public float getY();
	public float getInitialX();
	public float getInitialY();
	public void setPosition(float pX, float pY);
	public void setRotation(float pRotation);
	public void setScale(float pScale);
	public void setAlpha(float pAlpha);
	public void setColor(float pRed, float pGreen, float pBlue);
	public void setColor(Color pColor);
	public boolean isVisible();
	public void setVisible(boolean pVisible);
	public void setIgnoreUpdate(boolean pIgnoreUpdate);

	/** Scene coordinates to this entity's own (unscaled, unrotated) coordinates. */
	public float[] convertSceneToLocalCoordinates(float pX, float pY);
	public float[] convertLocalToSceneCoordinates(float pX, float pY);

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler);
	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);
	public void registerEntityModifier(IEntityModifier pEntityModifier);
	public void clearEntityModifiers();
}
