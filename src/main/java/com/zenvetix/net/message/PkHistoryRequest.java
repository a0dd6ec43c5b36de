/*
 * Encodes the type-55 request body as three 4-byte ints, userId, pageIndex and pageSize, in that
 * order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Battle history request, message type 55 (0x37).
 */
public class PkHistoryRequest implements Codec {

    public int userId;
    public int pageIndex;
    public int pageSize;

    @Override
    public void read(ChannelBuffer b) {
        userId = b.readInt();
        pageIndex = b.readInt();
        pageSize = b.readInt();
    }

    @Override
    public void write(ChannelBuffer b) {
        b.writeInt(userId);
        b.writeInt(pageIndex);
        b.writeInt(pageSize);
    }

    /**
     * Fixed at 12 bytes, three ints of 4 bytes each, whatever their values.
     */
    @Override
    public int size() {
        return 12;
    }
}
