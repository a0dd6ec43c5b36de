/*
 * Declares an empty class with no fields, methods or state.
 */
package com.zenvetix.net.message;

public class StubF {
}
