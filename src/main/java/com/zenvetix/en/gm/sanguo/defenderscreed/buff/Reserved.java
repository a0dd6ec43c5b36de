/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.buff;

public class Reserved {

	
}
