/*
 * Encodes an array of StringField records as an int count followed by each record's own
 * length-prefixed encoding; when count is positive, write and size expect records to hold at least
 * count entries.
 */
package app.wire;

import org.jboss.netty.buffer.ChannelBuffer;

public class RecordArrayField implements Codec {
	public StringField[] records;
	public int count;

	public RecordArrayField() {
		count = 0;
	}

	public void read(ChannelBuffer buffer) {
		count = buffer.readInt();
		if (count <= 0) {
			count = 0;
		} else {
			// Every record takes at least its 2-byte length prefix, so 10 readable bytes allow at
			// most 5 records.
			if (count > buffer.readableBytes() / 2)
				throw new IndexOutOfBoundsException("Array length " + count
						+ " exceeds readable bytes " + buffer.readableBytes());
			records = new StringField[count];
			for (int i = 0; i < count; i++) {
				records[i] = new StringField();
				records[i].read(buffer);
			}
		}
	}

	public void write(ChannelBuffer buffer) {
		if (count <= 0) {
			buffer.writeInt(0);
		} else {
			buffer.writeInt(count);
			for (int i = 0; i < count; i++)
				records[i].write(buffer);
		}
	}

	@Override
	public int size() {
		int n = 4;
		if (count > 0) {
			for (int i = 0; i < count; i++)
				n += records[i].size();
		}
		return n;
	}

}
