/*
 * Pools items of any type: each registered id gets a GenericPool whose allocate, obtain and
 * recycle hooks pass the id to one shared handler, and items are taken out and returned under that
 * same id.
 */
package com.zenvetix.andengine.util.pool;

import org.andengine.util.adt.pool.GenericPool;
import org.andengine.util.adt.pool.MultiPool;

/**
 * 多种类的池
 */
public class GenericMultiPool<T> {
	
	private final MultiPool<T> mPools = new MultiPool<T>();
	final IDrawablePoolHandler<T> mHandler;
	
	public GenericMultiPool(final IDrawablePoolHandler<T> handler) {
		this.mHandler = handler;
	}
	
	public void registerThePool(final int poolId, final int initialSize, int growth, int limit) {
		this.mPools.registerPool(poolId, new GenericPool<T>(initialSize, growth, limit) {
			
			@Override
			protected T onAllocatePoolItem() {
				// Without a handler the pool is given null rather than a new item.
				return GenericMultiPool.this.mHandler != null ? GenericMultiPool.this.mHandler.onHandleAllocatePoolItem(poolId) : null;
			}
			@Override
			protected void onHandleRecycleItem(T pItem) {
				if (GenericMultiPool.this.mHandler != null) {
					GenericMultiPool.this.mHandler.onHandleRecycleItem(poolId, pItem);
				}
			}
			@Override
			protected void onHandleObtainItem(T pItem) {
				if (GenericMultiPool.this.mHandler != null) {
					GenericMultiPool.this.mHandler.onHandleObtainItem(poolId, pItem);
				}
			}
			
		});
	}
	
	public T obtainPoolItem(final int id) {
		return this.mPools.obtainPoolItem(id);
	}
	
	public void recyclePoolItem(final int id, final T item) {
		this.mPools.recyclePoolItem(id, item);
	}
	
}
