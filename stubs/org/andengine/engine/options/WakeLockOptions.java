// Stand-in for AndEngine: whether the screen is kept on.
package org.andengine.engine.options;

public enum WakeLockOptions {
	SCREEN_BRIGHT
}
