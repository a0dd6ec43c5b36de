/*
 * Each part reads from where the previous one stopped, so read, write and size must keep one
 * sequence. The constructor builds every codec field, so none is null when read or write first
 * runs, and a read refills those same field objects in place.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.IntArrayField;
import app.wire.RecordArrayField;
import app.wire.StringField;

// three int arrays, three string arrays, a flag byte and a label
public class Inventory2 implements Codec {
	public IntArrayField ints1;
	public IntArrayField ints2;
	public IntArrayField ints3;
	public RecordArrayField records1;
	public RecordArrayField records2;
	public RecordArrayField records3;
	public byte flag;
	public StringField label;

	public Inventory2() {
		ints1 = new IntArrayField();
		ints2 = new IntArrayField();
		ints3 = new IntArrayField();
		records1 = new RecordArrayField();
		records2 = new RecordArrayField();
		records3 = new RecordArrayField();
		label = new StringField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		ints1.read(buffer);
		ints2.read(buffer);
		ints3.read(buffer);
		records1.read(buffer);
		records2.read(buffer);
		records3.read(buffer);

		flag = buffer.readByte();
		label.read(buffer);

	}

	@Override
	public void write(ChannelBuffer buffer) {
		ints1.write(buffer);
		ints2.write(buffer);
		ints3.write(buffer);
		records1.write(buffer);
		records2.write(buffer);
		records3.write(buffer);
		buffer.writeByte(flag);
		label.write(buffer);
	}

	@Override
	public int size() {
		// The terms are summed in a different order from the layout; with all six arrays empty and
		// a null label the size is 6 × 4 + 1 + 2 = 27.
		return (label.size() + 1 + ints1.size() + ints2.size()
				+ ints3.size() + records1.size() + records2.size() + records3
					.size());
	}
}
