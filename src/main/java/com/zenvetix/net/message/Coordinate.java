/*
 * Fixed-width codec for three ints x, y and z, written and read in that order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import org.jboss.netty.buffer.ChannelBuffer;

public class Coordinate implements Codec {
    public int x;
    public int y;
    public int z;

    @Override
    public void read(ChannelBuffer buf) {
        this.x = buf.readInt();
        this.y = buf.readInt();
        this.z = buf.readInt();
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeInt(this.x);
        buf.writeInt(this.y);
        buf.writeInt(this.z);
    }

    @Override
    public int size() {
        // Three 4-byte ints give a constant 12, because nothing here varies in length.
        return 12;
    }
}
