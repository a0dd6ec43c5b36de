/*
 * Static clock and timer registry, driven by update once per frame. Game time freezes while paused
 * because accumulated pause time is subtracted from System.nanoTime, and this game time feeds the
 * game timers. Non-pausing timers get raw System.nanoTime instead. Creating a game timer or
 * destroying any timer only queues it; update merges the queue, removes destroyed timers, then
 * ticks the rest. init must run before any other call, since the lists start null.
 */
package com.zenvetix.andengine.time;

import com.zenvetix.andengine.time.IntervalTimer.IntervalTimerListener;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 时间管理器
 * 有2个时间, 一个为游戏时间, 受暂停/继续的影响;
 *  一个为非暂停时间, 不受暂停/继续暂停的影响
 *
 */
public class TimeManager {

	private static ArrayList<Timer> mTimers; // 定时器列表
	private static ArrayList<Timer> mPendingTimers; // 待添加定时器列表(不直接加到Timers中以避免throw ConcurrentException)
	private static ArrayList<Timer> mNonPausedTimers; // 非暂停定时器列表
	private static ArrayList<Timer> mRecycleTimers; // 待回收的定时器列表
	
	private static long mInitialTime; // 定时器启动时间
	private static long mCurrentTime; // 时间
	private static boolean mPausing; // 是否暂停
	private static long mPausingTime; // 暂停时被统计时间
	private static long mTotalPausedTime; // 总暂停时间
	
	private static ReadWriteLock mTimerLock = new ReentrantReadWriteLock(); // 定时器的读写锁
	private static ReadWriteLock mRecycleLock = new ReentrantReadWriteLock(); // 回收列表的读写锁
	
	public static void init() {
		mTimers = new ArrayList<Timer>();
		mPendingTimers = new ArrayList<Timer>();
		mNonPausedTimers = new ArrayList<Timer>();
		mRecycleTimers = new ArrayList<Timer>();
		
		mInitialTime = System.nanoTime();
		mCurrentTime = mInitialTime;
		
		mPausing = false;
		mTotalPausedTime = 0;
	}
	
	public static void release() {
		release(mTimers);
		mTimers = null;
		release(mPendingTimers);
		mPendingTimers = null;
		release(mNonPausedTimers);
		mNonPausedTimers = null;
		release(mRecycleTimers);
		mRecycleTimers = null;
	}
	
	private static void release(ArrayList<Timer> timers) {
		if (timers != null) {
			for (Timer timer : timers) {
				timer.release();
			}
			timers.clear();
		}
	}
	
	public static void pause() {
		if (mPausing == false) {
			mPausing = true;
			mPausingTime = System.nanoTime();
		}
	}
	
	public static void resume() {
		if (mPausing == true) {
			mPausing = false;
			// Example: pausing at 10s with 2s already paused freezes game time at 8s. Resuming at
			// 15s makes the total 7s, so game time continues from 8s.
			mTotalPausedTime += System.nanoTime() - mPausingTime;
		}
	}
	
	public static void update() {
		// 更新游戏时间
		if (mPausing == true) { // 处于暂停状态
			// Frozen at the moment pause was called.
			mCurrentTime = mPausingTime - mTotalPausedTime;
		} else { // 没有暂停
			mCurrentTime = System.nanoTime() - mTotalPausedTime;
		}
		
		// 将待添加到定时器列表中的定时器, 添加至定时器列表中, 并清空待添加列表
		mTimerLock.writeLock().lock();
		// Pending timers are merged before recycling, so a timer created and destroyed in the same
		// frame is still removed.
		mTimers.addAll(mPendingTimers);
		mTimerLock.writeLock().unlock();
		mPendingTimers.clear();
		
		// 将待回收的定时器, 从定时器列表中移除, 以免下面出现throw ConcurrentException
		mRecycleLock.writeLock().lock();
		mTimerLock.writeLock().lock();
		for (Timer timer : mRecycleTimers) {
			// The check short-circuits, so a timer found in the game list is not looked up in the
			// non-pause list. Only timers found in either list are released.
			if (mTimers.remove(timer) || mNonPausedTimers.remove(timer)) {
				timer.release();
			}
		}
		mTimerLock.writeLock().unlock();
		
		// 清空回收列表
		mRecycleTimers.clear();
		mRecycleLock.writeLock().unlock();
		
		// 依次更新定时器
		mTimerLock.writeLock().lock();
		for (Timer timer : mTimers) {
			timer.update(getCurrentTime());
		}
		mTimerLock.writeLock().unlock();
		// Iterates a copy, so non-pause timers created during these ticks do not disturb the loop.
		for (Timer timer : new ArrayList<Timer>(mNonPausedTimers)) {
			timer.update(System.nanoTime());
		}
	}
	
	/**
	 * 创建定时器
	 * @return 定时器
	 */
	public static Timer createTimer() {
		Timer timer = new Timer(getCurrentTime());
		// Ticks only after the next update moves it into the main list.
		mPendingTimers.add(timer);
		return timer;
	}
	
	/**
	 * 创建定时间隔定时器
	 * @param interval 时间间隔,单位秒
	 * @param listener 监听器
	 */
	public static IntervalTimer createIntervalTimer(float interval, IntervalTimerListener listener) {
		IntervalTimer timer = new IntervalTimer(getCurrentTime(), interval, listener);
		mPendingTimers.add(timer);
		return timer;
	}
	
	public static IntervalTimer createNonPauseIntervalTimer(float interval, IntervalTimerListener listener) {
		IntervalTimer timer = new IntervalTimer(System.nanoTime(), interval, listener);
		// Added directly rather than queued, and starts from raw System.nanoTime instead of game
		// time.
		mNonPausedTimers.add(timer);
		return timer;
	}
	
	/**
	 * 销毁定时器
	 * @param timer 定时器
	 */
	public static void destroyTimer(Timer timer) {
		mRecycleLock.writeLock().lock();
		mRecycleTimers.add(timer);
		mRecycleLock.writeLock().unlock();
	}
	
	// Getter And Setter---------------------------
	
	public static long getCurrentTime() {
		return mCurrentTime;
	}
	
	public static float getCurrentTimeS() {
		// Seconds of game time since init, with paused time excluded.
		return (getCurrentTime() - mInitialTime) / 1000000000.0f;
	}
}
