package com.zenvetix.andengine.sprite.batch;

import org.andengine.entity.sprite.Sprite;

/**
 * An item drawn by a DynamicDrawableSpriteBatch, grouped by its type.
 */
public interface IBatchEntity {
	int getType();

	void onEntityUpdateForBatch(float dt);

	Sprite asSprite();
}
