/*
 * Pooled task that, when run, passes its event string to the bound scene's onEvent and then clears
 * both references until init binds it again.
 */
package com.zenvetix.andengine.scene.event;

import com.zenvetix.andengine.scene.SceneBase;

import org.andengine.util.adt.pool.RunnablePoolItem;

public class EventPoolItem extends RunnablePoolItem {

	private SceneBase mSceneBase;
	private String mEvent;
	
	public void init(SceneBase p, String e){
		this.mSceneBase = p;
		this.mEvent = e;
	}
	
	@Override
	public void run() {
		mSceneBase.onEvent(mEvent);
		mSceneBase = null;
		mEvent = null;
	}

}
