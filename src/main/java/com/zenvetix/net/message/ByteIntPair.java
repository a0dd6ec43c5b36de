/*
 * A fixed 9-byte message: one flag byte followed by two ints, read and written in that order, so
 * its size never depends on the field values.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;

public class ByteIntPair implements Codec {
	public byte flag;
	public int first;
	public int second;

	@Override
	public void read(ChannelBuffer buffer) {
		flag = buffer.readByte();
		first = buffer.readInt();
		second = buffer.readInt();

	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(flag);
		buffer.writeInt(first);
		buffer.writeInt(second);

	}

	@Override
	public int size() {
		return (1 + 4 + 4);
	}
}
