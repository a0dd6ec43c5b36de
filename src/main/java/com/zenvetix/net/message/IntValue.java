/*
 * Holds one int that is read and written as 4 bytes, so its size is the same for every value.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;

public class IntValue implements Codec {
	public int value;

	@Override
	public void read(ChannelBuffer buffer) {
		value = buffer.readInt();
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeInt(value);
	}

	@Override
	public int size() {
		return 4;
	}
}
