/*
 * Runs one scene and its tree of child scenes, and drives the same lifecycle down to every child.
 * load gathers the resource configs and hands them to the resource manager. create builds the
 * AndEngine Scene and the optional HUD from the entity configs, and update passes frame time down
 * to the child that is shown. destroy, unload and release then take the scene apart, in that
 * order. mSceneConfig must be set before load or create, because both read it, and every child
 * shares the SceneManager passed to create. A transition request is posted once per instance onto
 * the engine's update thread.
 */
package com.zenvetix.andengine.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.resource.BuildableBitmapTextureConfig;
import com.zenvetix.andengine.config.resource.TextureRegionConfig;
import com.zenvetix.andengine.config.resource.texturepacker.Texture;
import com.zenvetix.andengine.config.scene.HudSceneEntityConfig;
import com.zenvetix.andengine.config.scene.SceneConfig;
import com.zenvetix.andengine.config.scene.SceneEntityConfig;
import com.zenvetix.andengine.debug.MemoryTracker;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.resource.IResourceListener;
import com.zenvetix.andengine.scene.event.EventPoolHandler;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import java.util.ArrayList;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.andengine.input.touch.TouchEvent;

/**
 * Each scene is its own resource listener and the touch listener for both its Scene and its HUD.
 * getParent returns the parent scene, so the resources of a child scene report to its parent.
 */
public class SceneBase implements IResourceListener, IOnSceneTouchListener {
	
    /**
     * Set through setSceneConfig before load or create. SceneManager gives each instance a clone
     * of the configured SceneConfig.
     */
    protected SceneConfig mSceneConfig;
    protected SceneBase mParentScene;
    /**
     * The child shown at the moment. While it is non-null, update and onPressBack go to it and not
     * to this scene's own onUpdate.
     */
    protected SceneBase mCurrentChildScene;
    protected ArrayList<SceneBase> mChildrenScenes;
    protected EntityManager mEntityManager;
    protected EventPoolHandler mEventPoolHandler;
    /**
     * Created on first use by registerTextureRegion. postLoad resets it to null, so a registration
     * after a load starts a new atlas config.
     */
    protected BuildableBitmapTextureConfig mDynamicTextureConfig;

    protected Scene mScene;
    protected HUD mHud;
    
    /**
     * Latch that lets transitScene post at most one transition per instance. Nothing in this class
     * ever resets it.
     */
    private boolean mTransitScene;
    
    /**
     * Ids of the packed textures already passed to loadPackedTexture. The onPackedTextureLoad
     * variants use it to skip ids they have already loaded.
     */
    private ArrayList<String> mLoadedPackedTextures;
    
    protected SceneManager mSceneManager;
    
    public boolean isFirstScreen = false;
    
    public boolean isShopScreen = false;
    
    public int totalTextureAtlasToLoad = 0;
    
    public int totalFontToLoad = 0;
    
    public int resourcesNoLoaded = 0;
    
    public boolean isMultipleStepLoading;
    
    public SceneBase()
    {
            this.mChildrenScenes = new ArrayList<SceneBase>();
            this.mEntityManager = new EntityManager(this);
            this.mEventPoolHandler = new EventPoolHandler(this);
            this.mTransitScene = false;
            this.mLoadedPackedTextures = new ArrayList<String>();
            // Balanced by the decrease at the end of release.
            MemoryTracker.increase(this);
            isMultipleStepLoading = true;
    }
    
    /**
     * Same setup as the no-argument constructor, except that the caller picks the loading mode.
     * The no-argument constructor defaults to multi-step.
     */
    public SceneBase(boolean multipleStepLoading)
    {
            this.mChildrenScenes = new ArrayList<SceneBase>();
            this.mEntityManager = new EntityManager(this);
            this.mEventPoolHandler = new EventPoolHandler(this);
            this.mTransitScene = false;
            this.mLoadedPackedTextures = new ArrayList<String>();
            MemoryTracker.increase(this);
            isMultipleStepLoading = multipleStepLoading;
    }
    
    public final ArrayList<String> getLoadedPackedTextures()
    {
            return mLoadedPackedTextures;
    }
    
    public void clearLoadedPackedTextures()
    {
            mLoadedPackedTextures.clear();
    }
    
    /**
     * Links the child in both directions. The two increases match two later decreases: this
     * scene's count drops when the child's release decreases mParentScene, and the child's count
     * drops in this scene's release loop.
     */
    public void addChildScene(SceneBase sceneBase)
    {
            DebugUtil.d(Module.ALL, getClass().getSimpleName() + ".addChildScene " + sceneBase);
            mChildrenScenes.add(sceneBase);
            sceneBase.mParentScene = this;

            MemoryTracker.increase(this);
            MemoryTracker.increase(sceneBase);
    }

