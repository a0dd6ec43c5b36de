/*
 * Wraps one string field, handing read, write and size straight through to it, so the encoding is
 * exactly that field's.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class SingleField implements Codec {
    public StringField value = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.value.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        this.value.write(buf);
    }

    @Override
    public int size() {
        return this.value.size();
    }
}
