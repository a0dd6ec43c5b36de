package com.zenvetix.net.client;

import com.zenvetix.net.codec.GenericMessage;

/**
 * Callbacks driven by BaseClient; each call is skipped when no handler is set.
 */
public interface MessageHandler{

	public void onMessage(GenericMessage message); // message is incoming
	public void onConnected2(); // The socket was opened

	/**
	 * The socket was no longer open, 
	 * but was previously opened with the server.
	 */
	public void onClosed2(); 
	public void onError(Throwable cause); // An error
}
