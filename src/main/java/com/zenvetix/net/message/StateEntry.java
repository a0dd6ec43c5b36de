/*
 * Encodes a state byte followed by a detail string, and read and write use the same order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class StateEntry implements Codec {
    public byte state;
    public StringField detail = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.state = buf.readByte();
        this.detail.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.state);
        this.detail.write(buf);
    }

    @Override
    public int size() {
        // 1 byte for the state plus the detail's own size.
        return 1 + this.detail.size();
    }
}
