/*
 * Declares a public class that has no fields or methods.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

public class PlaceholderUnit {

}
