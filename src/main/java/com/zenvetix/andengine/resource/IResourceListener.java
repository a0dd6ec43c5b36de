package com.zenvetix.andengine.resource;

import com.zenvetix.andengine.scene.SceneBase;

/**
 * Owner of loaded resources (a scene). Lookups walk from a listener up its parents.
 */
public interface IResourceListener {
	void onResourceLoaded();

	IResourceListener getParent();

	SceneBase getSceneBase();
}
