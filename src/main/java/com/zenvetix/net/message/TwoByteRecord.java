/*
 * Encodes two flag bytes, two ints and two strings; size is 10 fixed bytes plus both labels, so 14
 * when both labels are null.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class TwoByteRecord implements Codec {
	public byte flagB;
	public byte flagA;
	public int first;
	public int second;
	public StringField label1;
	public StringField label2;

	public TwoByteRecord() {
		label1 = new StringField();
		label2 = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		// flagA goes on the wire before flagB even though flagB is declared first, and write keeps
		// the same order.
		flagA = buffer.readByte();
		flagB = buffer.readByte();
		first = buffer.readInt();
		second = buffer.readInt();

		label1.read(buffer);
		label2.read(buffer);

	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(flagA);
		buffer.writeByte(flagB);
		buffer.writeInt(first);
		buffer.writeInt(second);

		label1.write(buffer);
		label2.write(buffer);

	}

	@Override
	public int size() {
		return (4 + 4 + 1 + label2.size() + 1 + label1.size());
	}
}
