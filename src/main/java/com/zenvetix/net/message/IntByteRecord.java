/*
 * Reads and writes an int, a flag byte, a second int and a text string in that order, so the byte
 * sits between the two ints; size is 9 plus the text's size, 11 for null text.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class IntByteRecord implements Codec {
	public int value;
	public byte flag;
	public int number;
	public StringField text;

	public IntByteRecord() {
		text = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		value = buffer.readInt();
		flag = buffer.readByte();
		number = buffer.readInt();
		text.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeInt(value);
		buffer.writeByte(flag);
		buffer.writeInt(number);
		text.write(buffer);
	}

	@Override
	public int size() {
		return (text.size() + 4 + 1 + 4);
	}

}
