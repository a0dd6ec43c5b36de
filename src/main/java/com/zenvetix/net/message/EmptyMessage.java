/*
 * Declares a stateless class that, unlike the body classes here, does not implement Codec.
 */
package com.zenvetix.net.message;

public class EmptyMessage {

    public EmptyMessage() {
    }
}
