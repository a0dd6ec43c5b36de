package com.zenvetix.andengine.defs;

/**
 * Shared string constants of the framework.
 */
public interface Strings {
}
