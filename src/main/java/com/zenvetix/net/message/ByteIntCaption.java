/*
 * Encodes a flag byte, an int and a length-prefixed caption string, in that order; size is the
 * caption's size plus 5, so a null caption gives 7 bytes.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class ByteIntCaption implements Codec {
	public byte flag;
	public int value;
	public StringField caption;

	public ByteIntCaption() {
		caption = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		flag = buffer.readByte();
		value = buffer.readInt();
		caption.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(flag);
		buffer.writeInt(value);
		caption.write(buffer);
	}

	@Override
	public int size() {
		return (caption.size() + 1 + 4);
	}

}
