// Stand-in for AndEngine: a pool of reusable items, made on demand by onAllocatePoolItem().
package org.andengine.util.adt.pool;

import java.util.ArrayList;

public abstract class GenericPool<T> {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();
	private final int mGrowth;
	private final int mAvailableItemCountMaximum;

	public GenericPool() {
		this(0, 1, Integer.MAX_VALUE);
	}

	/** Makes pInitialSize items now, pGrowth more whenever it runs dry, and keeps at most pAvailableItemCountMaximum recycled ones. */
	public GenericPool(final int pInitialSize, final int pGrowth, final int pAvailableItemCountMaximum) {
		mGrowth = Math.max(1, pGrowth);
		mAvailableItemCountMaximum = pAvailableItemCountMaximum;
		for (int i = 0; i < pInitialSize; i++) {
			mAvailableItems.add(onAllocatePoolItem());
		}
	}

	protected abstract T onAllocatePoolItem();

	protected void onHandleObtainItem(final T pItem) {
	}

	protected void onHandleRecycleItem(final T pItem) {
	}

	public synchronized T obtainPoolItem() {
		if (mAvailableItems.isEmpty()) {
			for (int i = 0; i < mGrowth; i++) {
				mAvailableItems.add(onAllocatePoolItem());
			}
		}
		final T item = mAvailableItems.remove(mAvailableItems.size() - 1);
		onHandleObtainItem(item);
		return item;
	}

	public synchronized void recyclePoolItem(final T pItem) {
		onHandleRecycleItem(pItem);
		if (mAvailableItems.size() < mAvailableItemCountMaximum) {
			mAvailableItems.add(pItem);
		}
	}
}
