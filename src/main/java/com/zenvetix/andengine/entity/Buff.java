/*
 * A timed effect on a Character. The constructor starts an interval timer for the configured life,
 * and the first tick destroys that timer and clears it, so active() turns false. Character.update
 * then calls unapply and drops the buff; subclasses define apply, unapply and the name.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.config.entity.BuffConfig;
import com.zenvetix.andengine.config.entity.CharacterConfig;
import com.zenvetix.andengine.time.IntervalTimer;
import com.zenvetix.andengine.time.IntervalTimer.IntervalTimerListener;
import com.zenvetix.andengine.time.TimeManager;
import com.zenvetix.andengine.time.Timer;

public abstract class Buff implements IntervalTimerListener{

	private BuffConfig mConfig;
	private Timer mLifeTimer;
	
	public Buff(BuffConfig config) {
		mConfig = config;
		mLifeTimer = TimeManager.createIntervalTimer(mConfig.getLife(), this);
	}
	public Boolean active() {
		return mLifeTimer != null ? true : false;
	}
	
	public abstract void apply(Character own, CharacterConfig config, CharacterConfig oringinalConfig);
	public abstract void unapply(Character own, CharacterConfig config, CharacterConfig oringinalConfig);
	public abstract String getName();
	public BuffConfig getConfig() {
		return mConfig;
	}
	@Override
	public void onTick(IntervalTimer source) {
		// Only this buff's own timer ends it; after the timer is cleared, active() reports false.
		if(source == mLifeTimer) {
			TimeManager.destroyTimer(mLifeTimer);
			mLifeTimer = null;
		}
	}
}
