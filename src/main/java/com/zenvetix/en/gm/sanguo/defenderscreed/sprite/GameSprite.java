/*
 * A thin AndEngine Sprite subclass with no fields or behaviour of its own.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.sprite;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Sprite made by SpriteFactory.createGameSprite.
 */
public class GameSprite extends Sprite {
	public GameSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// The position, texture region and vertex buffer manager pass to Sprite unchanged.
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
}
