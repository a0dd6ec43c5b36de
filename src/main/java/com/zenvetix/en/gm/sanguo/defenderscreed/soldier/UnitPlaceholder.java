/*
 * Declares an empty public class that holds no state or behaviour.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

public class UnitPlaceholder {
}
