/*
 * Root config for the scene set: it accepts SceneConfig children, exposed through
 * getAllSceneConfigs, and stores the StartUpScene attribute as raw text.
 */
package com.zenvetix.andengine.config.scene;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;

import java.util.ArrayList;

public class SceneManagerConfig extends ConfigItem {

	private String mStartUpScene;

	@Override
	protected void initChildListener() {
		addChildListener(SceneConfig.class);
	}

	@Override
	protected void initAttributeListener() {
		// The value is kept as given, with no check here that a child SceneConfig bears that name.
		addAttributeListener(new AttributeListener("StartUpScene") {
			@Override
			public void setAttribute(final ConfigItem item, final String value) {
				((SceneManagerConfig) item).setStartUpScene(value);
			}
		});
	}

	public ArrayList<SceneConfig> getAllSceneConfigs() {
		return getChildren(SceneConfig.class);
	}

	public String getStartUpScene() {
		return mStartUpScene;
	}

	public void setStartUpScene(final String startUpScene) {
		mStartUpScene = startUpScene;
	}

}
