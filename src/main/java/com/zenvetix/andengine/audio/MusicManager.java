/*
 * Keeps loaded music tracks keyed by config id, plus at most one current track. Starting a track
 * first stops the current one, which pauses it and rewinds it to zero. The static entry points
 * forward to the instance that init() registered, so init() must run before any of them is called.
 * The enable flag controls whether tracks actually play: disabling pauses the current track and
 * enabling restarts it. System pause and resume do the same only while music is enabled.
 */
package com.zenvetix.andengine.audio;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.resource.MusicConfig;
import com.zenvetix.andengine.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import android.media.MediaPlayer;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;

public class MusicManager
{
	private static MusicManager sInstance;

	private HashMap<String, Music> mMusics;
	/**
	 * This is the last track that was asked to play. It is kept while paused or disabled so that
	 * setEnable(true) and onResume() can restart it, and it is cleared by stop, by completion and
	 * by unload.
	 */
	private Music mCurrentMusic;
	private boolean mEnable;

	public MusicManager()
	{
		mMusics = new HashMap<String, Music>();
		mCurrentMusic = null;
		mEnable = true;
	}

	public void init()
	{
		sInstance = this;
	}

	/**
	 * Only forgets the loaded tracks; unlike unload(), it does not stop or release them.
	 */
	public void release()
	{
		mMusics.clear();
	}

	public static void play(String musicId)
	{
		getInstance().playMusic(musicId);
	}

	public void playMusic(String musicId)
	{
		if (mMusics.containsKey(musicId))
			playMusic(mMusics.get(musicId));
	}

	/**
	 * If this same track is already playing, stopMusic rewinds it and clears it as current, and
	 * then it starts again from zero. While music is disabled, the track is still recorded as
	 * current but is not started.
	 */
	protected void playMusic(final Music music)
	{
		if (music != null)
		{
			if (mCurrentMusic != null)
				stopMusic(mCurrentMusic);

			mCurrentMusic = music;

			if (mEnable && !music.isPlaying())
			{
				// When a track finishes, it is rewound and cleared as current, so a later
				// onResume() does not replay it.
				music.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer player)
					{
						stopMusic(music);
					}
				});

				music.play();
			}
		}
	}

	public static void pause(String musicId)
	{
		getInstance().pauseMusic(musicId);
	}

	public void pauseMusic(String musicId)
	{
		if (mMusics.containsKey(musicId))
			pauseMusic(mMusics.get(musicId));
	}

	public void pauseMusic(Music music)
	{
		if (music != null && music.isPlaying())
			music.pause();
	}

	public static void stop(String musicId)
	{
		getInstance().stopMusic(musicId);
	}

	public void stopMusic(String musicId)
	{
		if (mMusics.containsKey(musicId))
			stopMusic(mMusics.get(musicId));
	}

	/**
	 * Pausing and then calling seekTo(0) rewinds the track, so the next play() starts it from the
	 * beginning.
	 */
	public void stopMusic(Music music)
	{
		if (music != null)
		{
			if (music.isPlaying())
			{
				music.pause();
				music.seekTo(0);
			}
			if (mCurrentMusic == music)
				mCurrentMusic = null;
		}
	}

	public static void enable(boolean enable)
	{
		getInstance().setEnable(enable);
	}

	public void setEnable(boolean enable)
	{
		mEnable = enable;

		if (!enable)
			pauseMusic(mCurrentMusic);
		else
			playMusic(mCurrentMusic);
	}

	public static Music getMusic(String musicId)
	{
		return getInstance().mMusics.get(musicId);
	}

	public static void onSystemPause()
	{
		getInstance().onPause();
	}

	/**
	 * Runs only while music is enabled; a disabled manager has already paused the current track.
	 */
	public void onPause()
	{
		if (mEnable)
			pauseMusic(mCurrentMusic);
	}

	public static void onSystemResume()
	{
		if (sInstance != null)
			getInstance().onResume();
	}

	/**
	 * Guarded by sInstance because the system may resume the app before init() has run.
	 */
	public void onResume()
	{
		if (mEnable)
			playMusic(mCurrentMusic);
	}

	public void load(ArrayList<MusicConfig> configs)
	{
		for (MusicConfig config : configs)
		{
			load(config);
		}
	}

	public void load(MusicConfig config)
	{
		// A duplicate id is ignored, so autoplay fires only the first time an id is loaded. If the
		// asset fails to load, nothing is stored and the autoplay call finds no entry, so it does
		// nothing.
		if (!mMusics.containsKey(config.getId()))
		{
			try
			{
				org.andengine.audio.music.MusicManager musicManager = WSWAndEngineActivity.getInstance().getEngine().getMusicManager();

				Music music = MusicFactory.createMusicFromAsset(musicManager,
						WSWAndEngineActivity.getInstance(), FileUtil.getFullPath(config.getFile()));
				music.setLooping(config.getLoop());

				mMusics.put(config.getId(), music);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			if (config.getAutoPlay())
			{
				play(config.getId());
			}
		}
	}

	public void unload(MusicConfig config)
	{
		String id = config.getId();

		if (mMusics.containsKey(id))
		{
			unload(mMusics.get(id));
			mMusics.remove(id);
		}
	}

	/**
	 * The current track is cleared before stop and release so that a later resume or enable does
	 * not touch a released player.
	 */
	public void unload(Music music)
	{
		if (music != null)
		{
			if (mCurrentMusic == music)
				mCurrentMusic = null;

			music.stop();
			music.release();
		}
	}

	protected static MusicManager getInstance()
	{
		return sInstance;
	}
}
