/*
 * Extends the engine's physics handler so that, on each update, it turns the moving entity to face
 * along its velocity. It stops itself once the set flight time has passed, logging progress as it
 * goes.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.IEntity;

public class ProjectileHandler extends PhysicsHandler{
	/**
	 * Flight time in seconds, compared with elapsed, which sums each update's pSecondsElapsed.
	 */
	float flightTime;
	float elapsed;
	/**
	 * Used only to tag the debug log lines.
	 */
	long startMillis;
	public ProjectileHandler(IEntity target,float flightTime) {
		super(target);
		this.flightTime = flightTime;
		this.elapsed = 0f;
		this.startMillis = System.currentTimeMillis();
	}
	
		

		@Override
		protected void onUpdate(float pSecondsElapsed, IEntity pEntity) {
			super.onUpdate(pSecondsElapsed, pEntity);
			
			if (super.isEnabled()) {
				// 沿着抛物线计算抛物线的切线方向
				float angle = (float) Math.atan2(
						super.getVelocityY(), super.getVelocityX());
				// atan2 returns radians; a velocity of (150, -150) gives -45 degrees, which is
				// converted for setRotation.
				pEntity.setRotation((float) Math.toDegrees(angle));
				this.elapsed += pSecondsElapsed;
				DebugLog.debug("[投石车]抛物线进行中"+this.startMillis+"times:"+this.elapsed);
				DebugLog.debug("[投石车]抛物线进行中 x:"+pEntity.getX()+" y:"+pEntity.getY());
				if (this.elapsed>this.flightTime) {
					// 抛物线结束，清理
					DebugLog.debug("[投石车]抛物线结束"+this.startMillis);
					
					// Unregistering ends further callbacks from the entity, and disabling makes
					// isEnabled false for anyone still holding the handler.
					pEntity.unregisterUpdateHandler(this);
					this.setEnabled(false);
				}
			}
		}
}
