package com.zenvetix.net.message;

import app.wire.Codec;
import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Request of message type 51: a PK for a rank place, made with the formation just saved, on the
 * player of userId for mode places.
 */
public class PkFromRequest implements Codec {
    public int userId;
    public int mode;

    @Override
    public void read(ChannelBuffer buf) {
        userId = buf.readInt();
        mode = buf.readInt();
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeInt(userId);
        buf.writeInt(mode);
    }

    @Override
    public int size() {
        return 8;
    }
}
