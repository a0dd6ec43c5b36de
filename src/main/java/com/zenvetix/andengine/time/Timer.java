/*
 * Stopwatch fed external nanosecond timestamps through update. It measures the time elapsed since
 * its start, minus its own paused periods, and reset restarts the count from the last update.
 */
package com.zenvetix.andengine.time;

/**
 * 定时器
 */
public class Timer {
	private long mInitialTime; // 定时器启动时间
	private long mCurrentTime; // 定时器当前统计到的时间

	private long mTimeSpan = 0L; // 经过的时间
	private boolean mPausing = false; // 是否暂停
	private long mPausingTime = 0; // 暂停时被统计的时间
	private long mTotalPausedTime = 0; // 定时器总暂停时长

	public Timer(long initialTime) {
		mInitialTime = initialTime;
		mCurrentTime = initialTime;
	}

	public void release() {

	}

	/**
	 * 初始化自身
	 */
	public void reset() {
		// Adding the span moves the start to the last update's time. The span itself keeps its old
		// value until the next update.
		mInitialTime += mTimeSpan;
	}

	/**
	 * 暂停
	 */
	public void pause() {
		if (mPausing == false) {
			mPausing = true;
			mPausingTime = mCurrentTime;
		}
	}
	
	public boolean isPaused() {
		return mPausing;
	}

	/**
	 * 继续
	 */
	public void resume() {
		if (mPausing == true) {
			mPausing = false;
			mTotalPausedTime += mCurrentTime - mPausingTime;
		}
	}

	/**
	 * 更新
	 * 
	 * @param currentTime
	 *            当前全局时间
	 */
	public void update(long currentTime) {
		mCurrentTime = currentTime;
		if (mPausing == false) { // 不暂停时更新时间间隔
			// Frozen while paused. resume adds the paused stretch, measured between update
			// timestamps, so counting continues from where it stopped.
			mTimeSpan = mCurrentTime - mInitialTime - mTotalPausedTime;
		}
	}

	// Getter And Setter---------------------------

	/**
	 * 获得流逝的纳秒数
	 */
	public long getTimeNanoSecond() {
		return mTimeSpan;
	}

	/**
	 * 获得流逝的秒数
	 */
	public float getTimeSecond() {
		return mTimeSpan / 1000000000.0f;
	}
}
