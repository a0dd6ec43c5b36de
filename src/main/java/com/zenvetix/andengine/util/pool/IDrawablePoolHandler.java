package com.zenvetix.andengine.util.pool;

/**
 * 池事件处理: items of the pool registered under an id are made, obtained and recycled here.
 */
public interface IDrawablePoolHandler<T> {
	T allocateItem(int id);

	T onHandleAllocatePoolItem(int id);

	void onHandleRecycleItem(int id, T item);

	void onHandleObtainItem(int id, T item);
}
