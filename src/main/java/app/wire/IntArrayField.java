/*
 * Encodes an int array as an int count followed by that many ints; a count of zero or below is
 * written and sized as the 4-byte prefix alone.
 */
package app.wire;

import org.jboss.netty.buffer.ChannelBuffer;

public class IntArrayField implements Codec {
	public int[] values;
	public int count = 0;

	public void read(ChannelBuffer buffer) {
		count = buffer.readInt();
		if (count <= 0) {
			count = 0;
		} else {
			// Each element takes 4 bytes, so the count may not exceed a quarter of the readable
			// bytes.
			if (count > buffer.readableBytes() / 4)
				throw new IndexOutOfBoundsException("Array length " + count
						+ " exceeds readable bytes " + buffer.readableBytes());
			values = new int[count];
			for (int i = 0; i < count; i++)
				values[i] = buffer.readInt();
		}
	}

	public void write(ChannelBuffer buffer) {
		if (count <= 0) {
			buffer.writeInt(0);
		} else {
			buffer.writeInt(count);
			for (int i = 0; i < count; i++)
				buffer.writeInt(values[i]);
		}
	}

	public int size() {
		// Prefix plus 4 per element: count 3 gives 16.
		int n = 4;
		if (count > 0) {
			for (int i = 0; i < count; i++)
				n += 4;
		}
		return n;
	}

}
