/*
 * Keeps loaded sound effects keyed by config id and plays them on demand. The static entry points
 * forward to the instance that init() registered, so init() must be called first. Sounds are
 * created from assets through the engine's sound manager. The enable flag is checked only when a
 * sound starts, so it never stops sounds that are already playing.
 */
package com.zenvetix.andengine.audio;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.resource.SoundConfig;
import com.zenvetix.andengine.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;

public class SoundManager
{
	private static SoundManager sInstance;

	private HashMap<String, Sound> mSounds;
	private boolean mEnable;

	public SoundManager()
	{
		mSounds = new HashMap<String, Sound>();
		mEnable = true;
	}

	public void init()
	{
		sInstance = this;
	}

	/**
	 * Only empties the map; the sounds are not stopped or released as they are in unload().
	 */
	public void release()
	{
		mSounds.clear();
	}

	public static void play(String soundId)
	{
		getInstance().playSound(soundId);
	}

	public void playSound(String soundId)
	{
		// An unknown id is ignored silently, and so is any play while sounds are disabled.
		if (mEnable)
		{
			if (mSounds.containsKey(soundId))
				mSounds.get(soundId).play();
		}
	}

	public static void enable(boolean enable)
	{
		getInstance().setEnable(enable);
	}

	public void setEnable(boolean enable)
	{
		mEnable = enable;
	}

	public void load(ArrayList<SoundConfig> configs)
	{
		for (SoundConfig config : configs)
		{
			load(config);
		}
	}

	public void load(SoundConfig config)
	{
		// A duplicate id keeps the first sound. If the asset fails to load, the id stays absent
		// and later plays of it do nothing.
		if (!mSounds.containsKey(config.getId()))
		{
			try
			{
				org.andengine.audio.sound.SoundManager soundManager = WSWAndEngineActivity.getInstance().getEngine().getSoundManager();

				Sound sound = SoundFactory.createSoundFromAsset(soundManager, WSWAndEngineActivity.getInstance(),
						FileUtil.getFullPath(config.getFile()));

				mSounds.put(config.getId(), sound);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The sound is stopped and released before its id is dropped from the map, so nothing keeps a
	 * reference to a released sound.
	 */
	public void unload(SoundConfig config)
	{
		String id = config.getId();

		if (mSounds.containsKey(id))
		{
			unload(mSounds.get(id));
			mSounds.remove(id);
		}
	}

	public void unload(Sound sound)
	{
		if (sound != null)
		{
			sound.stop();
			sound.release();
		}
	}

	protected static SoundManager getInstance()
	{
		return sInstance;
	}
}
