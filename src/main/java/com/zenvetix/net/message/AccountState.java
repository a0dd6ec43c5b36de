/*
 * Carries a message of seven int arrays, one string array, two flag bytes and a label, each
 * encoded by its own field codec. Every field starts reading where the previous one stopped, so
 * read and write must visit the fields in the same sequence, and a reorder in only one of them
 * shifts every later field.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.IntArrayField;
import app.wire.RecordArrayField;
import app.wire.StringField;

public class AccountState implements Codec {
	public byte flagA;
	public byte flagB;
	public IntArrayField ints1;
	public IntArrayField ints2;
	public IntArrayField ints3;
	public IntArrayField ints4;
	public IntArrayField ints5;
	public IntArrayField ints6;
	public IntArrayField ints7;
	public RecordArrayField records;
	public StringField label;

	public AccountState() {
		ints1 = new IntArrayField();
		ints2 = new IntArrayField();
		ints3 = new IntArrayField();
		ints4 = new IntArrayField();
		ints5 = new IntArrayField();
		ints6 = new IntArrayField();
		ints7 = new IntArrayField();
		records = new RecordArrayField();
		label = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {

		ints1.read(buffer);
		ints2.read(buffer);
		ints3.read(buffer);
		ints4.read(buffer);
		ints5.read(buffer);
		// The string array sits between the fifth and sixth int arrays on the wire, not after the
		// seventh.
		records.read(buffer);
		ints6.read(buffer);
		ints7.read(buffer);

		flagA = buffer.readByte();
		flagB = buffer.readByte();
		label.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		ints1.write(buffer);
		ints2.write(buffer);
		ints3.write(buffer);
		ints4.write(buffer);
		ints5.write(buffer);
		records.write(buffer);
		ints6.write(buffer);
		ints7.write(buffer);
		buffer.writeByte(flagA);
		buffer.writeByte(flagB);
		label.write(buffer);

	}

	@Override
	public int size() {
		// The constant 2 covers the two flag bytes; with every array empty and a null label, eight
		// arrays at 4 bytes plus 2 plus 2 gives 36.
		return (ints1.size() + ints2.size() + ints3.size() + ints4.size()
				+ ints5.size() + records.size() + ints6.size() + ints7.size())
				+ 2 + label.size();
	}
}
