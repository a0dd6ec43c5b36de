// Stand-in for AndEngine: the entity tree with its transform, colour and update state (no rendering).
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	protected float mX;
	protected float mY;
	private final float mInitialX;
	private final float mInitialY;
	private float mRotation;
	private float mRotationCenterX;
	private float mRotationCenterY;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mScaleCenterX;
	private float mScaleCenterY;
	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;
	private boolean mVisible = true;
	private boolean mIgnoreUpdate;
	private boolean mDisposed;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		mX = mInitialX = pX;
		mY = mInitialY = pY;
	}

	// Tree

	public IEntity getParent() { return mParent; }
	public void setParent(final IEntity pParent) { mParent = pParent; }
	public boolean hasParent() { return mParent != null; }
	public int getChildCount() { return mChildren.size(); }
	public IEntity getChild(final int pIndex) { return mChildren.get(pIndex); }

	public void attachChild(final IEntity pEntity) {
		attachChild(pEntity, mChildren.size());
	}

	/** Inserts at pIndex (appends when pIndex is past the end). */
	public void attachChild(final IEntity pEntity, final int pIndex) {
		// AndEngine throws IllegalStateException when the entity already has a parent; this stub
		// detaches it from that parent first.
		if (pEntity.hasParent()) {
			pEntity.detachSelf();
		}
		mChildren.add(Math.max(0, Math.min(pIndex, mChildren.size())), pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(final IEntity pEntity) {
		if (!mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	public void detachChildren() {
		for (final IEntity child : mChildren) {
			child.setParent(null);
		}
		mChildren.clear();
	}

	public boolean detachSelf() {
		// Returns false when the parent is not an Entity; AndEngine's detachSelf asks any parent
		// to detach it.
		return mParent instanceof Entity && ((Entity) mParent).detachChild(this);
	}

	public void setChildIndex(final IEntity pEntity, final int pIndex) {
		if (mChildren.remove(pEntity)) {
			mChildren.add(Math.max(0, Math.min(pIndex, mChildren.size())), pEntity);
		}
	}

	public void swapChildren(final int pIndexA, final int pIndexB) {
		Collections.swap(mChildren, pIndexA, pIndexB);
	}

	/** Back to the look it was made with: visible, updated, unrotated, unscaled, white and opaque. */
	public void reset() {
		// Children and entity modifiers keep their state in this stub; AndEngine's reset also
		// resets the modifiers and each child.
		mVisible = true;
		mIgnoreUpdate = false;
		mRotation = 0;
		mScaleX = mScaleY = 1;
		mRed = mGreen = mBlue = mAlpha = 1;
	}

	public void dispose() {
		mDisposed = true;
	}

	// State

	public float getX() { return mX; }
	public float getY() { return mY; }
	public float getInitialX() { return mInitialX; }
	public float getInitialY() { return mInitialY; }

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setX(final float pX) { setPosition(pX, mY); }
	public void setY(final float pY) { setPosition(mX, pY); }

	public float getRotation() { return mRotation; }
	public void setRotation(final float pRotation) { mRotation = pRotation; }

	public void setRotationCenter(final float pX, final float pY) {
		mRotationCenterX = pX;
		mRotationCenterY = pY;
	}

	public float getScaleX() { return mScaleX; }
	public float getScaleY() { return mScaleY; }
	public void setScale(final float pScale) { setScale(pScale, pScale); }
	public void setScale(final float pScaleX, final float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}
	public void setScaleX(final float pScaleX) { mScaleX = pScaleX; }
	public void setScaleY(final float pScaleY) { mScaleY = pScaleY; }

	public void setScaleCenter(final float pX, final float pY) {
		mScaleCenterX = pX;
		mScaleCenterY = pY;
	}
	public void setScaleCenterX(final float pX) { mScaleCenterX = pX; }
	public void setScaleCenterY(final float pY) { mScaleCenterY = pY; }

	public float getRed() { return mRed; }
	public float getGreen() { return mGreen; }
	public float getBlue() { return mBlue; }
	public float getAlpha() { return mAlpha; }
	public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		mAlpha = pAlpha;
	}

	public void setColor(final Color pColor) {
		setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	public boolean isVisible() { return mVisible; }
	public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }

	// Coordinates: a local point is scaled about the scale centre, rotated (degrees, clockwise on
	// screen) about the rotation centre, then moved by the position; parents apply theirs after.

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		float x = (pX - mScaleCenterX) * mScaleX + mScaleCenterX;
		float y = (pY - mScaleCenterY) * mScaleY + mScaleCenterY;
		if (mRotation != 0) {
			final double rad = Math.toRadians(mRotation);
			final float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
			x = mRotationCenterX + (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
			y = mRotationCenterY + (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
		}
		x += mX;
		y += mY;
		return mParent == null ? new float[] { x, y } : mParent.convertLocalToSceneCoordinates(x, y);
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] p = mParent == null ? new float[] { pX, pY } : mParent.convertSceneToLocalCoordinates(pX, pY);
		float x = p[0] - mX;
		float y = p[1] - mY;
		if (mRotation != 0) {
			final double rad = Math.toRadians(-mRotation);
			final float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
			x = mRotationCenterX + (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
			y = mRotationCenterY + (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
		}
		if (mScaleX != 0) {
			x = (x - mScaleCenterX) / mScaleX + mScaleCenterX;
		}
		if (mScaleY != 0) {
			y = (y - mScaleCenterY) / mScaleY + mScaleCenterY;
		}
		p[0] = x;
		p[1] = y;
		return p;
	}

	// Update

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }
	public void registerEntityModifier(final IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }
	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) { return mEntityModifiers.remove(pEntityModifier); }
	public void clearEntityModifiers() { mEntityModifiers.clear(); }

	public final void onUpdate(final float pSecondsElapsed) {
		if (!mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	/** Modifiers, then update handlers, then children; each may add or remove items meanwhile. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final IEntityModifier modifier : mEntityModifiers.toArray(new IEntityModifier[mEntityModifiers.size()])) {
			if (mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					mEntityModifiers.remove(modifier);
				}
			}
		}
		for (final IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[mUpdateHandlers.size()])) {
			if (mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		for (final IEntity child : mChildren.toArray(new IEntity[mChildren.size()])) {
			if (child.getParent() == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}
}
