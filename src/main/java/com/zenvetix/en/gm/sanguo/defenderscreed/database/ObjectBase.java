/*
 * Empty base type with no members; BaseRule extends it and inherits nothing from it.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

public class ObjectBase  {
}
