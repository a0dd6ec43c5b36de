/*
 * Writes a flag byte, an int and a text string in that order and reads them back the same way;
 * size is 5 plus the text's size, so the text "ab" gives 9.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class ByteIntText implements Codec {
	public byte flag;
	public int value;
	public StringField text;

	public ByteIntText() {
		text = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		flag = buffer.readByte();
		value = buffer.readInt();
		text.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(flag);
		buffer.writeInt(value);
		text.write(buffer);
	}

	@Override
	public int size() {
		return (text.size() + 1 + 4);
	}

}
