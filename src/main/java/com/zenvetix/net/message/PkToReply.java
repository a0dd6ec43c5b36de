/*
 * Carries the type-54 reply as a flag byte, a 4-byte target id and a string, read and written in
 * that order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * PK target reply, message type 54 (0x36): a byte, an int and a string.
 */
public class PkToReply implements Codec {

    public byte flag;
    public int targetId;
    public StringField payload = new StringField();

    @Override
    public void read(ChannelBuffer b) {
        flag = b.readByte();
        targetId = b.readInt();
        payload.read(b);
    }

    @Override
    public void write(ChannelBuffer b) {
        b.writeByte(flag);
        b.writeInt(targetId);
        payload.write(b);
    }

    @Override
    public int size() {
        // 1 byte for flag plus 4 for targetId, plus whatever the string reports.
        return payload.size() + 1 + 4;
    }
}
