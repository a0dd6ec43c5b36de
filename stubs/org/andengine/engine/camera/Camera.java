// Stand-in for AndEngine: the view onto the scene (a fixed rectangle) and its HUD.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
	private final float mWidth;
	private final float mHeight;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public HUD getHUD() { return mHUD; }
	public void setHUD(final HUD pHUD) { mHUD = pHUD; }
}
