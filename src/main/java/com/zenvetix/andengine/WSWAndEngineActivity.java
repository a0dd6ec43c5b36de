/*
 * Base activity for the AndEngine game lifecycle: it builds engine options from a loaded
 * EngineConfig, loads resources, registers scenes and hands the current scene to the engine. init
 * runs from onCreateEngineOptions, so static helpers, the singleton and the config exist before
 * the camera, the resources and the scene are built from that config. Once the game is created,
 * the activity registers itself as the engine's update handler, and each frame advances time,
 * entities and the SceneManager. The static getters expose the single instance's managers, and
 * onDestroy releases them in turn when the game was fully created.
 */
package com.zenvetix.andengine;

import android.content.res.AssetManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.config.EngineConfig;
import com.zenvetix.andengine.data.WSWGPUDataRule;
import com.zenvetix.andengine.data.WSWGameConfig;
import com.zenvetix.andengine.debug.MemoryTracker;
import com.zenvetix.andengine.defs.Constants;
import com.zenvetix.andengine.defs.ResolutionPolicy;
import com.zenvetix.andengine.resource.ResourceManager;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.scene.SceneManager;
import com.zenvetix.andengine.time.TimeManager;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;
import com.zenvetix.andengine.util.DisplayUtil;
import com.zenvetix.andengine.util.EntityUtil;
import com.zenvetix.andengine.util.RandomUtil;
import com.zenvetix.andengine.util.WSWLog;

import java.util.Locale;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.system.WSWLoadTextureConfig;

/**
 * 游戏程序入口, 其完成的主要工作为:<br>
 * 1. 提供引擎配置(EngineOptions)<br>
 * 2. 提供资源加载(Resource)<br>
 * 3. 创建场景<br>
 * 4. 提供引擎更新服务
 */
