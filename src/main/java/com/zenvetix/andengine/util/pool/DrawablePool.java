/*
 * Keeps a set of entity pools keyed by integer id, each made by registerThePool and backed by a
 * GenericPool whose allocate, obtain and recycle hooks forward to one shared handler along with
 * that pool's id. Callers obtain and recycle under the id they registered. The typed obtain
 * methods only cast the pooled entity, so the handler must allocate the matching type for each id.
 */
package com.zenvetix.andengine.util.pool;

import com.zenvetix.andengine.sprite.batch.IBatchEntity;

import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.adt.pool.GenericPool;
import org.andengine.util.adt.pool.MultiPool;

/**
 * 可绘制物品池
 */
public class DrawablePool {
	
	/**
	 * Holds one GenericPool per registered id; obtain and recycle go to the pool registered under
	 * the given id.
	 */
	private final MultiPool<IEntity> mPools = new MultiPool<IEntity>();
	final IDrawablePoolHandler<IEntity> mHandler;
	
	public DrawablePool(final IDrawablePoolHandler<IEntity> handler) {
		this.mHandler = handler;
	}
	
	public void registerThePool(final int poolId, final int initialSize, int growth, int limit) {
		this.mPools.registerPool(poolId, new GenericPool<IEntity>(initialSize, growth, limit) {
			
			@Override
			protected IEntity onAllocatePoolItem() {
				// With no handler the pool is given null instead of a new entity.
				return DrawablePool.this.mHandler != null ? DrawablePool.this.mHandler.onHandleAllocatePoolItem(poolId) : null;
			}
			@Override
			protected void onHandleRecycleItem(IEntity pItem) {
				if (DrawablePool.this.mHandler != null) {
					DrawablePool.this.mHandler.onHandleRecycleItem(poolId, pItem);
				}
			}
			
			@Override
			protected void onHandleObtainItem(IEntity pItem) {
				if (DrawablePool.this.mHandler != null) {
					DrawablePool.this.mHandler.onHandleObtainItem(poolId, pItem);
				}
			}
			
		});
	}
	
	/**
	 * 从池里获取可绘制对象
	 */
	public IEntity obtainPoolItem(final int id) {
		return this.mPools.obtainPoolItem(id);
	}

	public IAreaShape obtainDrawablePoolItem(final int id) {
		return (IAreaShape) this.mPools.obtainPoolItem(id);
	}
	
	public Rectangle obtainRectangle(final int id) {
		// Throws ClassCastException if the handler allocated something other than a Rectangle for
		// this id; a null item passes the cast unchanged.
		return (Rectangle) this.mPools.obtainPoolItem(id);
	}
	
	public TiledSprite obtainTiledSprite(final int id) {
		return (TiledSprite) this.mPools.obtainPoolItem(id);
	}
	
	public AnimatedSprite obtainAnimatedSprite(final int id) {
		return (AnimatedSprite) this.mPools.obtainPoolItem(id);
	}
	
	public IBatchEntity obtainBatchItem(final int id) {
		return (IBatchEntity) this.mPools.obtainPoolItem(id);
	}
	
	/**
	 * 回收可绘制对象
	 */
	public void recyclePoolItem(final int id, final IEntity item) {
		this.mPools.recyclePoolItem(id, item);
	}
	
}
