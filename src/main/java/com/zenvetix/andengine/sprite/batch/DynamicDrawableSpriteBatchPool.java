/*
 * Batch whose entities come from and return to a DrawablePool: pushing a type obtains a pooled
 * entity, and each pull removes entities from the batch lists before recycling them by type.
 * initPool must run before addPoolData or any push or pull.
 */
package com.zenvetix.andengine.sprite.batch;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.pool.DrawablePool;
import com.zenvetix.andengine.util.pool.IDrawablePoolHandler;

import java.util.ArrayList;
import java.util.Iterator;

public class DynamicDrawableSpriteBatchPool extends DynamicDrawableSpriteBatch{

	private DrawablePool mPool;
	
	public DynamicDrawableSpriteBatchPool(int  items, SceneBase sBase) {
		super(items, sBase);
	}
	
	public DrawablePool getPool(){
		return mPool;
	}
	
	@Override
	public DynamicDrawableSpriteBatchPool asBatchPool(){
		return this;
	}
	
	public void initPool(IDrawablePoolHandler hander){
		mPool = new DrawablePool(hander);
	}
	
	public void addPoolData(int type, int count, int width, int height){
		mPool.registerThePool(type, count, width, height);
	}

	@Override
	public void pushBatchItem(int itemType){
		// A null result is logged and nothing is pushed.
		IBatchEntity item = mPool.obtainBatchItem(itemType);
		if(item != null)
			super.pushBatchItem(item);
		else
			DebugUtil.e(DebugUtil.Module.ALL, "obtain a NULL entity from pool {ID=" + itemType + "}");
	}
	
	@Override
	public void pullBatchItem(IBatchEntity e){
		
		if(e != null){
			super.pullBatchItem(e);
			// Recycles under the entity's own type whether or not the batch held it.
			mPool.recyclePoolItem(e.getType(), e.asSprite());
		}
		else{
			DebugUtil.e(DebugUtil.Module.ALL, "TRY to PULL a NULL entity");
		}
	}
	
	@Override
	public void pullBatchItems(int type){
			
		// The list is fetched before the superclass drops the map entry, so it still names every
		// entity to recycle; it is cleared afterwards.
		ArrayList<IBatchEntity> items =  super.findItems(type);
		if(items != null && items.size() > 0){
			super.pullBatchItems(type);
			Iterator<IBatchEntity> it = items.iterator();
			while(it.hasNext()){
				IBatchEntity entity = it.next();
				mPool.recyclePoolItem(type, entity.asSprite());
			}
		}
		
		if(items != null)
			items.clear();
	}
}
