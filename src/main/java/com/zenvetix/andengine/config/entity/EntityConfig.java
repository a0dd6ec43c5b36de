package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.Entity;
import com.zenvetix.andengine.entity.EntityManager;

/**
 * 层配置: an entity without art that groups the entities nested in it.
 * 
 */
public class EntityConfig extends BaseEntityConfig {

	@Override
	protected BaseEntity onCreate(EntityManager entityManager) {
		return entityManager.create(Entity.class, this);
	}
}