public abstract class WSWAndEngineActivity extends SimpleBaseGameActivity implements
		Constants, IUpdateHandler {
	
		/**
		 * Filled from Build.MODEL in init and only logged here.
		 */
		public static String sPhoneModel;
	
	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private static WSWAndEngineActivity sInstance = null; //单实例
	/**
	 * Created in onCreateResources and nulled in onDestroy; onUpdate and onCreateScene use it
	 * without a null check.
	 */
	public  SceneManager                     mSceneManager;
	protected ResourceManager                   mResourceManager;	
	
	/**
	 * After either loadEngineConfig runs it holds only "zh" or "en"; the setters below can
	 * overwrite it later.
	 */
	private static String mLanguage="en"; //英文
	
	/**
	 * 游戏对应的配置
	 */
	protected EngineConfig mEngineConfig; 
	
	/**
	 * Becomes true only at the end of onGameCreated; onDestroy skips all manager cleanup while it
	 * is false.
	 */
	private boolean            mRealCreated;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// Must run first: createCamera and everything below read mEngineConfig, which init loads.
		init();
		
		//创建相机
		final Camera camera = createCamera();
		final IResolutionPolicy resolutionPolicy = ResolutionPolicy.createResolutionPolicy(mEngineConfig.getResolutionPolicy(), mEngineConfig.getScreenWidth(), mEngineConfig.getScreenHeight());
		
		//引擎选项
		EngineOptions engineOptions = new EngineOptions(
				mEngineConfig.getFullScreen(),           //是否全屏
				mEngineConfig.getScreenOrientation().getValue(),         //游戏方向
				resolutionPolicy,
				camera);
		
		//设置多点触摸选项
		engineOptions.getTouchOptions().setNeedsMultiTouch(mEngineConfig.getMultiTouch());
		// Touch interval and multi-touch both come from the loaded config rather than being
		// hard-coded.
		engineOptions.getTouchOptions().setTouchEventIntervalMilliseconds(mEngineConfig.getTouchInterval());
		
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		
		//设置屏幕唤醒选项, 默认不待机
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_BRIGHT);
		
		return engineOptions;
	}

	/**
	 * Resets mRealCreated and publishes this object as sInstance before the config loads, so the
	 * static getters work from here on.
	 */
	protected  void init() {
		DebugUtil.d(Module.ALL, getClass().getSimpleName() + ".init");
		
		// The tracker is initialised before this activity is counted with increase.
		MemoryTracker.init();
		sPhoneModel=Build.MODEL;
		Log.d("WSW", "phone model:"+sPhoneModel);
		
		mRealCreated = false;
		sInstance = this;
		MemoryTracker.increase(sInstance);

		RandomUtil.init();
		DisplayUtil.init();
		TimeManager.init();
		//加载配置信息
		loadEngineConfig();

	}
	
	/**
	 * Loads the bundled "Engine.xml" config and then chooses a texture quality level and a
	 * language. Both are global side effects that WSWLoadTextureConfig and isLanguageZH depend on.
	 */
	protected  void loadEngineConfig() {
		
		mEngineConfig = new EngineConfig();
			mEngineConfig.load("Engine.xml");
		
		//初始化资源品质等级，由WSWGPUDataRule 读取原值，如果第一次进入游戏，自检分配等级并保存
		int gpuLevel = 1;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Uses the longer screen side, so portrait and landscape give the same value: 480x800
		// yields 800.
		int volidateWidth = dm.widthPixels;
		if (dm.widthPixels < dm.heightPixels) {
			volidateWidth = dm.heightPixels;
		}
		// When auto detection is off, the level stays 1 and nothing is read or saved.
		if(WSWGameConfig.isAutoGPU)
		{
			try {
				gpuLevel = WSWGPUDataRule.Instance.getGPU();
			} catch (Exception e) {
				WSWLog.i("GPUConfig 获取报错 :" + e.getMessage());
				gpuLevel = 1;
			}
			// A stored 0 is treated as not yet chosen, so the level is derived from screen size
			// and persisted; later launches reuse the saved value.
			if (gpuLevel == 0) {
				// 第一次进入画面，重新计算gpu等级，并进行初始化;
				gpuLevel = 1;
				// Traced: a longer side of 1280 or 800 keeps level 1, 640 gives 2, and 400 or less
				// gives 3.
				if (volidateWidth < 800) {
					if (volidateWidth > 400 && volidateWidth < 800) {
						gpuLevel = 2; // 中端
					} else {
						gpuLevel = 3; // 低端
					}
				}
				// 保存gpu
				WSWGPUDataRule.Instance.saveGPU(gpuLevel);
				DebugUtil.i(
						Module.SCENE,
						"第一次游戏 资源加载质量等级:" + gpuLevel
								+ "volidateWidth:" + volidateWidth
								+ " widthPixels:" + dm.widthPixels
								+ "  heightPixels:" + dm.heightPixels);
	
			}
		}
		DebugUtil.i(Module.SCENE, "加载资源质量等级:" + gpuLevel);
		//根据质量等级初始化
		WSWLoadTextureConfig.initEngineConfig(gpuLevel);

		// Any device language except "zh" falls back to "en", so a "fr" locale ends up as "en".
		mLanguage = Locale.getDefault().getLanguage();
		DebugUtil.i(Module.SCENE, "获取手机语言:" + mLanguage);
		if("zh".equals(mLanguage)){
			mLanguage="zh"; //中文
		}
		else{
			mLanguage="en"; 
		}
		DebugUtil.i(Module.SCENE, "设定手机语言:" + mLanguage);
		
	}
	
	/**
	 * 可以自己调试质量的接口
	 */
	protected  void loadEngineConfig(String mConfigPath) {
		
		// Same steps as the no-argument version, except that the config path comes from the caller
		// instead of "Engine.xml".
		mEngineConfig = new EngineConfig();
		mEngineConfig.load(mConfigPath);
		
		//初始化资源品质等级，由WSWGPUDataRule 读取原值，如果第一次进入游戏，自检分配等级并保存
		int gpuLevel = 1;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int volidateWidth = dm.widthPixels;
		if (dm.widthPixels < dm.heightPixels) {
			volidateWidth = dm.heightPixels;
		}
		if(WSWGameConfig.isAutoGPU)
		{
			try {
				gpuLevel = WSWGPUDataRule.Instance.getGPU();
			} catch (Exception e) {
				WSWLog.i("GPUConfig 获取报错 :" + e.getMessage());
				gpuLevel = 1;
			}
			if (gpuLevel == 0) {
				// 第一次进入画面，重新计算gpu等级，并进行初始化;
				gpuLevel = 1;
				if (volidateWidth < 800) {
					if (volidateWidth > 400 && volidateWidth < 800) {
						gpuLevel = 2; // 中端
					} else {
						gpuLevel = 3; // 低端
					}
				}
				// 保存gpu
				WSWGPUDataRule.Instance.saveGPU(gpuLevel);
				DebugUtil.i(
						Module.SCENE,
						"第一次游戏 资源加载质量等级:" + gpuLevel
								+ "volidateWidth:" + volidateWidth
								+ " widthPixels:" + dm.widthPixels
								+ "  heightPixels:" + dm.heightPixels);
	
			}
		}	
		DebugUtil.i(Module.SCENE, "加载资源质量等级:" + gpuLevel);
		//根据质量等级初始化
		WSWLoadTextureConfig.initEngineConfig(gpuLevel);

		mLanguage = Locale.getDefault().getLanguage();
		DebugUtil.i(Module.SCENE, "获取手机语言:" + mLanguage);
		if("zh".equals(mLanguage)){
			mLanguage="zh"; //中文
		}
		else{
			mLanguage="en"; 
		}
		DebugUtil.i(Module.SCENE, "设定手机语言:" + mLanguage);
		
	}
	
	/**
	 * Static and usable before init, since mLanguage starts as "en".
	 */
	public static boolean isLanguageZH(){
		
		return mLanguage.equals("zh");
	}
	
	public static void setLanguageZH(){
		mLanguage="zh";
	}
	
	public static void setLanguageEN(){
		mLanguage="en";
	}
	
	
	//创建相机
	protected Camera createCamera() {
		// The camera spans exactly the configured width and height, which also size the resolution
		// policy.
		Camera camera = new Camera(0, 0, mEngineConfig.getScreenWidth(), mEngineConfig.getScreenHeight());
		return camera;
	}
	
	@Override
	protected void onCreateResources() {
		//初始化管理器
		EntityUtil.init();
	
		//加载资源
		mResourceManager = new ResourceManager(); 
		// Resources load before the scene manager exists, so scenes can use them when their own
		// load runs below.
		mResourceManager.init(); 
		mResourceManager.load(mEngineConfig.getAllResourceListConfigs(), null);	
		MemoryTracker.increase(mResourceManager);
	
		//注册场景
		mSceneManager = new SceneManager(); 
		MemoryTracker.increase(mSceneManager);
		// The base hook is empty; subclasses override registerScenes and call registerScene, and
		// this happens before the manager is initialised.
		registerScenes();
		//初始化管理器
		mSceneManager.init(mEngineConfig.getSceneManagerConfig());		
		
		//加载当前场景资源
		mSceneManager.getCurrentScene().load();		
	}
	
	//注册场景
	protected void registerScenes() {
	}
	
	//注册场景
	protected void registerScene(Class<? extends SceneBase> scene) {
		mSceneManager.registerScene(scene);
	}
	
	//创建场景
	@SuppressWarnings("deprecation")
	@Override
	protected org.andengine.entity.scene.Scene onCreateScene() {
		//创建场景 
		mSceneManager.getCurrentScene().create(mSceneManager);
		
		//场景管理器设置当前HUD
		setHud(mSceneManager.getCurrentScene().getHud());
		
		// The current scene's HUD is set on the camera before its scene is returned to the engine.
		return mSceneManager.getCurrentScene().getScene();
	}
	
	//添加HUD
	@SuppressWarnings("deprecation")
	public void setHud(HUD hud) {
		getEngine().getCamera().setHUD(hud);
	}
	
	//设置场景
	public void setScene(org.andengine.entity.scene.Scene scene) {
		getEngine().setScene(scene);
	}	
	
	//实际创建
	@Override
	public  synchronized void onGameCreated() {
		DebugUtil.d(Module.ALL, getClass().getSimpleName() + ".onGameCreated");
		
		// After this, the engine calls onUpdate each frame because the activity registers itself
		// as the update handler.
		super.onGameCreated();		
		
		//游戏更新
		getEngine().registerUpdateHandler(this);		
		
		//开始当前场景 
		mSceneManager.getCurrentScene().onStart();
		
		MemoryTracker.dump();		
		// Set last, so onDestroy treats the game as created only after the current scene's onStart
		// has run.
		mRealCreated = true;
	}
	
	//游戏销毁
	@Override
	public synchronized void onGameDestroyed() {
		DebugUtil.d(Module.ALL, getClass().getSimpleName() + ".onGameDestroyed");
		super.onGameDestroyed();
	}
	
	//引擎暂停
	@Override
	public synchronized void onPauseGame() {
		DebugUtil.d(Module.ALL, getClass().getSimpleName() + ".onPauseGame");
		
		super.onPauseGame();
		
		MusicManager.onSystemPause();
		
		// A missing current scene skips the pause callback, but music is paused regardless.
		if (mSceneManager.getCurrentScene() != null) {
			mSceneManager.getCurrentScene().onEnginePaused();
		}
	}
	
	//引擎恢复
	@Override
	public synchronized void onResumeGame() {
		DebugUtil.d(Module.ALL, getClass().getSimpleName() + ".onResumeGame");
		super.onResumeGame();		
		MusicManager.onSystemResume();
	}
	
	//活动销毁
	@Override
	protected void onDestroy() {
		//如果不是真实创建, 则不处理 
		if (!mRealCreated) {
			//照常调用父类的方法  
			DebugUtil.d(Module.ALL, getClass().getSimpleName() + ".super.onDestroy");
			// Early exit: the managers and static helpers are left untouched, and only the
			// platform teardown runs.
			super.onDestroy();
			return;
		}
		
		// Cleanup order: stop updates, then release the scene manager, config, resource manager
		// and singleton, and each is nulled after release.
		DebugUtil.d(Module.ALL, getClass().getSimpleName() + ".onDestroy");
		
		//释放更新句柄
		getEngine().unregisterUpdateHandler(this);
		
		//场景管理器
		if (mSceneManager != null) {
			MemoryTracker.decrease(mSceneManager);
			mSceneManager.release();
			mSceneManager = null;
		}	
		
		//引擎配置
		if (mEngineConfig != null) {
			MemoryTracker.decrease(mEngineConfig);
			mEngineConfig.release();
			mEngineConfig = null;
		}
		
		//资源管理器
		if (mResourceManager != null) {
			MemoryTracker.decrease(mResourceManager);
			mResourceManager.release();
			mResourceManager = null;
		}
		
		//本类
		if (sInstance != null) {
			MemoryTracker.decrease(sInstance);
			sInstance = null;
		}
		
        //release models
        DisplayUtil.release();
        TimeManager.release();
        EntityUtil.release();
		
		super.onDestroy();	
		
		MemoryTracker.dump();
	}
	
	/**
	 * Calls the game-destroyed callback directly and then ends the whole process, so code after
	 * killProcess should not be expected to run.
	 */
	public void killMyself() {
		onGameDestroyed();
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void onBackPressed() {
		if (mSceneManager != null &&mSceneManager.getCurrentScene() != null) {
			mSceneManager.getCurrentScene().onPressBack();
		} 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // On a repeated BACK press (repeat count 1 or more), the current scene's back handler is
	    // invoked here, before the default key handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() >= 1) {
	        onBackPressed();
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	 
	//引擎更新
	@Override
	public void onUpdate(float elapsed) {
		//程序时间更新
		TimeManager.update();
		
		//实体刷新
		EntityUtil.update(elapsed);		
		
		//场景管理器更新
		mSceneManager.onUpdate(elapsed);
	}

	//保留接口
	@Override
	public void reset() {}
	
	//////////////////////////////////////////////////////////////////////
	// Getter Methods
	//////////////////////////////////////////////////////////////////////
	public static WSWAndEngineActivity getInstance() {
		// Null before init and again after a created game's onDestroy.
		return sInstance;
	}	
	
	public static EngineConfig getEngineConfig() {
		// Like the other static getters, this dereferences sInstance and so depends on init having
		// run and onDestroy not having cleared it.
		return sInstance.mEngineConfig;
	}
		
	public static ResourceManager getResourceManager() {
		return sInstance.mResourceManager;
	}
	
	public static AssetManager getAssetManager() {
		return sInstance.getAssets();
	}
		
	public static SceneManager getSceneManager() {
		return sInstance.mSceneManager;
	}
}
