/*
 * A timed smoke cloud, run as a Task, made of two pooled entities placed at a soldier's position
 * on that soldier's row layers. Each entity shows a looping child 0 whose frames play forward and
 * then backward in turn. This is driven by the shared forward flag, which FlipListener toggles and
 * both listeners read. update counts timeLeft down from values[2] and switches both entities to
 * the one-shot child 1 for the last 0.8 s. On expiry, reset detaches both entities and returns
 * them to soldierPool, and isDone reports the same expiry.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Task;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

public class SmokeEffect implements Task {
	/**
	 * Seconds remaining; starts at values[2] and can go below zero on the final tick.
	 */
	public float timeLeft;
	BattleScene scene;
	Entity smokeTop,smokeBottom;
	float[] values;
	private FlipListener flipListener;
	private ReverseListener reverseListener;
	public SmokeEffect(BattleScene scene, WeiSoldier pInstigator, float[] values) {
		flipListener = new FlipListener();
		reverseListener = new ReverseListener();
		// values must hold at least three entries; only index 2, the lifetime, is read here.
		this.timeLeft = values[2];
		this.values = values;
		this.scene = scene;
		
		smokeTop = (Entity) scene.soldierPool.obtainPoolItem(UnitType.SmokeTop.getTypeId());
		// The top sits 20 px above the instigator, and the bottom 15 px below the top, i.e. 5 px
		// above the instigator.
		smokeTop.setPosition(pInstigator.getX(), pInstigator.getY()-20);
		((AnimatedSprite)smokeTop.getChild(0)).setVisible(true);
		((AnimatedSprite)smokeTop.getChild(0)).animate(100, this.flipListener);
		((AnimatedSprite)smokeTop.getChild(1)).setVisible(false);
		
		smokeBottom = (Entity) scene.soldierPool.obtainPoolItem(UnitType.SmokeBottom.getTypeId());
		smokeBottom.setPosition(smokeTop.getX(), smokeTop.getY()+15);
		((AnimatedSprite)smokeBottom.getChild(0)).setVisible(true);
		((AnimatedSprite)smokeBottom.getChild(0)).animate(100, this.reverseListener);
		((AnimatedSprite)smokeBottom.getChild(1)).setVisible(false);
		
		// Pooled items may still be attached from an earlier use, so they are detached before
		// being added. The bottom goes to layerRowTop and the top to layerRowBottom of the
		// instigator's row.
		if (smokeBottom.hasParent()) smokeBottom.detachSelf();
		if (smokeTop.hasParent()) smokeTop.detachSelf();
		scene.getEntityManager().getEntity("layerRowTop"+pInstigator.row).getEntity().attachChild(smokeBottom);
		scene.getEntityManager().getEntity("layerRowBottom"+pInstigator.row).getEntity().attachChild(smokeTop);
	}
	
	/**
	 * Returns the instigator's x at creation, since this class never moves the top entity again.
	 */
	public float getSmokeX(){
		return smokeTop.getX();
	}
	
	// 每轮播放结束后切换方向，实现往复动画
	private class FlipListener implements IAnimationListener {
		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {
			// Toggles once per completed loop. Only the top sprite's listener does this, so the
			// bottom sprite's direction follows the top's loops.
			forward = !forward;
		}

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {
			if (!forward){
				// Mirrors the frame while reversed: with 8 tiles, new frame 2 is shown as tile 5.
				pAnimatedSprite.setCurrentTileIndex(pAnimatedSprite.getTileCount()-1-pNewFrameIndex);
			}
		}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
	}
	
	// 跟随 FlipListener 的方向倒放
	private class ReverseListener implements IAnimationListener{
		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {
		}

		@Override
		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {
		}

		@Override
		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {
			if (!forward){
				pAnimatedSprite.setCurrentTileIndex(pAnimatedSprite.getTileCount()-1-pNewFrameIndex);
			}
		}

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		}
	}
	
	/**
	 * Shared by both listeners; starts true so the first loop plays forward.
	 */
	boolean forward = true;
	@Override
	public void update(float pSecondsElapsed) {
		timeLeft -= pSecondsElapsed;
		// Swaps to the one-shot closing animation during the last 0.8 s. The visibility check
		// makes this run only once. The cleanup check below can fire on the same tick.
		if (timeLeft <= 0.8f && smokeTop.getChild(0).isVisible()) {
			((AnimatedSprite)smokeTop.getChild(0)).setVisible(false);
			((AnimatedSprite)smokeTop.getChild(0)).stopAnimation();
			((AnimatedSprite)smokeTop.getChild(1)).setVisible(true);
			((AnimatedSprite)smokeTop.getChild(1)).animate(100, false);

			((AnimatedSprite)smokeBottom.getChild(0)).setVisible(false);
			((AnimatedSprite)smokeBottom.getChild(0)).stopAnimation();
			((AnimatedSprite)smokeBottom.getChild(1)).setVisible(true);
			((AnimatedSprite)smokeBottom.getChild(1)).animate(100, false);
		}
		// Cleanup runs here as soon as time runs out, on the same tick that isDone first returns
		// true.
		if (timeLeft <= 0) {
			reset();
		}
	}

	@Override
	public boolean isDone() {
		return timeLeft <= 0; 	
	}

	@Override
	public void reset() {
		smokeTop.detachSelf();
		scene.soldierPool.recyclePoolItem(UnitType.SmokeTop.getTypeId(), smokeTop);
		smokeBottom.detachSelf();
		scene.soldierPool.recyclePoolItem(UnitType.SmokeBottom.getTypeId(), smokeBottom);
	}

}
