/*
 * Button whose state is shown as the tile index of a tiled sprite, which hands its touches back
 * here. A press plays the shared click sound when enabled and then either toggles the button
 * itself, posting onPush or onRelease followed by onClick, or, inside a PushButtonGroup, lets the
 * group decide. Touch is enabled by init and show and disabled by hide and release.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.config.entity.PushButtonConfig;
import com.zenvetix.andengine.defs.ButtonState;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObject;

public class PushButton extends BaseEntity {
	
	/**
	 * Shared by every button; while it is null no click sound plays.
	 */
	public static String sDefaultClickedSound;
	
	private PushButtonSprite mEntity;
	
	private PushButtonGroup mGroup;
	
	private boolean mPushed = false;
	
	@Override
	public void onInit() {
		TiledTextureRegion texturergion = WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(mSceneBase, mConfig.getTextureRegion());
		
		// With the default size, width and height come from the texture region.
		if ( mConfig.usingDefaultSize() ) {
			mConfig.setWidth( texturergion.getWidth() );
			mConfig.setHeight( texturergion.getHeight() );
		}
		
		// Vertex buffer capacity is the tile count times 30, so a three-tile region gives 90.
		mEntity = new PushButtonSprite(this,
				mConfig.getX(),
				mConfig.getY(),
				mConfig.getWidth(),
				mConfig.getHeight(), 
				texturergion, 
				new TiledSprite.HighPerformanceTiledSpriteVertexBufferObject(WSWAndEngineActivity.getInstance().getVertexBufferObjectManager(),
						texturergion.getTileCount() * 30,
						VertexBufferObject.DrawType.STATIC, 
						true, 
						Sprite.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT));
		
		enableTouch(true);
		// Starts released, so the sprite shows the normal tile.
		setReleased();
	}

	@Override
	public void onRelease() {
		enableTouch(false);
	}
	
	@Override
	public void show() {
		super.show();
		enableTouch(true);
	}
	
	@Override
	public void hide() {
		super.hide();
		enableTouch(false);
	}
	
	public void setPushed() {
		setPushed(true);
	}
	
	public void setPushed(boolean v) {
		mPushed = v;
		updateState();
	}
	
	public void setReleased() {
		setReleased(true);
	}
	
	/**
	 * setReleased(false) has the same effect as setPushed(true).
	 */
	public void setReleased(boolean v) {
		mPushed = !v;
		updateState();
	}
	
	private void updateState() {
		if ( mPushed ) {
			mEntity.setState(ButtonState.BUTTON_STATE_DOWN);
		} else {
			mEntity.setState(ButtonState.BUTTON_STATE_NORMAL);
		}
	}
	
	/**
	 * Only ACTION_DOWN acts, but true is returned for every action, so the touch counts as
	 * handled.
	 */
	public boolean onAreaTouched(final TouchEvent ev) {
		switch(ev.getAction()) {
		case TouchEvent.ACTION_DOWN:
			onTouch();
			break;
		}
		
		return true;
	}
	
	protected void onTouch() {
		if ( getConfig().getEnableSound() && sDefaultClickedSound != null ) {
			SoundManager.play(sDefaultClickedSound);
		}
		
		// In a group the group sets the state and posts events, so nothing toggles here.
		if ( mGroup != null ) {
			mGroup.onPushed(this);
		} else {
			// Toggles: the first tap pushes and posts onPush then onClick, the next releases and
			// posts onRelease then onClick.
			mPushed = !mPushed;
			
			if ( mPushed ) {
				onPushButton();
			} else {
				onReleaseButton();
			}
			
			updateState();
		}
	}
	
	/**
	 * Also called by PushButtonGroup for the button it selects.
	 */
	protected void onPushButton() {
		postEvent(getConfig().getOnPush());
		postEvent(getConfig().getOnClick());
	}
	
	protected void onReleaseButton() {
		postEvent(getConfig().getOnRelease());
		postEvent(getConfig().getOnClick());
	}
	
	public static void setDefaultClickedSound(String value) {
		sDefaultClickedSound = value;
	}
	
	public org.andengine.entity.Entity getEntity() {
		return mEntity;
	}
	
	public PushButtonConfig getConfig() {
		return (PushButtonConfig)super.getConfig();
	}
	
	public void setGroup(PushButtonGroup group) {
		mGroup = group;
	}
	
	public boolean isPushed() {
		return mPushed;
	}
}
