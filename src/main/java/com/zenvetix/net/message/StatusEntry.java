/*
 * Encodes a status byte followed by a detail string, and read and write use the same order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class StatusEntry implements Codec {
    public byte status;
    public StringField detail = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.status = buf.readByte();
        this.detail.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.status);
        this.detail.write(buf);
    }

    @Override
    public int size() {
        // 1 byte for the status plus the detail's own size.
        return 1 + this.detail.size();
    }
}
