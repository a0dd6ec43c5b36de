/*
 * Builds scenes by matching the simple names of registered classes against configured scene names,
 * adds child scenes recursively, and swaps the current scene during a transition. registerScene
 * must come before init, because init builds the start-up scene from the registered list. A
 * transition goes through a loading scene when the target's config names one. Otherwise the target
 * is loaded and created directly. After that the new scene is shown, the old one is released, and
 * the new one becomes current and receives onStart.
 */
package com.zenvetix.andengine.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.scene.ChildSceneConfig;
import com.zenvetix.andengine.config.scene.SceneConfig;
import com.zenvetix.andengine.config.scene.SceneManagerConfig;
import com.zenvetix.andengine.debug.MemoryTracker;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import java.util.ArrayList;

public class SceneManager {

    protected ArrayList<Class<? extends SceneBase>> mSceneList;
    protected SceneManagerConfig mSceneManagerConfig;
    protected SceneBase mCurrentScene;
    
    /**
     * Set to false when a transition starts. It becomes true only in onLoadingFinished.
     */
    public static boolean isTransitionDone = false;

    public SceneManager()
    {
            mSceneList = new ArrayList<Class<? extends SceneBase>>();
    }
    
    public void init(SceneManagerConfig sceneManagerConfig)
    {
            mSceneManagerConfig = sceneManagerConfig;
            mCurrentScene = createScene(sceneManagerConfig.getStartUpScene());
    }
    
    public void release()
    {
            mSceneManagerConfig = null;
            mCurrentScene = null;

            mSceneList.clear();
            mSceneList = null;
    }
    
    public void registerScene(Class<? extends SceneBase> sceneClass)
    {
            mSceneList.add(sceneClass);
    }
    
    /**
     * The first class whose simple name matches, ignoring case, is built through its no-argument
     * constructor. If none matches, or construction throws, a LoadingSceneBase is used. The scene
     * then gets a clone of the config with the same name, so each instance holds its own
     * SceneConfig object, and its child scenes are built recursively.
     */
    private SceneBase createScene(String name)
    {
            DebugUtil.d(Module.SCENE, getClass().getSimpleName() + ".createScene " + name);

            SceneBase createdScene = null;
            for(Class<? extends SceneBase> sceneClass : mSceneList)
            {
                    if (sceneClass.getSimpleName().equalsIgnoreCase(name))
                    {
                            try
                            {
                                    createdScene = (SceneBase)sceneClass.newInstance();
                                    // For example, if the start-up scene is "SplashScene",
                                    // creating class SplashScene sets single-step loading.
                                    if (WSWAndEngineActivity.getEngineConfig().getSceneManagerConfig().
                                    		getStartUpScene().equalsIgnoreCase(createdScene.getClass().getSimpleName()))
                                    {
                                    	// the start-up scene does not load step by step
                                    	createdScene.isMultipleStepLoading = false;
                                    }
                            }
                            catch (Exception e)
                            {
                                    e.printStackTrace();
                            }
                            break;
                    }
            }

            if (createdScene == null)
            {
                    createdScene = new LoadingSceneBase();
            }

            ArrayList<SceneConfig> allSceneConfigs = mSceneManagerConfig.getAllSceneConfigs();
            for(SceneConfig sceneConfig : allSceneConfigs)
            {
                    String sceneName = sceneConfig.getName();
                    if (sceneName.equalsIgnoreCase(name))
                    {
                            SceneConfig newSceneConfig = (SceneConfig) sceneConfig.clone();
                            createdScene.setSceneConfig(newSceneConfig);
                            break;
                    }
            }

            ArrayList<ChildSceneConfig> allChildSceneConfigs = createdScene.getSceneConfig().getAllChildSceneConfigs();
            for(ChildSceneConfig childSceneConfig : allChildSceneConfigs)
            {
                    // Recursive call, so each child is built with its own config and its own
                    // children.
                    SceneBase childScene = createScene(childSceneConfig.getName());
                    createdScene.addChildScene(childScene);
            }

            return createdScene;
    }
    
    /**
     * The order matters: release clears the children list and the Scene that destroy and unload
     * still use.
     */
    private void releaseScene()
    {
            mCurrentScene.destroy();
            mCurrentScene.unload();
            mCurrentScene.release();
            mCurrentScene = null;

            System.gc();
    }

    /**
     * The new scene is loaded, then created. The engine is switched to the new HUD and Scene
     * before the old Scene is detached and dropped.
     */
    public void transitScene(Class<? extends SceneBase> nextSceneClass)
    {
            isTransitionDone = false;
            SceneBase scene = getLoadingScene(nextSceneClass);
            if (scene == null)
            {
                    scene = createScene(nextSceneClass.getSimpleName());
            }

            scene.load();
            scene.create(this);

            showScene(scene);
            releaseScene();
            System.gc();
            mCurrentScene = scene;
            mCurrentScene.onStart();
            
            MemoryTracker.dump();
    }

    /**
     * Returns null when the target has no config or its config names no loading scene. Otherwise
     * it builds both the loading scene and the target, with the target's children, and links them.
     */
    protected LoadingSceneBase getLoadingScene(Class<? extends SceneBase> nextSceneClass)
    {
            LoadingSceneBase scene = null;
            ArrayList<SceneConfig> allSceneConfigs = mSceneManagerConfig.getAllSceneConfigs();

            for(SceneConfig sceneConfig : allSceneConfigs)
            {
                    if (sceneConfig.getName().equalsIgnoreCase(nextSceneClass.getSimpleName()))
                    {
                            if (sceneConfig.getLoadingScene() != null)
                            {
                                    scene = (LoadingSceneBase)createScene(sceneConfig.getLoadingScene());
                                    SceneBase nextScene = createScene(nextSceneClass.getSimpleName());

                                    scene.setNextScene(nextScene);
                            }
                            break;
                    }
            }

            return scene;
    }

    /**
     * Does the same swap as the end of transitScene, and also marks the transition done.
     */
    public void onLoadingFinished(SceneBase nextScene)
    {
            showScene(nextScene);
            releaseScene();

            mCurrentScene = nextScene;
            mCurrentScene.onStart();
            isTransitionDone = true;
            MemoryTracker.dump();
    }

    /**
     * The HUD is set first. It may be null when the scene's config defines none.
     */
    public void showScene(SceneBase scene) {
            WSWAndEngineActivity.getInstance().setHud(scene.getHud());
            WSWAndEngineActivity.getInstance().setScene(scene.getScene());
    }
    
    public void onUpdate(float pSecondsElapsed)
    {
            mCurrentScene.update(pSecondsElapsed);
    }
    
    public SceneBase getCurrentScene()
    {
            return mCurrentScene;
    }
    
}
