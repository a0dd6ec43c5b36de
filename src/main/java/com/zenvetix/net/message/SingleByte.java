/*
 * One byte value read and written as exactly one byte, so size is always 1.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;

public class SingleByte implements Codec {
	public byte value;

	@Override
	public void read(ChannelBuffer buffer) {
		value = buffer.readByte();
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(value);
	}

	@Override
	public int size() {
		return 1;
	}

}
