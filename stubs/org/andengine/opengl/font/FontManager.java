// Stand-in for AndEngine: keeps which fonts are loaded.
package org.andengine.opengl.font;

import java.util.HashSet;

public class FontManager {
	private final HashSet<Font> mLoaded = new HashSet<Font>();

	public synchronized void loadFont(final Font pFont) { mLoaded.add(pFont); }
	public synchronized void unloadFont(final Font pFont) { mLoaded.remove(pFont); }
	public synchronized boolean isFontLoaded(final Font pFont) { return mLoaded.contains(pFont); }
}
