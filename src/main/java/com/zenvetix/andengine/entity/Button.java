/*
 * A clickable image entity. onInit picks a plain or tiled sprite according to the region type.
 * Either sprite passes touches to Button.onAreaTouched, which turns down, up and cancel into the
 * shown tile, posted scene events and EntityManager activation. Touch is registered on init and
 * show, and removed on hide, disable and release. A static click sound plays on activation when
 * the config enables sound.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.config.entity.ButtonConfig;
import com.zenvetix.andengine.defs.ButtonState;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.TiledSprite.HighPerformanceTiledSpriteVertexBufferObject;
import org.andengine.entity.sprite.TiledSprite.ITiledSpriteVertexBufferObject;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.BaseTextureRegion;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObject.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Button extends BaseEntity {

	private BaseButtonSprite mEntity;
	/**
	 * Returned to AndEngine from each touch; true by default, marking the event as handled.
	 */
	private boolean bTouchReturnValue = true;
	/**
	 * Shared by every Button; null means no click sound.
	 */
	public static String sDefaultClickedSound = null;
	
	@Override
	public void onInit() {
		BaseTextureRegion region = WSWAndEngineActivity.getResourceManager().getBaseTextureRegion(mSceneBase, mConfig.getTextureRegion());
		if(mConfig.usingDefaultSize()) {
			mConfig.setWidth(region.getWidth());
			mConfig.setHeight(region.getHeight());
		}
		// The exact class check means only a plain TextureRegion takes this branch; any other
		// region is cast to TiledTextureRegion.
		if(region.getClass() == TextureRegion.class) {
			mEntity = new ButtonSprite(this, mConfig.getX(), mConfig.getY(), mConfig.getWidth(), mConfig.getHeight(), 
					(TextureRegion)region, 
					WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		}
		else {
			TiledTextureRegion tiledRegion = (TiledTextureRegion)region;
	        // A non-negative index shows one fixed tile; a negative index keeps the whole tiled
	        // region, so setState can switch tiles.
	        if(mConfig.getTextureRegionIndex() >= 0) {
	        	mEntity = new ButtonSprite(this, mConfig.getX(), mConfig.getY(), mConfig.getWidth(), mConfig.getHeight(), 
	        			tiledRegion.getTextureRegion(mConfig.getTextureRegionIndex()), 
	        			WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
	        }
	        else {
	        	mEntity = new TiledButtonSprite(this, mConfig.getX(), mConfig.getY(), mConfig.getWidth(), mConfig.getHeight(), 
	        			tiledRegion, 
	        			new HighPerformanceTiledSpriteVertexBufferObject(WSWAndEngineActivity.getInstance().getVertexBufferObjectManager(), 
	        					tiledRegion.getTileCount()*5*6, DrawType.STATIC, true, Sprite.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT));
	        }
		}
        
        // Registered only now, because enableTouch casts getEntity(), which needs mEntity to
        // exist.
        enableTouch(true);
	}
	
	/**
	 * The caller must know the region is tiled, or the cast throws.
	 */
	public TiledTextureRegion getTiledTextureRegion() {
		return (TiledTextureRegion)WSWAndEngineActivity.getResourceManager().getBaseTextureRegion(mSceneBase, mConfig.getTextureRegion());
	}
	
	/**
	 * The caller must know the region is a plain TextureRegion, or the cast throws.
	 */
	public TextureRegion getTextureRegion() {
		return (TextureRegion)WSWAndEngineActivity.getResourceManager().getBaseTextureRegion(mSceneBase, mConfig.getTextureRegion());
	}

	@Override
	public Entity getEntity() {
		return mEntity.getSprite();
	}	
	@Override
	public ButtonConfig getConfig() {
		return (ButtonConfig)super.getConfig();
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
	
	@Override
	public void setDisable(Boolean disable, Boolean changeColor) {
		super.setDisable(disable, changeColor);
		enableTouch(!disable);
	}	
	@Override
	public void setActivce(boolean active) {
		if(active && getConfig().getEnableSound() && 
				sDefaultClickedSound != null) {
			SoundManager.play(sDefaultClickedSound);
		}
		if(!active && mActive) {
			onButtonCancel();
		}
		super.setActivce(active);
	}
	
	public void setState(ButtonState state) {
		mEntity.setState(state);
	}
	
	public boolean IsActive() {
		return mActive;
	}	
	
	/**
	 * CANCEL falls through into OUTSIDE. The active flag is then cleared through super, because
	 * this class's setActivce(false) would post the cancel event a second time.
	 */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent) {		
		switch(pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			//state_pressed
			onButtonDown();
			break;
			
		case TouchEvent.ACTION_UP:
			//state_normal
			onButtonUp();			
			break;
			
		case TouchEvent.ACTION_CANCEL:
			//state_normal
		case TouchEvent.ACTION_OUTSIDE:
			//state_normal
			onButtonCancel();
			super.setActivce(false);
			break;
		}
		
		return bTouchReturnValue;
	}

	public void setTouchReturnValue(boolean value) {
		bTouchReturnValue = value;
	}

	/**
	 * Order: show the pressed tile, activate (playing the sound), post the down event, then
	 * register with the EntityManager as the active entity.
	 */
	protected void onButtonDown() {
		setState(ButtonState.BUTTON_STATE_DOWN);
		setActivce(true);
		postEvent(getConfig().getOnButtonDown());
		mSceneBase.getEntityManager().activeEntity(this);
	}
	
	protected void onButtonUp() {
		setState(ButtonState.BUTTON_STATE_NORMAL);
		// The up event is posted only while still active, so lifting after a cancel posts nothing.
		if(this.mActive) {
			postEvent(getConfig().getOnButtonUp());
			super.setActivce(false);
		}
		mSceneBase.getEntityManager().inactiveEntity(this);
	}
	
	protected void onButtonCancel() {
		setState(ButtonState.BUTTON_STATE_NORMAL);
		postEvent(getConfig().getOnButtonCancel());
	}


	public static void setDefaultClickedSound(String sDefaultClickedSound) {
		Button.sDefaultClickedSound = sDefaultClickedSound;
	}

	/**
	 * Lets Button handle plain and tiled sprites the same way.
	 */
	interface BaseButtonSprite {
		void setState(ButtonState state);
		Sprite getSprite();
	}

	static class ButtonSprite extends Sprite implements BaseButtonSprite {

		final Button button;
		
		public ButtonSprite(Button button, final float pX,
				final float pY, 
				final float pWidth, 
				final float pHeight,
				final ITextureRegion pTextureRegion, 
				final VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
			this.button = button;
		}

		@Override
		public Sprite getSprite() {
			return this;
		}
		
		@Override
		public void setState(ButtonState state) {}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			return button.onAreaTouched(pSceneTouchEvent);
		}
	}

	static class TiledButtonSprite extends TiledSprite implements BaseButtonSprite{

		final Button button;
		
		public TiledButtonSprite(Button button, float pX, float pY,
				float pWidth, float pHeight,
				ITiledTextureRegion pTiledTextureRegion,
				ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
			super(pX, pY, pWidth, pHeight, pTiledTextureRegion,
					pTiledSpriteVertexBufferObject);
			this.button = button;
		}

		@Override
		public Sprite getSprite() {
			return this;
		}
		
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			return this.button.onAreaTouched(pSceneTouchEvent);
		}

		@Override
		public void setState(ButtonState state) {
			// The state's value is used as the tile index; a value not below the tile count leaves
			// the current tile shown.
			if(this.getTileCount() > state.getValue()) {
				this.setCurrentTileIndex(state.getValue());
			}
		}
	}
}
