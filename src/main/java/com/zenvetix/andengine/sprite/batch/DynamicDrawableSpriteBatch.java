/*
 * Keeps entities for one engine DynamicSpriteBatch in a flat draw list and in lists keyed by type.
 * init builds the batch, whose update computes elapsed seconds, calls the optional handler, then
 * advances and draws every entity in push order; init must run before attachToScene or getRef has
 * a batch to use. pushBatchItem and the pull methods keep both collections in step.
 */
package com.zenvetix.andengine.sprite.batch;

import android.util.Log;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.scene.SceneBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.andengine.entity.sprite.batch.DynamicSpriteBatch;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.opengl.texture.ITexture;

public class DynamicDrawableSpriteBatch {

	private int mItems;
	private boolean attachedtoScene;
	public SceneBase mScene;
	
	IBatchUpdateHandler mOnBatchUpdate = null;
	/**
	 * Zero marks that no batch update has run yet, so the first one uses dt 0; e.g. stamps 1000
	 * then 1050 give dt 0.05 s.
	 */
	long mLastTimeStampMS = 0;
	final ArrayList<IBatchEntity> mSpriteBatchItems;
	private final HashMap<Integer, ArrayList<IBatchEntity>> mSpriteMapping;
	private SpriteBatch mDynamicSpriteBatch;
	
	
	public DynamicDrawableSpriteBatch(int items, SceneBase sBase){
		
		this.mSpriteBatchItems = new ArrayList<IBatchEntity>(items);
		this.mSpriteMapping = new HashMap<Integer, ArrayList<IBatchEntity>>();
		this.mItems = items;
		this.attachedtoScene = false;
		this.mScene = sBase;
	}
	
	/**
	 * Null here while the pool subclass returns itself, so callers can test whether a batch is
	 * pooled.
	 */
	public DynamicDrawableSpriteBatchPool asBatchPool(){
		return null;
	}
	
	public SpriteBatch getRef(){
		return mDynamicSpriteBatch;
	}
	
	public ArrayList<IBatchEntity> findItems(int type){
		return mSpriteMapping.get(type);
	}
	
	public IBatchEntity findFirstItem(int type){
		
		ArrayList<IBatchEntity> entities = mSpriteMapping.get(type);
		if(entities != null && entities.size() > 0)
			return entities.get(0);
		return null;
	}
	
	public void registerOnBatchUpdate(IBatchUpdateHandler handler){
		mOnBatchUpdate = handler;
	}
	
	public void unRegisterOnBatchUpdate(){
		mOnBatchUpdate = null;
	};
	
	public void init(ITexture tex){
		
		mDynamicSpriteBatch = new DynamicSpriteBatch(tex, mItems, WSWAndEngineActivity.getInstance().getVertexBufferObjectManager()){
			
			@Override
			public boolean onUpdateSpriteBatch(){
				
				float dt;
				
				if(0 == mLastTimeStampMS){
					dt = 0;
					mLastTimeStampMS = System.currentTimeMillis();
				}else{
					
					dt = (float)(System.currentTimeMillis() - mLastTimeStampMS) / 1000;
					mLastTimeStampMS = System.currentTimeMillis ();
				}
		
				if(mOnBatchUpdate != null)
					mOnBatchUpdate.onUpdate(DynamicDrawableSpriteBatch.this, dt);
				
				// The handler runs before this loop and may push or pull; an entity update that
				// does so changes the list mid-iteration and throws
				// ConcurrentModificationException.
				for(IBatchEntity e : mSpriteBatchItems){
					e.onEntityUpdateForBatch(dt);
					this.draw(e.asSprite());
				}
				
				// Returning true makes the engine batch submit what was drawn on each update.
				return true;
			}
		};		
	}
	
	/**
	 * Does nothing here; the pool subclass overrides it to obtain an entity of this type from its
	 * pool.
	 */
	public void pushBatchItem(int itemType){
		
	}

	public void pushBatchItem(IBatchEntity e){

		if(e == null){
			Log.e("WSW", "Error: cannot push NULL entity");
			return;
		}
		
		// Pushing the same entity twice stores it twice in both lists, and it is then updated and
		// drawn twice per frame.
		ArrayList<IBatchEntity> entitys = mSpriteMapping.get(e.getType());
		if(entitys != null){
			entitys.add(e);
		}else{
			entitys = new ArrayList<IBatchEntity>();
			entitys.add(e);
			mSpriteMapping.put(e.getType(), entitys);
		}
		
		mSpriteBatchItems.add(e);
	}
	
	public void pullBatchItem(IBatchEntity e){
		
		if(e == null){
			Log.e("WSW", "Error: cannot pull NULL entity");
			return;
		}
		
		int type = e.getType();
		Iterator<IBatchEntity> it_spriteBatch = mSpriteBatchItems.iterator();
		while(it_spriteBatch.hasNext()){
			
			IBatchEntity entity_org = it_spriteBatch.next();	
			// Removes every occurrence from the flat list and, on the first match, every
			// occurrence from its type list, using the type read at pull time.
			if(entity_org == e){
				it_spriteBatch.remove();
				
				ArrayList<IBatchEntity> sprites = mSpriteMapping.get(type);
				if(sprites != null){
					Iterator<IBatchEntity> it = sprites.iterator();
					while(it.hasNext()){
						IBatchEntity entity = it.next();
						if(entity == e){
							it.remove();
						}
					}
				}
			}
		}
	}

	public void pullBatchItems(int type){
		
		ArrayList<IBatchEntity> sprites = mSpriteMapping.get(type);
		if(sprites != null){
			for( IBatchEntity e : sprites){
				
				Iterator<IBatchEntity> it = mSpriteBatchItems.iterator();
				while(it.hasNext()){
					IBatchEntity org = it.next();
					if(org == e){
						it.remove();
						// Each type-list entry removes one flat-list match, so an entity pushed
						// twice is removed twice.
						break;
					}
				}
			}
			
			mSpriteMapping.remove(type);
		}
	}
	
	public void clearBatchItem(){
		// Only drops references; the engine batch stays attached.
		mSpriteBatchItems.clear();
		mSpriteMapping.clear();
	}

	public void attachToScene(SceneBase sBase, int zIndex){
		sBase.getScene().attachChild(mDynamicSpriteBatch, zIndex);
		attachedtoScene = true;
	};
	
	public void detachFromScene(SceneBase sBase){
				
		// Detaches only after attachToScene has run; the scene argument is not used.
		if(attachedtoScene){
			mDynamicSpriteBatch.detachSelf();
			attachedtoScene = false;	
		}		
	}
	
	public int size(){
		return mSpriteBatchItems.size();
	}
}
