package com.zenvetix.andengine.entity;

/**
 * A layer: an engine entity at the configured position that holds the entities nested in it.
 */
public class Entity extends BaseEntity {

	private org.andengine.entity.Entity mEntity;

	@Override
	public void onInit() {
		mEntity = new org.andengine.entity.Entity(mConfig.getX(), mConfig.getY());
	}

	@Override
	public org.andengine.entity.Entity getEntity() {
		return mEntity;
	}
}
