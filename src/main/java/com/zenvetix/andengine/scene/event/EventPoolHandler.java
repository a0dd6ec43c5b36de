/*
 * Queues named events for one scene: scheduleEvent takes a reused EventPoolItem from the pool,
 * binds it to the scene and event string, and posts it so it runs on the handler's next update.
 */
package com.zenvetix.andengine.scene.event;

import com.zenvetix.andengine.scene.SceneBase;

import org.andengine.util.adt.pool.RunnablePoolUpdateHandler;

public class EventPoolHandler extends RunnablePoolUpdateHandler<EventPoolItem>{

	private SceneBase mSceneBase;

	public EventPoolHandler(SceneBase mSceneBase){
		this.mSceneBase = mSceneBase;
	}
	
	@Override
	protected EventPoolItem onAllocatePoolItem() {
		return new EventPoolItem();
	}
	
	public void scheduleEvent(String e){
		EventPoolItem item = this.obtainPoolItem();
		item.init(mSceneBase, e);
		postPoolItem(item);
	}

}
