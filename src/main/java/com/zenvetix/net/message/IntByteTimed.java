/*
 * Encodes an int value, a flag byte, start and end ints and a text string, in that order; size is
 * 13 fixed bytes plus the text's size, so "abc" gives 13 + 5 = 18.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class IntByteTimed implements Codec {
	public int value;
	public byte flag;
	public int start;
	public int end;
	public StringField text;

	public IntByteTimed() {
		text = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		value = buffer.readInt();
		flag = buffer.readByte();
		start = buffer.readInt();
		end = buffer.readInt();
		text.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeInt(value);
		buffer.writeByte(flag);
		buffer.writeInt(start);
		buffer.writeInt(end);
		text.write(buffer);
	}

	@Override
	public int size() {
		return (text.size() + 4 + 1 + 4 + 4);
	}

}
