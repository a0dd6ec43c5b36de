package com.zenvetix.net.client;

import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.net.codec.GenericMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
* This class implements the client handler.
*/
public class ClientHandler extends SimpleChannelUpstreamHandler {
	/** The client */
	private final BaseClient client;
	/**
	 * Static, so shared by every handler; set true on connect and never cleared in this class.
	 */
	public static boolean clientOpened = false;
	/**
	 * Creates a new client handler
	 * @param c the client
	 */
	public ClientHandler(BaseClient c) {
		client = c;
	}

	/**
	* Method called when a channel is connected
	* @param cx the channel handler context
	* @param e the channel state event
	*/
	@Override
	public void channelConnected(ChannelHandlerContext cx, ChannelStateEvent e) {
		System.out.println("channelConnected");
		
		// The client is marked connected before the static flag is set.
		client.onServerConnected();
		WSWLog.i("set isClientOpened=true;");
		clientOpened = true;
	}
	/**
	* Method called when a channel is closed
	* @param cx the channel handler context
	* @param e the channel state event
	*/
	@Override
	public void channelClosed(ChannelHandlerContext cx, ChannelStateEvent e) {
		System.out.println("channelClosed");
		client.onServerClosed();
	}
	/**
	* Method called when a message is received
	* @param cx the channel handler context
	* @param e the message event
	*/
	@Override
	public void messageReceived(ChannelHandlerContext cx, MessageEvent e) {
		// Created before the payload is checked, so an empty message is still dispatched for a
		// null, direct or non-buffer payload.
		GenericMessage message = new GenericMessage();
		Object m = e.getMessage();
		
		if (m != null) {
			if (m instanceof ChannelBuffer) {
				ChannelBuffer channelBuffer = (ChannelBuffer) m;
				// Only heap buffers with a backing array are decoded; direct buffers are logged
				// and left unread.
				if (channelBuffer.hasArray()) {
					message.read(channelBuffer);
				} else {
					System.err.println("direct buffer not supported!");
				}
			} else {
				System.err.println("Not supported message type: " + m.getClass().getName());
			}
		}
		
		System.out.println("messageReceived: " + ((message == null) ? "null" : message.toString()));
		
		if(message != null){
			client.dispatchMessage(message);
		}
	}
	/**
	* Method called when an exception has been thrown
	* @param cx the channel handler context
	* @param e the exception event
	*/
	@Override
	public void exceptionCaught(ChannelHandlerContext cx, ExceptionEvent e) {
		try {
			// Any exception from the superclass handler is only logged, so the client is still
			// notified below.
			super.exceptionCaught(cx, e);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The handler receives the underlying cause, not the event.
		client.notifyError(e.getCause());
	}
}
