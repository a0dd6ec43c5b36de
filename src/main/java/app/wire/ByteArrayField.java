/*
 * Encodes a byte array as an int count followed by that many bytes; read, write and size treat a
 * count of zero or below as an empty array that carries only the 4-byte prefix.
 */
package app.wire;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Byte array wrapper.
 */
public class ByteArrayField implements Codec {
	public int length;
	public byte[] data;

	@Override
	public void read(ChannelBuffer buffer) {
		length = buffer.readInt();
		if (length <= 0) {
			length = 0;
		} else {
			// Checked before allocation, so a count larger than the bytes left in the buffer
			// throws.
			if (length > buffer.readableBytes())
				throw new IndexOutOfBoundsException("Array length " + length
						+ " exceeds readable bytes " + buffer.readableBytes());
			data = new byte[length];
			for (int i = 0; i < length; i++)
				data[i] = buffer.readByte();
		}
	}

	@Override
	public void write(ChannelBuffer buffer) {

		if (length <= 0) {
			buffer.writeInt(0);
		} else {
			buffer.writeInt(length);
			for (int i = 0; i < length; i++)
				buffer.writeByte(data[i]);
		}
	}

	@Override
	public int size() {
		// Four prefix bytes plus one per byte: length 3 gives 7.
		int n = 4;
		if (length > 0) {
			for (int i = 0; i < length; i++)
				n += 1;
		}
		return n;
	}
}