    /**
     * Recursive. It must run after destroy and unload, because it clears the children list and the
     * Scene that those methods still iterate or use.
     */
    public void release()
    {
            DebugUtil.d(Module.SCENE, getClass().getSimpleName() + ".release ");

            MemoryTracker.decrease(mParentScene);
            mParentScene = null;

            for(SceneBase scene : mChildrenScenes)
            {
                    // Each child first drops its own counts. This scene then drops the count it
                    // added for that child in addChildScene.
                    scene.release();
                    MemoryTracker.decrease(scene);
            }
            mChildrenScenes.clear();
            mChildrenScenes = null;
            mCurrentChildScene = null;

            mEventPoolHandler.reset();
            mEventPoolHandler = null;

            // Balances the increase made in create.
            MemoryTracker.decrease(mSceneManager);
            mSceneManager = null;

            if (mHud != null) {
                    mHud.setOnSceneTouchListener(null);
                    mHud = null;
            }

            // mScene is non-null here only if create has run for this scene.
            mScene.detachChildren();
            mScene.setOnSceneTouchListener(null);
            mScene = null;

            MemoryTracker.decrease(this);
    }
    
    /**
     * Runs in a fixed order: the onLoad hook, packed textures, the buildable atlas hook, then
     * postLoad. Each child then runs the same sequence after its parent has submitted its own
     * resources.
     */
    public final void load()
    {
            DebugUtil.d(Module.SCENE, getClass().getSimpleName() + ".load ");

            // Subclasses can call registerTextureRegion here. It has to happen before postLoad,
            // which submits the configs and then drops the dynamic atlas.
            onLoad();
            onPackedTextureLoad();
            onBuildableTextureAtlasLoad();
            postLoad();

            for(SceneBase scene : mChildrenScenes)
            {
                scene.load();
            }
    }
    
    protected void onLoad()
    {
            
    }
    
    protected void onBuildableTextureAtlasLoad()
    {
            
    }
    
    /**
     * Loads nothing itself. It only marks regions whose id appears in listId as auto-load, and
     * postLoad later submits them. For example, with listId ["a"] and regions "a" and "b", only
     * "a" is set to "yes" and "b" keeps its old flag.
     */
    protected void onBuildableTextureAtlasLoad(ArrayList<String> listId)
    {
            ArrayList<BuildableBitmapTextureConfig> textureBitmapConfigList = mSceneConfig.getResourceConfig().getAllBuildableBitmapTextureConfigs();
            WSWAndEngineActivity.getResourceManager().getTextureManager().setResourceListener(this);
            for(BuildableBitmapTextureConfig textureBitmapConfig : textureBitmapConfigList)
            {
                    ArrayList<TextureRegionConfig> textureRegionConfigList = textureBitmapConfig.getAllTextureRegionConfigs();
                    for( TextureRegionConfig textureRegionConfig : textureRegionConfigList)
                    {
                            if (listId.contains(textureRegionConfig.getId()))
                            {
                                    DebugUtil.d(Module.RESOURCE, textureRegionConfig.getId() + " is auto loaded!");

                                    // mark the region for loading
                                    textureRegionConfig.setAutoLoad("yes");
                            }
                    }
            }
    }
    
    /**
     * Loads each packed texture that is flagged auto-load and not yet recorded, then records its
     * id. A second call therefore loads nothing new.
     */
    protected void onPackedTextureLoad()
    {
            ArrayList<Texture> textures = mSceneConfig.getResourceConfig().getAllPackedTextureConfigs();
            WSWAndEngineActivity.getResourceManager().getTextureManager().setResourceListener(this);
            for(Texture texture : textures)
            {
                    if (mLoadedPackedTextures.contains(texture.getId()))
                    {
                            DebugUtil.d(Module.RESOURCE, "packed texture file=\"" + texture.getId() + "\" is loaded already, skipping... ");
                            continue;
                    }

                    if (texture.getAutoLoad())
                    {
                            WSWAndEngineActivity.getResourceManager().getTextureManager().loadPackedTexture(texture);
                            mLoadedPackedTextures.add(texture.getId());
                    }
            }
    }
    
    /**
     * Like the version without arguments, but it also loads textures named in listId even when
     * they are not flagged. For example, texture "x" with auto-load off and "x" in listId is
     * loaded and recorded, and a later call skips it.
     */
    protected void onPackedTextureLoad(ArrayList<String> listId)
    {
            ArrayList<Texture> textures = mSceneConfig.getResourceConfig().getAllPackedTextureConfigs();
            WSWAndEngineActivity.getResourceManager().getTextureManager().setResourceListener(this);
            for(Texture texture : textures)
            {
                    if (mLoadedPackedTextures.contains(texture.getId()))
                    {
                            DebugUtil.d(Module.RESOURCE, "packed texture file=\"" + texture.getId() + "\" is loaded already, skipping... ");
                            continue;
                    }

                    if (texture.getAutoLoad() || listId.contains(texture.getId()))
                    {
                            WSWAndEngineActivity.getResourceManager().getTextureManager().loadPackedTexture(texture);
                            mLoadedPackedTextures.add(texture.getId());
                    }
            }
    }

