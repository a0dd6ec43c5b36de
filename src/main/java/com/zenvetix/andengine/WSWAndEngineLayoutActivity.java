package com.zenvetix.andengine;

import org.andengine.opengl.view.RenderSurfaceView;

/**
 * 带布局的游戏程序入口: 内容视图为 getLayoutID() 的布局, 游戏画面为其中 id 为
 * getRenderSurfaceViewID() 的 RenderSurfaceView.
 */
public abstract class WSWAndEngineLayoutActivity extends WSWAndEngineActivity {

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onSetContentView() {
		setContentView(getLayoutID());
		mRenderSurfaceView = (RenderSurfaceView) findViewById(getRenderSurfaceViewID());
	}
}
