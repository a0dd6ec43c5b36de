/*
 * Timer that calls its listener each time more than the interval, in seconds, has passed, then
 * restarts counting.
 */
package com.zenvetix.andengine.time;

import com.zenvetix.andengine.debug.MemoryTracker;

/**
 * 定时器(间隔指定时间后执行回调)
 */
public class IntervalTimer extends Timer {
	private float mInterval; // 时间间隔
	private IntervalTimerListener mListener;
	
	public IntervalTimer(long initialTime, float interval, IntervalTimerListener listener) {
		super(initialTime);
		mInterval = interval;
		mListener = listener;
		// Balanced by the decrease in release.
		MemoryTracker.increase(mListener);
	}
	
	@Override
	public void release() {
		MemoryTracker.decrease(mListener);
		mListener = null;
	}
	
	@Override
	public void update(long currentTime) {
		super.update(currentTime);
		// The check is strictly greater. reset restarts from this update, so overshoot is not
		// carried: a 1s interval ticking at 1.02s next ticks after 2.02s.
		if (mInterval < getTimeSecond()) {
			mListener.onTick(this);
			reset();
		}
	}
	
	public interface IntervalTimerListener {
		public void onTick(IntervalTimer intervalTimer);
	}
}
