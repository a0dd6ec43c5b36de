// Stand-in for AndEngine: keeps the music made for the engine until it is released.
package org.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();

	synchronized void add(final Music pMusic) { mMusics.add(pMusic); }
	synchronized void remove(final Music pMusic) { mMusics.remove(pMusic); }
}
