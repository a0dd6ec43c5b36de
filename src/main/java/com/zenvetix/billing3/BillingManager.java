/*
 * Wraps the in-app billing helper as one shared instance. init builds and starts the helper and
 * tells the IGooglePay listener whether billing is available, makePurchase launches a purchase,
 * and each successful purchase is consumed at once. The consume result, not the purchase result,
 * decides whether the scene listener set by SetPayListen hears of success or failure. The hosting
 * activity must pass its activity results to handleActivityResult for purchase callbacks to
 * arrive, every call needs init first, and unInit disposes the helper.
 */
package com.zenvetix.billing3;

import android.app.Activity;
import android.content.Intent;

import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.billing3.util.IabHelper;
import com.zenvetix.billing3.util.IabResult;
import com.zenvetix.billing3.util.Inventory;
import com.zenvetix.billing3.util.Purchase;
import com.zenvetix.billing3.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Google支付管理
 */
public final class BillingManager {
	
	/**
	 * Request code handed to the purchase flow; the helper uses it to recognise the matching
	 * activity result.
	 */
	static final int RC_REQUEST = 10001; // 购买流程活动结果请求代码(它可以是任何值)
	public static final String TAG = "WSW";
	public static BillingManager Instance = new BillingManager();
	/**
	 * Replaced on each successful purchase and counted down once that purchase's consumption has
	 * finished.
	 */
	CountDownLatch latch;
	IabHelper mHelper = null;
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	IGooglePay mIGooglePay = null;
	ISceneGooglePayResult mISceneGooglePayResult = null;
	Activity mActivity = null;
	boolean isLogShow = true;
	/**
	 * Product id of the latest purchase or query; the inventory callback reads it when the
	 * asynchronous result arrives.
	 */
	String currentBuyProduceID = null;
	boolean mIsPremium = false; // 高级模式已开
	
	private BillingManager()
	{
		
	}
	
	// 提供验证支付公钥调用
	public void init(final IGooglePay google, final boolean islog, final String inputBase64EncodedPublicKey)
	{
		// The key must be stored before delegating, since the other init builds the helper with
		// it.
		base64EncodedPublicKey = inputBase64EncodedPublicKey;
		init(google, islog);
	}
	
	// 提供支付监听回调，调用支付初始化接口
	public void init(final IGooglePay google, final boolean islog)
	{
		// The listener must itself be the Activity, or this cast throws ClassCastException.
		mActivity = (Activity) google;
		mIGooglePay = google;
		isLogShow = islog;
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
		if (mHelper != null)
		{
			mHelper.enableDebugLogging(isLogShow); // enable debug logging (for a production application, you should set this to false).
			// Setup finishes asynchronously; only its callback tells the listener whether billing
			// can be used.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess())
					{
						WSWLog.i("B_支付条件不具备 停止");
						google.onBillingSupported(false);
					} else
					{
						WSWLog.i("B_支付条件符合");
						google.onBillingSupported(true);
					}
				}
			});
		}
	}
	
	// 反初始化
	public void unInit()
	{
		// Tells the listener billing is off before the helper is disposed; purchases and queries
		// need init again after this.
		if (mIGooglePay != null)
			mIGooglePay.onBillingSupported(false);
		
		if (mHelper != null)
		{
			mHelper.dispose();
			mHelper = null;
		}
	}
	
	// 设置支付回调
	public void SetPayListen(ISceneGooglePayResult payIns)
	{
		mISceneGooglePayResult = payIns;
	}
	
	// 支付指令
	public void makePurchase(String productID)
	{
		WSWLog.i("B_购买商品指令触发..." + productID);
		currentBuyProduceID = productID;
		// An exception from launching is only logged, and no scene listener is told.
		try
		{
			mHelper.launchPurchaseFlow(mActivity, productID, RC_REQUEST, mPurchaseFinishedListener);
		} catch (Exception e)
		{
			WSWLog.i("B_购买失败  " + productID + " " + e.getMessage());
		}
	}
	
	// 支付指令
	public void makePurchase(String productID, String customData)
	{
		WSWLog.i("B_购买商品指令触发..." + productID);
		currentBuyProduceID = productID;
		try
		{
			mHelper.launchPurchaseFlow(mActivity, productID, RC_REQUEST, mPurchaseFinishedListener, customData);
		} catch (Exception e)
		{
			WSWLog.i("B_购买失败  " + productID + " " + e.getMessage());
		}
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		WSWLog.i("B_handleActivityResult run()");
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	// 查询商品信息
	public void queryProduceID(String productID)
	{
		WSWLog.i("B_查询商品信息 " + productID);
		currentBuyProduceID = productID;
		// Asks for the details of just this one product along with the owned items.
		List<String> additionalSkuList = new ArrayList<String>();
		additionalSkuList.add(productID);
		mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			
			WSWLog.i("B_Query inventory finished.");
			
			// Is it a failure?
			if (result.isFailure()) {
				WSWLog.i("B_Failed to query inventory: " + result);
				return;
			}
			
			WSWLog.i("B_Query inventory was successful.");
			
			WSWLog.i("B_Initial inventory query finished; enabling main UI.");
			
			// A query or purchase made before this callback runs changes which product id is
			// looked up here.
			if (currentBuyProduceID != null)
			{
				SkuDetails oneData = inventory.getSkuDetails(currentBuyProduceID);
				if (oneData != null)
				{
					WSWLog.i("B_" + currentBuyProduceID + " 查询数据：" + oneData);
				} else
				{
					WSWLog.i("B_" + currentBuyProduceID + " 无法查询数据");
				}
			}
		}
	};
	
	/**
	 * Unlike the direct WSWLog calls, this honours the isLogShow flag set by init.
	 */
	void log(String message) {
		if (isLogShow) {
			WSWLog.i("B_" + message);
		}
	}
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			WSWLog.i("B_Purchase finished: " + result + ", purchase: " + purchase);
			
			if (result.isFailure()) {
				WSWLog.i("B_购买失败 Error purchasing: " + result);
				// The scene listener hears of the failure only when a purchase object came back;
				// otherwise it reaches only the log.
				if (mISceneGooglePayResult != null && purchase != null) {
					mISceneGooglePayResult.onSceneResultFaile(purchase.getSku());
				}
				return;
			}
			
			WSWLog.i("B_购买指令发送完成，购买动作完成 等待付款确认");
			WSWLog.i("B_Purchase successful.");
			
			// every successful purchase is consumed right away
			WSWLog.i("B_Purchase is gas. Starting gas consumption.");
			// Each purchase is consumed right away so the same product can be bought again; the
			// scene learns the outcome in the consume callback.
			latch = new CountDownLatch(1);
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			log("Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			// Success is reported only once consumption succeeds, passing the whole purchase;
			// failures pass just its product id.
			if (result.isSuccess()) {
				// successfully consumed, so notify the scene listener
				WSWLog.i("B_Consumption successful. Provisioning.");
				WSWLog.i("B_付款成功");
				if (mISceneGooglePayResult != null && purchase != null) {
					mISceneGooglePayResult.onSceneResultSuccess(purchase);
				}
			} else {
				WSWLog.i("B_付款失败 购买失败");
				if (mISceneGooglePayResult != null && purchase != null) {
					mISceneGooglePayResult.onSceneResultFaile(purchase.getSku());
				}
				WSWLog.i("B_Error while consuming: " + result);
			}
			WSWLog.i("B_End consumption flow.");
			if (latch != null) {
				latch.countDown();
			}
			
		}
	};
}
