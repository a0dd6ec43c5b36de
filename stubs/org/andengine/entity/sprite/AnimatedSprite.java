// Stand-in for AndEngine: a tiled sprite that steps through its tiles by frame durations (ms) as the engine ticks.
package org.andengine.entity.sprite;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObject.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUS = -1;

	private boolean mAnimationRunning;
	private boolean mAnimationStarted;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mFrameIndex;
	private float mFrameSecondsElapsed;
	private int mInitialLoopCount;
	private int mRemainingLoopCount;
	private IAnimationListener mAnimationListener;

	/**
	 * The vertex buffer manager, vertex buffer object and draw type arguments of these
	 * constructors are ignored here, whereas AndEngine builds the sprite's vertex buffer from
	 * them.
	 */
	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, (ShaderProgram) null);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pVertexBufferObject, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pShaderProgram);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pShaderProgram);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, (ShaderProgram) null);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pShaderProgram);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pVertexBufferObject) {
		this(pX, pY, pTiledTextureRegion, pVertexBufferObject, null);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pVertexBufferObject, final ShaderProgram pShaderProgram) {
		super(pX, pY, width(pTiledTextureRegion), height(pTiledTextureRegion), pTiledTextureRegion, pShaderProgram);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTiledTextureRegion, (ITiledSpriteVertexBufferObject) null, null);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
		this(pX, pY, pTiledTextureRegion, (ITiledSpriteVertexBufferObject) null, pShaderProgram);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		this(pX, pY, pTiledTextureRegion, (ITiledSpriteVertexBufferObject) null, null);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
		this(pX, pY, pTiledTextureRegion, (ITiledSpriteVertexBufferObject) null, pShaderProgram);
	}

	private static float width(final ITiledTextureRegion pRegion) { return pRegion.getTextureRegion(0).getWidth(); }
	private static float height(final ITiledTextureRegion pRegion) { return pRegion.getTextureRegion(0).getHeight(); }

	public boolean isAnimationRunning() { return mAnimationRunning; }
	public void stopAnimation() { mAnimationRunning = false; }

	public void animate(final long pFrameDurationEach) { animate(pFrameDurationEach, true, null); }
	public void animate(final long pFrameDurationEach, final IAnimationListener pListener) { animate(pFrameDurationEach, true, pListener); }
	public void animate(final long pFrameDurationEach, final boolean pLoop) { animate(pFrameDurationEach, pLoop, null); }

	/** Every tile in order. */
	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pListener) {
		final long[] durations = new long[getTileCount()];
		java.util.Arrays.fill(durations, pFrameDurationEach);
		animate(durations, 0, durations.length - 1, pLoop, pListener);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop, null);
	}

	/** Tiles pFirstTileIndex..pLastTileIndex, frame i lasting pFrameDurations[i] ms. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop, final IAnimationListener pListener) {
		mFrames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < mFrames.length; i++) {
			mFrames[i] = pFirstTileIndex + i;
		}
		// There is no length check here: a durations array shorter than the tile range fails only
		// when update indexes it, whereas AndEngine rejects a mismatched length when the animation
		// is set up.
		mFrameDurations = pFrameDurations;
		mInitialLoopCount = mRemainingLoopCount = pLoop ? LOOP_CONTINUOUS : 0;
		mAnimationListener = pListener;
		mFrameIndex = -1;
		mFrameSecondsElapsed = 0;
		mAnimationStarted = false;
		mAnimationRunning = true;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		final IAnimationListener listener = mAnimationListener;
		if (!mAnimationStarted) {
			mAnimationStarted = true;
			if (listener != null) {
				listener.onAnimationStarted(this, mInitialLoopCount);
			}
			if (!changeFrame(0)) {
				return;
			}
		} else {
			mFrameSecondsElapsed += pSecondsElapsed;
		}
		final int[] frames = mFrames;
		int steps = 0; // at most one pass per tick, so zero-length frames cannot spin
		while (mAnimationRunning && frames == mFrames && steps++ <= frames.length && mFrameSecondsElapsed * 1000 >= mFrameDurations[mFrameIndex]) {
			mFrameSecondsElapsed -= mFrameDurations[mFrameIndex] / 1000f;
			if (mFrameIndex + 1 < frames.length) {
				changeFrame(mFrameIndex + 1);
			} else if (mRemainingLoopCount == 0) {
				mAnimationRunning = false;
				if (listener != null) {
					listener.onAnimationFinished(this);
				}
			} else {
				if (mRemainingLoopCount != LOOP_CONTINUOUS) {
					mRemainingLoopCount--;
				}
				if (listener != null) {
					listener.onAnimationLoopFinished(this, mRemainingLoopCount, mInitialLoopCount);
				}
				if (frames == mFrames) {
					changeFrame(0);
				}
			}
		}
	}

	/** Shows frame pFrameIndex and tells the listener; false if the listener started another animation. */
	private boolean changeFrame(final int pFrameIndex) {
		final int[] frames = mFrames;
		final int old = mFrameIndex;
		mFrameIndex = pFrameIndex;
		setCurrentTileIndex(frames[pFrameIndex]);
		if (mAnimationListener != null) {
			mAnimationListener.onAnimationFrameChanged(this, old, pFrameIndex);
		}
		return frames == mFrames;
	}

	public static interface IAnimationListener {
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		public void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
