/*
 * Three ints read and written in the order first, second, third; size is a fixed 12 bytes, and the
 * constructor starts all three at 0.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;

public class TripleInt implements Codec {
	public int first;
	public int second;
	public int third;

	public TripleInt() {
		first = 0;
		second = 0;
		third = 0;
	}

	public void read(ChannelBuffer buffer) {
		first = buffer.readInt();
		second = buffer.readInt();
		third = buffer.readInt();
	}

	public void write(ChannelBuffer buffer) {
		buffer.writeInt(first);
		buffer.writeInt(second);
		buffer.writeInt(third);
	}

	@Override
	public int size() {
		return (4 + 4 + 4);
	}

}
