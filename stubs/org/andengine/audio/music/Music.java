// Stand-in for AndEngine: a music track that keeps its play, position and loop state and plays nothing.
package org.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {
	private final MusicManager mMusicManager;
	private boolean mPlaying;
	private boolean mLooping;
	private boolean mReleased;
	private int mPosition;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	Music(final MusicManager pMusicManager) {
		mMusicManager = pMusicManager;
		pMusicManager.add(this);
	}

	public boolean isPlaying() { return mPlaying; }
	public void play() { mPlaying = !mReleased; }
	public void pause() { mPlaying = false; }

	public void stop() {
		mPlaying = false;
		mPosition = 0;
	}

	public void seekTo(final int pMilliseconds) { mPosition = pMilliseconds; }
	public void setLooping(final boolean pLooping) { mLooping = pLooping; }
	/**
	 * Stored but never called in this stub; in AndEngine the MediaPlayer calls it when a track
	 * ends.
	 */
	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener pListener) { mOnCompletionListener = pListener; }

	public void release() {
		mPlaying = false;
		mReleased = true;
		mMusicManager.remove(this);
	}
}
