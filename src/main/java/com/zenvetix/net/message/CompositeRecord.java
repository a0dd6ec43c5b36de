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
	 * read, write and size dereference the fifteen inherited configN fields without null checks,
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
		// Inherited fields come first, numbered 1 to 15; reordering any call here or in write
		// breaks decoding of buffers written in the old order.
		config1.read(buffer);
		config2.read(buffer);
		config3.read(buffer);
		config4.read(buffer);
		config5.read(buffer);
		config6.read(buffer);
		config7.read(buffer);
		config8.read(buffer);
		config9.read(buffer);
		config10.read(buffer);
		config11.read(buffer);
		config12.read(buffer);
		config13.read(buffer);
		config14.read(buffer);
		config15.read(buffer);

		// Arrays follow: four int arrays, then three string arrays, each with its own 4-byte
		// count.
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
		config1.write(buffer);
		config2.write(buffer);
		config3.write(buffer);
		config4.write(buffer);
		config5.write(buffer);
		config6.write(buffer);
		config7.write(buffer);
		config8.write(buffer);
		config9.write(buffer);
		config10.write(buffer);
		config11.write(buffer);
		config12.write(buffer);
		config13.write(buffer);
		config14.write(buffer);
		config15.write(buffer);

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
		// Sum mirrors write: every field that write emits is counted once here.
		return (config1.size() + config2.size() + config3.size() + config4.size() + config5.size()
				+ config6.size() + config7.size() + config8.size() + config9.size() + config10.size()
				+ config11.size() + config12.size() + config13.size() + config14.size() + config15.size()
				+ ints1.size() + ints2.size() + ints3.size() + ints4.size()
				+ records1.size() + records2.size() + records3.size());
	}
}
