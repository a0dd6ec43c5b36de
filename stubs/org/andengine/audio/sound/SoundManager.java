// Stand-in for AndEngine: keeps the sounds made for the engine until they are released.
package org.andengine.audio.sound;

import java.util.ArrayList;

public class SoundManager {
	private final ArrayList<Sound> mSounds = new ArrayList<Sound>();

	synchronized void add(final Sound pSound) { mSounds.add(pSound); }
	synchronized void remove(final Sound pSound) { mSounds.remove(pSound); }
}
