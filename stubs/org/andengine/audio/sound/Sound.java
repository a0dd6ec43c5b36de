// Stand-in for AndEngine: a sound effect that counts its plays and keeps its state, playing nothing.
package org.andengine.audio.sound;

public class Sound {
	private final SoundManager mSoundManager;
	private int mPlayCount;
	private boolean mPlaying;
	private boolean mReleased;

	Sound(final SoundManager pSoundManager) {
		mSoundManager = pSoundManager;
		pSoundManager.add(this);
	}

	public int getPlayCount() { return mPlayCount; }
	public boolean isPlaying() { return mPlaying; }

	public void play() {
		if (!mReleased) {
			mPlayCount++;
			mPlaying = true;
		}
	}

	public void stop() { mPlaying = false; }

	public void release() {
		mPlaying = false;
		mReleased = true;
		mSoundManager.remove(this);
	}
}