    /**
     * The first call creates an auto-sized buildable atlas config and adds it to the scene's
     * resource config. Later calls before postLoad add their regions to that same atlas.
     */
    protected void registerTextureRegion(TextureRegionConfig textureRegionConfig)
    {
            if (mDynamicTextureConfig == null)
            {
                    mDynamicTextureConfig = new BuildableBitmapTextureConfig();
                    mDynamicTextureConfig.setAutoSize(true);
                    mSceneConfig.getResourceConfig().addChild(mDynamicTextureConfig);
            }

            mDynamicTextureConfig.addChild(textureRegionConfig);
    }

    /**
     * A root scene registers itself as the load listener. A child passes its parent, so the
     * completion of a child's resources is reported to the parent.
     */
    protected final void postLoad()
    {
            if (getParent() == null)
            {
                    WSWAndEngineActivity.getResourceManager().load(mSceneConfig.getAllResourceConfigs(), this);
            }
            else
            {
                    WSWAndEngineActivity.getResourceManager().load(mSceneConfig.getAllResourceConfigs(), getParent());
            }

            // The atlas config stays inside the resource config. Only this handle is dropped, so
            // the next registerTextureRegion creates a fresh one.
            mDynamicTextureConfig = null;
    }
    
    /**
     * Children unload before this scene's onUnload hook and postUnload run. Unlike postLoad,
     * unload always passes this scene as the listener.
     */
    public final void unload()
    {
            DebugUtil.d(Module.SCENE, getClass().getSimpleName() + ".unload");

            mLoadedPackedTextures.clear();
            mLoadedPackedTextures = null;

            for(SceneBase scene : mChildrenScenes)
            {
                scene.unload();
            }

            onUnload();
            postUnload();
    }
    
    protected void onUnload()
    {
            
    }

    protected final void postUnload()
    {
            WSWAndEngineActivity.getResourceManager().unload(mSceneConfig.getAllResourceConfigs(), this);          
    }

    /**
     * Stores the manager, builds the HUD if one is configured, builds the Scene or falls back to
     * an empty one, and then creates the children with the same manager. setSceneConfig must have
     * run before this.
     */
    public final void create(SceneManager sceneManager)
    {
            DebugUtil.d(Module.SCENE, getClass().getSimpleName() + ".create");

            mSceneManager = sceneManager;
            MemoryTracker.increase(mSceneManager);

            HudSceneEntityConfig hudSceneEntityConfig = mSceneConfig.getEntityConfig().getHudSceneEntityConfig();		
            if (hudSceneEntityConfig != null)
            {
                    mHud = hudSceneEntityConfig.create(mEntityManager);
                    mHud.setOnSceneTouchListener(this);
            }
            else 
            {
                    mHud = null;
            }

            SceneEntityConfig sceneEntityConfig = mSceneConfig.getEntityConfig().getSceneEntityConfig();
            if (sceneEntityConfig != null)
            {
                    mScene = sceneEntityConfig.create(mEntityManager);
            }
            else
            {
                    DebugUtil.d(Module.SCENE, getClass().getSimpleName() + " no SceneEntityConfig found, creating an empty scene");
                    mScene = new Scene();
            }
            
            mScene.setOnSceneTouchListener(this);
            // AndEngine then checks touch areas starting from the front-most one.
            mScene.setOnAreaTouchTraversalFrontToBack();
            
            for(SceneBase scene : mChildrenScenes)
            {
                scene.create(sceneManager);
            }
    }
    
    /**
     * Destroys the entity manager first and nulls it, which is why update checks it for null. Then
     * it destroys the children and calls the onStop hook. SceneManager runs this before unload and
     * release.
     */
    public final void destroy()
    {
            DebugUtil.d(Module.SCENE, this.getClass().getSimpleName() + ".destroy");

            mEntityManager.destroy();
            mEntityManager = null;

            for(SceneBase scene : mChildrenScenes)
            {
                scene.destroy();
            }

            onStop();
    }
    
    /**
     * While a child is shown, the child gets the full update and this scene's onUpdate is skipped.
     * This scene's event pool and entity manager keep ticking either way, with null checks because
     * destroy and release clear them.
     */
    public final void update(float pSecondsElapsed)
    {
            if (mCurrentChildScene != null)
            {
                mCurrentChildScene.update(pSecondsElapsed);
            }
            else
            {
                onUpdate(pSecondsElapsed);    
            }

            if (mEventPoolHandler != null) {
                    mEventPoolHandler.onUpdate(pSecondsElapsed);	
            }

            if (mEntityManager != null) {
                    mEntityManager.update(pSecondsElapsed);
            }
    }
    
