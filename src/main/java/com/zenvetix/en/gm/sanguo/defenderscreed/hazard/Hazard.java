/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.hazard;

public class Hazard {
	
}
