// Stand-in for AndEngine: the root of an entity tree, with touch areas, a touch listener and a child scene.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mBackgroundEnabled = true;
	private boolean mFrontToBack;
	private boolean mBindingOnActionDown;
	/**
	 * One bound area serves every pointer here, whereas AndEngine keeps a separate binding for
	 * each pointer ID, so multi-touch binding behaves differently.
	 */
	private ITouchArea mBoundTouchArea;
	private Scene mChildScene;
	private boolean mChildSceneModalDraw;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	public Scene() {
	}

	public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		if (mBoundTouchArea == pTouchArea) {
			mBoundTouchArea = null;
		}
		return mTouchAreas.remove(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }
	public void setOnAreaTouchTraversalFrontToBack() { mFrontToBack = true; }
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) { mBindingOnActionDown = pEnabled; }
	public void setBackgroundEnabled(final boolean pEnabled) { mBackgroundEnabled = pEnabled; }

	public Scene getChildScene() { return mChildScene; }

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		// Unlike AndEngine, the child is not given this scene as its parent scene.
		mChildScene = pChildScene;
		mChildSceneModalDraw = pModalDraw;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() { mChildScene = null; }

	/** A modal-update child scene stops this scene's own update; otherwise both update. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene child = mChildScene;
		if (child == null || !mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (child != null) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * The child scene first (a modal-touch child keeps the touch), then the touch areas that
	 * contain the point (top-most first when traversing front to back), each in its local
	 * coordinates, then the listener. Returns whether someone handled it.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene child = mChildScene;
		if (child != null) {
			final boolean handled = child.onSceneTouchEvent(pSceneTouchEvent);
			if (handled || mChildSceneModalTouch) {
				return handled;
			}
		}
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final ITouchArea bound = mBoundTouchArea;
		if (bound != null && !pSceneTouchEvent.isActionDown()) {
			if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
				mBoundTouchArea = null;
			}
			if (onAreaTouchEvent(pSceneTouchEvent, x, y, bound)) {
				return true;
			}
		} else {
			final ITouchArea[] areas = mTouchAreas.toArray(new ITouchArea[mTouchAreas.size()]);
			for (int i = 0; i < areas.length; i++) {
				final ITouchArea area = areas[mFrontToBack ? areas.length - 1 - i : i];
				if (area.contains(x, y) && onAreaTouchEvent(pSceneTouchEvent, x, y, area)) {
					if (mBindingOnActionDown && pSceneTouchEvent.isActionDown()) {
						mBoundTouchArea = area;
					}
					return true;
				}
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private static boolean onAreaTouchEvent(final TouchEvent pEvent, final float pX, final float pY, final ITouchArea pArea) {
		final float[] local = pArea.convertSceneToLocalCoordinates(pX, pY);
		return pArea.onAreaTouched(pEvent, local[0], local[1]);
	}

	public static interface ITouchArea {
		public boolean contains(float pX, float pY);

		public float[] convertSceneToLocalCoordinates(float pX, float pY);

		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public static interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
