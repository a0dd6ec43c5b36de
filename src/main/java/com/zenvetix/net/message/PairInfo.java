/*
 * Encodes two string fields back to back, first then second. Read takes them in the same order
 * write emits them, and size is the sum of both fields' sizes.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class PairInfo implements Codec {
    public StringField first = new StringField();
    public StringField second = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.first.read(buf);
        this.second.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        this.first.write(buf);
        this.second.write(buf);
    }

    @Override
    public int size() {
        return this.first.size() + this.second.size();
    }
}
