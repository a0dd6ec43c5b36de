/*
 * Base for one character behaviour. Character.onInit gives it its owner and a CharacterSprite;
 * start, stop and update pass through to that sprite. As the sprite's listener it is told when its
 * animation ends, and subclasses supply that handler.
 */
package com.zenvetix.andengine.entity;

public abstract class CharacterState implements CharacterSprite.AnimationListener{

	private CharacterSprite mSprite;
	private Character mCharacter;
	
	public void setCharacter(Character character) {
		mCharacter = character;
	}
	
	public void release() {
		if(mSprite != null) {
			mSprite.release();
		}
		mSprite = null;
		mCharacter = null;
	}
	
	/**
	 * Registers this state as the sprite's listener, so the end of its animation reaches the
	 * state.
	 */
	public void setSprite(CharacterSprite sprite) {
		mSprite = sprite;
		mSprite.setListener(this);
	}
	
	public void setArg(Object arg) {	}
	
	/**
	 * A state is active only while it is on top of its character's stack.
	 */
	public Boolean isActive() {
		return this == mCharacter.getCurrentState() ? true : false;
	}
	
	public void start() {
		mSprite.start();
	}
	
    public void stop() {
    	mSprite.stop();
	}
    
    public void update(final float secondsElapsed) {
    	mSprite.update();
    }
    
    public void slowUpdate() {
    	
    }

	public CharacterSprite getSprite() {
		return mSprite;
	}

	public Character getCharacter() {
		return mCharacter;
	}
}
