// Stand-in for AndEngine: runs the posted pool items once, in order, on its next update, then recycles them.
package org.andengine.util.adt.pool;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;

public abstract class RunnablePoolUpdateHandler<T extends RunnablePoolItem> extends GenericPool<T> implements IUpdateHandler {
	private final ArrayList<T> mScheduledItems = new ArrayList<T>();

	public RunnablePoolUpdateHandler() {
	}

	public void postPoolItem(final T pItem) {
		synchronized (mScheduledItems) {
			mScheduledItems.add(pItem);
		}
	}

	@SuppressWarnings("unchecked")
	public void onUpdate(final float pSecondsElapsed) {
		final Object[] items;
		synchronized (mScheduledItems) {
			items = mScheduledItems.toArray();
			mScheduledItems.clear();
		}
		for (final Object item : items) {
			((T) item).run();
			recyclePoolItem((T) item);
		}
	}

	public void reset() {
		synchronized (mScheduledItems) {
			for (final T item : mScheduledItems) {
				recyclePoolItem(item);
			}
			mScheduledItems.clear();
		}
	}
}
