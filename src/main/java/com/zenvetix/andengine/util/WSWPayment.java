/*
 * Abstract base for a payment provider. Subclasses implement asynchronous query and verify, and
 * this class wraps each in a blocking call that waits on a one-count latch, keeps the callback's
 * data in an instance field, and shows a progress dialog around the wait. The blocking methods are
 * synchronized on the instance, so one runs at a time while the callback writes the shared result
 * field. getInstance returns the static sInstance, which is null until something assigns it, and
 * init and unInit set or clear the stored Activity.
 */
package com.zenvetix.andengine.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class WSWPayment {
	public final static long WAIT_TIME_OUT = 31536000L;//阻塞交易工作的等待时间(单位: 秒)
	protected static WSWPayment sInstance = null;
	
	// ===========================================================
	// 状态事件
	// ===========================================================
	public enum EnumPayResult {
		SUCCESS,//支付成功
		FAIL,	//支付失败
		CANCEL,	//支付中断，用户取消支付
	}
	
	// ===========================================================
	// 方法
	// ===========================================================
	protected Activity activity = null;
	public abstract void query(final String ids, final IPayment callback);
	public abstract void verify(String paymentId, final IPayment callback);
	public static WSWPayment getInstance() {
		return sInstance;
	}
	
	protected WSWPayment() {
		
	}
	
	public synchronized void init(Activity activity) {
		System.out.println("WSWPayment::init");
		
		this.activity = activity;
	}
	
	public synchronized void unInit() {
		System.out.println("WSWPayment::unInit");
		
		activity = null;
	}
	
	/**
	 * The base answer is always true, and a subclass can override it.
	 */
	public synchronized boolean canBuy() {
		return true;
	}
	
	// 1. 启动支付会跳出一个Activity，所以需要接收ActivityResult事件
	// 2. 结果会放在onActivityResult后面的data返回
	public synchronized boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("WSWPayment::handleActivityResult");
		// Returns false in this base, meaning no payment result is handled here.
		return false;
	}
	
	
	//显示支付进度
	public void showDialog(boolean show) {}
	
	// ===========================================================
	// 支付系统回调
	// ===========================================================
	public interface IPayment {
		public void onPaymentPurchased(EnumPayResult result, String paymentId, String productId);
		public void onPaymentQueried(EnumPayResult result, String paymentId, Object data);
		public void onPaymentVerified(EnumPayResult result, String paymentId, String productId);
	} 
	
	// 购买结果封装类
	public class BuyResult {
		private EnumPayResult result;
		private String paymentId;
		private String productId;
		
		/**
		 * The argument order differs from the field order: pid becomes productId and orderId
		 * becomes paymentId.
		 */
		public BuyResult(String pid, EnumPayResult pResult, String orderId) {
			this.result = pResult;
			this.paymentId = orderId;
			this.productId = pid;
		}
		
		// 默认值
		public BuyResult() {
			// Fresh results start as FAIL with empty ids, which is what verify returns for an
			// empty id or when no verification arrives.
			this.result = EnumPayResult.FAIL;
			this.paymentId = "";
			this.productId = "";
		}
		
		public EnumPayResult getResult() {
			return this.result;
		}
		
		public void setResult(EnumPayResult result) {
			this.result = result;
		}
		
		public String getProductId() {
			return this.productId;
		}
		
		public void setProductId(String productId) {
			this.productId = productId;
		}
		
		public String getPaymentId() {
			return this.paymentId;
		}
		
		public void setPaymentId(String paymentId) {
			this.paymentId = paymentId;
		}
	}
	
	
	// ===========================================================
	// 批量查询商品
	// ===========================================================
	Object queryResult = null;
	public synchronized Object query(final String ids) {
		// Null or empty ids return null without calling the subclass or showing the dialog.
		if (ids == null || ids.length() <= 0) {
			return null;
		}
		
		// Cleared before each query so that a timeout returns null rather than the previous
		// result.
		queryResult = null;
		final CountDownLatch queryLatch = new CountDownLatch(1);
		
		showDialog(true);
		
		query(ids, new IPayment() {
			@Override
			public void onPaymentQueried(EnumPayResult result, String paymentId, Object data) {
				queryResult = data;
				// Only onPaymentQueried releases the latch. A countDown that happens before await
				// still works, since the latch keeps its count.
				queryLatch.countDown();
			}

			@Override
			public void onPaymentPurchased(EnumPayResult result, String paymentId, String productId) {
				
			}

			@Override
			public void onPaymentVerified(EnumPayResult result, String paymentId, String productId) {
				
			}
		});
		
		try {
			// On timeout or interruption the method goes on, hides the dialog and returns whatever
			// queryResult holds.
			queryLatch.await(WAIT_TIME_OUT, TimeUnit.SECONDS);//超时释放线程
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		showDialog(false);
		
		return queryResult;
	}
	
	// ===========================================================
	// 单个购买商品
	// ===========================================================	
	public synchronized void purchase(Object productId_obj, final IPayment callback) {
		Log.i("WSW","购买进入 WSWPayment ");
		payResult = new BuyResult();
		
		showDialog(true);
		
		purchase(productId_obj, callback);
	}
	
	BuyResult payResult = new BuyResult();
	public synchronized BuyResult verify(String paymentId) {		
		if (paymentId == null || paymentId.length() <= 0) {
			return new BuyResult();
		}
		
		// Replaced before each call, so if the callback never fires the caller gets FAIL with
		// empty ids.
		payResult = new BuyResult();
		final CountDownLatch verifyLatch = new CountDownLatch(1);
		
		showDialog(true);
		
		verify(paymentId, new IPayment() {
			@Override
			public void onPaymentQueried(EnumPayResult result, String paymentId, Object data) {
				
			}
			
			@Override
			public void onPaymentPurchased(EnumPayResult result, String paymentId, String productId) {
				
			}

			@Override
			public void onPaymentVerified(EnumPayResult result, String paymentId, String productId) {
				// Fills the BuyResult created above. Only this callback releases the latch.
				payResult.setResult(result);
				payResult.setPaymentId(paymentId);
				payResult.setProductId(productId);
				verifyLatch.countDown();
			}
		});
		
		try {
			verifyLatch.await(WAIT_TIME_OUT, TimeUnit.SECONDS);//超时释放线程
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		showDialog(false);
		
		return payResult;
	}
}
