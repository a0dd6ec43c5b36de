/*
 * Shows a loading scene while the next scene's resources are prepared, in one of two modes.
 * Without stepwise loading, an AsyncTask started on the UI thread runs load and create on a
 * background thread, then hands the scene to the SceneManager from the update thread. With
 * stepwise loading, a short DelayModifier opens mOKToUpdate. After that, onUpdate calls load once,
 * then on alternating frames either uploads texture atlases and finally the fonts, or recomputes a
 * percentage from ResourceManager's static counters. Once progress reaches 100 and
 * isTransitSceneNow is set, it resets the counters, creates the next scene and reports loading
 * finished. If GPU memory is reported full, it warns, may raise the saved GPU level, and restarts
 * loading.
 */
package com.zenvetix.andengine.scene;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.data.WSWGPUDataRule;
import com.zenvetix.andengine.data.WSWGameConfig;
import com.zenvetix.andengine.resource.IResourceListener;
import com.zenvetix.andengine.resource.ResourceManager;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;
import com.zenvetix.andengine.util.WSWLog;

import java.util.Iterator;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.opengl.font.Font;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.system.WSWLoadTextureConfig;

public class LoadingSceneBase extends SceneBase {
    private String Tag = "[Andengine.LoadingSceneBase] ";
    /**
     * This is the scene to load and switch to. setNextScene must set it before onStart, otherwise
     * onStart does nothing.
     */
    SceneBase mNextScene;
    /**
     * This holds a percentage from 0 to 100, recomputed on the frames that do not upload.
     */
    private int mLoadingProgress = 0;
    private int mLoadingCounter = 0;
    /**
     * The DelayModifier's finish callback sets this. Until then onUpdate does nothing.
     */
    boolean mOKToUpdate = false;
    /**
     * This caps the upload steps per upload frame. Each step uploads one atlas or the whole font
     * batch.
     */
    public int MAX_TEXTUREATLAS_PER_UPDATE = 1;

    public LoadingSceneBase() {
        super(false);
    }

    public void setNextScene(SceneBase sceneBase) {
        mNextScene = sceneBase;
    }

    /**
     * isTransitSceneNow holds the switch back until progress reports 100. isShowedMemoryFull
     * limits the GPU-full restart to once per onStart.
     */
    public boolean isTransitSceneNow;
    public boolean isShowedMemoryFull;

