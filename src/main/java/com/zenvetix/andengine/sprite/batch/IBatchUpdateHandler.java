package com.zenvetix.andengine.sprite.batch;

/**
 * Called once per batch update, before the batch's items update.
 */
public interface IBatchUpdateHandler {
	void onUpdate(DynamicDrawableSpriteBatch batch, float dt);
}
