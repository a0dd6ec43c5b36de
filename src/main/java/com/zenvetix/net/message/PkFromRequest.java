package com.zenvetix.net.message;

import app.wire.Codec;
import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Request of message type 51; it carries no payload.
 */
public class PkFromRequest implements Codec {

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
