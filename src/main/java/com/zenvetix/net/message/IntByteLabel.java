/*
 * An int value, then a flag byte, then a label string, in that order for both read and write; size
 * is 5 plus the label's size, so the label "ok" gives 9.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class IntByteLabel implements Codec {
	public int value;
	public byte flag;
	public StringField label;

	public IntByteLabel() {
		label = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		value = buffer.readInt();
		flag = buffer.readByte();
		label.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeInt(value);
		buffer.writeByte(flag);
		label.write(buffer);

	}

	@Override
	public int size() {
		return (label.size() + 1 + 4);
	}
}
