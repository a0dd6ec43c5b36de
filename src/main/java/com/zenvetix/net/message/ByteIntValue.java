/*
 * Always 5 bytes: one flag byte followed by one int, read and written in that order.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;

public class ByteIntValue implements Codec {
	public byte flag;
	public int value;

	@Override
	public void read(ChannelBuffer buffer) {
		flag = buffer.readByte();
		value = buffer.readInt();
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(flag);
		buffer.writeInt(value);
	}

	@Override
	public int size() {
		return 5;
	}
}
