package com.zenvetix.net.client;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

import app.flags.FlagHolder;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.net.codec.GenericMessage;

/**
 * The client's one connection to the game server. Each message travels behind a 4-byte length,
 * so a reply that TCP splits or joins is still handed on whole.
 */
public class ConnectionManager extends BaseClient {
	private ClientBootstrap bootstrap;
	private Channel channel;

	private ConnectionManager() {
		super(true);
	}

	public static ConnectionManager getInstance() {
		if (instance == null)
			instance = new ConnectionManager();
		return (ConnectionManager) instance;
	}

	/** Drops the manager; the next getInstance makes a new one. */
	public static void reset() {
		instance = null;
	}

	public static void onConnecting() {
		DebugLog.info("connecting to " + getInstance().host + ":" + FlagHolder.port);
	}

	/** The channel of the last connect, or null before any. */
	public Channel getConnection() {
		return channel;
	}

	/** Connects and waits for the outcome; a server that cannot be reached throws. */
	public void connect(MessageHandler handler) throws ConnectException {
		setMessageHandler(handler);
		if (!start().awaitUninterruptibly().isSuccess())
			throw new ConnectException("cannot connect to " + host + ":" + FlagHolder.port);
	}

	/** Starts a connect without waiting, as reconnect does from Netty's own threads. */
	@Override
	public boolean open() {
		start();
		return true;
	}

	private ChannelFuture start() {
		if (bootstrap == null) {
			bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
					Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
			bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
				@Override
				public ChannelPipeline getPipeline() {
					return Channels.pipeline(
							new LengthFieldBasedFrameDecoder(readBufferSize, 0, 4, 0, 4),
							new LengthFieldPrepender(4),
							new OneToOneEncoder() {
								@Override
								protected Object encode(ChannelHandlerContext cx, Channel ch, Object msg) {
									ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
									((GenericMessage) msg).write(buffer);
									return buffer;
								}
							},
							new ClientHandler(ConnectionManager.this));
				}
			});
		}
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, FlagHolder.port));
		channel = future.getChannel();
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture f) {
				if (f.isSuccess())
					resetRetries();
			}
		});
		return future;
	}

	@Override
	protected boolean doSend(GenericMessage m) {
		if (channel == null || !channel.isConnected())
			return false;
		channel.write(m);
		return true;
	}

	public boolean send(GenericMessage m) {
		return sendMessage(m);
	}

	/** Closes on the client's own wish: the handler is let go first, so nothing reconnects. */
	@Override
	public boolean close() {
		if (channel == null)
			return false;
		setMessageHandler(null);
		channel.close().awaitUninterruptibly();
		channel = null;
		bootstrap.releaseExternalResources();
		bootstrap = null;
		return true;
	}

	/** The next attempt goes to the other port. */
	public void onConnectFailed() {
		FlagHolder.toggle();
		ToastHelper.showToast("Connection failed! Please check your network status and try again.");
	}
}
