/*
 * Gives scene objects a shared lifecycle around one AndEngine Entity. setConfig must come before
 * init, because init reads mConfig after it stores the scene and takes the SceneBase from the
 * EntityManager. init then runs the subclass onInit, hides the entity when the config says it is
 * invisible, and counts the scene and entity in MemoryTracker. release undoes this: it runs
 * onRelease, unregisters touch if it is still on, decrements the counts and drops the references.
 * Touch registration is tracked in mEnableTouch so that each change registers or unregisters the
 * area once.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.config.entity.BaseEntityConfig;
import com.zenvetix.andengine.debug.MemoryTracker;
import com.zenvetix.andengine.scene.SceneBase;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.Scene.ITouchArea;

public abstract class BaseEntity {

	protected BaseEntityConfig mConfig;
	protected Scene mScene;
	protected SceneBase mSceneBase;	
	protected boolean mActive = false;
	protected boolean mDisabled = false;
	protected boolean mEnableTouch = false;
	/**
	 * Touch state captured when the entity is disabled, so enabling it again can restore it.
	 */
	protected boolean mEnableTouchBeforeDisable = false;
	
	protected void onInit() {}
	protected void onRelease() {}	
	protected void onUpdate(final float secondsElapsed) {}
	
	/**
	 * Attaches this entity's engine node under the parent's node, then lets the parent react
	 * through onChildAttached; a null parent is ignored.
	 */
	public void attachTo(BaseEntity entity) {
		if(entity == null) {
			return;
		}
		attachTo(entity.getEntity());
		entity.onChildAttached(this);
	}	
	public void attachTo(Entity entity) {
		if(getEntity() != null && entity != null) {
			entity.attachChild(getEntity());
		}
	}	
	protected void onChildAttached(BaseEntity child) {}
	
	/**
	 * Acts only on a change, so repeated calls never register the same area twice; getEntity()
	 * must return an ITouchArea or the cast throws.
	 */
	public void enableTouch(boolean enabled) {
		if(mEnableTouch != enabled) {
			mEnableTouch = enabled;
			if(mEnableTouch) {
				mScene.registerTouchArea((ITouchArea)getEntity());
			}
			else {
				mScene.unregisterTouchArea((ITouchArea)getEntity());
			}
		}
	}	
	public void postEvent(final String eventName) {
		mSceneBase.postEvent(eventName);
	}	
	public BaseEntityConfig getConfig() {
		return mConfig;
	}	
	public void setConfig(BaseEntityConfig config) {
		mConfig = config;		
	}	
	public void init(final EntityManager entityManager, final Scene scene) {		
		mScene = scene;
		mSceneBase = entityManager.getScene();
		// onInit comes before the visibility check because hide() calls getEntity(), which
		// subclasses create in onInit.
		this.onInit();
		if(!mConfig.getVisible()) {
			hide();		
		}
		MemoryTracker.increase(mSceneBase);
		MemoryTracker.increase(this);
	}	
	public abstract Entity getEntity();	
	public void release() {
		this.onRelease();
		// This runs after onRelease and before mScene is nulled, because unregistering needs the
		// scene; if a subclass already turned touch off, the block is skipped.
		if(mEnableTouch) {
			enableTouch(false);
			mEnableTouch = false;
		}
		MemoryTracker.decrease(mSceneBase);
		MemoryTracker.decrease(this);
		mSceneBase = null;
		mScene = null;
		mConfig = null;
	}
	
	public void setActivce(boolean active) {
		mActive = active;
	}	
	public void show() {
		this.getEntity().setVisible(true);
	}
	public void hide() {
		this.getEntity().setVisible(false);
	}	
	public void update(final float secondsElapsed) {
		this.onUpdate(secondsElapsed);
	}	
	public SceneBase getSceneBase() {
		return mSceneBase;
	}
	public Boolean isDisabled() {
		return mDisabled;
	}
	
	public void setDisable(Boolean disable) {
		setDisable(disable, true);
	}
	
	public void setDisable(Boolean disable, Boolean changeColor) {
		// Repeating the current state returns early, so a second disable cannot overwrite the
		// saved touch state with false.
		if(mDisabled == disable) {
			return;
		}
		mDisabled = disable;
		if(changeColor) {
			if(disable) {
				// Disabled entities are dimmed to 30% on each colour channel.
				getEntity().setColor(0.3f, 0.3f, 0.3f);
			} else {
				getEntity().setColor(1, 1, 1);
			}			
		}
		// Example: touch on, disable saves true and turns touch off; enable then restores true.
		if(disable) {
			mEnableTouchBeforeDisable = mEnableTouch;
			enableTouch(false);
		} else {
			enableTouch(mEnableTouchBeforeDisable);
		}
	}
}
