/*
 * Serializes the fifteen codec fields it inherits, then its own seven array fields, as a single
 * message. Each field reads from where the previous one stopped, so read, write and size must list
 * the fields in one shared sequence; moving any single field in one method shifts every field
 * after it. The constructor builds the seven own fields, so only the inherited ones depend on
 * outside setup.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.IntArrayField;
import app.wire.RecordArrayField;

// the inherited fields followed by four int arrays and three string arrays
public class CompositeRecord extends ConfigHolder implements Codec {
	public IntArrayField ints1;
	public IntArrayField ints2;
	public IntArrayField ints3;
	public IntArrayField ints4;
	public RecordArrayField records1;
	public RecordArrayField records2;
	public RecordArrayField records3;

	/**
	 * read, write and size dereference the fifteen inherited fields without null checks,
	 * so they must be set before use.
	 */
	public CompositeRecord() {
		super();
		ints1 = new IntArrayField();
		ints2 = new IntArrayField();
		ints3 = new IntArrayField();
		ints4 = new IntArrayField();
		records1 = new RecordArrayField();
		records2 = new RecordArrayField();
		records3 = new RecordArrayField();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		// The inherited block is read first and in the same order LargeComposite uses, so the
		// leading part of this layout matches that message byte for byte.
		ids.read(buffer);
		hpTable.read(buffer);
		atkTable.read(buffer);
		defTable.read(buffer);
		speedTable.read(buffer);
		costs.read(buffer);
		times.read(buffer);
		rewards.read(buffer);
		levelCaps.read(buffer);
		weights.read(buffer);
		ranges.read(buffer);
		groups.read(buffer);
		rules.read(buffer);
		entries.read(buffer);
		header.read(buffer);

		ints1.read(buffer);
		ints2.read(buffer);
		ints3.read(buffer);
		ints4.read(buffer);
		records1.read(buffer);
		records2.read(buffer);
		records3.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {
		ids.write(buffer);
		hpTable.write(buffer);
		atkTable.write(buffer);
		defTable.write(buffer);
		speedTable.write(buffer);
		costs.write(buffer);
		times.write(buffer);
		rewards.write(buffer);
		levelCaps.write(buffer);
		weights.write(buffer);
		ranges.write(buffer);
		groups.write(buffer);
		rules.write(buffer);
		entries.write(buffer);
		header.write(buffer);

		// The own fields follow the whole inherited block here as in read, with the int arrays
		// before the string arrays.
		ints1.write(buffer);
		ints2.write(buffer);
		ints3.write(buffer);
		ints4.write(buffer);
		records1.write(buffer);
		records2.write(buffer);
		records3.write(buffer);

	}

	@Override
	public int size() {
		// The seven own fields add at least 28 bytes, because each empty array still writes its
		// 4-byte count; the rest is whatever the inherited fields report.
		return (ids.size() + hpTable.size() + atkTable.size() + defTable.size() + speedTable.size()
				+ costs.size() + times.size() + rewards.size() + levelCaps.size() + weights.size()
				+ ranges.size() + groups.size() + rules.size() + entries.size() + header.size()
				+ ints1.size() + ints2.size() + ints3.size() + ints4.size()
				+ records1.size() + records2.size() + records3.size());
	}
}
