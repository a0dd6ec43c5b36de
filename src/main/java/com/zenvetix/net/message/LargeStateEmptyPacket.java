/*
 * Codec with no fields: read and write leave the buffer untouched, and size is zero.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import org.jboss.netty.buffer.ChannelBuffer;

public class LargeStateEmptyPacket implements Codec {

    @Override
    public void read(ChannelBuffer buf) {

    }

    @Override
    public void write(ChannelBuffer buf) {

    }

    @Override
    public int size() {
        return 0;
    }
}
