/*
 * Tiled sprite that forwards touches to its owning PushButton and shows the button state as a tile
 * index.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.defs.ButtonState;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

class PushButtonSprite extends TiledSprite {

	final PushButton owner;
	
	public PushButtonSprite(PushButton owner, float pX, float pY, float pWidth,
			float pHeight, ITiledTextureRegion pTiledTextureRegion,
			ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion,
				pTiledSpriteVertexBufferObject);
		
		this.owner = owner;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return owner.onAreaTouched(pSceneTouchEvent);
	}

	public void setState(ButtonState state) {
		// The state value is used as a tile index only when the region has that many tiles; with
		// two tiles, values 0 and 1 apply and any other leaves the current tile.
		if ( getTileCount() > state.getValue() ) {
			setCurrentTileIndex(state.getValue());
		}
	}
}