    @Override
    public void onStart() {
        isTransitSceneNow = false;
        isShowedMemoryFull = false;
        if (mNextScene != null) {

            if (!mNextScene.isMultipleStepLoading) {

                // AsyncTask is created and executed on the UI thread, so its onPostExecute also
                // runs there.
                WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new SceneLoadingTask().execute(new SceneLoadingCallback(mNextScene, mSceneManager));

                    }
                });
            } else {
                // In stepwise mode, the 1 ms DelayModifier holds back the first onUpdate work
                // until its finish callback sets mOKToUpdate.
                mLoadingProgress = 0;

                DelayModifier dm = new DelayModifier(0.001f, mEntityModifierListener);
                getScene().registerEntityModifier(dm);
            }

        }
    }

    /**
     * Any value of 100 or more allows the switch. Lower values, including the 0 sent after a
     * GPU-full restart, leave the flag as it is.
     */
    public void onLoadingResources(int MAX_PROGTESS) {
        WSWLog.i(Tag + "percentage loaded: " + MAX_PROGTESS);
        if (MAX_PROGTESS >= 100)
            isTransitSceneNow = true;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {


        // The if statements have no braces, so the else below pairs with !mRealUpdate and nothing
        // runs until mOKToUpdate is true.
        if (mOKToUpdate)
            if (!mRealUpdate) {
                WSWLog.i(Tag + "目标场景资源Load()执行...begin");
                // The first active frame only calls load(). Uploading starts on the following
                // frames.
                mNextScene.load();
                mRealUpdate = true;
                WSWLog.i(Tag + "目标场景资源Load()执行完毕...end");
            } else {
                // At 100 percent, it waits for isTransitSceneNow, then zeroes the shared counters
                // so the next stepwise load starts clean, creates the scene and hands it over. The
                // steps below still run in that same frame.
                if (mLoadingProgress >= 100) {
                    if (!isTransitSceneNow)
                        return;
                    ResourceManager.totalTextureAtlasToLoad = 0;
                    ResourceManager.totalFontToLoad = 0;
                    ResourceManager.resourcesNoLoaded = 0;
                    mNextScene.create(mSceneManager);
                    mSceneManager.onLoadingFinished(mNextScene);
                }
                // Because of the post-increment, counter values 0, 2, 4 upload and 1, 3, 5
                // recompute progress, so progress trails the uploads by one frame.
                if ((mLoadingCounter++) % 2 == 0) {
                    for (int i = 0; i < MAX_TEXTUREATLAS_PER_UPDATE; i++) {
                        // The texture manager's listener is pointed at the parent when there is
                        // one, which matches the parent-first lookups in ResourceManager.
                        IResourceListener mIResourceListener = WSWAndEngineActivity.getResourceManager()
                                .getTextureManager().getResourceListener();
                        IResourceListener resourceListener = null;
                        if (mIResourceListener.getParent() != null) {
                            resourceListener = mIResourceListener.getParent();
                        } else {
                            resourceListener = mIResourceListener;
                        }

                        WSWAndEngineActivity.getResourceManager().getTextureManager()
                                .setResourceListener(resourceListener);


                        // resourcesNoLoaded is the index of the next atlas. Once it equals the
                        // atlas total, one step loads every font and counts as the single font
                        // step. With 4 atlases and fonts, counts 0 to 3 upload atlases and the
                        // step at 4 loads the fonts, raising the count to 5.
                        if (ResourceManager.resourcesNoLoaded == ResourceManager.totalTextureAtlasToLoad) {
                            if (ResourceManager.totalFontToLoad > 0) {
                                Iterator<Font> f = WSWAndEngineActivity.getResourceManager().getTextureManager().getSceneTextureManager().getFontIter();
                                while (f.hasNext()) {
                                    Font font = f.next();
                                    WSWAndEngineActivity.getInstance().getFontManager().loadFont(font);
                                }

                                ResourceManager.resourcesNoLoaded++;
                                WSWLog.i(Tag
                                        + "resourcesNoLoaded = "
                                        + ResourceManager.resourcesNoLoaded
                                        + "/"
                                        + (ResourceManager.totalFontToLoad + ResourceManager.totalTextureAtlasToLoad));
                            }
                        } else {
                            // After the font step the count exceeds the atlas total, so the loop
                            // stops instead of asking for an atlas past the last index.
                            if (ResourceManager.resourcesNoLoaded > ResourceManager.totalTextureAtlasToLoad)
                                break;
                            WSWAndEngineActivity
                                    .getInstance()
                                    .getTextureManager()
                                    .loadTexture(WSWAndEngineActivity.getResourceManager().getTextureManager()
                                            .getSceneTextureManager()
                                            .getTexture(ResourceManager.resourcesNoLoaded));

                            ResourceManager.resourcesNoLoaded++;
                            WSWLog.i(Tag
                                    + "resourcesNoLoaded = "
                                    + ResourceManager.resourcesNoLoaded
                                    + "/"
                                    + (ResourceManager.totalFontToLoad + ResourceManager.totalTextureAtlasToLoad));

                        }
                    }
                } else {


                    // For example, 3 loaded of 4 atlases plus 1 font gives 3/5*100 = 60. If both
                    // totals are 0, nothing is queued and progress is 100.
                    mLoadingProgress = (ResourceManager.totalFontToLoad + ResourceManager.totalTextureAtlasToLoad) == 0 ? 100
                            : (int) (((ResourceManager.resourcesNoLoaded * 1f) / (ResourceManager.totalFontToLoad + ResourceManager.totalTextureAtlasToLoad)) * 100);
                    // This only reports progress. The switch happens in the 100-percent branch on
                    // a later frame.
                    onLoadingResources(mLoadingProgress);
                }

                // For GPU-full recovery, showGPUFull clears the flag and may raise the quality
                // level. Then the scene textures and the next scene's packed textures are
                // released, the counters restart, and load() queues everything again.
                if (!isShowedMemoryFull && WSWLoadTextureConfig.isGPUMemoryFull()) {
                    showGPUFull();
                    isShowedMemoryFull = true;
                    WSWAndEngineActivity.getResourceManager().getTextureManager().getSceneTextureManager().release();
                    mNextScene.clearLoadedPackedTextures();
                    // A counter of 0 makes the next frame an upload frame.
                    mLoadingCounter = 0;
                    ResourceManager.resourcesNoLoaded = 0;
                    mNextScene.load();
                    WSWLog.i(Tag + "GPU满了，重新加载资源");
                    onLoadingResources(0);
                }
            }
    }


    /**
     * This becomes true once onUpdate has called mNextScene.load(). It separates that one call
     * from the upload frames that follow.
     */
    protected boolean mRealUpdate = false;

    /**
     * onModifierStarted closes the gate and onModifierFinished opens it, so onUpdate work starts
     * only after the 1 ms delay has passed.
     */
    private IEntityModifierListener mEntityModifierListener = new IEntityModifierListener() {

        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            mOKToUpdate = false;
        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

            if (!mOKToUpdate) {
                mOKToUpdate = true;    // 设置为ok,update方法可以运行
            }
        }
    };

    @Override
    public boolean onPressBack() {
        if (mNextScene != null)
            return true;
        else
            return false;
    }

    /**
     * Bundles the scene and the manager for the single-pass path. workToDo runs on the AsyncTask
     * background thread, and onComplete, called from onPostExecute, moves the hand-over to the
     * engine's update thread.
     */
    static class SceneLoadingCallback {

        protected SceneBase mScene;
        protected SceneManager mSceneManager;

        SceneLoadingCallback(SceneBase sceneBase, SceneManager sceneManager) {
            mScene = sceneBase;
            mSceneManager = sceneManager;
        }

        public void workToDo() {

            // The timing covers both load and create. Nanoseconds are divided by 1e9, so
            // 2,500,000,000 ns is logged as 2.5 s.
            final long start = System.nanoTime();

            mScene.load();

            mScene.create(mSceneManager);

            final float elapsedNano = (float) (System.nanoTime() - start) / (1000000000f);

            DebugUtil.d(Module.ALL, mScene.getClass().getSimpleName() + " loading takes : " + elapsedNano + "s");
        }

        public void onComplete() {


            // The GPU-full check and onLoadingFinished run on the update thread, which is also
            // where the stepwise path calls onLoadingFinished.
            WSWAndEngineActivity.getInstance().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {

                    if (WSWLoadTextureConfig.isGPUMemoryFull()) {
                        showGPUFull();
                    }

                    mSceneManager.onLoadingFinished(mScene);
                }
            });

        }
    }

    /**
     * doInBackground stores its params in mParams so that onPostExecute, which only receives the
     * Boolean, can call onComplete on the same callbacks. doInBackground always returns true.
     */
    static class SceneLoadingTask extends AsyncTask<SceneLoadingCallback, Integer, Boolean> {

        SceneLoadingCallback[] mParams;

        @Override
        protected Boolean doInBackground(SceneLoadingCallback... params) {

            mParams = params;

            for (SceneLoadingCallback param : params) {
                param.workToDo();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            for (SceneLoadingCallback param : mParams) {
                param.onComplete();
            }
        }
    }

    /**
     * The GPU-full flag is cleared first so each detection is handled once, and the toast is shown
     * on the UI thread. With automatic GPU config, the stored level rises by one, capped at 3:
     * level 2 is saved as 3 and the engine config is reinitialised at 3, while level 3 stays as it
     * is. If getGPU throws, level stays 1 and becomes 2.
     */
    public static void showGPUFull() {
        WSWLoadTextureConfig.setGPUMemoryFull(false);
        WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WSWAndEngineActivity.getInstance(), "WARNING: Out of graphical memory... \n\nreducing the graphic's quality now ...", Toast.LENGTH_LONG).show();
            }
        });

        if (WSWGameConfig.isAutoGPU && WSWGPUDataRule.Instance != null) {
            int level = 1;
            try {
                level = WSWGPUDataRule.Instance.getGPU();
            } catch (Exception e) {
                WSWLog.i("GPUConfig 获取报错 :" + e.getMessage());
            }
            if (level < 3) {
                WSWGPUDataRule.Instance.saveGPU(level + 1);
                level++;
                WSWLoadTextureConfig.initEngineConfig(level);
            }
        }
    }

}
