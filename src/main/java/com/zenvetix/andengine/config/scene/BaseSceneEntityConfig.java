/*
 * Builds an AndEngine Scene from configuration. Subclasses supply the empty scene through
 * createScene. create then makes it the manager's active scene, builds each child entity config
 * and attaches it to the scene.
 */
package com.zenvetix.andengine.config.scene;

import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.config.entity.BaseEntityConfig;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.util.ConfigUtil;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import org.andengine.entity.scene.Scene;

public abstract class BaseSceneEntityConfig extends ConfigItem {

	@Override
	protected void initAttributeListener() {

	}

	@Override
	protected void initChildListener() {
		for (Class<?> cls : ConfigUtil.getEntityConfigs()) {
			addChildListener((Class<? extends ConfigItem>) cls);
		}
	}

	public abstract Scene createScene();

	public Scene create(final EntityManager manager) {

		DebugUtil.d(Module.ENTITY, getClass().getSimpleName() + ".create");

		final Scene scene = createScene();
		// Set before the children are built, so the manager already holds this scene while each
		// child's create runs.
		manager.setActiveScene(scene);

		for (final ConfigItem item : this.mChildren) {
			((BaseEntityConfig) item).create(manager).attachTo(scene);
		}

		return scene;
	}
}
