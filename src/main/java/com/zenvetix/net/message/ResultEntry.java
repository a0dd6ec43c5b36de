/*
 * Encodes a result byte followed by a message string, and read and write use the same order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class ResultEntry implements Codec {
    public byte result;
    public StringField message = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.result = buf.readByte();
        this.message.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.result);
        this.message.write(buf);
    }

    @Override
    public int size() {
        // 1 byte for the result plus the message's own size.
        return 1 + this.message.size();
    }
}
