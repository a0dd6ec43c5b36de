/*
 * Holds a string that travels as a signed short byte count followed by UTF-8 bytes; null and empty
 * text both encode as count 0 and read back as null.
 */
package app.wire;

import java.io.UnsupportedEncodingException;

import com.zenvetix.charset.CharsetDetector;

import org.jboss.netty.buffer.ChannelBuffer;

public class StringField implements Codec {
	private String text = null;

	public void setText(String text) {
		// A null argument leaves the stored text unchanged.
		if (text != null) {
			String originalCharset = CharsetDetector.detectCharset(text);
			try {
				// The input's bytes in the detected charset are decoded as UTF-8 before being
				// stored.
				this.text = new String(text.getBytes(originalCharset), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				System.err.println("This shall never happen: "+originalCharset+" is not supported, using default one!");
				this.text = text;
			}
		}
	}

	public String getText() {
		return text;
	}

	public void read(ChannelBuffer buffer) {
		// The count is a signed short, so zero or a negative value yields null and no payload is
		// consumed.
		int size = buffer.readShort();
		if (size <= 0) {
			text = null;
			return;
		}

		byte[] bytes = new byte[size];
		buffer.readBytes(bytes);

		try {
			text = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			text = null;
		}
	}

	public void write(ChannelBuffer buffer) {

		if (text == null) {
			buffer.writeShort(0);
		} else {
			try {
				byte[] bytes = text.getBytes("UTF-8");
				// More than 32767 bytes would not fit the signed short prefix.
				if (bytes.length > Short.MAX_VALUE) {
					throw new IllegalStateException("Text exceeds " + Short.MAX_VALUE + " UTF-8 bytes");
				}
				buffer.writeShort(bytes.length);
				buffer.writeBytes(bytes);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int size() {
		int n;
		try {
			// UTF-8 bytes plus 2: "héllo" is 6 bytes, so its size is 8.
			n = (text == null) ? 2 : (text.getBytes("UTF-8").length + 2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			n = (text.length() * 4) + 2;
		}
		return n;
	}
}
