/*
 * Grabs a rectangle of an AndEngine scene into a Bitmap, either through a callback or by blocking
 * until the bitmap arrives. The callback overloads attach one shared ScreenGrabber to the scene
 * and pass its result to an IScreenCapture. The blocking overloads wrap that path with a one-count
 * latch and the static screenShot field. Every entry point is static synchronized, so calls on the
 * class run one at a time.
 */
package com.zenvetix.andengine.util;

import android.graphics.Bitmap;

import com.zenvetix.andengine.scene.SceneBase;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.util.ScreenGrabber;
import org.andengine.entity.util.ScreenGrabber.IScreenGrabberCallback;

/*
 * 截屏
 */
public class ScreenCaptureUtil {
	public final static int WAIT_TIME_OUT = 1;//截屏等待的时间(单位：分钟)

	/**
	 * Written by the blocking capture's callback and read after the latch. It is reset to null
	 * first, so a timeout returns null rather than an earlier image.
	 */
	static Bitmap screenShot = null;//截屏数据
	/**
	 * One grabber serves all captures. It is detached before each attach so it never sits in two
	 * scenes, and it is detached again once the grab reports back.
	 */
	final static ScreenGrabber screenGrabber = new ScreenGrabber();

	// ===========================================================
	// Methods
	// ===========================================================
	//同步函数
	public static synchronized Bitmap capture(SceneBase baseScene, final int pX, final int pY, final int pWidth, final int pHeight) {
		return capture(baseScene == null ? null : baseScene.getScene(), pX, pY, pWidth, pHeight);
	}
	//(取出截取的Bitmap)等待方式(单位：分钟)
	public static synchronized Bitmap capture(Scene scene, final int pX, final int pY, final int pWidth, final int pHeight) {
		//同步工作
		if (scene != null) {
			screenShot = null;
			final CountDownLatch latch = new CountDownLatch(1);
			capture(scene, pX, pY, pWidth, pHeight, new IScreenCapture() {
				@Override
				public void onScreenCaptured(Boolean isSuccess, Bitmap screenShot, String savePath) {
					// Only the bitmap is kept and the success flag is dropped, so callers of the
					// blocking form see failure only as a null return.
					ScreenCaptureUtil.screenShot = screenShot;
					latch.countDown();
				}
			});
			try {
				// Waits at most WAIT_TIME_OUT minutes. On timeout or interruption the method goes
				// on and returns whatever screenShot holds, which is null if the callback has not
				// fired.
				latch.await(WAIT_TIME_OUT, TimeUnit.MINUTES);// 超时释放线程
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return screenShot;
		}

		return null;
	}
	
	//异步函数
	public static synchronized void capture(SceneBase baseScene, final int pX, final int pY, final int pWidth, final int pHeight, final IScreenCapture callback) {
		if (callback != null) {
			// 异步工作
			if (baseScene == null) {
				callback.onScreenCaptured(false, null, null);
			} else {
				capture(baseScene.getScene(), pX, pY, pWidth, pHeight, callback);
			}
		}
	}
	
	//异步函数
	public static synchronized void capture(Scene scene, final int pX, final int pY, final int pWidth, final int pHeight, final IScreenCapture callback) {
		if (callback != null) {
			// 异步工作
			if (scene == null) {
				// The callback still fires for a null scene, so callers are answered even when
				// nothing can be grabbed.
				callback.onScreenCaptured(false, null, null);
			} else {
				final long startTime = System.currentTimeMillis();
				
				screenGrabber.detachSelf();
				scene.attachChild(screenGrabber);
				
				screenGrabber.grab(pX, pY, pWidth, pHeight, new IScreenGrabberCallback() {
					@Override
					public void onScreenGrabbed(Bitmap pBitmap) {
						System.out.println("ScreenCapture(ms): " + (System.currentTimeMillis() - startTime) + ", " + (pBitmap != null ? "Success" : "Fail"));
						screenGrabber.detachSelf();
						
						// savePath is null on both grabber paths because nothing here writes the
						// image anywhere.
						callback.onScreenCaptured(true, pBitmap, null);//回调通知
					}
	
					@Override
					public void onScreenGrabFailed(Exception pException) {
						System.out.println("ScreenCapture(ms): " + (System.currentTimeMillis() - startTime) + ", " + "Fail");
						screenGrabber.detachSelf();
						
						callback.onScreenCaptured(false, null, null);//回调通知
					}
				});
			}
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static interface IScreenCapture {
		public void onScreenCaptured(final Boolean isSuccess, final Bitmap screenShot, final String savePath);		
	}
}
