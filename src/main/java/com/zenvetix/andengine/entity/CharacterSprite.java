/*
 * Plays one animation of a Character. The first start builds the sprite from a deep copy of the
 * tiled region named in the config, flips it as the character config says, and attaches it under
 * the character's entity; later starts reuse it. Each start plays the frames once at the
 * configured fps. When the animation finishes, the listener, normally the owning CharacterState,
 * is told.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.CharacterAnimationConfig;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class CharacterSprite implements AnimatedSprite.IAnimationListener{

	public interface AnimationListener {
		void onAnimationEnd(CharacterSprite sprite);
	}

	private Character mCharacter;
	private CharacterAnimationConfig mConfig;
	private AnimationListener mListener;
	private AnimatedSprite mSprite;
	
	public CharacterSprite(CharacterAnimationConfig config, Character character) {
		mConfig = config;
		mCharacter = character;
	}
	
	/**
	 * Stops first, while the sprite is still referenced.
	 */
	public void release() {
		stop();
		mConfig = null;
		mCharacter = null;
		mListener = null;
		mSprite = null;
	}

	public void setListener(AnimationListener listener) {
		mListener = listener;
	}
	
	public void start() {
		if(mSprite == null) {
			final String file = mConfig.getFile();
			// deepCopy gives this sprite its own region object instead of the resource manager's
			// shared instance.
			TiledTextureRegion region = (TiledTextureRegion)WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(mCharacter.getSceneBase(), file).deepCopy();
			mSprite = new AnimatedSprite(0, 0, region, 
					WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
			mSprite.setFlippedHorizontal(mCharacter.getConfig().needFlip());
			mCharacter.getEntity().attachChild(mSprite);
		}
		mSprite.setVisible(true);
		animate();
	}
	
	public void stop() {
		if(mSprite != null) {
			mSprite.stopAnimation();
			mSprite.setVisible(false);	
		}
	}
	
	public void update() {
		
	}
	
	public void animate() {		
		// Frame time is 1000/fps in integer milliseconds, so 12 fps gives 83 ms and an fps of 0
		// throws ArithmeticException. With no looping, onAnimationFinished fires after the last
		// frame.
		mSprite.animate(1000/mConfig.getFps(), false, this);
	}

	public void setPosition(Integer x, Integer y) {
		mSprite.setPosition(x, y);
	}
	
	public CharacterAnimationConfig getConfig() {
		return mConfig;
	}

	public AnimatedSprite getAnimatedSprite() {
		return mSprite;
	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
			int pInitialLoopCount) {}
	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
			int pOldFrameIndex, int pNewFrameIndex) {}
	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
			int pRemainingLoopCount, int pInitialLoopCount) {}
	
	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		// A listener must be set before the animation ends; CharacterState.setSprite does this.
		mListener.onAnimationEnd(this);
	}	
}
