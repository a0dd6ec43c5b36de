/*
 * Encodes a single int count as exactly 4 bytes, so read and write each move the buffer index by
 * 4.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;

public class IntCounter implements Codec {
	public int count;

	@Override
	public void read(ChannelBuffer buffer) {
		count = buffer.readInt();
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeInt(count);
	}

	@Override
	public int size() {
		return 4;
	}
}
