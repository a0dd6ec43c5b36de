/*
 * Empty class with no fields or methods.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.model;

public class Placeholder {
}
