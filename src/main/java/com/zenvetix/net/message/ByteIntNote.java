/*
 * Serializes a flag byte, an int value and a note string; read and write keep that order, and size
 * adds 5 fixed bytes to the note's size, giving 7 when the note is null.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class ByteIntNote implements Codec {
	public byte flag;
	public int value;
	public StringField note;

	public ByteIntNote() {
		note = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		flag = buffer.readByte();
		value = buffer.readInt();
		note.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(flag);
		buffer.writeInt(value);
		note.write(buffer);
	}

	@Override
	public int size() {
		return (note.size() + 1 + 4);
	}

}
