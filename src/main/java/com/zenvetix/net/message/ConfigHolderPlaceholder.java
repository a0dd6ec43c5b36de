/*
 * Empty class with no members, fields or behaviour.
 */
package com.zenvetix.net.message;

public class ConfigHolderPlaceholder {

}
