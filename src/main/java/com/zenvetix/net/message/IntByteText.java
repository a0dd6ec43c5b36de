/*
 * Encodes an int value, a flag byte and a text string; read and write use that order, and size is
 * 5 fixed bytes plus the text's size, giving 7 when the text is null.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class IntByteText implements Codec {
	public int value;
	public byte flag;
	public StringField text;

	public IntByteText() {
		text = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		value = buffer.readInt();
		flag = buffer.readByte();
		text.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeInt(value);
		buffer.writeByte(flag);
		text.write(buffer);
	}

	@Override
	public int size() {
		return (4 + 1 + text.size());
	}
}
