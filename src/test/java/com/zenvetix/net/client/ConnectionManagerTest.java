/*
 * Exercises the client connection singleton directly against a local game server: login, name
 * registration, saving and listing formations, connecting with no server, and decoding framed
 * replies that arrive split or joined. The handler puts each received message, and a marker string
 * on connect, into a blocking queue, which next polls with a five-second limit. ask sends a typed
 * message and requires a reply whose type is one above the request's. Each login closes and resets
 * the singleton before connecting, so one test can switch devices.
 */
package com.zenvetix.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.flags.FlagHolder;
import app.wire.Codec;
import com.zenvetix.net.codec.GenericMessage;
import com.zenvetix.net.message.AccountState;
import com.zenvetix.net.message.ByteIntNote;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.ByteIntValue;
import com.zenvetix.net.message.ComplexState;
import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.ExtendedRecord;
import com.zenvetix.net.message.PlayerInfo;
import com.zenvetix.net.message.RankEntry;
import com.zenvetix.net.message.ResultEntry;
import com.zenvetix.standin.server.GameServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
	private GameServerStandIn server;
	/**
	 * A blocking queue lets the test thread wait for what the connection's callbacks deliver.
	 */
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	private final MessageHandler handler = new MessageHandler() {
		public void onMessage(GenericMessage message) { events.add(message); }
		public void onConnected2() { events.add("connected"); }
		public void onClosed2() {}
		public void onError(Throwable cause) {}
	};

	/**
	 * Binds port 0 to get a port the OS reports free, then closes the socket so that the server,
	 * or the raw socket below, can bind it.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port and host are set before the server starts.
		FlagHolder.port = freePort();
		System.setProperty("wallcraft.server.host", "127.0.0.1");
		server = GameServerStandIn.start();
	}

	@After
	public void stopServer() {
		ConnectionManager.getInstance().close();
		ConnectionManager.reset();
		server.stop();
	}

	private Object next() throws InterruptedException {
		Object e = events.poll(5, TimeUnit.SECONDS);
		assertTrue("nothing arrived", e != null);
		return e;
	}

	/**
	 * Fails if send returns false or the reply type is not the request type plus one; the caller
	 * casts the returned body.
	 */
	private Codec ask(int type, Codec body) throws Exception {
		GenericMessage m = new GenericMessage((short) type);
		m.setBody(body);
		assertTrue(ConnectionManager.getInstance().send(m));
		GenericMessage reply = (GenericMessage) next();
		assertEquals(type + 1, reply.type);
		return reply.body;
	}

	/**
	 * The login body carries state 3 and the device id in its idle text; the reply is the player
	 * record.
	 */
	private PlayerInfo login(String device) throws Exception {
		ConnectionManager.getInstance().close();
		ConnectionManager.reset();
		ConnectionManager.getInstance().connect(handler);
		assertEquals("connected", next());
		ComplexState version = new ComplexState();
		version.state = 3;
		version.idle.setText(device);
		return (PlayerInfo) ask(1, version);
	}

	@Test
	public void nameRegisteredComesBackAtNextLoginAndIsRefusedToAnother() throws Exception {
		// A new device logs in at level 1 with no name. Registering with request 7 returns result
		// 1, the same device gets the name back in its task text, and another device that tries
		// the same name gets 0.
		PlayerInfo first = login("device-a");
		assertEquals(1, first.level);
		assertEquals(null, first.task.getText());
		RankEntry name = new RankEntry();
		name.name.setText("Liu%20Bei");
		assertEquals(1, ((ResultEntry) ask(7, name)).result);

		assertEquals("Liu%20Bei", login("device-a").task.getText());
		login("device-b");
		assertEquals(0, ((ResultEntry) ask(7, name)).result);
	}

	@Test
	public void formationSavedIsFoundInTheNextFormationRequests() throws Exception {
		// Starting tokens come in the login reply's exp field. A save with request 17 costs its
		// second field, here 10. A cost of 1000 is refused with a note and charges nothing, so the
		// next login shows exactly 10 fewer tokens.
		int tokens = login("owner").exp;
		RankEntry name = new RankEntry();
		name.name.setText("Owner");
		ask(7, name);
		ExtendedRecord save = new ExtendedRecord();
		save.first = 1;
		save.flag = 1;
		save.second = 10;
		save.label2.setText("1:2;3:1");
		save.label3.setText("0:1:1;2:2:3");
		ask(17, save);
		save.second = 1000;
		assertEquals("Not enough tokens", ((ByteIntNote) ask(17, save)).note.getText());
		ByteIntValue mine = new ByteIntValue();
		mine.flag = 1;
		// Request 25 with flag 1 lists the player's own formations: one record, holding the layout
		// just saved.
		AccountState own = (AccountState) ask(25, mine);
		assertEquals(1, own.records.count);
		assertEquals("0:1:1;2:2:3", own.records.records[0].getText());
		assertEquals(tokens - 10, login("owner").exp);

		// Another device's request 19 returns the owner's name, layout and cost at index 0.
		login("challenger");
		ByteIntPair list = new ByteIntPair();
		list.flag = 1;
		CompositeRecord others = (CompositeRecord) ask(19, list);
		assertEquals("Owner", others.records1.records[0].getText());
		assertEquals("0:1:1;2:2:3", others.records3.records[0].getText());
		assertEquals(10, others.costs.values[0]);
	}

	@Test(expected = ConnectException.class)
	public void connectingWhileTheServerIsDownThrows() throws Exception {
		// connect throws at once when nothing listens on the port.
		server.stop();
		ConnectionManager.getInstance().connect(handler);
	}

	@Test
	public void aReplySplitAcrossReadsOrJoinedToTheNextIsReadWhole() throws Exception {
		FlagHolder.port = freePort();
		PlayerInfo info = new PlayerInfo();
		info.exp = 1234;
		info.bag.setText("bulletin");
		GenericMessage m = new GenericMessage((short) 2);
		m.setBody(info);
		ChannelBuffer frame = ChannelBuffers.dynamicBuffer();
		// Reserves four bytes, writes the message, then fills them with the byte count after the
		// prefix, giving a length-prefixed frame.
		frame.writeInt(0);
		m.write(frame);
		frame.setInt(0, frame.readableBytes() - 4);
		final byte[] bytes = new byte[frame.readableBytes()];
		frame.readBytes(bytes);
		// A raw socket on a new free port takes the server's place, so the test controls exactly
		// how the bytes arrive; its backlog is 1.
		try (final ServerSocket raw = new ServerSocket(FlagHolder.port, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread() {
				public void run() {
					try (Socket s = raw.accept()) {
						OutputStream out = s.getOutputStream();
						// The first nine bytes go alone. After 300 ms, the rest of the frame
						// follows, joined to a second full copy, so for an n-byte frame the second
						// write is 2n - 9 bytes. The final sleep keeps the socket open while the
						// client reads.
						out.write(bytes, 0, 9);
						out.flush();
						Thread.sleep(300);
						byte[] rest = new byte[2 * bytes.length - 9];
						System.arraycopy(bytes, 9, rest, 0, bytes.length - 9);
						System.arraycopy(bytes, 0, rest, bytes.length - 9, bytes.length);
						out.write(rest);
						out.flush();
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}.start();
			ConnectionManager.getInstance().connect(handler);
			assertEquals("connected", next());
			// Both copies must decode to the same PlayerInfo, which shows that the client holds a
			// partial frame until it is complete and separates joined frames.
			for (int i = 0; i < 2; i++) {
				PlayerInfo got = (PlayerInfo) ((GenericMessage) next()).body;
				assertEquals(1234, got.exp);
				assertEquals("bulletin", got.bag.getText());
			}
		}
	}
}