    /**
     * Names match without regard to case, and the loop does not stop at the first match. If two
     * children share a name, both are started and the last one stays current. With no match
     * nothing changes. Going by AndEngine's setChildScene arguments, the parent is still drawn
     * while update and touch are modal.
     */
    public void showChildScene(String name)
    {
            for(SceneBase scene : mChildrenScenes)
            {
                    String sceneName = scene.getSceneConfig().getName();
                    if (sceneName.equalsIgnoreCase(name))
                    {
                            mCurrentChildScene = scene;
                            mScene.setChildScene(scene.mScene, false, true, true);

                            onChildSceneStart(name);
                            scene.onStart();
                    }
            }
    }
    
    public void showChildScene(String name, boolean modalDraw)
    {
            for(SceneBase scene : mChildrenScenes)
            {
                    String sceneName = scene.getSceneConfig().getName();
                    if (sceneName.equalsIgnoreCase(name))
                    {
                            mCurrentChildScene = scene;
                            mScene.setChildScene(scene.mScene, false, modalDraw, false);

                            onChildSceneStart(name);
                            scene.onStart();
                    }
            }
    }
    
    /**
     * Asks the parent to clear its shown child. For a root scene it does nothing.
     */
    public void showParentScene()
    {
            if (mParentScene != null)
            {
                mParentScene.clearChildScene();
            }
    }
    
    /**
     * The parent's onChildSceneStop hook gets the child's name before the child is detached. The
     * child's own onStop runs after the detach.
     */
    public void clearChildScene()
    {
            if (mCurrentChildScene != null)
            {
                onChildSceneStop(mCurrentChildScene.getSceneConfig().getName());

                mScene.clearChildScene();
                mCurrentChildScene.onStop();
                mCurrentChildScene = null;
            }
    }
    
    /**
     * Null and empty events are dropped. Any other event is queued in the event pool, which update
     * drives each frame.
     */
    public final void postEvent(String event)
    {
            if (event!=null && !event.equalsIgnoreCase(""))
            {
                mEventPoolHandler.scheduleEvent(event);
            }
    }
    
    /**
     * Empty hooks for subclasses. SceneManager calls onStart once a scene becomes current, and
     * showChildScene calls it for each child it shows.
     */
    public void onStart()
    {
            
    }
    
    public void onStop()
    {

    }
    
    public void onUpdate(float pSecondsElapsed)
    {
            
    }
    
    public void onEvent(String event)
    {
            
    }
    
    public void onChildSceneStart(String name)
    {

    }
    
    public void onChildSceneStop(String name)
    {

    }
    
    public void onEnginePaused()
    {
            
    }

    public HUD getHud()
    {
            return mHud;
    }
    
    public Scene getScene()
    {
            return mScene;
    }
    
    public void setSceneConfig(SceneConfig sceneConfig)
    {
            mSceneConfig = sceneConfig;
    }
    
    public SceneConfig getSceneConfig()
    {
            return mSceneConfig;
    }
    
    public EntityManager getEntityManager()
    {
            return mEntityManager;
    }

	@Override
	public void onResourceLoaded() {
		
	}
	
	/**
	 * Shared by the Scene and the HUD. A finger lift, a cancel or a touch outside marks every
	 * entity inactive, and the event is always reported as handled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        switch (pSceneTouchEvent.getAction()) {
                case TouchEvent.ACTION_UP:
                case TouchEvent.ACTION_CANCEL:
                case TouchEvent.ACTION_OUTSIDE:
                    mEntityManager.inactiveAllEntity();
                        break;
        }
        return true;
	}
	
	/**
	 * Walks down the chain of shown children, so the deepest shown scene decides. A scene with no
	 * shown child returns false.
	 */
	public boolean onPressBack()
    {
            return mCurrentChildScene != null ? mCurrentChildScene.onPressBack() : false;
    }

	/**
	 * The switch itself runs on the engine's update thread through SceneTransitRunnable. Repeated
	 * calls on the same instance post only once.
	 */
	public void transitScene(Class<? extends SceneBase> nextSceneClass) 
    {
        if (!mTransitScene)
        {
        	mTransitScene = true;
        	WSWAndEngineActivity.getInstance().runOnUpdateThread(new SceneTransitRunnable(this, nextSceneClass));
        }
 	}
	
	@Override
	public IResourceListener getParent() 
	{
		return mParentScene;
	}

	@Override
	public SceneBase getSceneBase() {
		return this;
	}
}
