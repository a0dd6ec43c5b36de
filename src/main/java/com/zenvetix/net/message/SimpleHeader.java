/*
 * Fixed-width codec for a type byte followed by a value int.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import org.jboss.netty.buffer.ChannelBuffer;

public class SimpleHeader implements Codec {
    public byte type;
    public int value;

    @Override
    public void read(ChannelBuffer buf) {
        this.type = buf.readByte();
        this.value = buf.readInt();
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.type);
        buf.writeInt(this.value);
    }

    @Override
    public int size() {
        // 1 for the byte plus 4 for the int always gives 5, since neither field varies in length.
        return 5;
    }
}
