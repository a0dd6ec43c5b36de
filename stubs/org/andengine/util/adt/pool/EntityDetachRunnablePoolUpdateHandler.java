// Stand-in for AndEngine: detaches the scheduled entities from their parents on its next update.
package org.andengine.util.adt.pool;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class EntityDetachRunnablePoolUpdateHandler implements IUpdateHandler {
	private final ArrayList<IEntity> mScheduled = new ArrayList<IEntity>();

	public void scheduleDetach(final IEntity pEntity) {
		synchronized (mScheduled) {
			mScheduled.add(pEntity);
		}
	}

	public void onUpdate(final float pSecondsElapsed) {
		final IEntity[] entities;
		synchronized (mScheduled) {
			entities = mScheduled.toArray(new IEntity[mScheduled.size()]);
			mScheduled.clear();
		}
		for (final IEntity entity : entities) {
			entity.detachSelf();
		}
	}

	public void reset() {
		synchronized (mScheduled) {
			mScheduled.clear();
		}
	}
}
