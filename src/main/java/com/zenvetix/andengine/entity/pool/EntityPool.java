/*
 * GenericPool that, when empty, builds new entities reflectively from the class given to the
 * constructor.
 */
package com.zenvetix.andengine.entity.pool;

import com.zenvetix.andengine.entity.BaseEntity;

import org.andengine.util.adt.pool.GenericPool;

public class EntityPool<T extends BaseEntity> extends GenericPool<T> implements EntityPoolInterface {
	
	private Class<T> mClass;
	
	public EntityPool(Class<T> classEntity) {
		mClass = classEntity;
	}
	
	@Override
	protected T onAllocatePoolItem() {
		T entity = null;
        try {
                // Needs a public no-argument constructor; on failure the stack trace is printed
                // and null is allocated.
                entity = mClass.newInstance();
        } catch (Exception e) {
                e.printStackTrace();
        }
        
        return entity;
	}
	
	/**
	 * Returns obtainPoolItem cast to T.
	 */
	public T obainItem() {
		return (T)obtainPoolItem();
	}
}
