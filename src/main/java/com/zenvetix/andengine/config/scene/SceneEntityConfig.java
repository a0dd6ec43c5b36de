package com.zenvetix.andengine.config.scene;

import org.andengine.entity.scene.Scene;

/**
 * The entities of a scene, attached to a new Scene.
 */
public class SceneEntityConfig extends BaseSceneEntityConfig {

	@Override
	public Scene createScene() {
		return new Scene();
	}
}
