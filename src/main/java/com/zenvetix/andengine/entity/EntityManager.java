/*
 * Keeps every entity created through it, indexes those whose config has an id, and tracks a
 * separate active subset. create builds the class reflectively, registers it, then gives it its
 * config and the current active scene, so setActiveScene must come before create for an entity to
 * get a scene. update ticks all entities; destroy releases them and nulls the collections, so no
 * other method may be called after it.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.config.entity.BaseEntityConfig;
import com.zenvetix.andengine.scene.SceneBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.scene.Scene;

public class EntityManager {
	
	/**
	 * Filled only by activeEntity and emptied by inactiveAllEntity; it is separate from mEntities,
	 * so deactivating an entity does not stop update from ticking it.
	 */
	private ArrayList<BaseEntity> mActiveEntities = new ArrayList<BaseEntity>();
	private ArrayList<BaseEntity> mEntities = new ArrayList<BaseEntity>();
	/**
	 * Id to entity; a second create with the same id replaces the first mapping, while both
	 * entities stay in mEntities.
	 */
	private HashMap<String, BaseEntity> mTaggedEntities = new HashMap<String, BaseEntity>();
	
	private SceneBase mScene;
	private Scene mActiveScene;
	
	public EntityManager(SceneBase scene) {
		mScene = scene;
	}
	
	/**
	 * Ticks every created entity in creation order, whether active or not.
	 */
	public void update(float secondsElapsed) {
		for ( BaseEntity entity: mEntities ) {
			entity.update(secondsElapsed);
		}
	}
	
	/**
	 * The active and tagged collections are emptied before any entity is released, and then every
	 * entity is released.
	 */
	public void destroy() {
		mActiveEntities.clear();
		mActiveEntities = null;
		
		mTaggedEntities.clear();
		mTaggedEntities = null;
		
		for ( BaseEntity entity: mEntities ) {
			entity.release();
		}
		mEntities.clear();
		mEntities = null;
	}
	
	public void activeEntity(BaseEntity entity) {
		mActiveEntities.add(entity);
	}
	
	public void inactiveAllEntity() {
		for ( BaseEntity entity: mActiveEntities ) {
			entity.setActivce(false);
		}
		
		mActiveEntities.clear();
	}
	
	public void inactiveEntity(BaseEntity entity) {
		entity.setActivce(false);
		mActiveEntities.remove(entity);
	}
	
	/**
	 * Returns null when no entity was created with this id.
	 */
	public BaseEntity getEntity(String iid) {
		if ( !mTaggedEntities.containsKey(iid) ) {
			return null;
		}
		
		return mTaggedEntities.get(iid);
	}
	
	/**
	 * The entity is listed and tagged before init runs, so it can already be found by id during
	 * its own init; the config is set before init so init can read it.
	 */
	public <T extends BaseEntity> T create(Class<T> classEntity, BaseEntityConfig config) {
		BaseEntity entity = createFromSystem(classEntity, config);
		mEntities.add(entity);
		
		if ( config.getId() != null ) {
			mTaggedEntities.put(config.getId(), entity);
		}
		
		entity.setConfig(config);
		entity.init(this, mActiveScene);
		
		return (T)entity;
	}
	
	/**
	 * Needs a public no-argument constructor; on a reflection failure the stack trace is printed
	 * and null is returned.
	 */
	private <T extends BaseEntity> T createFromSystem(Class<T> classEntity, BaseEntityConfig config) {
		T entity = null;
        try {
        	entity = classEntity.newInstance();
        } catch (Exception e) {
                e.printStackTrace();
        }
        
        return entity;
	}

	public SceneBase getScene() {
		return mScene;
	}
	
	/**
	 * Only entities created after this call receive the new scene; earlier ones keep the scene
	 * they were given.
	 */
	public void setActiveScene(Scene scene) {
		mActiveScene = scene;
	}
}
