/*
 * A callback through which server results are passed back as objects.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

public interface ServerResponseListener {
	public void serverBack(Object object);
}
