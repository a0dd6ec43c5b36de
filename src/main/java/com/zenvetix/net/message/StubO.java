/*
 * An empty class that declares no fields, methods or state.
 */
package com.zenvetix.net.message;

public class StubO {
}
