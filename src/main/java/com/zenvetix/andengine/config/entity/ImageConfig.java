/*
 * Entry of an entity list that, when built, has the entity manager make an Image entity from this
 * config.
 */
package com.zenvetix.andengine.config.entity;

import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.entity.Image;

/**
 * 图片配置
 * 
 */
public class ImageConfig extends BaseEntityConfig {

	@Override
	protected BaseEntity onCreate(EntityManager entityManager) {
		return entityManager.create(Image.class, this);
	}
}
