/*
 * Groups the resource entries of one list. initChildListener registers the seven child classes
 * that the config handler may create under this element. Each getAll method hands back the
 * children of one of those classes, so loading code can go through sounds, music, textures,
 * buttons, animations and packed textures separately.
 */
package com.zenvetix.andengine.config.resource;

import com.zenvetix.andengine.config.base.ConfigItem;
import com.zenvetix.andengine.config.resource.animation.AnimationListConfig;
import com.zenvetix.andengine.config.resource.texturepacker.ButtonResourceListConfig;
import com.zenvetix.andengine.config.resource.texturepacker.Texture;

import java.util.ArrayList;

/**
 * A list of resources (sounds, music, font and buildable textures, packed textures, button and
 * animation lists) that is loaded and unloaded together.
 */
public class ResourceListConfig extends ConfigItem {

	@Override
	protected void initChildListener() {
		// The seven classes registered here are the same seven that the getters below query, one
		// getter per class.
		addChildListener(SoundConfig.class);
		addChildListener(MusicConfig.class);
		addChildListener(TextureConfig.class);
		addChildListener(BuildableBitmapTextureConfig.class);
		addChildListener(ButtonResourceListConfig.class);
		addChildListener(AnimationListConfig.class);
		addChildListener(Texture.class);
	}

	/**
	 * A resource list reads no attributes of its own; all of its data sits in its children.
	 */
	@Override
	protected void initAttributeListener() {

	}

	public ArrayList<SoundConfig> getAllSoundConfigs() {
		return getChildren(SoundConfig.class);
	}

	public ArrayList<MusicConfig> getAllMusicConfigs() {
		return getChildren(MusicConfig.class);
	}

	public ArrayList<TextureConfig> getAllTextureConfigs() {
		return getChildren(TextureConfig.class);
	}

	public ArrayList<BuildableBitmapTextureConfig> getAllBuildableBitmapTextureConfigs() {
		return getChildren(BuildableBitmapTextureConfig.class);
	}

	public ArrayList<ButtonResourceListConfig> getAllButtonResourceListConfigs() {
		return getChildren(ButtonResourceListConfig.class);
	}

	public ArrayList<AnimationListConfig> getAllAnimationListConfigs() {
		return getChildren(AnimationListConfig.class);
	}

	/**
	 * Packed textures are registered under the class Texture, so they are fetched by that class
	 * and not by a name ending in Config.
	 */
	public ArrayList<Texture> getAllPackedTextureConfigs() {
		return getChildren(Texture.class);
	}
}
