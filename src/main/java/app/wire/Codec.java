package app.wire;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Codec for marshalling and unmarshalling of messages.
 */
public interface Codec {

	/**
	 * Reads object from the buffer.
	 * 
	 * @param buffer the buffer to read from
	 */
	void read(ChannelBuffer buffer);

	/**
	 * Writes object to the buffer.
	 * 
	 * @param buffer the buffer to write to
	 */
	void write(ChannelBuffer buffer);

	/**
	 * Returns serialized size in bytes.
	 * 
	 * @return the serialized size in bytes.
	 */
	int size();
}
