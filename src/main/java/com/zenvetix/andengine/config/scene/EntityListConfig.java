package com.zenvetix.andengine.config.scene;

import com.zenvetix.andengine.config.base.ConfigItem;

/**
 * The entities of a scene: one for the scene itself and one, optional, for its HUD.
 */
public class EntityListConfig extends ConfigItem {

	@Override
	protected void initChildListener() {
		addChildListener(SceneEntityConfig.class);
		addChildListener(HudSceneEntityConfig.class);
	}

	@Override
	protected void initAttributeListener() {

	}

	public SceneEntityConfig getSceneEntityConfig() {
		return getChild(SceneEntityConfig.class);
	}

	public HudSceneEntityConfig getHudSceneEntityConfig() {
		return getChild(HudSceneEntityConfig.class);
	}
}
