/*
 * Pool handler that creates items only through the subclass's allocateItem; obtaining and
 * recycling do nothing extra.
 */
package com.zenvetix.andengine.util.pool;

/**
 * 多类型池 接口实现
 */
public abstract class GenericMultiPoolHandlerBase<T> implements IDrawablePoolHandler<T> {

	/**
	 * 载入物品
	 */
	@Override
	public abstract T allocateItem(final int id);
	
	@Override
	public T onHandleAllocatePoolItem(int id) {
		return this.allocateItem(id);
	}
	@Override
	public void onHandleRecycleItem(int id, T item) {
	}
	@Override
	public void onHandleObtainItem(int id, T item) {
	}

}
