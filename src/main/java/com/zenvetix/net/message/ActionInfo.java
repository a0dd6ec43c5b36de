/*
 * Encodes one action byte followed by a target string, and read consumes them in the same order
 * that write emits them, so each can undo the other.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class ActionInfo implements Codec {
    public byte action;
    public StringField target = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.action = buf.readByte();
        this.target.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.action);
        this.target.write(buf);
    }

    @Override
    public int size() {
        // The action byte counts as 1, and the target adds whatever its own size reports.
        return 1 + this.target.size();
    }
}
