package host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's GL answers what a device's driver would: Robolectric leaves glGetIntegerv a no-op,
 * so GL_MAX_TEXTURE_SIZE would read as 0. Use with @Config(shadows = ShadowGLES20.class).
 */
@Implements(GLES20.class)
public class ShadowGLES20 extends org.robolectric.shadows.ShadowGLES20 {
	public static final int MAX_TEXTURE_SIZE = 2048;

	@Implementation
	protected static void glGetIntegerv(int pname, int[] params, int offset) {
		if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
			params[offset] = MAX_TEXTURE_SIZE;
		}
	}
}
