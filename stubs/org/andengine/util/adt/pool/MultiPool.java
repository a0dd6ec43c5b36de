// Stand-in for AndEngine: pools kept under int ids.
package org.andengine.util.adt.pool;

import java.util.HashMap;

public class MultiPool<T> {
	private final HashMap<Integer, GenericPool<T>> mPools = new HashMap<Integer, GenericPool<T>>();

	public void registerPool(final int pID, final GenericPool<T> pPool) {
		mPools.put(pID, pPool);
	}

	/** Null when no pool is registered under pID. */
	public T obtainPoolItem(final int pID) {
		final GenericPool<T> pool = mPools.get(pID);
		return pool == null ? null : pool.obtainPoolItem();
	}

	public void recyclePoolItem(final int pID, final T pItem) {
		final GenericPool<T> pool = mPools.get(pID);
		if (pool != null) {
			pool.recyclePoolItem(pItem);
		}
	}
}
