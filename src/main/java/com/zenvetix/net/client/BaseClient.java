package com.zenvetix.net.client;

import app.flags.FlagHolder;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.net.codec.GenericMessage;

public abstract class BaseClient {
	/**
	 * Static, so shared by every client; reconnect allows one attempt until resetRetries sets this
	 * back to 0.
	 */
	private static int retryCount = 0;
	
	/** The client read buffer size (in bytes) */
	public static int readBufferSize = 100 * 1024; // bytes
	/** The client write buffer size (in bytes) */
	public static int writeBufferSize = 100 * 1024; // bytes
	
	public static int maxRetries = 4;
	
	/** Whether the client is enabled */
	public static boolean enabled = false;
	
	/** The singleton client instance */
	protected static BaseClient instance;
	
	public GenericMessage pendingMessage = null;
	
	/** The host of the server */
	protected String host = null;
	/** Whether the client is connected to the server */
	protected boolean connected;
	
	/** The client message handler */
	private MessageHandler mh = null;
	
	protected BaseClient(boolean setDefaultHost) {
		if(setDefaultHost){
			// The system property wallcraft.server.host points the client at another server.
			setHost(System.getProperty("wallcraft.server.host", "203.0.113.15"), FlagHolder.port);
		}
	}
	
	/**
	 * Sets the host
	 * @param h the host
	 */
	protected void setHost(String h, int p) {
		this.host = h;
	}
	
	public void setMessageHandler(MessageHandler h){
		System.out.println("setMessageHandler: " + ((h == null) ? "null" : h.getClass().getSimpleName()));
		this.mh = h;
	}
	
	public MessageHandler getMessageHandler(){
		return mh;
	}
	
	public void notifyError(Throwable cause) {
		// With no handler set, the error is dropped.
		if(mh != null)
			mh.onError(cause);
	}
	
	/** This method is called after channelClosed(...) occurred */
	public void onServerClosed(){
		System.out.println("Client is now closed from the server...");
		// Cleared before onClosed2 runs, so a send from that callback sees the client as
		// disconnected and triggers a reconnect.
		connected = false;
		
		if(mh != null)
			mh.onClosed2();
	}

	/** This method is called after channelConnected(...) occurred */
	public void onServerConnected(){
		System.out.println("Client is now connect to the server...");
		// Set before onConnected2 runs, so the handler can send at once.
		connected = true;
		
		if(mh != null)
			mh.onConnected2();
	}
	
	/** Incoming messages are passed to the message handler */
	public void dispatchMessage(GenericMessage message){
		if(message != null){
			final short messageType = message.type;
			
			if(mh != null)
				mh.onMessage(message);
		}
	}
	
	/**
	 * Sends a message to the server.
	 * @param message the message to send
	 * @return true, if successfully sent
	 */
	public boolean sendMessage(GenericMessage message) {
		boolean ret = false;
		
		if(connected && message != null){
			DebugLog.info("send Message true");
			// Kept as the last message handed to doSend, even if that send fails.
			this.pendingMessage = message;
			ret = doSend(message);
		}else{
			DebugLog.info("send Message false");
			System.err.println("error! cannot send message now, client " + (message == null ? "null" : String.valueOf(message.sequence)) + " is not ready or disconnected?! Reconnect now!");
			// A null message also lands here, triggering a reconnect; the method then returns
			// false without sending.
			reconnect();
		}
		
		return ret;
	}
	
	public void resetRetries(){
		retryCount = 0;
	}
	
	public void reconnect(){
		// At most one reconnect per reset: later calls do nothing until resetRetries runs.
		if(retryCount < 1){
			retryCount++;
			
			DebugLog.info("doReconnect() prot:" + FlagHolder.port + " retriedTimes=" + retryCount);
			ConnectionManager.getInstance().open();
		}
	}
	
	/** Open the connection if not open */
	public abstract boolean open();
	
	/** Underlining send implementation */
	protected abstract boolean doSend(GenericMessage m);
	
	/** Close the connection */
	public abstract boolean close();
}
