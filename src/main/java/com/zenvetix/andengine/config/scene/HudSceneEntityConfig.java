package com.zenvetix.andengine.config.scene;

import com.zenvetix.andengine.entity.EntityManager;

import org.andengine.engine.camera.hud.HUD;

/**
 * The entities of a scene's HUD, attached to a new HUD.
 */
public class HudSceneEntityConfig extends BaseSceneEntityConfig {

	@Override
	public HUD createScene() {
		return new HUD();
	}

	@Override
	public HUD create(final EntityManager manager) {
		return (HUD) super.create(manager);
	}
}
