/*
 * Encodes three ints with a flag byte between the first and second, then three length-prefixed
 * strings; read and write share that order.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class ExtendedRecord implements Codec {
	public int first;
	public byte flag;
	public int second;
	public int third;
	public StringField label1;
	public StringField label2;
	public StringField label3;

	public ExtendedRecord() {
		label1 = new StringField();
		label2 = new StringField();
		label3 = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		first = buffer.readInt();
		flag = buffer.readByte();
		second = buffer.readInt();
		third = buffer.readInt();

		label1.read(buffer);
		label2.read(buffer);
		label3.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeInt(first);
		buffer.writeByte(flag);
		buffer.writeInt(second);
		buffer.writeInt(third);

		label1.write(buffer);
		label2.write(buffer);
		label3.write(buffer);
	}

	@Override
	public int size() {
		// The fixed part is 13 bytes for three ints and a byte; with all three labels null the
		// total is 13 + 2 + 2 + 2 = 19.
		return (label1.size() + 4 + 1 + 4 + 4 + label2.size() + label3.size()) ;
	}

}
