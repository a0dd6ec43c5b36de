/*
 * Carries a scene's transition request to the update thread, where run passes the target class to
 * that scene's SceneManager.
 */
package com.zenvetix.andengine.scene;

class SceneTransitRunnable implements Runnable
{		

	final SceneBase sceneBase;
	private final Class nextScene;

	SceneTransitRunnable(SceneBase _sceneBase, Class _nextScene) 
	{
		sceneBase = _sceneBase;
		nextScene = _nextScene;
	}

	@Override
	public void run()
	{
		sceneBase.mSceneManager.transitScene(nextScene);
	}
}
