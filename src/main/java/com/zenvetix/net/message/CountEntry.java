/*
 * Encodes a kind byte followed by a label string, and read and write use the same order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class CountEntry implements Codec {
    public byte kind;
    public StringField label = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.kind = buf.readByte();
        this.label.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.kind);
        this.label.write(buf);
    }

    @Override
    public int size() {
        // 1 byte for kind plus the label's own reported size.
        return 1 + this.label.size();
    }
}
