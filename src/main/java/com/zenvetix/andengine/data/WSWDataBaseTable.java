package com.zenvetix.andengine.data;

/**
 * Base of the framework's database tables.
 */
public class WSWDataBaseTable {
}
