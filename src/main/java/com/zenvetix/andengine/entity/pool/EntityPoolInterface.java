package com.zenvetix.andengine.entity.pool;

/**
 * Marks a pool of framework entities.
 */
public interface EntityPoolInterface {
}
