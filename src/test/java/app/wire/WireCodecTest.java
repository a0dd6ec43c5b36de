/*
 * Checks wire codecs by round trip. A PlayerInfo written to a dynamic buffer must take exactly
 * size() bytes and read back field by field, including non-ASCII text; a text field left unset
 * reads back as null. A second test round-trips an int array, then gives a record array a count of
 * 5 with only two bytes behind it and expects IndexOutOfBoundsException.
 */
package app.wire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvetix.net.message.PlayerInfo;

@RunWith(RobolectricTestRunner.class)
public class WireCodecTest {

	@Test
	public void messageWrittenIsReadBackEqualAndSizeMatchesBytes() {
		PlayerInfo out = new PlayerInfo();
		out.level = 1;
		out.flags = 300;
		out.gold = 1234;
		out.lastLogin = 99;
		out.bag.setText("h\u00e9llo");
		out.friend.setText("\u738b");
		ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
		out.write(buf);
		assertEquals(out.size(), buf.readableBytes());

		PlayerInfo in = new PlayerInfo();
		in.read(buf);
		// Having no bytes left shows that read consumes exactly what write produced.
		assertEquals(0, buf.readableBytes());
		assertEquals(300, in.flags);
		assertEquals(1234, in.gold);
		assertEquals(99, in.lastLogin);
		assertEquals("h\u00e9llo", in.bag.getText());
		assertEquals("\u738b", in.friend.getText());
		assertNull(in.mail.getText());
	}

	@Test
	public void arraysRoundTripAndRefuseCountsBeyondTheBuffer() {
		IntArrayField ints = new IntArrayField();
		ints.values = new int[] { 7, -1, 42 };
		ints.count = 3;
		ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
		ints.write(buf);
		IntArrayField back = new IntArrayField();
		back.read(buf);
		assertArrayEquals(ints.values, back.values);

		ChannelBuffer lying = ChannelBuffers.dynamicBuffer();
		lying.writeInt(5);
		lying.writeShort(0);
		try {
			new RecordArrayField().read(lying);
			throw new AssertionError("a count larger than the bytes left must be refused");
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
