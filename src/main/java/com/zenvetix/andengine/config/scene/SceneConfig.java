/*
 * Config node for one scene. Three attribute listeners copy the Name, LoadingScene and Permanent
 * text into fields. The child listeners admit resource lists, an entity list and child-scene
 * entries, which the getters look up by class through ConfigItem. Permanent starts false and stays
 * false unless the attribute parses as true.
 */
package com.zenvetix.andengine.config.scene;

import com.zenvetix.andengine.config.base.AttributeListener;
import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.config.resource.ResourceListConfig;

import java.util.ArrayList;

public class SceneConfig extends ConfigItem {

	private String mName;
	private String mLoadingScene;
	private boolean mPermanent;

	public SceneConfig() {
		mPermanent = false;
	}

	@Override
	protected void initAttributeListener() {
		addAttributeListener(new AttributeListener("Name") {
			@Override
			public void setAttribute(final ConfigItem item, final String value) {
				((SceneConfig) item).setName(value);
			}
		});
		addAttributeListener(new AttributeListener("LoadingScene") {
			@Override
			public void setAttribute(final ConfigItem item, final String value) {
				((SceneConfig) item).setLoadingScene(value);
			}
		});
		// Routed to the String overload, which parses the text; for example "TRUE" gives true,
		// while "yes" or "1" give false.
		addAttributeListener(new AttributeListener("Permanent") {
			@Override
			public void setAttribute(final ConfigItem item, final String value) {
				((SceneConfig) item).setPermanant(value);
			}
		});

	}

	@Override
	protected void initChildListener() {
		addChildListener(ResourceListConfig.class);
		addChildListener(EntityListConfig.class);
		addChildListener(ChildSceneConfig.class);
	}

	/**
	 * Returns every ResourceListConfig child, whereas getResourceConfig returns a single one
	 * through getChild.
	 */
	public ArrayList<ResourceListConfig> getAllResourceConfigs() {
		return getChildren(ResourceListConfig.class);
	}

	public ResourceListConfig getResourceConfig() {
		return getChild(ResourceListConfig.class);
	}

	public EntityListConfig getEntityConfig() {
		return getChild(EntityListConfig.class);
	}

	public ArrayList<ChildSceneConfig> getAllChildSceneConfigs() {
		return getChildren(ChildSceneConfig.class);
	}

	public String getName() {
		return mName;
	}

	public void setName(final String name) {
		mName = name;
	}

	public String getLoadingScene() {
		return mLoadingScene;
	}

	public void setLoadingScene(final String loadScene) {
		mLoadingScene = loadScene;
	}

	public boolean getPermanant() {
		return mPermanent;
	}

	public void setPermanant(final boolean permanent) {
		mPermanent = permanent;
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case, and false for anything else
	 * including null.
	 */
	public void setPermanant(final String str) {
		setPermanant(Boolean.parseBoolean(str));
	}

}
