/*
 * Carries the type-53 request as three ints followed by two strings, header then detail; read and
 * write use the same order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * PK target request, message type 53 (0x35): three ints and two strings.
 */
public class PkToRequest implements Codec {

    public int userId;
    public int formationId;
    public int mode;
    public StringField header = new StringField();
    public StringField detail = new StringField();

    @Override
    public void read(ChannelBuffer b) {
        userId = b.readInt();
        formationId = b.readInt();
        mode = b.readInt();
        header.read(b);
        detail.read(b);
    }

    @Override
    public void write(ChannelBuffer b) {
        b.writeInt(userId);
        b.writeInt(formationId);
        b.writeInt(mode);
        header.write(b);
        detail.write(b);
    }

    @Override
    public int size() {
        // 12 covers userId, formationId and mode at 4 bytes each; header and detail add their own
        // sizes.
        return header.size() + 12 + detail.size();
    }
}
