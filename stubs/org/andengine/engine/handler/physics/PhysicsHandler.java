// Stand-in for AndEngine: moves an entity by its velocity, changed by its acceleration, each tick.
package org.andengine.engine.handler.physics;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class PhysicsHandler implements IUpdateHandler {
	private final IEntity mEntity;
	private boolean mEnabled = true;
	private float mVelocityX;
	private float mVelocityY;
	/**
	 * This stub has no setter for this field, so it stays 0 and only setVelocityX changes
	 * horizontal velocity; AndEngine's PhysicsHandler has setAccelerationX.
	 */
	private float mAccelerationX;
	private float mAccelerationY;

	public PhysicsHandler(final IEntity pEntity) {
		mEntity = pEntity;
	}

	public boolean isEnabled() { return mEnabled; }
	public void setEnabled(final boolean pEnabled) { mEnabled = pEnabled; }
	public float getVelocityX() { return mVelocityX; }
	public float getVelocityY() { return mVelocityY; }
	public void setVelocityX(final float pVelocityX) { mVelocityX = pVelocityX; }
	public void setVelocityY(final float pVelocityY) { mVelocityY = pVelocityY; }
	public void setAccelerationY(final float pAccelerationY) { mAccelerationY = pAccelerationY; }

	public final void onUpdate(final float pSecondsElapsed) {
		if (mEnabled) {
			onUpdate(pSecondsElapsed, mEntity);
		}
	}

	protected void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		mVelocityX += mAccelerationX * pSecondsElapsed;
		mVelocityY += mAccelerationY * pSecondsElapsed;
		if (mVelocityX != 0 || mVelocityY != 0) {
			pEntity.setPosition(pEntity.getX() + mVelocityX * pSecondsElapsed, pEntity.getY() + mVelocityY * pSecondsElapsed);
		}
	}

	public void reset() {
		mVelocityX = mVelocityY = mAccelerationX = mAccelerationY = 0;
	}
}
